/*
 * Response body with no fields of its own: saving and loading only delegate to ComplexSoapObject,
 * so the object is serialized exactly as its base class does it.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LeaveConferenceSessionResponse extends ComplexSoapObject {
    
    public LeaveConferenceSessionResponse() {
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
