/*
 * Response message for a cursor view state update that carries no fields of its own; saving and
 * loading both defer entirely to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateCursorViewStateResponse extends ComplexSoapObject {
	public UpdateCursorViewStateResponse() {
    }

	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
