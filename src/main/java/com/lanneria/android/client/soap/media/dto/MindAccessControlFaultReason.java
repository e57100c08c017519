/*
 * Wraps one nullable fault-reason constant and converts it to and from its constant name; equality
 * and hash depend only on the held constant.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {
    
    public MindAccessControlFaultReason() {
    }
    
    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }
    
    /**
     * value must not be null, since Enum.valueOf throws NullPointerException for it and only
     * IllegalArgumentException is caught here. A name that matches no constant, such as
     * "insufficient_rights", sets mValue to null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        return (mValue == null) ? "null" : mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        
        final MindAccessControlFaultReason other = (MindAccessControlFaultReason) o;
        
        return (mValue == other.mValue);
    }
    
    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
    
    public static enum Value {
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
    
    /**
     * Null means either unset or unrecognised; the two cases are not told apart.
     */
    public MindAccessControlFaultReason.Value mValue;
}
