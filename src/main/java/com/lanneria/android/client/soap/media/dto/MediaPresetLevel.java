/*
 * Holds one of five preset levels as a nullable enum and converts it to and from its constant name
 * as text; equality and hash follow the held constant.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class MediaPresetLevel implements Serializable {
    
    public MediaPresetLevel() {
    }
    
    public MediaPresetLevel(Value value) {
        mValue = value;
    }
    
    /**
     * Matching is exact and case sensitive: "FINE" sets FINE, while "fine" or "null" leaves mValue
     * null instead of throwing.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }
    
    /**
     * A null value is written as the text "null", which loadFromString turns back into null.
     */
    public String saveToString() {
        return (mValue == null) ? "null" : mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        
        final MediaPresetLevel other = (MediaPresetLevel) o;
        
        return (mValue == other.mValue);
    }
    
    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
    
    public static enum Value {
        LOWEST,
        LOW,
        NORMAL,
        FINE,
        FINEST
    }
    
    public MediaPresetLevel.Value mValue;
}
