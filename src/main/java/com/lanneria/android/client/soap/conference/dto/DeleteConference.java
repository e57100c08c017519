/*
 * Request for deleting a conference: it holds one ConferenceId, writes it as a conferenceId child
 * node and reads it back from a child of the same name. Nothing is written when the id is null.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteConference extends ComplexSoapObject {
    /**
     * conferenceId
     */
    public ConferenceId mConferenceId;


    /**
     * Default constructor for <code>DeleteConference</code> class
     */
    public DeleteConference() {
    }

    /**
     * Prepared constructor for <code>DeleteConference</code> class
     * @param conferenceId - conferenceId
     */
    public DeleteConference(ConferenceId conferenceId) {
        mConferenceId = conferenceId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConferenceId != null) {
            SoapObject obj = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        // The property count is read once before the loop, and each property is copied into the
        // reused PropertyInfo.
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            // Unnamed properties take the name of their nested node, so a conferenceId child is
            // still recognised.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("conferenceId".equals(name)) {
                // createSoapObject receives the target class and the node, and the returned object
                // is then filled from that same node.
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mConferenceId = element;
            }
        }
    }
}
