/*
 * Wraps one access-control reason constant so it can be turned into and read back from its name
 * and compared by value. Unknown names load as a null value instead of throwing.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {

    public enum Value {
        INSUFFICIENT_RIGHTS,
        NOT_IN_CONFERENCE_SESSION,
        NOT_IN_PRESENTATION,
        ILLEGAL_STATE,
        ILLEGAL_ARGUMENT,
        FEATURE_NOT_SUPPORTED,
        BILLING_RESTRICTION,
        LICENSE_RESTRICTION,
        NUMBER_OF_ATTEMPTS_EXCEEDED,
        FS_LIMIT_RESTRICTION
    }

    public Value mValue;

    public MindAccessControlFaultReason() {
    }

    public MindAccessControlFaultReason(Value mValue) {
        this.mValue = mValue;
    }

    public void loadFromString(String value) {
        try {
            // Enum.valueOf needs the exact, case-sensitive constant name: "ILLEGAL_STATE" loads,
            // while "illegal_state" leaves mValue null.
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
        // Two holders are equal when they hold the same constant or both hold none, which matches
        // hashCode returning 0 for null.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return mValue == ((MindAccessControlFaultReason) o).mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
