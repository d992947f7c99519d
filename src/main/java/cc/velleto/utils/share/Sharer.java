/*
 * Wraps one IShare backend; Share starts its login only when the backend reports it is not yet
 * authorized, printing and swallowing exceptions from that attempt.
 */
package cc.velleto.utils.share;

import android.app.Activity;
import android.os.Bundle;

public class Sharer {

	private IShare m_share = null;

	private Sharer(IShare sharer){
		m_share = sharer;
	}

	public static Sharer Create(IShare share){
		return new Sharer(share);
	}

	public void Share(Activity context, Bundle extras){
		if( m_share != null ){
			if( m_share instanceof IShare ){
				if( !m_share.isAuthorized() ){
					try {
						if( !m_share.isAuthorized() ){
							m_share.login();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
