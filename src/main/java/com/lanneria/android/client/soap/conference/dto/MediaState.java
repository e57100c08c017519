/*
 * Wraps one Value constant describing which media a party has, so that it can be exchanged as
 * text. saveToString and loadFromString convert between the constant and its name, and equals and
 * hashCode depend only on that constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class MediaState implements Serializable {
    
    public Value mValue;
    
    public MediaState() {
    }
    
    public MediaState(Value value) {
        mValue = value;
    }
    
    /**
     * Text matching no constant name, such as "Audio", sets mValue to null instead of failing.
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
        MediaState dto = (MediaState) o;
        return mValue == dto.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }


    public enum Value {
        NONE,
        AUDIO,
        VIDEO,
        AUDIO_VIDEO,
    }
    
}
