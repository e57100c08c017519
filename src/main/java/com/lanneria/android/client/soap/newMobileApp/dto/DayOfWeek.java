/*
 * Wraps one day of the week, Sunday through Saturday, for exchange as text in SOAP messages; text
 * that names no day becomes a null constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class DayOfWeek implements Serializable {

    public Value mValue;

    public DayOfWeek() {
    }

    public DayOfWeek(Value value) {
        this.mValue = value;
    }

    /**
     * The name must match exactly, so MONDAY loads while Monday or MON leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Writes the constant's name, or the text null when none is set.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DayOfWeek that = (DayOfWeek) o;

        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY
    }

}
