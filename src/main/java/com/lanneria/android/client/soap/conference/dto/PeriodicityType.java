/*
 * Wraps a recurrence kind, DAILY, WEEKLY or MONTHLY, as a nullable enum with a string form for
 * SOAP messages. saveToString writes "null" when unset, and loadFromString maps that text or any
 * unrecognised text back to null, so the two round-trip. equals and hashCode compare only the
 * wrapped constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class PeriodicityType implements Serializable {

    ///////////////////////////////////////////////////////////////////////////
    // Custom Fields

    public enum Value {
        DAILY,
        WEEKLY,
        MONTHLY,
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public Value mValue;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public PeriodicityType() {
    }

    public PeriodicityType(Value value) {
        mValue = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Load/Save String

    public void loadFromString(String value) {
        try {
            // Matching is exact and case-sensitive: "WEEKLY" gives WEEKLY, while "weekly" or
            // "null" leave mValue null. A null argument raises NullPointerException, which this
            // catch does not handle.
            mValue = Value.valueOf(Value.class, value);
        } catch(IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // An unset value is written as the text "null", which loadFromString turns back into null.
        return mValue == null ? "null" : mValue.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PeriodicityType dto = (PeriodicityType) o;

        // Reference comparison is enough for enum constants, and two unset instances compare
        // equal.
        return (mValue == dto.mValue);
    }

    @Override
    public int hashCode() {
        // An unset value hashes to 0, matching the equals rule for two unset instances.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
