/*
 * Request wrapper carrying a single host string as a host property. Saving adds the property only
 * when the host is non-null. Loading scans every property and sets the field only when one named
 * host appears.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetCurrentUserSessionInfo
 */
@SuppressWarnings("unused")
public class GetCurrentUserSessionInfo
    extends ComplexSoapObject
{
    public String mHost;

    public GetCurrentUserSessionInfo() {
    }

    public GetCurrentUserSessionInfo(String host) {
        mHost = host;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mHost != null) {
            soapObj.addProperty("host", mHost);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        // A single PropertyInfo is refilled per index; unnamed properties take the name of the
        // child object they contain.
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("host".equals(name)) {
                String host = null;
                // A host given as a nested object rather than text is stored as an empty string,
                // not null.
                if(!(value instanceof SoapObject)) {
                    host = String.valueOf(value.toString());
                } else {
                    host = "";
                }
                mHost = host;
            }
        }
    }
}
