/*
 * Holds a role as an enum value exchanged as its constant name. Two wrappers are compared and
 * hashed by that value alone.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Wraps a participant's role in a conference session for string transport; an unrecognised name
 * loads as null instead of failing. The constants keep the same order in every dto package,
 * because roles are converted between packages by ordinal.
 */
public class ConferenceRoleType implements Serializable {

    public Value mValue;

    public ConferenceRoleType() {
    }

    public ConferenceRoleType(Value value) {
        this.mValue = value;
    }

    /**
     * An exact, case-sensitive name is required, so "moderator" or any unknown role yields null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * An empty wrapper writes "null", which loads back as null, so a round trip keeps it empty.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceRoleType that = (ConferenceRoleType) o;

        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    /**
     * Adding, removing or reordering constants shifts the ordinals used for conversion between
     * packages.
     */
    public static enum Value {
        ATTENDEE,
        SPEAKER,
        MODERATOR
    }

}
