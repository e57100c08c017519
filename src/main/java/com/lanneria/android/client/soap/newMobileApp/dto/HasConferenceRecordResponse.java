/*
 * Carries one Boolean result as the simple property "return", not a nested element. Saving adds
 * the property only when mReturn is set. Loading finds the property named "return" and parses its
 * text into a Boolean.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class HasConferenceRecordResponse extends ComplexSoapObject {
    public Boolean mReturn;

    public HasConferenceRecordResponse() {
        super();
    }

    public HasConferenceRecordResponse(Boolean mReturn) {
        super();

        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null mReturn is omitted, and loading such an object leaves mReturn null.
        if (mReturn != null) {
            soapObj.addProperty("return", mReturn);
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
            if ("return".equals(name)) {
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; "1",
                    // "yes" or empty text all give false.
                    mReturn = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mReturn = false;
                }
            }
        }
    }
}
