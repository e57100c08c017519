/*
 * Request carrying the contact whose audio is to be turned off, sent as a single nested
 * "contactId" element. Saving skips the element when the contact is null. Loading finds the
 * element by name and rebuilds a ContactId from it through createSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnAudioOff extends ComplexSoapObject {
	
	public ContactId mContactId;
	
	
	
	public TurnAudioOff() {
		super();
	}
	
	public TurnAudioOff(ContactId contactId) {
		mContactId = contactId;
	}
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The id is wrapped in its own child SoapObject with an empty namespace. This places the
		// contact id's fields under "contactId" rather than beside the base class's properties.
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
			if ("contactId".equals(name)) {
				ContactId element = createSoapObject(ContactId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mContactId = element;
			}
		}
	}	
}
