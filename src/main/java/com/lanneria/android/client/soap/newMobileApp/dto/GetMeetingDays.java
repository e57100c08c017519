/*
 * Request wrapper sending a list of time periods as repeated "periods" elements. Save turns each
 * non-null period into its own child element. Load builds a period for every "periods" element and
 * appends it, keeping the order in which they arrive.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetMeetingDays extends ComplexSoapObject {
	
	/**
	 * Starts as an empty list, so save emits no periods by default.
	 */
	public List<MobileTimePeriodDTO> mPeriods = new ArrayList<MobileTimePeriodDTO>();
	
	public GetMeetingDays() {
		super();
	}
	
	public GetMeetingDays(List<MobileTimePeriodDTO> periods) {
		super();
		// Stores the given list itself, so entries loaded later go into the caller's list.
		mPeriods = periods;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		for (MobileTimePeriodDTO element : mPeriods) {
			// Null periods are skipped, so they leave no gap or empty element.
			if (element == null) {
				continue;
			}
			dots = new SoapObject("", "periods");
			element.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// A nameless nested value falls back to its own name.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("periods".equals(propertyName)) {
				// Each period is created through createSoapObject and then reads its own fields
				// before it is appended.
				MobileTimePeriodDTO element = createSoapObject(MobileTimePeriodDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mPeriods.add(element);
			}
		}
	}

}// end GetMeetingDays
