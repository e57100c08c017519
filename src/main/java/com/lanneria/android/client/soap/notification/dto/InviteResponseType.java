/*
 * Wraps one of the four Value constants, or null, with conversion to and from text and equality by
 * constant.
 */
package com.lanneria.android.client.soap.notification.dto;

import java.io.Serializable;

public class InviteResponseType implements Serializable {

    public Value mValue;

    public enum Value {NONE, APPROVE, REJECT, MAYBE}

    public InviteResponseType() {
    }

    public InviteResponseType(Value value) {
        mValue = value;
    }

    public void loadFromString(String string) {
        Value value = null;
        try {
            // valueOf needs the exact constant name, case included, so text such as approve leaves
            // mValue null instead of throwing.
            value = Enum.valueOf(Value.class, string);
        } catch (IllegalArgumentException e) {
            value = null;
        }
        mValue = value;
    }

    public String saveToString() {
        // Null is saved as the text null, which loadFromString maps back to null, so the round
        // trip holds for every state.
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Equal only for the same concrete class holding the same constant; two instances holding
        // null are equal.
        return this == other || (other != null && getClass() == other.getClass() && mValue == ((InviteResponseType) other).mValue);
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

}
