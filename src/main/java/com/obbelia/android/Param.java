package com.obbelia.android;

import java.io.Serializable;

/**
 * Represents a pair of parameter name and value.
 * <p>
 * Values are string, so each type (like int, double) also should be presented with string. Parameter can be
 * optional or required.
 */
public final class Param implements Serializable {

    /**
     * Name is an identifier, its a key for particular value, which should be associated with param.
     * Not changeable.
     */
    private String name;

    /**
     * Value is a value of the parameter associated with name
     */
    private String value;

    /**
     * Whether the parameter is required.
     */
    private boolean required;

    public Param(String name, String value, boolean required) {
        this.name = name;
        this.value = value;
        this.required = required;
    }

    
    /**
     * @param value the value to set
     */
    protected final void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the name
     */
    protected final String getName() {
        return name;
    }

    /**
     * @return the value
     */
    protected final String getValue() {
        return value;
    }

    /**
     * @return the required
     */
    protected final boolean isRequired() {
        return required;
    }
}// end Param
