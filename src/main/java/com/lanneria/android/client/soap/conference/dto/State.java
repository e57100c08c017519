/*
 * Serializable wrapper around one of three states, converted to and from its constant name.
 * Equality and hashing depend only on the wrapped value.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class State implements Serializable {
    public static enum Value {
        ON,
        OFF,
        FREEZE
    }

    public Value mValue;

    public State(){};

    public State(Value value){
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Needs the exact constant name: "FREEZE" works, but "freeze" or unknown text leaves
            // mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        // A null value is written as the text "null". Reading it back gives null again because no
        // constant has that name.
        return (null == mValue) ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        State that = (State) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
