/*
 * Sends a single ConferenceSessionId as the nested element "arg0". Saving appends that element
 * after the base-class content when the id is set. Loading walks the received properties and
 * rebuilds mArg0 from the one named "arg0", using the element's own name if the property is
 * unnamed.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetRoomForEdit extends ComplexSoapObject {
    public ConferenceSessionId mArg0;

    public GetRoomForEdit() {
        super();
    }

    public GetRoomForEdit(ConferenceSessionId mArg0) {
        super();

        this.mArg0 = mArg0;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null mArg0 leaves the request without any "arg0" element.
        if (mArg0 != null) {
            SoapObject obj = new SoapObject("", "arg0");
            mArg0.saveToSoapObject(obj);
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
            // The value is cast to SoapObject, so "arg0" is expected as a nested element, not
            // plain text.
            if ("arg0".equals(name)) {
                ConferenceSessionId element =
                        createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mArg0 = element;
            }
        }
    }
}
