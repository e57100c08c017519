/*
 * Holds either STATIC or GEO and converts it to and from its constant name for SOAP transport,
 * keeping null for missing or unknown values.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class MediaServerDistribution implements Serializable {
    public static enum Value {
        STATIC, GEO;
    }

    public void loadFromString(String value) {
        try {
            // Matching is case-sensitive: "GEO" yields GEO, while "geo" yields null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    public Value mValue;

    public MediaServerDistribution() {
        super();
    }

    public MediaServerDistribution(Value value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaServerDistribution that = (MediaServerDistribution) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Instances holding null hash to 0, consistent with equals treating two null values as
        // equal.
        return mValue != null ? mValue.hashCode() : 0;
    }
}
