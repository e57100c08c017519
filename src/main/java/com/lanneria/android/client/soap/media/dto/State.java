/*
 * Wraps an ON, OFF or FREEZE constant for SOAP text. loadFromString accepts only those exact names
 * and otherwise leaves the value null, and saveToString writes "null" for a missing value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

public class State implements Serializable {

    public Value mValue;

    public State() {
    }

    public State(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        State state = (State) o;

        // Enum constants are singletons, so a reference comparison is enough, and two wrappers
        // that both hold null are equal.
        return mValue == state.mValue;

    }

    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }

    public enum Value {
        ON, OFF, FREEZE
    }

}
