/*
 * Wraps a participant kind, WEB or VVoIP, as a nullable enum with a string form used in SOAP
 * messages. Parsing and printing round-trip: saveToString writes "null" for an unset value, and
 * loadFromString turns that text, or any unknown text, back into null. equals and hashCode compare
 * only the wrapped constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class ParticipantType implements Serializable {

    ///////////////////////////////////////////////////////////////////////////
    // Custom Fields

    public enum Value {
        WEB,
        VVoIP,
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public Value mValue;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public ParticipantType() {
    }

    public ParticipantType(Value value) {
        mValue = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Load/Save String

    public void loadFromString(String value) {
        try {
            // Enum.valueOf matches constant names exactly and is case-sensitive: "WEB" gives WEB,
            // while "web" or "null" throw and leave mValue null. A null argument throws
            // NullPointerException, which this catch does not handle.
            mValue = Value.valueOf(Value.class, value);
        } catch(IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // The literal text "null" marks an unset value, and loadFromString maps it back to null.
        return mValue == null ? "null" : mValue.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParticipantType dto = (ParticipantType) o;

        // Enum constants are singletons, so reference comparison is enough, and two unset
        // instances count as equal.
        return (mValue == dto.mValue);
    }

    @Override
    public int hashCode() {
        // An unset value hashes to 0, consistent with equals treating two unset instances as
        // equal.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
