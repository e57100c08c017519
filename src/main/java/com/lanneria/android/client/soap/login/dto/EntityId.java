/*
 * Carries a single id through SOAP, after the ComplexSoapObject base has handled its own part of
 * each call. saveToSoapObject adds it as an id property only when it is set. loadFromSoapObject
 * scans the incoming properties and takes the one named id.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
    public String mId;

    public EntityId() {
        super();
    }

    /**
     * Chains to the no-argument constructor so base setup runs before the id is stored. A null id
     * means saving writes no id property.
     */
    public EntityId(String id) {
        this();
        mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mId != null) {
            soapObj.addProperty("id", mId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("id".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    // A null value leaves the id null, and any other plain value gives its text.
                    mId = soapObj == null ? null : soapObj.toString();
                } else {
                    mId = "";
                }
            }
        }
    }
}
