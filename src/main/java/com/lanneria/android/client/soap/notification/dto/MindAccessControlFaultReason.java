package com.lanneria.android.client.soap.notification.dto;

import java.io.Serializable;

/**
 * <p>
 * MindAccessControlFaultReason class is a DTO class that represents the
 * reason for occurring of an access control fault.
 * </p>
 * Thread safety: the class is mutable so not components are safe.
 */
public class MindAccessControlFaultReason implements Serializable {
    /**
     * <p>
     * Represents the "value" of the fault reason.
     * </p>
     * <p>
     * This field can be null or any of the constants of MindAccessControlFaultReason.Value enum.
     * </p>
     */
    public Value mValue;

    /**
     * Constructor with no parameters.
     */
    public MindAccessControlFaultReason() {
    }

    /**
     * Creates an instance with given fields.
     *
     * @param value the fault reason value
     */
    public MindAccessControlFaultReason(Value value) {
        mValue = value;
    }

    /**
     * Parses the enum constant name exactly as written, so matching is case-sensitive; an unknown
     * name leaves the value null instead of throwing.
     */
    public void loadFromString(String value) {
        try {
            // A null argument makes Enum.valueOf throw NullPointerException, which this catch does
            // not handle.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Returns the literal text "null" when unset; loadFromString on that text finds no constant
     * and sets the value back to null.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    /**
     * <p>
     * Overrides the "equals()" method of "Object" class. Returns whether the given object is
     * equal to this instance or not. Two instances are equal if either all of the property
     * values are equal or they are in fact the same instance.
     * </p>
     *
     * @param o the object to compare this instance with
     * @return true if the two instances are equal, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        // Enum constants are singletons, so reference comparison of the values is enough; a
        // subclass instance never equals a base instance.
        return (this == o) ||
                ((o != null) &&
                        (getClass() == o.getClass()) &&
                        (mValue == ((MindAccessControlFaultReason) o).mValue));
    }

    /**
     * <p>Returns a hash code to facilitate hashed collections.</p>
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // A null value hashes to 0, which keeps equal instances with no value on the same hash.
        return (mValue != null) ? mValue.hashCode() : 0;
    }

    /**
     * All the possible values of the reasons causing occurring of an access control fault.
     */
    public static enum Value {
        /**
         * Indicates that the user does not have enough rights.
         */
        INSUFFICIENT_RIGHTS,

        /**
         * Indicates that the user is not in the conference session.
         */
        NOT_IN_CONFERENCE_SESSION,

        /**
         * Indicates that the user is not in the presentation.
         */
        NOT_IN_PRESENTATION,

        /**
         * Indicates that there is malformed internal data.
         */
        ILLEGAL_STATE,

        /**
         * Indicates invalid or incorrect method parameters.
         */
        ILLEGAL_ARGUMENT,

        /**
         * Indicates that the feature was not supported.
         */
        FEATURE_NOT_SUPPORTED,

        /**
         * Indicates that the operation is restricted due to billing restriction.
         */
        BILLING_RESTRICTION,

        /**
         * Indicates that the operation is restricted due to license restriction.
         */
        LICENSE_RESTRICTION,

        /**
         * Indicates that the user has tried too many times with no successes.
         */
        NUMBER_OF_ATTEMPTS_EXCEEDED,

        /**
         * Indicates that the user has exceeded the file sharing limit (in number of files) for his profile.
         */
        FS_LIMIT_RESTRICTION
    }
}
