/*
 * Request carrying the contact whose audio is to be turned on, with the same shape as the turn-off
 * request: one nested "contactId" element. Saving writes the element only when the contact is set.
 * Loading matches it by name, and unnamed children are matched by their element name.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnAudioOn extends ComplexSoapObject {
	
	public ContactId mContactId;
	
	
	
	public TurnAudioOn() {
		super();
	}
	
	public TurnAudioOn(ContactId contactId) {
		mContactId = contactId;
	}
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mContactId != null) {
			SoapObject obj = new SoapObject("", "contactId"); 
			mContactId.saveToSoapObject(obj);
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
			// The id is built with createSoapObject from the nested element and loaded from that
			// same element before it replaces any earlier value.
			if ("contactId".equals(name)) {
				ContactId element = createSoapObject(ContactId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mContactId = element;
			}
		}
	}	
}
