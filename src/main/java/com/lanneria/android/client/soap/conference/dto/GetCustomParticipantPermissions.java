/*
 * Request that names one session participant. Save writes the participant id as a nested element
 * called "participantId" after the superclass content. Load walks all incoming properties and
 * rebuilds the id from that element.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetCustomParticipantPermissions extends ComplexSoapObject {
    /**
     * Optional: when null, the request is saved with no participantId child.
     */
    public ConferenceSessionParticipantId mParticipantId;

    public GetCustomParticipantPermissions() {
    }

    public GetCustomParticipantPermissions(ConferenceSessionParticipantId aParticipantId) {
        mParticipantId = aParticipantId;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // The id writes its own fields into the new child element before that child is attached to
        // the request.
        if(mParticipantId != null) {
            SoapObject obj = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for(int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // Properties with no name are matched by the nested element's name instead.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // Only a nested object can be read here; a plain value under this name fails the cast.
            // If the element repeats, the last one read stays in the field.
            if("participantId".equals(name)){
                final ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mParticipantId = element;
            }
        }
    }
}
