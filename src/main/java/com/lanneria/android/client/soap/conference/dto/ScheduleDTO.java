/*
 * Describes a recurrence schedule and maps it to and from a SoapObject, on top of whatever the
 * MindDTO base class writes and reads. The periodicity and each day travel as strings through
 * saveToString and loadFromString. The days are written as repeated "daysOfWeek" properties. The
 * three numbers are written as plain properties and parsed back with Integer.parseInt. Null fields
 * are omitted on save, and on load they keep their previous value unless a property with their
 * name is present.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDTO
    extends MindDTO
{

    /**
     * The periodicity type
     */
    public PeriodicityType mPeriodicityType;
    /**
     * Days of week
     */
    public List<DayOfWeek> mDaysOfWeek = new ArrayList<DayOfWeek>();;
    /**
     * Day number
     */
    public Integer mDayNumber;
    /**
     * Week number
     */
    public Integer mWeekNumber;
    /**
     * Month number
     */
    public Integer mMonthNumber;

    public ScheduleDTO() {
    }

    /**
     * The list is stored as given and must not be null, because save iterates over it and load
     * appends to it.
     */
    public ScheduleDTO(PeriodicityType periodicityType, List<DayOfWeek> daysOfWeek, Integer dayNumber, Integer weekNumber, Integer monthNumber) {
        this.mPeriodicityType = periodicityType;
        this.mDaysOfWeek = daysOfWeek;
        this.mDayNumber = dayNumber;
        this.mWeekNumber = weekNumber;
        this.mMonthNumber = monthNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The base class writes its properties first, so they come before the schedule fields in
        // the element.
        super.saveToSoapObject(soapObj);
        if (null != mPeriodicityType) {
            soapObj.addProperty("periodicityType", mPeriodicityType.saveToString());
        }
        // Each non-null day becomes its own "daysOfWeek" property, so three days with one null
        // give two properties.
        for (DayOfWeek item : mDaysOfWeek) {
            if (null != item) {
                soapObj.addProperty("daysOfWeek", item.saveToString());
            }
        }
        if (null != mDayNumber) {
            soapObj.addProperty("dayNumber", mDayNumber);
        }
        if (null != mWeekNumber) {
            soapObj.addProperty("weekNumber", mWeekNumber);
        }
        if (null != mMonthNumber) {
            soapObj.addProperty("monthNumber", mMonthNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
        PropertyInfo propertyInfo = new PropertyInfo();
        // Properties are matched by name in any order and unknown names are ignored. If a
        // single-value name repeats, the last one read wins.
        for (int i = 0, size = element.getPropertyCount(); i < size; i++) {
            element.getPropertyInfo(i, propertyInfo);
            Object object = propertyInfo.getValue();
            String propertyName = propertyInfo.name;
            // A property with no name takes the name of its nested SoapObject, so children added
            // with addSoapObject can still be matched.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("periodicityType".equals(propertyName)) {
                PeriodicityType periodicityType = new PeriodicityType();
                periodicityType.loadFromString(object.toString());
                this.mPeriodicityType = periodicityType;
            }
            // Days are appended to the existing list without clearing it first, so loading into an
            // instance that already has days keeps the old entries.
            if ("daysOfWeek".equals(propertyName)) {
                DayOfWeek dayOfWeek = new DayOfWeek();
                dayOfWeek.loadFromString(object.toString());
                this.mDaysOfWeek.add(dayOfWeek);
            }
            if ("dayNumber".equals(propertyName)) {
                // Parsing uses the value's toString, so "12" gives 12. Text that is not an
                // integer, such as "x", gives 0, which cannot be told apart from a zero that was
                // actually sent.
                try {
                    this.mDayNumber = Integer.parseInt(object.toString());
                } catch (NumberFormatException ignored) {
                    this.mDayNumber = 0;
                }
            }
            // Follows the same parse-or-zero rule as dayNumber.
            if ("weekNumber".equals(propertyName)) {
                try {
                    this.mWeekNumber = Integer.parseInt(object.toString());
                } catch (NumberFormatException ignored) {
                    this.mWeekNumber = 0;
                }
            }
            // Follows the same parse-or-zero rule; a value beyond int range, such as "3000000000",
            // also becomes 0.
            if ("monthNumber".equals(propertyName)) {
                try {
                    this.mMonthNumber = Integer.parseInt(object.toString());
                } catch (NumberFormatException ignored) {
                    this.mMonthNumber = 0;
                }
            }
        }
    }

}
