/*
 * Response holding no fields: both overrides simply delegate to ComplexSoapObject, so serializing
 * or parsing this message writes or reads only what the base class handles, and adds no
 * properties.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnVideoOnForAllResponse
    extends ComplexSoapObject
{

    /**
     * Constructor
     */
    public TurnVideoOnForAllResponse() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
