/*
 * Wraps a nullable presence value of ONLINE, OFFLINE or UNKNOWN and converts it to and from the
 * constant's name. A null value is written as the text "null", which loads back as null because no
 * constant has that name.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

public class PresenceStatus
        implements Serializable {

    public Value mValue;

    public PresenceStatus () {
    }

    public PresenceStatus (Value value) {
        mValue = value;
    }

    public void loadFromString (String value) {
        try {
            // Matching is exact and case-sensitive: "ONLINE" loads ONLINE, while "online" or any
            // unknown name leaves mValue null.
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
        // Two instances are equal when they share a class and a value, and two null values count
        // as equal. hashCode returns 0 for null to stay consistent with this.
        return mValue == ((PresenceStatus) o).mValue;
    }

    @Override
    public int hashCode () {
        return null != mValue ? mValue.hashCode() : 0;
    }

    public enum Value {
        ONLINE, OFFLINE, UNKNOWN
    }
}
