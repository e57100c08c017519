/*
 * Wraps a nullable media-state constant (none, audio, video or both) and reads or writes it as the
 * constant's name.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class MediaState implements Serializable {
    
    public MediaState() {
    }
    
    public MediaState(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }
    
    /**
     * Returns "null" for an unset state; MediaStreamInfoDTO sends that text, and loadFromString
     * maps it back to null because no constant has that name.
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
        
        final MediaState other = (MediaState) o;
        
        // Enum constants are singletons, so identity comparison is enough, and hashCode uses 0 for
        // null to match.
        return (mValue == other.mValue);
    }
    
    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
    
    public static enum Value {
        NONE,
        AUDIO,
        VIDEO,
        AUDIO_VIDEO
    }
    
    public MediaState.Value mValue;
}
