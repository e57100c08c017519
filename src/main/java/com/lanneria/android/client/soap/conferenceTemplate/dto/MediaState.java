/*
 * Wraps one of four media states in a nullable field and converts it to and from its exact
 * constant name, so it can travel as a plain SOAP text value; MobileConferenceTemplateDTO uses it
 * for both attendeeMediaState and subscribeLimit.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

/**
 * Represents range of possible states for media communication, between two parties.
 */
public class MediaState implements Serializable {
    /**
     * All possible states for media communication.
     *
     */
    public enum Value {
        NONE,
        AUDIO,
        VIDEO,
        AUDIO_VIDEO,
    }

    public Value mValue;

    public MediaState() {
    }

    public MediaState(Value value) {
        mValue = value;
    }

    /**
     * Matching is exact and case-sensitive: "AUDIO" sets AUDIO, but "audio" or the "null" text
     * written by saveToString leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaState that = (MediaState) o;

        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
