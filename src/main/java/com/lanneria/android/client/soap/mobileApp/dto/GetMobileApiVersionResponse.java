/*
 * Holds the reply of the API-version call as a single string, mReturn, copied to and from a
 * SoapObject property named "return". Saving leaves the property out when mReturn is null.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMobileApiVersionResponse extends ComplexSoapObject {

    public String mReturn;

    public GetMobileApiVersionResponse() {
    }

    public GetMobileApiVersionResponse(String mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mReturn != null) {
            soapObj.addProperty("return", mReturn);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // Scans every property and matches an unnamed nested object by its element name. A scalar
        // value becomes its toString text and a nested object becomes an empty string. A later
        // "return" overwrites an earlier one, and mReturn stays unchanged when none is present.
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int propertyCount = object.getPropertyCount();
        for (int i = 0; i < propertyCount; ++i) {
            object.getPropertyInfo(i, pi);
            Object innerObj = pi.getValue();
            String innerName = pi.name;
            if (innerName == null && innerObj instanceof SoapObject) {
                innerName = ((SoapObject) innerObj).getName();
            }
            if ("return".equals(innerName)) {
                if (!(innerObj instanceof SoapObject)) {
                    mReturn = String.valueOf(innerObj.toString());
                } else {
                    mReturn = "";
                }
            }
        }
    }
}
