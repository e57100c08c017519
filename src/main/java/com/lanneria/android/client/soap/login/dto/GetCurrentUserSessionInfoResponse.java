/*
 * Response wrapper whose one field, a UserSessionInfoDTO, is carried as a nested child object
 * named return. Saving has the DTO write into a fresh child that is then attached, and skips a
 * null field. Loading finds the child named return, obtains an instance through createSoapObject
 * and has it load itself from that child.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetCurrentUserSessionInfoResponse
 */
@SuppressWarnings("unused")
public class GetCurrentUserSessionInfoResponse
    extends ComplexSoapObject
{
    public UserSessionInfoDTO mReturn; //UserSessionInfoDTO

    public GetCurrentUserSessionInfoResponse() {
    }

    public GetCurrentUserSessionInfoResponse(UserSessionInfoDTO _return) {
        mReturn = _return;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The name return must equal the one matched in loadFromSoapObject for saved data to
            // load back into mReturn.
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
                // The value is cast to SoapObject, so return must arrive as a nested object; its
                // contents are read by the new instance's own loadFromSoapObject.
                UserSessionInfoDTO _return = createSoapObject(UserSessionInfoDTO.class, (SoapObject) value);
                _return.loadFromSoapObject((SoapObject) value);
                mReturn = _return;
            }
        }
    }
}
