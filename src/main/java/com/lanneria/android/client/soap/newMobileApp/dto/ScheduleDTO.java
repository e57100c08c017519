/*
 * Recurrence description (periodicity type, days of week, and day, week and month numbers) that
 * converts to and from a SoapObject on top of the MindDTO base fields. Saving writes only the
 * non-null fields. The enum-like values are written as their string forms, and each weekday
 * becomes its own repeated "daysOfWeek" property. Loading matches properties by name in document
 * order, appending weekdays to the list and overwriting the scalar fields, so for a repeated
 * scalar name the last one wins.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDTO
        extends MindDTO
{
    public PeriodicityType     mPeriodicityType;
    /**
     * The default constructor starts this list empty. It must be non-null before saving, because
     * it is iterated without a check.
     */
    public List<DayOfWeek>     mDaysOfWeek;
    public Integer             mDayNumber;
    public Integer             mWeekNumber;
    public Integer             mMonthNumber;

    public ScheduleDTO()
    {
        mDaysOfWeek = new ArrayList<DayOfWeek>();
    }

    /**
     * Stores the given list as-is instead of copying it, so the caller and this object share it.
     * Any of the Integer arguments may be null, which leaves that property out when saving.
     */
    public ScheduleDTO(PeriodicityType aPeriodicityType,
                       List<DayOfWeek> aDaysOfWeek,
                       Integer aDayNumber,
                       Integer aWeekNumber,
                       Integer aMonthNumber)
    {
        mPeriodicityType = aPeriodicityType;
        mDaysOfWeek = aDaysOfWeek;
        mDayNumber = aDayNumber;
        mWeekNumber = aWeekNumber;
        mMonthNumber = aMonthNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        if (mPeriodicityType != null)
        {
            soapObj.addProperty("periodicityType", mPeriodicityType.saveToString());
        }
        // Null entries are skipped, so a three-entry list with one null entry writes two
        // "daysOfWeek" properties.
        for (DayOfWeek element : mDaysOfWeek)
        {
            if (element != null)
            {
                soapObj.addProperty("daysOfWeek", element.saveToString());
            }
        }
        if (mDayNumber != null)
        {
            soapObj.addProperty("dayNumber", mDayNumber);
        }
        if (mWeekNumber != null)
        {
            soapObj.addProperty("weekNumber", mWeekNumber);
        }
        if (mMonthNumber != null)
        {
            soapObj.addProperty("monthNumber", mMonthNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++)
        {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // A property with no name whose value is a nested object is matched by that object's
            // element name instead.
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }
            if ("periodicityType".equals(name))
            {
                PeriodicityType element = new PeriodicityType();
                element.loadFromString(soapObj.toString());
                mPeriodicityType = element;
            }
            // Each occurrence adds one entry. Loading into an object that already holds days keeps
            // the old entries as well.
            if ("daysOfWeek".equals(name))
            {
                DayOfWeek element = new DayOfWeek();
                element.loadFromString(soapObj.toString());
                mDaysOfWeek.add(element);
            }
            // Text that fails to parse becomes 0 instead of staying null: "abc", an empty value,
            // or "3000000000" (outside the int range) all load as 0. After a load, 0 can therefore
            // mean either a real zero or bad input.
            if ("dayNumber".equals(name))
            {
                try
                {
                    mDayNumber = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mDayNumber = 0;
                }
            }
            if ("weekNumber".equals(name))
            {
                try
                {
                    mWeekNumber = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mWeekNumber = 0;
                }
            }
            if ("monthNumber".equals(name))
            {
                try
                {
                    mMonthNumber = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mMonthNumber = 0;
                }
            }
        }
    }
}
