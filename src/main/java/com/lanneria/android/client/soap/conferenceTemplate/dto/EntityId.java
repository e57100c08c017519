/*
 * Carries a string id in and out of a SOAP object, after the inherited part, and serves as the
 * base for typed ids.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {

    public String mId;

    public EntityId() {
    }

    public EntityId(String id) {
        this.mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // An unset id is left out, so no empty id element is sent.
        if (mId != null) {
            soapObj.addProperty("id", mId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();

        // Only a child named id is read; a nested element in its place sets an empty string, and
        // any other children are skipped.
        for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
            object.getPropertyInfo(i, info);

            Object soapObj = info.getValue();

            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("id".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mId = String.valueOf(soapObj.toString());
                } else {
                    mId = "";
                }
            }
        }
    }

}
