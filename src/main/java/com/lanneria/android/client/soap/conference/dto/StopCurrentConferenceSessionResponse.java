/*
 * Response that holds one Boolean result under "return". The result is written as a simple
 * property when set and parsed from its text form when read.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StopCurrentConferenceSessionResponse extends ComplexSoapObject {
    /**
     * Stays null if the response has no "return" entry, which is different from false.
     */
    public Boolean mReturn;

    public StopCurrentConferenceSessionResponse() {
    }

    public StopCurrentConferenceSessionResponse(Boolean mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null result is left out rather than written.
        if (null != this.mReturn) {
            soapObj.addProperty("return", mReturn);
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
            // Falls back to the nested object's name for unnamed properties.
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            if ("return".equals(name)) {
                try {
                    // Only "true" in any letter case gives true; for example, "false", "0" or "on"
                    // all give false.
                    mReturn = Boolean.parseBoolean(prop.toString());
                } catch (NumberFormatException e) {
                    mReturn = false;
                }
            }
        }
    }
}
