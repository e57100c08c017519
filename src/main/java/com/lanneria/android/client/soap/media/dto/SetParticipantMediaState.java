/*
 * Request body that pairs a participant id with a media state. The id is written as a nested
 * "arg0" element and the state as "arg1" text from its saveToString, and either is left out when
 * null. Loading reads both back by property name after the parent class has read its part.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetParticipantMediaState extends ComplexSoapObject {

	/**
	 * Kept as a whole child object, so its own fields stay nested under "arg0".
	 */
	public ConferenceSessionParticipantId mArg0;
	public MediaState mArg1;
	
	public SetParticipantMediaState() {}
	
	public SetParticipantMediaState(ConferenceSessionParticipantId arg0, MediaState arg1) {
		mArg0 = arg0;
		mArg1 = arg1;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mArg0 != null) {
			SoapObject element = new SoapObject("", "arg0");
			mArg0.saveToSoapObject(element);
			soapObj.addSoapObject(element);
		}
		if (mArg1 != null) {
			soapObj.addProperty("arg1", mArg1.saveToString());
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
			// An "arg0" entry must hold a nested SoapObject, because the value is cast to one
			// before it is loaded.
			if ("arg0".equals(name)) {
				ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject)value);
				element.loadFromSoapObject((SoapObject)value);
				mArg0 = element;
			}
			// The state is rebuilt from the text of the value through loadFromString.
			if ("arg1".equals(name)) {
				MediaState element = new MediaState();
				element.loadFromString(value.toString());
				mArg1 = element;
			}
		}
	}
	
}
