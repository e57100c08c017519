package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Holds whether contact information is a phone or an email, as a nullable enum constant with text
 * conversion for SOAP. Equality and hashing follow only the held constant.
 */
public class ContactInfoType implements Serializable {
    
    public Value mValue;
    
    public static enum Value {PHONE, EMAIL};
    
    public ContactInfoType() {
        
    }
    
    public ContactInfoType(Value value) {
        mValue = value;
    }
    
    public void loadFromString(String value) {
        
        try {
            // Case-sensitive: "EMAIL" matches, but "email" or "null" leaves mValue null.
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
        ContactInfoType that = (ContactInfoType) o;
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
