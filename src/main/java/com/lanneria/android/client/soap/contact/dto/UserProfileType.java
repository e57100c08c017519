/*
 * Serializable wrapper around a user profile enum value that converts to and from the constant's
 * name and compares instances by that value.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

public class UserProfileType implements Serializable {

    public static enum Value {
        ADMIN, SUPER_ADMIN, USER, OPERATOR, ADMIN_MIND_LABS, DOMAIN_ADMIN
    };

    public Value mValue;

    public UserProfileType() {
    }

    public UserProfileType(Value value) {
        mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // An unknown name leaves mValue null. saveToString then returns the text null, and
            // loading that text yields null again.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object _this) {
        if (_this == null) {
            return false;
        }
        if (getClass() != _this.getClass()) {
            return false;
        }
        // Two instances whose values are both null are equal, which matches hashCode returning 0
        // for null.
        return this == _this || mValue == ((UserProfileType) _this).mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
