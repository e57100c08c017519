/*
 * Holds a weekday as an enum value exchanged as its exact constant name. loadFromString and
 * saveToString convert in each direction, and equality and hashing depend only on the value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Wraps a weekday enum so that it can be null and can be stored as a string.
 */
public class DayOfWeek implements Serializable {

    public enum Value {

        /**
         * The order starts at SUNDAY, so ordinal 0 is Sunday. Any code relying on ordinal()
         * depends on this order.
         */
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY

    };

    /**
     * value
     */
    public Value mValue;

    /**
     * Default constructor for <code>DayOfWeek</code> class
     */
    public DayOfWeek() {
    }

    /**
     * Prepared constructor for <code>DayOfWeek</code> class
     * @param value - value
     */
    public DayOfWeek(Value value) {
        // Null is accepted and leaves the wrapper empty.
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Unknown or mismatched text leaves mValue null instead of throwing.
            this.mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            this.mValue = null;
        }
    }

    public String saveToString() {
        // A null value is written as the literal "null", which loadFromString reads back as null
        // because no constant has that name.
        return (this.mValue == null) ? "null" : this.mValue.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        DayOfWeek that = (DayOfWeek) object;
        // Enum constants are singletons, so comparing references is correct, and two empty values
        // count as equal.
        return this.mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, keeping the hash consistent with equals, where two empty values are
        // equal.
        return (this.mValue != null) ? this.mValue.hashCode() : 0;
    }
}
