/*
 * Serializable wrapper around a two-valued enum that converts to and from the exact constant name.
 * An unknown name loads as a null value. A null value saves as the text "null", which loads back
 * as null, so null survives a round trip.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class SharingLevel
        implements Serializable
{
    public enum Value
    {
        ALL_PARTICIPANTS, ONLY_MODERATORS
    };

    public Value mValue;

    public SharingLevel()
    {
    }

    public SharingLevel(Value aValue)
    {
        mValue = aValue;
    }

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

        SharingLevel element = (SharingLevel) o;

        // Enum constants are single instances, so a reference comparison is enough; two wrappers
        // that both hold null are equal, and both hash to 0.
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
