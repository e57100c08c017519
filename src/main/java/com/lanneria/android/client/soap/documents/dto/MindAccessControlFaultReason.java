/*
 * Wraps one of a fixed set of fault codes and converts it to and from text by constant name.
 * loadFromString maps unknown names to null instead of throwing, and saveToString writes null as
 * the text null, so saving a null value and loading it back gives null again. Equality and hash
 * depend only on the wrapped constant.
 */
package com.lanneria.android.client.soap.documents.dto;

public class MindAccessControlFaultReason implements java.io.Serializable {
    // fields

    public Value mValue;


    /**
     * Constructor
     */
    public MindAccessControlFaultReason() {

        super();
    }

    /**
     * Constructor with all properties
     */
    public MindAccessControlFaultReason(Value value) {

        super();

        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Names are case-sensitive: INSUFFICIENT_RIGHTS maps to that constant, while
            // insufficient_rights matches nothing and yields null.
            mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            // unknown constant
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        var that = (MindAccessControlFaultReason) o;

        return (mValue == that.mValue);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public enum Value {


        INSUFFICIENT_RIGHTS, NOT_IN_CONFERENCE_SESSION, NOT_IN_PRESENTATION, ILLEGAL_STATE, ILLEGAL_ARGUMENT, FEATURE_NOT_SUPPORTED, BILLING_RESTRICTION, LICENSE_RESTRICTION, NUMBER_OF_ATTEMPTS_EXCEEDED, FS_LIMIT_RESTRICTION
    }
}
