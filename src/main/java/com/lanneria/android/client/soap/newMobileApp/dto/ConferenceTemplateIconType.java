/*
 * Wraps one icon-type constant so it can travel as text in SOAP messages. loadFromString maps text
 * to a constant and saveToString maps it back, with a null constant standing for unknown or
 * absent.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class ConferenceTemplateIconType implements Serializable {

    public Value mValue;

    public ConferenceTemplateIconType() {
    }

    public ConferenceTemplateIconType(Value value) {
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Matching is by exact constant name and letter case, so WEBINAR gives WEBINAR, while
            // webinar or the text null leaves mValue null.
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

        ConferenceTemplateIconType that = (ConferenceTemplateIconType) o;

        return mValue == that.mValue;
    }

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
