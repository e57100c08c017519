/*
 * Response that carries the new conference session id as a nested "return" element. It is omitted
 * when null and rebuilt from the nested object when read.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StartNewConferenceNowResponse extends ComplexSoapObject {
    /**
     * Null when the received object has no "return" entry.
     */
    public ConferenceSessionId mReturn;

    public StartNewConferenceNowResponse() {
    }

    public StartNewConferenceNowResponse(ConferenceSessionId mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A missing result adds no child, so an empty response and a null result look the same.
        if (null != mReturn) {
            SoapObject innerObj = new SoapObject("", "return");
            mReturn.saveToSoapObject(innerObj);
            soapObj.addSoapObject(innerObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object prop = pi.getValue();
            String name = pi.name;
            // An unnamed property is matched by its nested object's name instead.
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            // Expects a nested SoapObject. The instance comes from createSoapObject and is loaded
            // from that element.
            if ("return".equals(name)) {
                ConferenceSessionId v = createSoapObject(ConferenceSessionId.class, (SoapObject) prop);
                v.loadFromSoapObject((SoapObject) prop);
                mReturn = v;
            }
        }
    }
}
