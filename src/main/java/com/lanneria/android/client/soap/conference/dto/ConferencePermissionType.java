/*
 * Carries one permission as a nullable enum and converts it to and from its constant name.
 * Equality and hashing are based only on that constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Wraps a permission enum for string transport; an unrecognised name loads as null instead of
 * failing.
 */
public class ConferencePermissionType implements Serializable {

    /**
     * Null stands for a missing permission or a name that matches no constant.
     */
    public Value mValue;

    public ConferencePermissionType() {
    }

    public ConferencePermissionType(Value value) {
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // The name must match exactly, in the same case. For example, "RECEIVE_MEDIA" loads,
            // while "receive_media" gives null.
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // Writes "null" for a missing value; loading that text gives null again, so a round trip
        // keeps the value.
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferencePermissionType that = (ConferencePermissionType) o;

        // Each enum constant is a single instance, so comparing references is enough, and two
        // empty wrappers are equal.
        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    /**
     * The constant names double as the wire text, so renaming one changes both what is written and
     * what is accepted.
     */
    public static enum Value {
        SPEAKER_OTHER,
        RECORD_ACCESS,
        DOWNLOAD_DOCUMENTS,
        UPLOAD_DOCUMENT,
        BOARD_DRAWING,
        CHAT_SEND_WITHOUT_PREMODERATION,
        POLLING_CREATION,
        INVITING_PARTICIPANTS,
        MODERATOR_OTHER,
        SEND_REQUEST_REMOTE_ACCESS,
        DEMONSTRATE_DOCUMENTS,
        PUBLISH_HTTP_REFERENCE_IN_CHAT,
        PUBLISH_MESSAGES_IN_CHAT,
        DOWNLOAD_RECORD,
        RECEIVE_MEDIA
    }

}
