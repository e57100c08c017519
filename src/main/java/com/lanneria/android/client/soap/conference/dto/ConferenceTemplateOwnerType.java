/*
 * Records whether a template is custom or standard, as a nullable enum constant with text
 * conversion for SOAP. Names that match no constant, such as "CUSTOM", load as null.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class ConferenceTemplateOwnerType implements Serializable {
    
    public Value mValue;
    
    public static enum Value {CUSTOM_TEMPLATE, STANDARD_TEMPLATE};
    
    public ConferenceTemplateOwnerType() {
        
    }
    
    public ConferenceTemplateOwnerType(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ex) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        // Loading this "null" text matches no constant and gives back null, so a null value
        // survives a save and reload.
        if(mValue == null) return "null";
        return mValue.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ConferenceTemplateOwnerType that = (ConferenceTemplateOwnerType) o;
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
