/*
 * Response message with no fields of its own, so saving and loading only call the
 * ComplexSoapObject base, and the message carries just what that base writes or reads.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RegisterDeviceResponse
        extends ComplexSoapObject
{
    public RegisterDeviceResponse()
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
