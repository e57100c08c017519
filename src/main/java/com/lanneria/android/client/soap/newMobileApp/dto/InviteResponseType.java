/*
 * Wraps one of four response values for conversion to and from plain text, with null standing for
 * an absent or unrecognised value.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class InviteResponseType implements Serializable {
    public static enum Value {
        NONE, APPROVE, REJECT, MAYBE;
    }

    public void loadFromString(String value) {
        try {
            // Enum.valueOf needs the exact constant name. "APPROVE" maps to APPROVE, while
            // "approve", an unknown name or null all leave mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException | NullPointerException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // A null value is written as the text "null", which loadFromString turns back into null
        // because no constant has that name.
        return mValue == null ? "null" : mValue.toString();
    }

    public Value mValue;

    public InviteResponseType() {
        super();
    }

    public InviteResponseType(Value value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InviteResponseType that = (InviteResponseType) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
