/*
 * Wraps one layout choice from a fixed set of constants and converts it to and from the constant's
 * name; equality and hashing use only that constant, with null allowed.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class LayoutPreference implements Serializable {

    public static enum Value {
        SELECTED_BY_USER, DEFAULT, ALTERNATIVE1, ALTERNATIVE2, FIXED
    }

    public Value mValue;

    public LayoutPreference() {
    }

    public LayoutPreference(Value value) {
        mValue = value;
    }

    public void loadFromString(String stringValue) {
        try {
            // Unknown text yields null, and since an unset value saves as "null", which names no
            // constant, it loads back as null.
            mValue = Value.valueOf(Value.class, stringValue);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        LayoutPreference that = (LayoutPreference)object;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

}
