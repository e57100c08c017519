/*
 * Wraps a nullable ONLINE or OFFLINE value and converts it to and from the constant's name. A null
 * value is written as "null", which loads back as null since no constant is named that.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

public class PresentStatus implements Serializable {

    public Value mValue;

    public PresentStatus () {
    }

    public PresentStatus (Value value) {
        mValue = value;
    }

    public void loadFromString (String value) {
        try {
            // The lookup is exact and case-sensitive, so "UNKNOWN", "online" or any other unlisted
            // text leaves mValue null.
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString () {
        return (null == mValue) ? "null" : mValue.toString();
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (null == o || getClass() != o.getClass()) return false;
        // Equality compares class and value, with two nulls equal; hashCode uses 0 for null to
        // match.
        return mValue == ((PresentStatus) o).mValue;
    }

    @Override
    public int hashCode () {
        return null != mValue ? mValue.hashCode() : 0;
    }

    public enum Value {
        ONLINE, OFFLINE
    }
}
