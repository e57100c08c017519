/*
 * Wraps the conference kind, EQUITABLE_CONVERSATION or WEBINAR, as a text-convertible value for
 * SOAP fields; unknown text yields a null constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class ConferenceType implements Serializable {

    public Value mValue;

    public ConferenceType() {
    }

    public ConferenceType(Value value) {
        this.mValue = value;
    }

    /**
     * Text that names no constant, including one in a different letter case, leaves mValue null
     * instead of throwing.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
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

        return mValue == that.mValue;
    }

    /**
     * Empty wrappers hash to 0, which matches equals treating them as equal.
     */
    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        EQUITABLE_CONVERSATION,
        WEBINAR
    }

}
