/*
 * Holds an ordered list of panes and turns them into a scrollable dialog, reads their values back,
 * and saves or restores them through a Bundle. createDialog builds each pane's view inside a root
 * layout whose id is kept in viewId. getValues, toBundle and OkClickListener find that root again
 * through the dialog field. show attaches OK-click validation and cancel forwarding to a window.
 * Values reported by button panes reach the change listener through onValueChanged. Remembered
 * inputs live in a private SharedPreferences file, which panes read back through getStoredInput
 * when building their views.
 */
package com.obbelia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class PromptDialog implements ValueListener
{
    /**
     * Shared by all dialogs and panes in the process. Ids start at 100 and are never handed out
     * twice.
     */
    private static int nextId = 100;

    /**
     * Holds Pane objects in display order. Index i here is index i in the saved bundle.
     */
    protected final ArrayList panes = new ArrayList();
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnClickListener okListener;
    private ValueListener changeListener;
    /**
     * Stays null until createDialog runs. Until then getValues returns an empty map and toBundle
     * falls back to each pane's stored fields.
     */
    Dialog dialog = null;

    int viewId;

	protected PromptDialog() {}

	public PromptDialog(Bundle bundle)
	{
		// Reads back the PANE_TYPEi and PANEi entries that toBundle wrote. A missing or UNKNOWN
		// type matches no case and the pane is dropped, so a saved count of 3 with one unknown
		// type restores 2 panes.
		int cnt = bundle.getInt("com.obbelia.android.key.PANE_COUNT");
		for (int i = 0; i < cnt; ++i)
		{
			int type = bundle.getInt("com.obbelia.android.key.PANE_TYPE"+i, Pane.UNKNOWN);
			Pane pane = null;
			Bundle paneBundle = bundle.getBundle("com.obbelia.android.bundle.PANE"+i);
			switch (type)
			{
				case Pane.HTML_TEXT_PARAM:
					pane = new HtmlTextParam(paneBundle);
					break;
				case Pane.INPUT_PANE:
					pane = new InputPane(paneBundle);
					break;
				case Pane.CHECKBOX_PANE:
					pane = new CheckboxPane(paneBundle);
					break;
				case Pane.RADIO_CHOICE_PANE:
					pane = new RadioChoiceParam(paneBundle);
					break;
				case Pane.MULTI_CHOICE_PANE:
					pane = new SpinnerChoiceParam(paneBundle);
					break;
				case Pane.BUTTON_PANE:
					// Button panes are re-registered with this dialog so that, after a restore,
					// their reported values still reach onValueChanged.
					pane = new WebViewParam(paneBundle);
					((WebViewParam)pane).setListener(this);
					break;
			}

			if (pane != null)
			{
				panes.add(pane);
			}
		}
	}

    protected static String getStoredInput(Context ctx, String key)
    {
        // Keys are pane params, so panes that share a param share the remembered value.
        String value = ctx.getSharedPreferences("com.obbelia.android.PREFS_USER_INPUTS", Context.MODE_PRIVATE).getString(key, null);

        // Only the key "msisdn", in any letter case, falls back to DeviceInfo.getMsisdn, and only
        // when nothing non-empty is stored.
        if (TextUtils.isEmpty(value) && "msisdn".equalsIgnoreCase(key))
        {
            value = DeviceInfo.getMsisdn(ctx);
        }

        return value;
    }

    public final void setCancelListener(DialogInterface.OnCancelListener listener)
    {
        cancelListener = listener;
    }

    public final void setOkListener(DialogInterface.OnClickListener listener)
    {
        okListener = listener;
    }

    public final void setChangeListener(ValueListener listener)
    {
        changeListener = listener;
    }

	public final Bundle toBundle()
	{
        // When the dialog is on screen, each pane saves its live widget state through
        // collectBundle. Otherwise it saves its last known fields through toBundle.
        View v = null;
	    if (dialog != null)
        {
	        v = dialog.findViewById(viewId);
        }

		Bundle bundle = new Bundle();
		bundle.putInt("com.obbelia.android.key.PANE_COUNT",panes.size());
		for (int i = 0; i < panes.size(); ++i)
		{
			Pane p = (Pane)panes.get(i);
			int type = Pane.UNKNOWN;
			// A pane of any class not listed here is written as UNKNOWN and is skipped on restore.
			if (p instanceof HtmlTextParam)
			    type = Pane.HTML_TEXT_PARAM;
			else if (p instanceof InputPane)
			    type = Pane.INPUT_PANE;
			else if (p instanceof CheckboxPane)
			    type = Pane.CHECKBOX_PANE;
			else if (p instanceof RadioChoiceParam)
			    type = Pane.RADIO_CHOICE_PANE;
			else if (p instanceof WebViewParam)
				type = Pane.BUTTON_PANE;
			else if (p instanceof SpinnerChoiceParam)
				type = Pane.MULTI_CHOICE_PANE;

			bundle.putInt("com.obbelia.android.key.PANE_TYPE"+i, type);

            Bundle paneBundle;
            if (v != null)
            {
                paneBundle = p.collectBundle(v);
            }
            else
            {
                paneBundle = p.toBundle();
            }

			bundle.putBundle("com.obbelia.android.bundle.PANE"+i, paneBundle);
		}
		return(bundle);
	}
	public final Dialog createDialog(Context context, DialogFactory factory)
    {
        // Only the first label is set, to the localized "ok" string; the other two are null.
        String[] labels = {
        	ResourceLoader.getString(context, "ok", new String[0]),
            null,
            null
        };

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumWidth(ResourceLoader.dpToPx(context, 280.0F));
        // The root's id is kept in viewId so it can be found again through the dialog.
        layout.setId(viewId = PromptDialog.nextViewId());

        int p = ResourceLoader.dpToPx(context, 4.0F);
        // The padding is 4dp on the left, top and bottom and 8dp on the right.
        layout.setPadding(p, p, p * 2, p);
        for (Pane pane : (ArrayList<Pane>) panes)
        {
            View paneView = pane.createView(context, factory);
            // A pane may return no view; it is then left out of the layout but still takes part in
            // getValues and toBundle.
            if (paneView != null)
            {
            	layout.addView(paneView);
            }
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        dialog = factory.createButtonDialog(labels, scrollView, null);
		return(dialog);
	}

    public final Map getValues()
    {
        Map results = new HashMap();
        
        if (dialog != null)
        {
            View view = dialog.findViewById(viewId);
            if (view != null)
            {
                if (dialog != null)
                {
                    SharedPreferences.Editor editor = dialog.getContext().getSharedPreferences("com.obbelia.android.PREFS_USER_INPUTS",Context.MODE_PRIVATE).edit();
                    for (Pane pane : (ArrayList<Pane>)panes)
                    {
                        String key = pane.getKey();
                        String value = pane.readValue(view);
                        // Panes with an empty key or value are skipped. An empty text field
                        // therefore neither appears in the result nor overwrites a previously
                        // remembered value.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                        {
                        	if (pane.isRemembered())
                        	{
                        		editor.putString(key, value);
                        	}
                            results.put(key, value);
                        };
                    }
                    
                    // A single editor collects all remembered values and applies them in one call
                    // after the loop.
                    EditorCompat.applyChanges(editor);
                }
            }
        }
        
        return results;
    }

    protected static int nextViewId()
    {
        // Post-increment hands out the current value: the first call returns 100, the next 101.
        return(nextId++);
    }

    public final void show(Context context, Dialog window, DialogFactory factory)
    {
        if (window != dialog)
        {
            // createDialog also replaces the dialog field with this new container.
            Dialog container = createDialog(context, factory);

            // Move the content of a freshly built dialog into the given window
            View contents = container.findViewById(9);
            ((android.view.ViewGroup)contents.getParent()).removeAllViews();
            // The contents were detached from their old parent first, because Android will not add
            // a view that still has a parent.
            window.setContentView(contents);
        }

        // 4 is the id of the OK button
        Button okButton = ((Button)window.findViewById(4));
        if (okButton == null)
        {
            window.show();

            if (okButton == null)
            {
                // No button with that id: search the view tree for a button labelled "ok".
                String okTitle = ResourceLoader.getString(context, "ok", new String[0]);

                // Travers whole viewTree, not only what we have made ourself in next loop.
                okButton = null;
                Stack stack = new Stack();
                stack.push(window.getWindow().getDecorView());
                // The search is depth-first using a stack. It compares button text to the
                // localized "ok" ignoring case, and stops at the first match.
                while (!stack.isEmpty() && okButton == null)
                {
                    View view = (View) stack.pop();
                    if (view instanceof ViewGroup)
                    {
                        ViewGroup group = (ViewGroup) view;
                        for (int i = 0; i < group.getChildCount(); ++i)
                        {
                            if (group.getChildAt(i) instanceof Button &&
                                    okTitle.equalsIgnoreCase(((Button) group.getChildAt(i)).getText().toString()))
                            {
                                okButton = (Button) group.getChildAt(i);
                                break;
                            }
                            else
                            {
                                stack.push(group.getChildAt(i));
                            }
                        }
                    }
                }
            }
        }

        // The listeners are attached on every call. OK clicks go through validation before
        // okListener is called.
        okButton.setOnClickListener(new OkClickListener(this));
        window.setOnCancelListener(new CancelForwarder(this));
    }

	public final void onValueChanged(String value)
	{
	    // Values that arrive before a change listener is set are dropped.
	    if (changeListener != null)
	    {
	        changeListener.onValueChanged(value);
	    }
	}
}
