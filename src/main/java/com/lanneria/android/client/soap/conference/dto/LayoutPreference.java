/*
 * Wraps one Value constant so that a layout choice can travel as plain text. saveToString writes
 * the constant's name and loadFromString reads it back, and equality and hashing both follow that
 * single constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class LayoutPreference implements Serializable {
    
    public Value mValue;
    
    public LayoutPreference() {
    }
    
    public LayoutPreference(Value value) {
        mValue = value;
    }
    
    /**
     * Any text that is not an exact constant name leaves mValue null; this includes "null" and
     * different letter case such as "fixed".
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException exception) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LayoutPreference dto = (LayoutPreference) o;
        return mValue == dto.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }


    public enum Value {
        SELECTED_BY_USER,
        DEFAULT,
        ALTERNATIVE1,
        ALTERNATIVE2,
        FIXED,
    }
    
}
