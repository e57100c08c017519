/*
 * Maps a conference template identifier to and from a SoapObject by passing both directions to
 * EntityId; ConferenceTemplateDTO nests it under "id".
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ConferenceTemplateId extends EntityId {
    
    /* Constructor -------------------------------------------------------------- */
    public ConferenceTemplateId() {
        
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }
    
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
    }
}
