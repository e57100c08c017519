/*
 * Serializable wrapper around one of two sharing levels, converted to and from its constant name.
 * Equality and hashing depend only on the wrapped value.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class SharingLevel implements Serializable {
    public static enum Value {
        ALL_PARTICIPANTS,
        ONLY_MODERATORS
    }

    public Value mValue;

    public SharingLevel(){};

    public SharingLevel(Value value){
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Needs the exact constant name, so "only_moderators" or any unknown text leaves
            // mValue null instead of throwing.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // A null value is written as the text "null". loadFromString turns that back into null
        // because no constant has that name.
        return (null == mValue) ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SharingLevel that = (SharingLevel) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null value, so two empty wrappers are equal and hash alike.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
