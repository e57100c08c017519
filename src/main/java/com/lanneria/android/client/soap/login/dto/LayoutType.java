/*
 * Wraps one optional Value as a serializable holder that converts to and from the constant's name,
 * with equality and hashing based only on that value.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class LayoutType implements Serializable {
	
	public enum Value {
		MOSAIC,
		SELECTOR,
		CONTINOUS_PRESENCE,
		FIXED,
	}

	public Value mValue;

    public LayoutType() {
    }

    public LayoutType(final Value value) {
        this.mValue = value;
    }
    
    /**
     * Matching is exact and case-sensitive: "MOSAIC" yields MOSAIC, while "mosaic" or any unknown
     * text leaves mValue null instead of throwing.
     */
    @SuppressWarnings("rawtypes")
	public void loadFromString(String value) {
    	try {
			this.mValue = Value.valueOf(value);
		}
		catch (IllegalArgumentException e) {
			this.mValue = null;
		}
    }

    public String saveToString() {
		return (this.mValue == null? "null" : mValue.toString());
    }

	@Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        LayoutType e = (LayoutType) o;

        return mValue == e.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
	
}
