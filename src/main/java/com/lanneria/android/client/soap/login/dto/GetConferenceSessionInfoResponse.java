/*
 * Response wrapper whose one field, a MobileConferenceSessionInfoDTO, travels as a nested child
 * object named return. Saving lets the nested DTO fill its own child before attaching it, and adds
 * nothing when the field is null. Loading finds the child named return, obtains an instance
 * through createSoapObject and has that instance load itself from the child.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetConferenceSessionInfoResponse
 */
@SuppressWarnings("unused")
public class GetConferenceSessionInfoResponse
    extends ComplexSoapObject
{
    public MobileConferenceSessionInfoDTO mReturn; //MobileConferenceSessionInfoDTO

    public GetConferenceSessionInfoResponse() {
    }

    public GetConferenceSessionInfoResponse(MobileConferenceSessionInfoDTO _return) {
        mReturn = _return;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The child name return must match the name tested in loadFromSoapObject, or the field
            // is lost on a save-then-load round trip.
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
                // The property value is cast to SoapObject, so return is expected as a nested
                // object; after createSoapObject supplies the instance, its own loadFromSoapObject
                // reads the nested fields.
                MobileConferenceSessionInfoDTO _return = createSoapObject(MobileConferenceSessionInfoDTO.class, (SoapObject) value);
                _return.loadFromSoapObject((SoapObject) value);
                mReturn = _return;
            }
        }
    }
}
