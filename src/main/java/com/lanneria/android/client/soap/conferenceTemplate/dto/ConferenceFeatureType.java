/*
 * Wraps one conference feature flag as a nullable enum value that converts to and from its
 * constant name for SOAP transfer.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

public class ConferenceFeatureType implements Serializable {

    public Value mValue;

    public ConferenceFeatureType() {
    }

    public ConferenceFeatureType(Value value) {
        this.mValue = value;
    }

    /**
     * Unknown names and null both leave mValue null, since both exceptions from Enum.valueOf are
     * caught; for example HIDE_POLL sets the constant, while hide_poll does not, because lookup is
     * case-sensitive.
     */
    public void loadFromString(String value) {
        try {
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException | NullPointerException e) {
            mValue = null;
        }
    }

    /**
     * An unset value is written as the text null, which loadFromString maps back to null.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceFeatureType that = (ConferenceFeatureType) o;

        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        HIDE_HAND_UP,
        HIDE_POLL,
        RECORD_AUTO_START,
        DISABLE_REMOTE_DESKTOP_ACCESS,
        REQUIRE_WEBRTC_FOR_PUBLISHERS,
        HIDE_DOCUMENTS,
        HIDE_WHITEBOARD,
        HIDE_DESKTOPSHARING,
        HIDE_RECORDING,
        REQUIRE_WEBRTC_FOR_VIEWERS,
        ALLOW_WEBRTC_IN_FRAME,
        MULTI_PROTOCOL
    }

}
