/*
 * Maps a contact identifier to and from a SoapObject by passing both directions to EntityId, with
 * no properties or state of its own.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ContactId extends EntityId {
    
    /* Constructor -------------------------------------------------------------- */
    public ContactId() {
        
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }
    
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
    }
}
