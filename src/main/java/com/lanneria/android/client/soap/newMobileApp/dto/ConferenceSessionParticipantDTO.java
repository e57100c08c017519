/*
 * Gives a session-level participant its own type, distinct from ConferenceParticipantDTO, which
 * has the same shape but covers a whole conference.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * A participant invited to one conference session; all SOAP reading and writing is inherited
 * unchanged from AbstractParticipantDTO.
 */
public class ConferenceSessionParticipantDTO extends AbstractParticipantDTO {

    public ConferenceSessionParticipantDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // A field added to this class must be written here and read back in loadFromSoapObject.
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
