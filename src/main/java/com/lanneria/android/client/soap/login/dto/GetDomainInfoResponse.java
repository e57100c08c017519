/*
 * Response wrapper whose one field, a DomainDTO, travels as a nested child object named return.
 * Saving lets the DomainDTO fill a new child and then attaches it, adding nothing when the field
 * is null. Loading locates the child named return, gets an instance via createSoapObject and lets
 * it read itself from that child.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetDomainInfoResponse
 */
@SuppressWarnings("unused")
public class GetDomainInfoResponse
        extends ComplexSoapObject
{
    public DomainDTO mReturn; //DomainDTO

    public GetDomainInfoResponse() {
    }

    public GetDomainInfoResponse(DomainDTO _return) {
        mReturn = _return;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The child name return must stay in step with the name matched in loadFromSoapObject.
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
                // Casting to SoapObject assumes return is a nested object; the instance is fully
                // loaded before it replaces the field.
                DomainDTO _return = createSoapObject(DomainDTO.class, (SoapObject) value);
                _return.loadFromSoapObject((SoapObject) value);
                mReturn = _return;
            }
        }
    }
}
