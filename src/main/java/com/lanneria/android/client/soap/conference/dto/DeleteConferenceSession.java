/*
 * Request naming one conference session to delete: a single ConferenceSessionId sent as a
 * conferenceSessionId child node. saveToSoapObject and loadFromSoapObject rely on that same node
 * name, so renaming it in only one method would break round trips.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteConferenceSession extends ComplexSoapObject {
    /**
     * conferenceSessionId
     */
    public ConferenceSessionId mConferenceSessionId;

    /**
     * Default constructor for <code>DeleteConferenceSession</code> class
     */
    public DeleteConferenceSession() {
    }

    /**
     * Prepared constructor for <code>DeleteConferenceSession</code> class
     * @param conferenceSessionId - conferenceSessionId
     */
    public DeleteConferenceSession(ConferenceSessionId conferenceSessionId) {
        this.mConferenceSessionId = conferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // With no id set, the request carries only what the parent class writes.
        if (this.mConferenceSessionId != null) {
            SoapObject obj = new SoapObject("", "conferenceSessionId");
            this.mConferenceSessionId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            // A matching child replaces mConferenceSessionId. When none is found, the field is
            // left as it was, not cleared.
            if ("conferenceSessionId".equals(name)) {
                // The id object comes from createSoapObject and is filled from the same child node
                // right after.
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mConferenceSessionId = element;
            }
        }
    }
}
