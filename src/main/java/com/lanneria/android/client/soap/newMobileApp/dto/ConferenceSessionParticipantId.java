/*
 * Types the id of one participant in one session, so it is not mixed up with a ConferenceSessionId
 * or ConferenceId, although all three serialize the same way.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Identifier type for a session participant; it adds nothing to EntityId, so the class exists only
 * to keep the id kinds apart.
 */
public class ConferenceSessionParticipantId extends EntityId {
    
    /* Constructor -------------------------------------------------------------- */
    public ConferenceSessionParticipantId() {
        
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }
    
    public void loadFromSoapObject(SoapObject object) {
        // Delegation only; a field added here would have to be read here and written in
        // saveToSoapObject.
        super.loadFromSoapObject(object);
        
    }
}
