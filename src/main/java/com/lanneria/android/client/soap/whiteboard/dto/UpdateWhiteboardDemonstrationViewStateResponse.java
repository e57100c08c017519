/*
 * Represents the reply to a demonstration view update; it carries no fields of its own, and saving
 * and loading only pass through to the base class.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateWhiteboardDemonstrationViewStateResponse extends ComplexSoapObject {

    public UpdateWhiteboardDemonstrationViewStateResponse() {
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
