/*
 * Response message with no fields of its own: both overrides only delegate to ComplexSoapObject,
 * so the wire form is exactly what that base produces.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveFromConferenceResponse
        extends ComplexSoapObject
{
    public RemoveFromConferenceResponse()
    {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);
    }
}
