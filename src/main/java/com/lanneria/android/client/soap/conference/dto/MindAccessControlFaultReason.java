/*
 * Wraps one Value constant giving the reason for an access-control fault, and converts it to and
 * from its constant name for transport. It is the type of MindAccessControlException.mReason,
 * whose save and load go through saveToString and loadFromString.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {
    
    public Value mValue;
    
    public MindAccessControlFaultReason() {
    }
    
    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }
    
    /**
     * The name must match a constant exactly, so "ILLEGAL_STATE" works while "illegal_state" or
     * "null" leave mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException exception) {
            mValue = null;
        }
    }
    
    /**
     * Writes the literal "null" when unset; loadFromString maps that back to a null mValue, so an
     * unset reason survives a round trip.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MindAccessControlFaultReason dto = (MindAccessControlFaultReason) o;
        return mValue == dto.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }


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
    
}
