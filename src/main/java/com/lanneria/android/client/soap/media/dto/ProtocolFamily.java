/*
 * Wraps a media protocol family as one of four fixed values and converts it to and from its wire
 * text, mapping unknown text to a null value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Web Service Definition Language (WSDL) description:
 * xsd:simpleType name=protocolFamily
 * xsd:restriction base=xsd:string
 * xsd:enumeration value=RTMP 
 * xsd:enumeration value=WEBRTC 
 * xsd:enumeration value=SIP 
 * xsd:enumeration value=H323 
 */
public class ProtocolFamily implements Serializable {
    public enum Value {
        RTMP, WEBRTC, SIP, H323
    }

    public Value mValue;

    public ProtocolFamily() {
    }

    public ProtocolFamily(Value value) {
        mValue = value;
    }

    /**
     * Matching is exact and case-sensitive: "SIP" loads, while "sip" leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException ignored) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) result = true;
        else if (obj == null || getClass() != obj.getClass()) result = false;
        else {
            ProtocolFamily protocolFamily = (ProtocolFamily) obj;
            // Equality compares only the wrapped value, so two instances holding null are equal
            // and both hash to 0.
            return mValue == protocolFamily.mValue;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
