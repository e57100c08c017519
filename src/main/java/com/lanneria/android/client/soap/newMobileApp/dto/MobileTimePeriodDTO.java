/*
 * Maps a start and end date, kept as plain strings, to and from a SOAP object. Saving writes only
 * the non-null dates after the superclass's properties, and loading reads them by child name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * DTO with a period of time
 *
 * Soap field    Description
 *
 * endDate       end date of the period
 * startDate     start date of the period
 */
public class MobileTimePeriodDTO extends MindDTO {
    public String mStartDate;
    public String mEndDate;

    public MobileTimePeriodDTO() {}

    /**
     * Stores the strings unchanged; start and end are neither parsed nor checked against each
     * other.
     */
    public MobileTimePeriodDTO(String mobileStartDate, String mobileEndDate) {
        mStartDate = mobileStartDate;
        mEndDate = mobileEndDate;
    }

    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mStartDate != null) {
			soapObj.addProperty("startDate", mStartDate);
		}
		if (mEndDate != null) {
			soapObj.addProperty("endDate", mEndDate);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}

			if ("startDate".equals(name)) {
				// A nested object in place of text yields "", so an empty date ("") and a missing
				// date (null) stay distinct.
				if (!(soapObj instanceof SoapObject)) {
					mStartDate = String.valueOf(soapObj.toString());
				} else {
					mStartDate = "";
				}
			}
			if ("endDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mEndDate = String.valueOf(soapObj.toString());
				} else {
					mEndDate = "";
				}
			}
		}
	}
}
