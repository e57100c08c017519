/*
 * Wraps one reason constant, or none, and converts it to and from its exact enum name for SOAP
 * transfer. Equality and hashing depend only on the wrapped constant, so two holders with the same
 * reason, or two empty holders, are equal.
 */
package com.lanneria.android.client.soap.chat.dto;

import java.io.Serializable;

/**
 * <p>Holder for the reason value of a mindAccessControlException.
 */
public class MindAccessControlFaultReason implements Serializable {
    /**
     * Possible values of mindAccessControlException reason.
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
        FS_LIMIT_RESTRICTION;
    }

    public Value mValue;

    public MindAccessControlFaultReason() {
    }

    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }

    public void loadFromString(String soapString) {
        try {
            // Matching is exact and case-sensitive; a name that matches no constant sets null
            // instead of throwing.
            mValue = Value.valueOf(Value.class, soapString);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // An empty holder gives the literal text null, which loadFromString turns back into an
        // empty holder because no constant has that name.
        return (mValue != null) ? mValue.toString() : "null";
    }

    @Override
    public boolean equals(Object obj) {
        // Requires exactly the same class, so a subclass holding the same constant is not equal.
        return this == obj || obj != null && getClass() == obj.getClass()
                && mValue == ((MindAccessControlFaultReason) obj).mValue;
    }

    @Override
    public int hashCode() {
        // An empty holder hashes to 0, which matches equals treating two empty holders as equal.
        int result = 0;
        if (mValue != null) {
            result = mValue.hashCode();
        }
        return result;
    }
}
