/*
 * Keeps the conference type as a nullable enum that converts to and from its constant name.
 * Equality and hashing depend on the constant only.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

/**
 * Wraps the conference type enum so it can be null when missing or unknown.
 */
public class ConferenceType implements Serializable {
    
    /**
     * Null marks a type that was missing or not recognised.
     */
    public Value mValue;
    
    public static enum Value {EQUITABLE_CONVERSATION, WEBINAR};
    
    public ConferenceType() {
        
    }
    
    public ConferenceType(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            // Any text that is not an exact constant name, in the same case, results in null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ex) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        // An empty wrapper is written as "null", which loads back as null.
        if(mValue == null) return "null";
        return mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ConferenceType that = (ConferenceType) o;
        // Reference comparison works because each constant is a single instance, and two empty
        // wrappers are equal.
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        // Agrees with equals: every empty wrapper hashes to 0.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
