/*
 * Wraps one whiteboard element kind and converts it to and from the constant's exact name. Unknown
 * text gives a null value.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import java.io.Serializable;

public class ElementType implements Serializable {

	public static enum Value {
		ELLIPSE, RECTANGLE, PEN, GROUP, TEXT, MARKER, CALLOUT, RECTMARKER, LINE, IMAGE
	}

	public Value mValue;

	public ElementType() {
	}

	public  ElementType(Value value) {
		this.mValue = value;
	}

	public void loadFromString(String  str) {
		 try {
			// Matching is case-sensitive: "PEN" gives Value.PEN, while "pen" gives null.
			mValue = Value.valueOf(Value.class, str);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		// A null value is written as "null", which loads back as null because no constant has that
		// name.
		return mValue == null ? "null":mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return mValue == ((ElementType)o).mValue;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
