/*
 * Request object for the user-agreement link call, carrying the domain name as a "domainName"
 * property. The binding calls saveToSoapObject to fill the request body.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetUserAgreementLink extends ComplexSoapObject {

    public String mDomainName;

    public GetUserAgreementLink() {
    }

    public GetUserAgreementLink(String mDomainName) {
        this.mDomainName = mDomainName;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // When mDomainName is null the property is left out entirely, so the request has no
        // domainName child.
        if (mDomainName != null) {
            soapObj.addProperty("domainName", mDomainName);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // Loading reverses saving: a scalar "domainName" value becomes its text and a nested
        // object becomes an empty string. An unnamed nested object is matched by its element name,
        // and the last match wins.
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
            if ("domainName".equals(innerName)) {
                if (!(innerObj instanceof SoapObject)) {
                    mDomainName = String.valueOf(innerObj.toString());
                } else {
                    mDomainName = "";
                }
            }
        }
    }
}
