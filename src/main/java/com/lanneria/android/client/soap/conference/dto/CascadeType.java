/*
 * Holds one optional cascade role as a nullable enum and converts it to and from its constant
 * name. Equality and hashing depend only on the wrapped constant, so two empty wrappers are equal.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Optional cascade role. Parse failure leaves mValue null.
 */
public class CascadeType implements Serializable {
    public Value mValue;
    public CascadeType() {
    }

    public CascadeType(Value value) {
        mValue = value;
    }

    /**
     * Only exact, case-sensitive constant names load. For example, "MASTER" gives MASTER, while
     * "master" leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // Saving null writes "null", and reading "null" back also gives null.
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
        CascadeType that = (CascadeType)o;
        // Enum constants are singletons, so == is correct here.
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        // An empty wrapper hashes to 0, which agrees with equals treating all null values as the
        // same.
        int result = mValue != null ? mValue.hashCode() : 0;
        return result;
    }

    public static enum Value {
        NONE,
        SLAVE,
        MASTER
    }
}
