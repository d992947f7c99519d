/*
 * A single-method callback through which a reported string value is passed on.
 */
package com.obbelia.android;

public interface ValueListener
{
	public void onValueChanged(String data);
}
