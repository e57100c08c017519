/*
 * Sends one ConferenceId under the nested element "conferenceId". saveToSoapObject appends it
 * after whatever the base class writes. loadFromSoapObject rebuilds it by scanning the received
 * properties for that name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class HasConferenceRecord extends ComplexSoapObject {
    public ConferenceId mConferenceId;

    public HasConferenceRecord() {
        super();
    }

    public HasConferenceRecord(ConferenceId mConferenceId) {
        super();

        this.mConferenceId = mConferenceId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Without an id the request holds no "conferenceId" element, and loading such a request
        // leaves mConferenceId null.
        if (mConferenceId != null) {
            SoapObject obj = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; ++i) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            // Each match creates a fresh ConferenceId filled from the nested element, and a later
            // match replaces an earlier one. The value must be a SoapObject for the cast below to
            // succeed.
            if ("conferenceId".equals(name)) {
                ConferenceId element =
                        createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mConferenceId = element;
            }
        }
    }
}
