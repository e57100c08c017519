/*
 * Holds a document's conversion state as an enum value exchanged as its constant name. Equality
 * and hashing depend only on that value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Wrapper for a conversion state, written as the enum constant's name.
 */
public class DocumentConversionState implements Serializable {
    
    public enum Value {
        /**
         * The constant names are the wire text, so renaming one changes what is written and which
         * incoming text loads.
         */
        NOT_SUPPORTED ,
        COMPLETED,
        IN_PROGRESS,
        FAILED
    }
    
    /**
     * A new wrapper starts empty, so it saves as "null" until a value is set.
     */
    public Value mValue = null;

    public DocumentConversionState()
    {
    }
    
    public DocumentConversionState(Value value)
    {
        mValue = value;
    }
    
    /**
     * Matching is exact and case-sensitive. An unknown name gives null instead of an error. A null
     * string throws NullPointerException, which is not caught here.
     */
    public void loadFromString(String string) {
        try {
            mValue = Value.valueOf(Value.class, string);
        }
        catch (IllegalArgumentException e) { 
            mValue = null;
        }
    }
    /**
     * A null value is written as the literal text "null", which loadFromString then reads back as
     * null.
     */
    public String saveToString() {
        return (mValue == null) ? "null" : mValue.toString();
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        DocumentConversionState state = (DocumentConversionState)object;
        // Identity comparison is correct for enum constants. Two null values count as equal.
        return mValue == state.mValue;
    }

    @Override
    public int hashCode() {
        // Empty wrappers hash to 0, matching equals.
        return (mValue != null ? mValue.hashCode() : 0);
    }

}
