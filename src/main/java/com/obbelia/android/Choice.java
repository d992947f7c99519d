package com.obbelia.android;

/**
 * Option pair of a key and a value.
 */
public final class Choice
{
    /**
     * Both fields are final and are set once by the constructor.
     */
    public final String key;
    public final String value;

    public Choice (String key, String value)
    {
    	this.key = key;
        this.value = value;
    }
}
