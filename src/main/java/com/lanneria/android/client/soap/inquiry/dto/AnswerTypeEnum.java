/*
 * Wraps one of six answer type names so it can travel as text: saveToString writes the enum name
 * and loadFromString reads it back, with equality and hashing based solely on the wrapped value.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import java.io.Serializable;

public class AnswerTypeEnum implements Serializable {
    public Value mValue;
    
    public static enum Value {
        STRING,
        STRING_MULTI,
        LIST,
        LIST_MULTISELECT,
        LIST_FREE,
        LIST_MULTISELECT_FREE,
		;
    }

    public AnswerTypeEnum() {
    }

    public AnswerTypeEnum(Value typeValue) {
        mValue = typeValue;
    }

    public void loadFromString(String value) {
        try {
            // Any name that isn't an exact, case-sensitive constant, such as "list", leaves mValue
            // null.
            this.mValue = Enum.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
        	this.mValue = null;
        }
    }

    public String saveToString() {
        // An unset value becomes the text "null", which loadFromString rejects, so it reads back
        // as null.
        return this.mValue == null ? "null" : this.mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || getClass() != o.getClass()) return false;

        AnswerTypeEnum that = (AnswerTypeEnum) o;
        return this.mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
