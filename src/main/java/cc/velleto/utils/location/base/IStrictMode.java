/*
 * Declares a single call that switches on strict mode checking.
 */
package cc.velleto.utils.location.base;

public interface IStrictMode {
    public void enableStrictMode();
}
