package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Wrapper around a nullable enum value; null stands for an absent or unrecognised value.
 */
public class UserProfileType
    implements Serializable
{

    /**
     * Enum
     * {"ADMIN", "SUPER_ADMIN", "USER", "OPERATOR", "ADMIN_MIND_LABS", "DOMAIN_ADMIN" }
     */
    public enum Value {
        ADMIN,
        SUPER_ADMIN,
        USER,
        OPERATOR,
        ADMIN_MIND_LABS,
        DOMAIN_ADMIN
    }

    public Value mValue;

    /**
     * Constructor
     */
    public UserProfileType() {
        // Empty
    }

    /**
     * Constructor
     */
    public UserProfileType(Value value) {
        mValue = value;
    }

    /**
     * Loads enum {@link UserProfileType#mValue} value from String value.
     * Unknown names leave the value null.
     *
     * @param value enum constant name
     */
    public void loadFromString(String value) {
        try {
            // Names must match the constants exactly, including case; a null argument throws
            // NullPointerException, which is not caught here.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Saves enum {@link UserProfileType#mValue} value as String.
     *
     * @return value representation as String
     */
    public String saveToString() {
        // A null value is written as the literal text "null", which loadFromString then reads back
        // as null, since no constant has that name.
        return mValue == null ? "null" : mValue.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProfileType that = (UserProfileType)o;

        return mValue == that.mValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Consistent with equals, all wrappers holding null share hash code 0.
        return mValue != null ? mValue.hashCode() : 0;
    }

}
