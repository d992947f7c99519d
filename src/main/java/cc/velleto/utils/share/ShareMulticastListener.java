/*
 * Fans each ShareListener callback out to every registered listener, so one object can be handed
 * to a sharer while many observers receive the events. Registration and dispatch lock the same
 * private monitor. Each dispatch posts one Runnable per listener to the main handler, so listeners
 * run later on that handler's thread, not on the caller's.
 */
package cc.velleto.utils.share;

import cc.velleto.VelletoApplication;

import java.util.Vector;

public class ShareMulticastListener implements ShareListener {
	
	/**
	 * Holds listeners as plain Objects; every entry must be a ShareListener or dispatch throws
	 * ClassCastException.
	 */
	protected Vector _listeners = new Vector();
	
	private Object _syncRoot = new Object();
	
	/**
	 * Adding the same object twice keeps one entry, so it is notified once per event.
	 */
	public void addListener(Object obj) {		
		synchronized(_syncRoot){
			if( ! _listeners.contains(obj) ){					
				_listeners.addElement(obj);
			}
		}
	}

	public void removeListener(Object obj) {		
		synchronized(_syncRoot){
			if( _listeners.contains(obj) ){					
				_listeners.removeElement(obj);
			}
		}
	}
	
	public void onLogin() {
		synchronized(_syncRoot){
		int count = _listeners.size();
		
		for(int i = 0; i < count; i++){
			final ShareListener l = (ShareListener) _listeners.elementAt(i);
			
			VelletoApplication.mainHandler.post(new Runnable() {
				public void run() {
					l.onLogin();
				}
			});
		}
		}
	}
	@Override
	public void onSentMessage() {
		synchronized(_syncRoot){
		int count = _listeners.size();
		
		for(int i = 0; i < count; i++){
			final ShareListener l = (ShareListener) _listeners.elementAt(i);
			
			VelletoApplication.mainHandler.post(new Runnable() {
				public void run() {
					l.onSentMessage();
				}
			});
		}
		}
		
	}
	@Override
	public void onLoginError() {
		synchronized(_syncRoot){
		int count = _listeners.size();
		
		for(int i = 0; i < count; i++){
			final ShareListener l = (ShareListener) _listeners.elementAt(i);
			
			VelletoApplication.mainHandler.post(new Runnable() {
				public void run() {
					l.onLoginError();
				}
			});
		}
		}
		
	}
	@Override
	public void onMessageError() {
		synchronized(_syncRoot){
		int count = _listeners.size();
		
		for(int i = 0; i < count; i++){
			final ShareListener l = (ShareListener) _listeners.elementAt(i);
			
			VelletoApplication.mainHandler.post(new Runnable() {
				public void run() {
					l.onMessageError();
				}
			});
		}
		}
		
	}
	
}
