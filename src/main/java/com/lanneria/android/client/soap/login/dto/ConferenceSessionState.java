/*
 * Keeps a conference session state as a nullable enum and converts it to and from its constant
 * name. Equality and hashing are based on that constant alone.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

/**
 * Wraps a session state enum so it can be absent (null) and still be serialized as a string.
 */
public class ConferenceSessionState implements Serializable {
    
    /**
     * Null means no state was supplied or the text matched no constant.
     */
    public Value mValue;
    
    /**
     * NO_STARTED is spelled exactly as written, and that text is what loadFromString accepts and
     * saveToString produces.
     */
    public static enum Value {NO_STARTED, ACTIVE, PAUSE, STOPPED};
    
    public ConferenceSessionState() {
        
    }
    
    public ConferenceSessionState(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            // valueOf is case sensitive and needs the exact constant name, so "active" or an
            // unknown state from the server leaves mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ex) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        // A null state is written as the literal text "null", which loadFromString then reads back
        // as null because no constant has that name.
        if(mValue == null) return "null";
        return mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ConferenceSessionState that = (ConferenceSessionState) o;
        // Enum constants are singletons, so reference comparison is enough; two wrappers with null
        // values are equal.
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        // Agrees with equals: every empty wrapper hashes to 0, and equal wrappers share one
        // constant.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
