/*
 * Response wrapper whose one field, a MobileConferenceSessionSystemJoinDTO, is carried as a nested
 * child object named return. Saving has the nested DTO write into a fresh child that is then
 * attached, and adds nothing for a null field. Loading finds the child named return, obtains an
 * instance through createSoapObject and lets it read its own fields from that child.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetConferenceSessionJoinInfoResponse
 */
@SuppressWarnings("unused")
public class GetConferenceSessionJoinInfoResponse
    extends ComplexSoapObject
{
    public MobileConferenceSessionSystemJoinDTO mReturn;

    public GetConferenceSessionJoinInfoResponse() {
    }

    public GetConferenceSessionJoinInfoResponse(MobileConferenceSessionSystemJoinDTO _return) {
        mReturn = _return;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // This child name has to match the return name checked in loadFromSoapObject so that
            // saved data can be read back into the same field.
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
                // The cast assumes return holds a nested SoapObject; the instance from
                // createSoapObject is filled before it replaces the field.
                MobileConferenceSessionSystemJoinDTO _return = createSoapObject(MobileConferenceSessionSystemJoinDTO.class, (SoapObject) value);
                _return.loadFromSoapObject((SoapObject) value);
                mReturn = _return;
            }
        }
    }
}
