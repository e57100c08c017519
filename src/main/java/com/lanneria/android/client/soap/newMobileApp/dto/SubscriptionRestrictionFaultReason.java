/*
 * Serializable wrapper for the reason code of a subscription restriction fault, converting between
 * its enum constant and the exact constant name. loadFromString turns a name it cannot match into
 * a null value. saveToString writes a null value as "null", which loads back as null. Equality and
 * hash depend only on the held constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

/*
 * Reasons which can prevent some operation.
 */
public class SubscriptionRestrictionFaultReason
        implements Serializable
{
    public enum Value
    {
        TOTAL_PARTICIPANTS, MAX_CONFERENCE_PARTICIPANTS, TOTAL_ACTIVE_CONFERENCE, MAX_PUBLISHED_PARTICIPANTS, NO_ACTIVE_SUBSCRIPTION_FOUND, CURRENT_SUBSCRIPTION_NOT_ACTIVE, CONFERENCE_TYPE
    }

    public Value mValue;

    public SubscriptionRestrictionFaultReason()
    {
    }

    public SubscriptionRestrictionFaultReason(Value aValue)
    {
        mValue = aValue;
    }

    /**
     * Matching is exact and case-sensitive: "CONFERENCE_TYPE" loads that constant, while
     * "conference_type" loads null.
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

        SubscriptionRestrictionFaultReason element = (SubscriptionRestrictionFaultReason) o;

        // Constants are single instances, so comparing references is enough; two reasons that both
        // hold null count as equal.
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
