/*
 * Menu action that pairs a text label with an optional drawable icon, both resolved from resource
 * ids through the stored Context. An icon id of -1 means no icon, and action does nothing.
 */
package cc.velleto.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MessageAction
{
	private Drawable icon;
	private String text;
	private Context context;
	
	public void action()
	{
		
	}
	
	public MessageAction(Context context, int trez, int ires)
	{
		this.context = context;
		text = context.getString(trez);
		
		if (ires == -1)
			icon = null;
		else
			icon = context.getResources().getDrawable(ires);
	}
	
	public MessageAction(Context context, String text, int ires)
	{
		this.context = context;
		this.text = text;
		
		if (ires == -1)
			icon = null;
		else
			icon = context.getResources().getDrawable(ires);
	}
	
	/**
	 * Sets the bounds to the drawable's intrinsic size on every call, because a Drawable draws
	 * nothing useful until its bounds are set.
	 */
	public Drawable getIcon()
	{
		if (icon != null)
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

		return icon;
	}
	
	public void setIcon(int drawable_resource)
	{
		if (drawable_resource == -1)
			icon = null;
		else
			icon = context.getResources().getDrawable(drawable_resource);
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
}
