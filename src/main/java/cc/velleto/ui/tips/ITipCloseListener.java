/*
 * Declares a single no-argument callback method, onTooltipClosed, for implementers.
 */
package cc.velleto.ui.tips;

public interface ITipCloseListener
{
    public void onTooltipClosed();
}
