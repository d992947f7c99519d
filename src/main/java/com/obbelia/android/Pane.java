/*
 * The contract every dialog pane implements: building its view, reading and validating its value,
 * and saving its state to a Bundle.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class Pane
{
    /**
     * Type codes that PromptDialog writes per pane to a Bundle and maps back when restoring.
     * Changing a number breaks saved bundles.
     */
    public final static int UNKNOWN = 0;
    public final static int INPUT_PANE = 1;
    public final static int HTML_TEXT_PARAM = 2;
    public final static int CHECKBOX_PANE = 3;
    public final static int RADIO_CHOICE_PANE = 4;
    public final static int BUTTON_PANE = 5;
    public final static int MULTI_CHOICE_PANE = 6;

    public abstract View createView(Context ctx, DialogFactory factory);
	public abstract String getKey();
	public abstract String readValue(View view);
	public abstract Bundle toBundle();
	public abstract Bundle collectBundle(View view);
	public abstract boolean isRemembered();
	public abstract boolean validate(View view);
}
