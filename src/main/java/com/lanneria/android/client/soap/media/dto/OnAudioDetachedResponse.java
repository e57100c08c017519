/*
 * Has no fields of its own; saving and loading pass straight to ComplexSoapObject, so this class
 * adds nothing to the SOAP element.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class OnAudioDetachedResponse extends ComplexSoapObject {

    public OnAudioDetachedResponse() {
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
