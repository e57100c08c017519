/*
 * Holds the audio translation mode of a conference template, phone-only or VoIP-only, as a
 * nullable enum converted to and from its constant name.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

public class ConferenceTemplateAudioTranslationType implements Serializable {

    public Value mValue;

    public ConferenceTemplateAudioTranslationType() {
    }

    public ConferenceTemplateAudioTranslationType(Value value) {
        this.mValue = value;
    }

    /**
     * A null argument is checked up front and unknown names are caught, so both leave mValue null;
     * for example VOIP_ONLY sets the constant.
     */
    public void loadFromString(String value) {
        try {
            mValue = value == null ? null : Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Unset is written as the text null, which reads back as null.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceTemplateAudioTranslationType that = (ConferenceTemplateAudioTranslationType) o;

        if (mValue != that.mValue) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        PHONE_ONLY,
        VOIP_ONLY
    }
    
}
