/*
 * Holds one of ten access-fault reasons in a nullable field and maps it to and from its exact
 * constant name for SOAP transport, comparing and hashing by that value.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

/**
 * All reasons for which user may have lack of access.
 */
public class MindAccessControlFaultReason implements Serializable {
    /**
     * All fault reasons.
     *
     */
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
        FS_LIMIT_RESTRICTION,
    }

    public Value mValue;

    public MindAccessControlFaultReason() {
    }

    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }

    /**
     * Any name outside the ten constants yields mValue null, including the "null" that
     * saveToString writes for an empty value; "BILLING_RESTRICTION" loads, but
     * "billing_restriction" does not.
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

        MindAccessControlFaultReason that = (MindAccessControlFaultReason) o;

        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, consistent with equals treating two instances with empty values as
        // equal.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
