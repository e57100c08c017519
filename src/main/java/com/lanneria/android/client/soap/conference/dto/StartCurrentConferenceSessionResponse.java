/*
 * Response that holds one Boolean result under the element name "return". The result is written as
 * a simple property and parsed back from its text form.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StartCurrentConferenceSessionResponse extends ComplexSoapObject {
    /**
     * Stays null when the response has no "return" entry, so callers can tell a missing result
     * from false.
     */
    public Boolean mReturn;

    public StartCurrentConferenceSessionResponse() {
    }

    public StartCurrentConferenceSessionResponse(Boolean mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null result is left out entirely rather than written as false.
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
            // Falls back to the nested object's name when the property itself is unnamed.
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            if ("return".equals(name)) {
                try {
                    // Any text other than "true" in any letter case, for example "yes", is read as
                    // false.
                    mReturn = Boolean.parseBoolean(prop.toString());
                } catch (NumberFormatException e) {
                    mReturn = false;
                }
            }
        }
    }
}
