/*
 * Holds the icon kind of a conference template as a nullable enum, converted to and from the
 * constant name and compared by that value.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

public class ConferenceTemplateIconType implements Serializable {

    public Value mValue;

    public ConferenceTemplateIconType() {
    }

    public ConferenceTemplateIconType(Value value) {
        this.mValue = value;
    }

    /**
     * An exact constant name such as WEBINAR sets the value; any other name, including the text
     * null written by saveToString, clears it.
     */
    public void loadFromString(String value) {
        try {
            mValue = Enum.valueOf(Value.class, value);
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

        ConferenceTemplateIconType that = (ConferenceTemplateIconType) o;

        if (mValue != that.mValue) return false;

        return true;
    }

    /**
     * 0 for unset keeps hashing in line with equals.
     */
    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        SIMPLE_MEETING,
        WEBINAR,
        TELECONFERENCE,
        CUSTOM,
        SUPPORT
    }

}
