/*
 * Carries the single argument of a remove-conference-messages request: the conference session
 * whose messages are concerned. The session id is written as a nested conferenceSessionId child
 * and read back by matching that name, with unnamed children matched by their element name.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for removeConferenceMessages complex type.
 */
public class RemoveConferenceMessages extends ComplexSoapObject {

    /**
     * Declared as ConferenceSessionId, so a PlannedConferenceSessionId can be assigned, and saving
     * then also writes its session number through its overridden saveToSoapObject.
     */
    public ConferenceSessionId mConferenceSessionId;

    public RemoveConferenceMessages() {
    }

    public RemoveConferenceMessages(ConferenceSessionId conferenceSessionId) {
        mConferenceSessionId = conferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // With a null session id, the request body holds only what ComplexSoapObject writes.
        if (mConferenceSessionId != null) {
            SoapObject newObject = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo p = new PropertyInfo();
        int fieldsNumber = object.getPropertyCount();
        for (int i = 0; i < fieldsNumber; i++) {
            object.getPropertyInfo(i, p);

            Object value = p.getValue();

            String propertyName = p.getName();
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            // The child is cast to SoapObject, created through createSoapObject and then filled
            // from that same child.
            if ("conferenceSessionId".equals(propertyName)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionId = element;
            }

        }
    }
}
