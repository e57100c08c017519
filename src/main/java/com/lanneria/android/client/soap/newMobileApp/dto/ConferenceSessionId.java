/*
 * Gives session ids their own type, apart from conference and participant ids. The SOAP form is
 * exactly what EntityId reads and writes.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Identifier type for a conference session; all SOAP reading and writing is inherited unchanged
 * from EntityId.
 */
public class ConferenceSessionId extends EntityId {
    
    /* Constructor -------------------------------------------------------------- */
    public ConferenceSessionId() {
        
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }
    
    /**
     * Reads only what EntityId reads; there are no extra fields here.
     */
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
    }
}
