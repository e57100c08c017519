/*
 * Holds the reply of the user-agreement link call as one string, mReturn, stored in a SoapObject
 * property named "return". Saving leaves it out when mReturn is null.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetUserAgreementLinkResponse extends ComplexSoapObject {

    public String mReturn;

    public GetUserAgreementLinkResponse() {
    }

    public GetUserAgreementLinkResponse(String mReturn) {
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
        // A scalar "return" value becomes its text and a nested object becomes an empty string. A
        // later match overwrites an earlier one, and mReturn stays as it was if the property is
        // absent.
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
