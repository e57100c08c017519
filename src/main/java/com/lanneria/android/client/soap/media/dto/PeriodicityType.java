/*
 * Wraps a repetition period as one of three fixed values and converts it to and from the text used
 * on the wire, mapping unknown text to a null value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Web Service Definition Language (WSDL) description:
 * xsd:simpleType name=periodicityType
 * xsd:restriction base=xsd:string
 * xsd:enumeration value=DAILY 
 * xsd:enumeration value=WEEKLY 
 * xsd:enumeration value=MONTHLY 
 */
public class PeriodicityType implements Serializable {
    public enum Value {
        DAILY, WEEKLY, MONTHLY
    }

    public Value mValue;

    public PeriodicityType() {
    }

    public PeriodicityType(Value value) {
        mValue = value;
    }

    /**
     * The text must match a constant exactly, including case, so "daily" leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ignored) {
            mValue = null;
        }
    }

    public String saveToString() {
        // A null value is written as the text "null", which reads back as null because no constant
        // has that name.
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) result = true;
        else if (obj == null || getClass() != obj.getClass()) result = false;
        else {
            PeriodicityType periodicityType = (PeriodicityType) obj;
            return mValue == periodicityType.mValue;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
