/*
 * Request payload that carries one conference session id as a nested conferenceSessionId element.
 * Saving lets ComplexSoapObject write its part first and then appends that element. Loading lets
 * the superclass read first, then scans every property and ignores any name other than
 * conferenceSessionId.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveConferenceSessionMessages extends ComplexSoapObject
{
	
	public ConferenceSessionId mConferenceSessionId;

    // Constructors
    public RemoveConferenceSessionMessages() {
        super();
    }

	public RemoveConferenceSessionMessages(
		ConferenceSessionId conferenceSessionId
	) {
		super();
		this.mConferenceSessionId = conferenceSessionId;
	}
	
    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null id writes no element at all, so the request then holds only what the superclass
        // wrote.
        if (mConferenceSessionId != null) {
            SoapObject subObj = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String name = pi.name;
            // An unnamed property that holds a nested element takes that element's own name, so a
            // child found only by its tag still matches.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
           // If the id appears more than once, the last occurrence wins.
           if ("conferenceSessionId".equals(name)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceSessionId = element;
            }
        }
    }

}
