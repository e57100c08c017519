/*
 * Wraps one fault reason from a fixed enum and converts it to and from its constant name. Two
 * instances are equal when they hold the same constant, and a null constant hashes to 0.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class ConferenceCreateFaultReason implements Serializable {
    public Value mValue;
    public ConferenceCreateFaultReason() {
    }

    public ConferenceCreateFaultReason(Value value) {
        mValue = value;
    }

    /**
     * "USER_ALREADY_ADDED" maps to that constant. Any unknown or differently cased text leaves
     * mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Writes the constant's name. A null value is written as "null", which reads back as null.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        ConferenceCreateFaultReason that = (ConferenceCreateFaultReason)o;
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        int result = mValue != null ? mValue.hashCode() : 0;
        return result;
    }

    /**
     * The constant names are the exact text sent and accepted, so renaming one changes which text
     * is recognised.
     */
    public static enum Value {
        NO_SUBSCRIPTION_FOUND,
        REACHED_AUDIO_ROOMS_TOTAL_LIMIT,
        REACHED_AUDIO_ROOMS_PER_USER_LIMIT,
        CONFERENCE_TEMPLATE_REMOVED,
        VALIDATION_EXCEPTION,
        USER_ALREADY_ADDED,
        OWNER_NOT_EXISTS,
        NUMBER_ALREADY_EXISTS
    }
}
