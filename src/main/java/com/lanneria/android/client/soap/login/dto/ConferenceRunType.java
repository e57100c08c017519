/*
 * Keeps the run mode as a nullable enum that converts to and from its constant name. Comparison
 * and hashing use only the constant.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

/**
 * Wraps the run mode enum; an input that is not exactly "AUTO" or "MANUALLY" loads as null.
 */
public class ConferenceRunType implements Serializable {

    public Value mValue;

    public ConferenceRunType() {
    }

    public ConferenceRunType(Value value) {
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Input must match in case: "AUTO" loads, while "auto" or "AUTOMATIC" leaves mValue
            // null.
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // A null value becomes the text "null", which loads back as null.
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceRunType that = (ConferenceRunType) o;

        // Constants are singletons, so a reference check is enough, and two empty wrappers are
        // equal.
        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    /**
     * Only these two names are accepted by loadFromString.
     */
    public static enum Value {
        AUTO,
        MANUALLY
    }

}
