/*
 * Wraps the participant kind enum, WEB or VVoIP, and adds string conversion and value-based
 * equality.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class ParticipantType implements Serializable {

    public Value mValue;
    public enum Value {

        WEB, VVoIP
    }

    public ParticipantType() {
    }

    public ParticipantType(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Matching is exact and case-sensitive: "WEB" sets WEB, while "web" raises
            // IllegalArgumentException and leaves mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // An unset value is written as the text "null", which loadFromString turns back into null
        // because no constant has that name.
        return null == mValue ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParticipantType that = (ParticipantType) o;
        // Enum constants are compared by identity, and two unset wrappers are equal, consistent
        // with hashCode returning 0 for null.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return null != mValue ? mValue.hashCode() : 0;
    }

}
