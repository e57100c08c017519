/*
 * Wraps one invite-response enum value so it can be read from and written to plain text by
 * constant name, and compares and hashes by that value alone.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

@SuppressWarnings("unused")
public class InviteResponseType
    implements Serializable
{
	public enum Value {
		NONE,
		APPROVE,
		REJECT,
		MAYBE,
	}

    public Value mValue;
    
    public InviteResponseType() {
    }
    
    public InviteResponseType(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        Value enumValue;
        try {
            // Enum.valueOf needs an exact, case-sensitive constant name; an unknown name such as
            // "approve" leaves mValue null.
            enumValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
        	enumValue = null;
        }
        mValue = enumValue;
    }

    public String saveToString() {
        // An unset value is written as the text "null", which loadFromString maps back to a null
        // field because no constant has that name.
        return mValue == null ? "null" : mValue.toString();
    }


    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        InviteResponseType value = (InviteResponseType) o;
        // Enum constants are single instances, so a reference comparison suffices; two wrappers
        // with null values are equal and both hash to 0.
        return mValue == value.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
