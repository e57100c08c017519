/*
 * Keeps conference ids a type distinct from other EntityId subclasses, so they cannot be passed
 * where another kind of id is expected.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Typed identifier for a conference. Its serialization is entirely inherited from EntityId.
 */
public class ConferenceId extends EntityId {

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
    }

}
