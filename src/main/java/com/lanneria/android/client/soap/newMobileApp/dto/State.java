/*
 * Serializable wrapper around a three-valued enum, converted to and from the exact constant name.
 * Names it cannot match load as null, and a null value saves as "null", which loads back as null.
 * Equality and hash depend only on the held constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class State
        implements Serializable
{
    public enum Value
    {
        ON, OFF, FREEZE
    };

    public Value mValue;

    public State()
    {
    }

    public State(Value aValue)
    {
        mValue = aValue;
    }

    /**
     * Matching is case-sensitive: "FREEZE" loads FREEZE, while "freeze" or "null" loads a null
     * value.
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

        State element = (State) o;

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
