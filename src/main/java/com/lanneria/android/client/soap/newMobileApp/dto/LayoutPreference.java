/*
 * Holds one of five layout choices and converts it to and from its constant name for SOAP
 * transport.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class LayoutPreference implements Serializable {
    public static enum Value {
        SELECTED_BY_USER, DEFAULT, ALTERNATIVE1, ALTERNATIVE2, FIXED;
    }

    public void loadFromString(String value) {
        try {
            // Only exact constant names match, so an unknown or lower-case name such as "default"
            // sets mValue to null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // Null is written as the text "null", which reads back as null.
        return mValue == null ? "null" : mValue.toString();
    }

    public Value mValue;

    public LayoutPreference() {
        super();
    }

    public LayoutPreference(Value value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LayoutPreference that = (LayoutPreference) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
