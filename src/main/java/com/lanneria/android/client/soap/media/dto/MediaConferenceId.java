/*
 * Conference identifier type whose SOAP save and load both just delegate to EntityId; it adds no
 * fields or conversion of its own.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaConferenceId extends EntityId {
    
    public MediaConferenceId() {
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }
    
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
