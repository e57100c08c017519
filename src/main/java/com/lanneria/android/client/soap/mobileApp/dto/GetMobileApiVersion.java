/*
 * Request object for the API-version call: it has no fields of its own, so saving and loading do
 * nothing beyond the base ComplexSoapObject.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMobileApiVersion extends ComplexSoapObject {

    public GetMobileApiVersion() {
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
