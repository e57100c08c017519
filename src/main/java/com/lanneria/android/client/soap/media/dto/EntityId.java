/*
 * Converts a single string identifier to and from a SOAP object, stored under the property name
 * "id" after whatever the ComplexSoapObject superclass writes. Loading scans every property, so
 * where "id" sits among them does not matter.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {

    public String mId;

    public EntityId() {
    }

    public EntityId(String id) {
        mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null identifier writes no property at all, so null and absent look the same in the
        // output.
        if (mId != null) {
            soapObj.addProperty("id", mId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo pi = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String propName = pi.name;
            if (propName == null && soapObj instanceof SoapObject) {
                propName = ((SoapObject)soapObj).getName();
            }
            if ("id".equals(propName)) {
                // A nested SoapObject in this slot yields "" instead of its text; if "id" occurs
                // twice, the later value wins.
                if (!(soapObj instanceof SoapObject)) {
                    mId = String.valueOf(soapObj.toString());
                } else {
                    mId = "";            	
                }
            }
        }
    }

}
