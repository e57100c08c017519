/*
 * Response wrapper whose single UserSessionInfoDTO field is carried as a nested child object named
 * return. Saving has the DTO fill a fresh child that is then attached, and skips a null field.
 * Loading finds the child named return, builds an instance through createSoapObject and lets it
 * read its own fields from that child.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetUserSessionInfoResponse
 */
@SuppressWarnings("unused")
public class GetUserSessionInfoResponse
    extends ComplexSoapObject
{
    public UserSessionInfoDTO mReturn; //UserSessionInfoDTO

    public GetUserSessionInfoResponse() {
    }

    public GetUserSessionInfoResponse(UserSessionInfoDTO _return) {
        mReturn = _return;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The name return must match the one tested in loadFromSoapObject, or the response
            // data is not read back.
            SoapObject returnSoap = new SoapObject("", "return");
            mReturn.saveToSoapObject(returnSoap);
            soapObj.addSoapObject(returnSoap);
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
            if("return".equals(name)) {
                // The cast assumes return holds a nested SoapObject; the new instance is filled
                // from it before assignment.
                UserSessionInfoDTO _return = createSoapObject(UserSessionInfoDTO.class, (SoapObject) value);
                _return.loadFromSoapObject((SoapObject) value);
                mReturn = _return;
            }
        }
    }
}
