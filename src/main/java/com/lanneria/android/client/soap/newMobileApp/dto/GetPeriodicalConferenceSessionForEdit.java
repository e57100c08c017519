/*
 * Request wrapper naming one conference session, used to fetch a periodical session for editing.
 * Save nests the session id under a "conferenceSessionId" child when it is set. Load finds that
 * child by name, builds the id through createSoapObject, and has it read its own fields.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPeriodicalConferenceSessionForEdit extends ComplexSoapObject {
	
	public ConferenceSessionId mConferenceSessionId;
	
	public GetPeriodicalConferenceSessionForEdit() {
		super();
	}
	
	public GetPeriodicalConferenceSessionForEdit(ConferenceSessionId conferenceSessionId) {
		super();
		mConferenceSessionId = conferenceSessionId;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		// A null session id produces no child element.
		if (mConferenceSessionId != null) {
			dots = new SoapObject("", "conferenceSessionId");
			mConferenceSessionId.saveToSoapObject(dots);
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
			// A nameless nested value falls back to its own element name.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("conferenceSessionId".equals(propertyName)) {
				// The cast requires a nested SoapObject here, and a repeated element overwrites
				// the earlier value.
				mConferenceSessionId = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				mConferenceSessionId.loadFromSoapObject((SoapObject) soapObj);
			}
		}
	}

}// end GetPeriodicalConferenceSessionForEdit
