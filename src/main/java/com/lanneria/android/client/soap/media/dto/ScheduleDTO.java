/*
 * Carries a repeat schedule between public fields and a SoapObject. Saving lets the parent write
 * first, then adds the periodicity, one "daysOfWeek" property for each non-null day, and whichever
 * of the three numbers are set. Loading lets the parent read first, then matches each property by
 * name and appends repeated day entries to the list in the order they arrive.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDTO extends MindDTO {

	public PeriodicityType mPeriodicityType;
	/**
	 * Starts empty, so saving with no days writes no "daysOfWeek" entries. saveToSoapObject
	 * iterates this list, so it must not be set to null.
	 */
	public List<DayOfWeek> mDaysOfWeek = new ArrayList<DayOfWeek>();
	public Integer mDayNumber;
	public Integer mWeekNumber;
	public Integer mMonthNumber;
	
	public ScheduleDTO() {}
	
	public ScheduleDTO(PeriodicityType periodicityType,
					   List<DayOfWeek> daysOfWeek,
					   Integer dayNumber,
					   Integer weekNumber,
					   Integer monthNumber) {
		mPeriodicityType = periodicityType;
		// The list is stored as given, not copied, so later loads append to the caller's own list.
		mDaysOfWeek = daysOfWeek;
		mDayNumber = dayNumber;
		mWeekNumber = weekNumber;
		mMonthNumber = monthNumber;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mPeriodicityType != null) {
			soapObj.addProperty("periodicityType", mPeriodicityType.saveToString());
		}
		// Each day becomes its own repeated property rather than one joined value, so two days
		// produce two "daysOfWeek" entries.
		for (DayOfWeek element : mDaysOfWeek) {
			if (element != null) {
				soapObj.addProperty("daysOfWeek", element.saveToString());
			}
		}
		if (mDayNumber != null) {
			soapObj.addProperty("dayNumber", mDayNumber);
		}
		if (mWeekNumber != null) {
			soapObj.addProperty("weekNumber", mWeekNumber);
		}
		if (mMonthNumber != null) {
			soapObj.addProperty("monthNumber", mMonthNumber);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		for (int i=0, size=object.getPropertyCount(); i<size; i++) {
			object.getPropertyInfo(i, pi);
			Object value = pi.getValue();
			String name = pi.name;
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			if ("periodicityType".equals(name)) {
				PeriodicityType element = new PeriodicityType();
				element.loadFromString(value.toString());
				mPeriodicityType = element;
			}
			// Appends without clearing first. Loading into an object that already holds days keeps
			// the old days alongside the new ones.
			if ("daysOfWeek".equals(name)) {
				DayOfWeek element = new DayOfWeek();
				element.loadFromString(value.toString());
				mDaysOfWeek.add(element);
			}
			if ("dayNumber".equals(name)) {
				try {
					// Text that is not a whole number, such as "" or "3rd", loads as 0, so a bad
					// value looks the same as a real zero.
					mDayNumber = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mDayNumber = 0;
				}
			}
			if ("weekNumber".equals(name)) {
				try {
					mWeekNumber = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mWeekNumber = 0;
				}
			}
			if ("monthNumber".equals(name)) {
				try {
					mMonthNumber = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mMonthNumber = 0;
				}
			}
		}
	}

}
