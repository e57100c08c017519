/*
 * Represents the reply to a cursor update, which declares no fields; save and load only delegate
 * to the base class, so its wire form is whatever the base class writes.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateCursorViewStateResponse extends ComplexSoapObject {

    public UpdateCursorViewStateResponse() {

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
