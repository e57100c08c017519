/*
 * Wraps one Value constant so that the media server distribution mode can be sent as text.
 * saveToString gives the constant's name, loadFromString parses it back, and equality and hashing
 * compare only that constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class MediaServerDistribution implements Serializable {
    
    public Value mValue;
    
    public MediaServerDistribution() {
    }
    
    public MediaServerDistribution(Value value) {
        mValue = value;
    }
    
    /**
     * Parsing is exact and case-sensitive: "GEO" sets GEO, while "geo" or "null" leave mValue
     * null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException exception) {
            mValue = null;
        }
    }
    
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
        MediaServerDistribution dto = (MediaServerDistribution) o;
        return mValue == dto.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }


    public enum Value {
        STATIC,
        GEO,
    }
    
}
