/*
 * Request with no fields of its own: save and load only run the superclass logic, so the element
 * carries nothing beyond what the superclass writes.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetCurrentConferenceAttendeePermissions extends ComplexSoapObject {
    public GetCurrentConferenceAttendeePermissions() {
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
