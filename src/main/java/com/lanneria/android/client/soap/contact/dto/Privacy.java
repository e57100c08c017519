/*
 * Wraps a nullable privacy level of PUBLIC, AUTHORIZED or NOBODY and converts it to and from the
 * constant's name. A null value is written as "null", which loads back as null because no constant
 * has that name.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

public class Privacy
        implements Serializable {

    public Value mValue;

    public Privacy () {
    }

    public Privacy (Value value) {
        mValue = value;
    }

    public void loadFromString (String value) {
        try {
            // The lookup is exact and case-sensitive, so "public" or any unknown text leaves
            // mValue null.
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString () {
        return (null == mValue) ? "null" : mValue.toString();
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (null == o || getClass() != o.getClass()) return false;
        // Equality compares class and value, with two nulls equal; hashCode returns 0 for null to
        // match.
        return mValue == ((Privacy) o).mValue;
    }

    @Override
    public int hashCode () {
        return null != mValue ? mValue.hashCode() : 0;
    }

    public enum Value {
        PUBLIC, AUTHORIZED, NOBODY
    }
}
