/*
 * Serializable holder for one optional preset level, from LOWEST to FINEST, stored and read back
 * by its constant name.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class MediaPresetLevel implements Serializable {
	
	public enum Value {
		
		LOWEST,
		
		LOW,

		NORMAL,
		
		FINE,
		
		FINEST,
		
	}

	public Value mValue;

    public MediaPresetLevel() {
    }

    public MediaPresetLevel(final Value value) {
        this.mValue = value;
    }
    
    /**
     * Only exact constant names load: "NORMAL" gives NORMAL, but "normal" or "MEDIUM" leaves
     * mValue null.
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

        MediaPresetLevel e = (MediaPresetLevel) o;

        // Comparison is on the constant alone, so two holders with no value are equal.
        return mValue == e.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
	
}
