/*
 * Holds one of ten access-fault reasons and converts it to and from its constant name, the form
 * MindAccessControlException uses for its reason property.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {
    public static enum Value {
        INSUFFICIENT_RIGHTS, NOT_IN_CONFERENCE_SESSION, NOT_IN_PRESENTATION, ILLEGAL_STATE, ILLEGAL_ARGUMENT, FEATURE_NOT_SUPPORTED, BILLING_RESTRICTION, LICENSE_RESTRICTION, NUMBER_OF_ATTEMPTS_EXCEEDED, FS_LIMIT_RESTRICTION;
    }

    public void loadFromString(String value) {
        try {
            // Unknown names leave mValue null. This includes the text "null" that saveToString
            // emits for a missing value, so a missing reason round-trips as null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    public Value mValue;

    public MindAccessControlFaultReason() {
        super();
    }

    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MindAccessControlFaultReason that = (MindAccessControlFaultReason) o;
        // Compares only the held constant, so two instances that both hold null are equal.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
