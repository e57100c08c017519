/*
 * Response for updating personal contact info that holds no data: saveToSoapObject and
 * loadFromSoapObject just forward to ComplexSoapObject unchanged.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdatePersonalContactInfosResponse extends ComplexSoapObject {

    public UpdatePersonalContactInfosResponse() {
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
