/*
 * Empty reply body. Both methods only call ComplexSoapObject, so no fields beyond the base class's
 * are written or read.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SaveAnswersResponse
    extends ComplexSoapObject
{


    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
    }

}
