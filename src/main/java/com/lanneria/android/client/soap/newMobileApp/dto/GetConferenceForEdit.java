/*
 * Request wrapper carrying the conference id for an edit lookup. Save nests the id under a
 * "conferenceId" child when it is present. Load finds that child by name, builds a ConferenceId
 * through createSoapObject, and lets it read its own fields.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceForEdit extends ComplexSoapObject {
	
	public ConferenceId mConferenceId;
	
	public GetConferenceForEdit() {
		super();
	}
	
	public GetConferenceForEdit(ConferenceId conferenceId) {
		super();
		mConferenceId = conferenceId;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		// A null id produces no child element.
		if (mConferenceId != null) {
			dots = new SoapObject("", "conferenceId");
			mConferenceId.saveToSoapObject(dots);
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
			// Nameless properties fall back to the nested object's own name.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("conferenceId".equals(propertyName)) {
				// The value is cast to SoapObject, so it is expected to be a nested element rather
				// than plain text.
				mConferenceId = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
				mConferenceId.loadFromSoapObject((SoapObject) soapObj);
			}
		}
	}

}// end GetConferenceForEdit
