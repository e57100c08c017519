/*
 * Stores either of two sharing levels as a nullable enum value and converts it to and from its
 * constant name for SOAP text fields.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

/**
 * All sharing levels.
 */
public class SharingLevel implements Serializable {
    /**
     * All possible sharing levels.
     *
     */
    public enum Value {
        ALL_PARTICIPANTS,
        ONLY_MODERATORS,
    }

    public Value mValue;

    public SharingLevel() {
    }

    public SharingLevel(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * An empty value is written as the text "null", which loadFromString turns back into a null
     * value, so a round trip preserves emptiness.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SharingLevel that = (SharingLevel) o;

        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
