/*
 * Request naming the conference session whose audio is to be turned off, carried as one nested
 * "conferenceSessionId" element. Saving adds the element only when it is set. Loading scans the
 * properties, falls back to a child's element name when the property name is null, and rebuilds
 * the id from the matching child.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnAudioOffForAll extends ComplexSoapObject {
	
	public ConferenceSessionId mConferenceSessionId;
	
	
	
	public TurnAudioOffForAll() {
		super();
	}
	
	/**
	 * The base class's no-arg constructor runs implicitly before the field is set.
	 */
	public TurnAudioOffForAll(ConferenceSessionId conferenceSessionId) {
		mConferenceSessionId = conferenceSessionId;
	}
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mConferenceSessionId != null) {
			SoapObject obj = new SoapObject("", "conferenceSessionId"); 
			mConferenceSessionId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject)soapObj).getName();
			}
			if ("conferenceSessionId".equals(name)) {
				ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mConferenceSessionId = element;
			}
		}
	}	
}
