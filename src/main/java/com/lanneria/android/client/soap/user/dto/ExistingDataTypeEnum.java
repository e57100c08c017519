/*
 * Text-convertible wrapper over two kinds of existing data, email or short link. Parsing needs the
 * exact constant name and falls back to a null value, and printing gives the name or "null".
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class ExistingDataTypeEnum implements Serializable {
	
	/**
	 * Значения.
	 */
	public enum Value {
		EMAIL,
		SHORT_LINK
	}
	
	// Значение.
	public Value mValue;
	
	public ExistingDataTypeEnum() {
	}
	
	public ExistingDataTypeEnum(Value pValue) {
		mValue = pValue;
	}
	
	public void loadFromString(String pString) {
		try {
			mValue = Enum.valueOf(Value.class, pString);
        } catch (IllegalArgumentException ex) {
        	mValue = null;
        }
	}
	
	public String saveToString() {
		return (mValue == null) ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object pValue) {
		// Two wrappers are equal when they hold the same constant or both hold none; because
		// classes are compared exactly, a subclass instance never equals a base instance.
		if (this == pValue) return true;
        if (pValue == null || getClass() != pValue.getClass()) return false;
        ExistingDataTypeEnum foo = (ExistingDataTypeEnum) pValue;
        return mValue == foo.mValue;
    }

    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
}
