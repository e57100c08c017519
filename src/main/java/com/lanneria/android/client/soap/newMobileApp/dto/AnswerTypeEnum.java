/*
 * Wraps one answer type constant in a serializable holder whose text form is the constant's name,
 * with an unset value written as the text "null".
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class AnswerTypeEnum implements Serializable {

    public enum Value {
        STRING,
        STRING_MULTI,
        LIST,
        LIST_MULTISELECT,
        LIST_FREE,
        LIST_MULTISELECT_FREE
    }

    public AnswerTypeEnum.Value mValue;

    public AnswerTypeEnum() {
    }

    public AnswerTypeEnum(AnswerTypeEnum.Value value) {
        this.mValue = value;
    }

    public void loadFromString(String value) {
        try {
            // Matching is exact and case-sensitive, so an unknown name, such as "list" or the
            // "null" written for an unset value, leaves mValue null.
            mValue = AnswerTypeEnum.Value.valueOf(AnswerTypeEnum.Value.class, value);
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
        if (o == null || getClass() != o.getClass())
            return false;

        AnswerTypeEnum that = (AnswerTypeEnum) o;

        // Enum constants are singletons, so reference comparison is enough, and two holders with
        // null values are equal, which matches hashCode returning 0 for null.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

}
