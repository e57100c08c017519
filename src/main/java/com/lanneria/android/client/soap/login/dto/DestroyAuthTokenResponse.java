/*
 * Both overrides only delegate to ComplexSoapObject and add no properties, so reading or writing
 * this reply handles exactly what the parent maps and nothing more.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Empty response body of destroyAuthToken; all serialization is left to ComplexSoapObject.
 */
public class DestroyAuthTokenResponse extends ComplexSoapObject {

    public DestroyAuthTokenResponse() {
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
