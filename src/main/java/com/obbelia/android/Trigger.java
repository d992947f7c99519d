/*
 * An action that holds a type, a pattern and an ordered list of reaction actions. It can be
 * restored from a Bundle, with each reaction rebuilt through MoAction.create, and written back
 * with its reactions under indexed keys and the tag "trigger". Type and pattern can also be set
 * later through addParam.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

import java.util.ArrayList;

public final class Trigger implements Action
{
	private String type;
	private String pattern;
	/**
	 * Reactions keep insertion order, and index i matches TRIGGER_REACTIONi in the bundle.
	 */
	private ArrayList reactions = new ArrayList();
	
	public Trigger(String type, String pattern)
	{
		this.type = type;
		this.pattern = pattern; 
	}

	public Trigger(Context ctx, ServiceConfig service, Bundle bundle)
	{
		this(bundle.getString("com.obbelia.android.bundle.TRIGGER_TYPE"),
			bundle.getString("com.obbelia.android.bundle.TRIGGER_PATTERN"));
		
		int cnt = bundle.getInt("com.obbelia.android.bundle.TRIGGER_REACTION_COUNT");
		for (int i = 0; i < cnt; ++i)
		{
			Bundle data = bundle.getBundle("com.obbelia.android.bundle.TRIGGER_REACTION"+i);
			// Reaction entries missing from the bundle are skipped, so later reactions move to
			// lower indexes and getReactionCount can be lower than the saved count.
			if (data != null)
			{
				Action action = MoAction.create(ctx, service, data);
				reactions.add(action);
			}
		}
	}
	
	public final void execute(ServiceConfig s, BillingModel b, PendingPaymentListener o)
	{
		throw new RuntimeException();
	}

	public final void addParam(Param p)
	{
		// Parameter names match ignoring case; any name other than type or pattern is ignored.
		if (p.getName().equalsIgnoreCase("type"))
		{
			type = p.getValue();
		}
		else if (p.getName().equalsIgnoreCase("pattern"))
		{
			pattern = p.getValue();
		}
	}

	public final String getName()
	{
		// The name of a trigger is its type.
		return type;
	}

	public final Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putString("com.obbelia.android.bundle.TYPE","trigger");
		bundle.putString("com.obbelia.android.bundle.TRIGGER_TYPE",type);
		bundle.putString("com.obbelia.android.bundle.TRIGGER_PATTERN",pattern);
		
		bundle.putInt("com.obbelia.android.bundle.TRIGGER_REACTION_COUNT",reactions.size());
		for (int i = 0; i < reactions.size(); ++i)
		{
			Action a = (Action) reactions.get(i);
			bundle.putBundle("com.obbelia.android.bundle.TRIGGER_REACTION"+i,a.toBundle());
		}
		
		return bundle;
	}
	
	public final Action getReaction(int i)
	{
		// An index outside 0 to getReactionCount() - 1 makes ArrayList throw
		// IndexOutOfBoundsException.
		return (Action)reactions.get(i);
	}
	
	public final int getReactionCount()
	{
		return reactions.size();
	}

	public final String getType()
	{
		return type;
	}

	public final String getPattern()
	{
		return pattern;
	}
	
	public final void addReaction(Action reaction)
	{
		String s = "Added reaction: "+reaction.getName()+".";
		reactions.add(reaction);
	}

}
