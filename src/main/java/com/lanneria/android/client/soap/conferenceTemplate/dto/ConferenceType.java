/*
 * Holds a conference type, equitable conversation or webinar, as a nullable enum converted to and
 * from its constant name.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

public class ConferenceType implements Serializable {

    public Value mValue;

    public ConferenceType() {
    }

    public ConferenceType(Value value) {
        this.mValue = value;
    }

    /**
     * Names that match no constant exactly, such as webinar in lower case, set mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceType that = (ConferenceType) o;

        // Compared by constant identity; unset on both sides counts as equal.
        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        EQUITABLE_CONVERSATION,
        WEBINAR
    }

}
