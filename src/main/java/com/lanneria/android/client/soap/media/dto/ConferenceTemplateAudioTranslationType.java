/*
 * Holds the audio translation mode of a conference template as an enum value exchanged as its
 * constant name. Equality and hashing depend only on that value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Wraps the audio translation enum so a missing or unknown value can be kept as null.
 */
public class ConferenceTemplateAudioTranslationType implements Serializable {
    
    public Value mValue;
    
    /**
     * The constant names are the exact wire text; renaming one changes what is sent and what is
     * recognised on load.
     */
    public static enum Value {PHONE_ONLY, VOIP_ONLY};
    
    public ConferenceTemplateAudioTranslationType() {
        
    }
    
    public ConferenceTemplateAudioTranslationType(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            // Any text other than exactly PHONE_ONLY or VOIP_ONLY, including different case,
            // yields null instead of an exception.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ex) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        // Writes "null" for an empty wrapper; reading that text back gives null again, so the
        // round trip holds.
        if(mValue == null) return "null";
        return mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ConferenceTemplateAudioTranslationType that = (ConferenceTemplateAudioTranslationType) o;
        // Reference comparison is enough for enum constants, and two empty wrappers compare equal.
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        // Null hashes to 0 so that equal empty wrappers share a hash code.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
