/*
 * Callbacks for success or failure, with message text, of authorization and registration.
 */
package cc.velleto.listeners;

public interface IAuthListener {
    
    public void onAuth();
    
    public void onAuthError(String text);
    
    public void onRegister();
    
    public void onRegisterError(String text);
}
