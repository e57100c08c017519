/*
 * Wraps a nullable room-state constant, either DEFAULT or one of four demonstration modes, and
 * converts it to and from its exact constant name. Two instances are equal when they hold the same
 * constant or both hold null.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class MediaRoomState implements Serializable {
    
    public MediaRoomState() {
    }
    
    public MediaRoomState(Value value) {
        mValue = value;
    }
    
    /**
     * An unknown name such as "default" leaves mValue null rather than falling back to DEFAULT.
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
        
        final MediaRoomState other = (MediaRoomState) o;
        
        return (mValue == other.mValue);
    }
    
    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
    
    public static enum Value {
        DEFAULT,
        WHITEBOARD_DEMONSTRATION,
        DOCUMENT_DEMONSTRATION,
        SCREENSHARE_DEMONSTRATION,
        VIDEOFILE_DEMONSTRATION
    }
    
    public MediaRoomState.Value mValue;
}
