/*
 * Wraps a template icon type as a nullable enum constant and converts it to and from SOAP text.
 * Unknown names map to null, null is written as "null", and equality and hashing follow the held
 * constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class ConferenceTemplateIconType implements Serializable {
    
    public Value mValue;
    
    public static enum Value {SIMPLE_MEETING, WEBINAR, TELECONFERENCE, CUSTOM, SUPPORT};
    
    public ConferenceTemplateIconType() {
        
    }
    
    public ConferenceTemplateIconType(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            // Case-sensitive: "WEBINAR" matches, but "Webinar" leaves mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ex) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        if(mValue == null) return "null";
        return mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ConferenceTemplateIconType that = (ConferenceTemplateIconType) o;
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        // Gives 0 for a null value, which agrees with equals treating two null-valued wrappers as
        // equal.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
