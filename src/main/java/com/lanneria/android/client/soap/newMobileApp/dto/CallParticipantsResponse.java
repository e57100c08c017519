/*
 * Has no fields of its own. Both methods only pass through to ComplexSoapObject, so its content is
 * whatever the parent handles.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CallParticipantsResponse extends ComplexSoapObject {

    public CallParticipantsResponse() {
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
