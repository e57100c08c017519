/*
 * Marks a conference template as custom or standard, holding a nullable enum converted to and from
 * its constant name.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import java.io.Serializable;

public class ConferenceTemplateOwnerType implements Serializable {

    public Value mValue;

    public ConferenceTemplateOwnerType() {
    }

    public ConferenceTemplateOwnerType(Value value) {
        this.mValue = value;
    }

    /**
     * Null is mapped to null before lookup and unknown names are caught, so for example
     * STANDARD_TEMPLATE sets the constant while standard_template clears it.
     */
    public void loadFromString(String value) {
        try {
            mValue = value == null ? null : Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * The text null stands for unset.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConferenceTemplateOwnerType that = (ConferenceTemplateOwnerType) o;

        if (mValue != that.mValue) return false;

        return true;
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
