/*
 * Carries a conference id and an invitation response as the positional arguments "arg0" and "arg1"
 * of a SOAP call, written and read through ComplexSoapObject's save and load hooks.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ResponseToConferenceInvitation extends ComplexSoapObject {
	public ConferenceId mArg0;
	public InviteResponseType mArg1;

	/**
	 * Constructor.
	 */
	public ResponseToConferenceInvitation() {
	}

	public ResponseToConferenceInvitation(ConferenceId arg0, InviteResponseType arg1) {
		this.mArg0 = arg0;
		this.mArg1 = arg1;
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		super.saveToSoapObject(object);
		if (mArg0 != null) {
			// The id is written as a nested "arg0" element, which the id's own save method fills.
			SoapObject subObject = new SoapObject("", "arg0");
			mArg0.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mArg1 != null) {
			// The response type is written as plain text and rebuilt on load through
			// loadFromString.
			object.addProperty("arg1", mArg1.saveToString());
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			name = propertyInfo.name;
			// The nested "arg0" child carries no property name, so its element name is used to
			// match it.
			if(name == null) {
				if(value instanceof SoapObject) {
					name = ((SoapObject) value).getName();
				}
			}
			if ("arg0".equals(name)) {
				ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mArg0 = element;
			}
			if ("arg1".equals(name)) {
				InviteResponseType element = new InviteResponseType();
				element.loadFromString(value.toString());
				mArg1 = element;
			}
		}
	}
}
