/*
 * Serializable wrapper around an enum of outcome codes, converted to and from the exact constant
 * name. loadFromString sets a null value for any name it cannot match. saveToString writes null as
 * "null", which loads back as null. Two wrappers are equal only when they are the same class and
 * hold the same constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class Status
        implements Serializable
{
    public enum Value
    {
        STARTED, SUCCESS, FAILED, CANCELED, REDIAL
    };

    public Value mValue;

    public Status()
    {
    }

    public Status(Value aValue)
    {
        mValue = aValue;
    }

    /**
     * Case-sensitive: "SUCCESS" loads SUCCESS, but "success" loads null.
     */
    public void loadFromString(String value)
    {
        try
        {
            mValue = Enum.valueOf(Value.class, value);
        }
        catch (IllegalArgumentException e)
        {
            mValue = null;
        }
    }

    public String saveToString()
    {
        return mValue == null ? "null" : mValue.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Status element = (Status) o;

        if (mValue != element.mValue)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
