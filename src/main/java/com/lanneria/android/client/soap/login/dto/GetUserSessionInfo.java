/*
 * Request wrapper carrying a user session identifier and a host. The identifier is written as a
 * nested child object named sessionId and the host as a plain host property. Each is added only
 * when its field is non-null. Loading scans every property and rebuilds whichever of the two it
 * finds by name. The identifier is obtained through createSoapObject and filled from the child,
 * while the host is taken from the property's text.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetUserSessionInfo
 */
@SuppressWarnings("unused")
public class GetUserSessionInfo
    extends ComplexSoapObject
{
    public UserSessionId mSessionId;
    public String mHost;

    public GetUserSessionInfo() {
    }

    public GetUserSessionInfo(UserSessionId sessionId, String host) {
        mSessionId = sessionId;
        mHost = host;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mSessionId != null) {
            // UserSessionId writes into its own child named sessionId; loadFromSoapObject relies
            // on this same name, found through the child's name when the property itself is
            // unnamed.
            SoapObject sessionIdSoap = new SoapObject("", "sessionId");
            mSessionId.saveToSoapObject(sessionIdSoap);
            soapObj.addSoapObject(sessionIdSoap);
        }
        if(mHost != null) {
            soapObj.addProperty("host", mHost);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("sessionId".equals(name)) {
                // The value is cast to SoapObject, so sessionId must be a nested object; the new
                // instance loads itself from it before replacing the field.
                UserSessionId sessionId = createSoapObject(UserSessionId.class, (SoapObject) value);
                sessionId.loadFromSoapObject((SoapObject) value);
                mSessionId = sessionId;
            }
            if("host".equals(name)) {
                String host = null;
                // A host given as a nested object rather than text is stored as an empty string.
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
