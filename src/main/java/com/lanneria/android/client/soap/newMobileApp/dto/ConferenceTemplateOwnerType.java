/*
 * Holds one template owner kind, custom or standard, and converts it to and from the text used in
 * SOAP messages.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class ConferenceTemplateOwnerType implements Serializable {

    public Value mValue;

    public ConferenceTemplateOwnerType() {
    }

    public ConferenceTemplateOwnerType(Value value) {
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * A null mValue is written as the text null, which loadFromString reads back as null because
     * no constant has that name.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    /**
     * Two wrappers are equal when they hold the same constant or both hold null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceTemplateOwnerType that = (ConferenceTemplateOwnerType) o;

        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    public static enum Value {
        CUSTOM_TEMPLATE,
        STANDARD_TEMPLATE
    }

}
