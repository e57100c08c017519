/*
 * Field-less response message; both saveToSoapObject and loadFromSoapObject just call the
 * ComplexSoapObject versions, so nothing beyond the base class's own data is ever written to or
 * read from the SoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnAudioOnResponse
    extends ComplexSoapObject
{

    /**
     * Constructor
     */
    public TurnAudioOnResponse() {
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
