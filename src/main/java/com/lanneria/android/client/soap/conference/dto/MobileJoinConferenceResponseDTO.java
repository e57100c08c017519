/*
 * Holds a conference session identifier, a conference identifier and a participant identifier, and
 * converts them to and from a ksoap2 SoapObject. saveToSoapObject writes the base-class properties
 * first, then each non-null identifier as a nested element. loadFromSoapObject walks the
 * properties of a received object and fills the field whose element name matches.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileJoinConferenceResponseDTO extends MindDTO {
    public ConferenceSessionId mConferenceSessionId;
    public ConferenceId mConferenceId;
    public ConferenceSessionParticipantId mParticipantId;

    public MobileJoinConferenceResponseDTO() {
    }

    /**
     * Stores the given identifiers as they are; any of them may be null, and a null one is left
     * out when saving.
     */
    public MobileJoinConferenceResponseDTO(ConferenceSessionId conferenceSessionId,
            ConferenceId conferenceId, ConferenceSessionParticipantId participantId) {        
        mConferenceSessionId = conferenceSessionId;
        mConferenceId = conferenceId;
        mParticipantId = participantId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Each identifier gets its own element named conferenceSessionId, conferenceId or
        // participantId, the same names loadFromSoapObject matches, so a saved object can be read
        // back.
        if (mConferenceSessionId != null) {
            SoapObject item = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mConferenceId != null) {
            SoapObject item = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mParticipantId != null) {
            SoapObject item = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo propertyInfo = new PropertyInfo();
        int propertyCount = object.getPropertyCount();

        for (int i = 0; i < propertyCount; ++i){
            object.getPropertyInfo(i, propertyInfo);

            Object value = propertyInfo.getValue();
            // A property without a name falls back to the name of its nested SoapObject; a plain
            // value without a name gets null and matches no field.
            String name = propertyInfo.name != null ? propertyInfo.name : (value instanceof SoapObject ? ((SoapObject)value).getName() : null);

            if ("conferenceSessionId".equals(name)) {
                // Expects the value to be a nested SoapObject, from which the new identifier reads
                // its own fields; a repeated element overwrites the earlier one.
                SoapObject soapObject = (SoapObject)value;
                ConferenceSessionId item = createSoapObject(ConferenceSessionId.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mConferenceSessionId = item;
            }
            if ("conferenceId".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                ConferenceId item = createSoapObject(ConferenceId.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mConferenceId = item;
            }
            if ("participantId".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                ConferenceSessionParticipantId item = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mParticipantId = item;
            }
        }
    }
}
