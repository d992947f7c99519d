/*
 * Callbacks reporting login and message-sending outcomes, success and error separately.
 */
package cc.velleto.utils.share;

public interface ShareListener {
	
	public void onLogin();
	public void onSentMessage();
	
	public void onLoginError();
	public void onMessageError();
}
