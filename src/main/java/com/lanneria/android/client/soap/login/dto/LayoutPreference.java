/*
 * Wraps one layout preference enum value so it can be converted to and from its constant name as
 * text, and compares and hashes by that value alone.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LayoutPreference
    implements Serializable
{
	public enum Value {
		SELECTED_BY_USER,
		DEFAULT,
		ALTERNATIVE1,
		ALTERNATIVE2,
		FIXED,
	}

    public Value mValue;
    
    public LayoutPreference() {
    }
    
    public LayoutPreference(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        Value enumValue;
        try {
            // Matching is exact and case-sensitive, so "fixed" or any unknown name leaves mValue
            // null instead of throwing.
            enumValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
        	enumValue = null;
        }
        mValue = enumValue;
    }

    public String saveToString() {
        // A null value becomes the text "null", and loading that text gives back a null field
        // since no constant has that name.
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
        LayoutPreference value = (LayoutPreference) o;
        // Comparing enum constants by reference is enough because each constant is a single
        // instance; wrappers that both hold null are equal and both hash to 0.
        return mValue == value.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
