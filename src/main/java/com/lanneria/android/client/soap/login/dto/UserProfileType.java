/*
 * Wraps a user profile type enum for transport as text. loadFromString maps an exact constant name
 * to that constant, or to null if no constant has that name. saveToString writes the name, or
 * "null" for a null value. Equality and hashing follow the wrapped constant only.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class UserProfileType implements Serializable {

    public Value mValue;

    public UserProfileType() {

    }

    public UserProfileType(Value value) {
        mValue = value;
    }

    /**
     * Matching is case-sensitive: "USER" loads the USER constant, while "user" or "GUEST" leave
     * the value null.
     */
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
        UserProfileType that = (UserProfileType) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which keeps this consistent with equals treating two null wrappers as
        // equal.
        return mValue != null ? mValue.hashCode() : 0;
    }

    public enum Value {
        ADMIN
        , SUPER_ADMIN
        , USER
        , OPERATOR
        , ADMIN_MIND_LABS
        , DOMAIN_ADMIN
    }
}
