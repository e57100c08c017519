/*
 * Holds a single string id and maps it to and from an id property of a SoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
    /**
     * id
     */
    public String mId;

    /**
     * Default constructor for <code>EntityId</code> class
     */
    public EntityId() {
    }

    /**
     * Prepared constructor for <code>EntityId</code> class
     * @param id - id
     */
    public EntityId(String id) {
        this.mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null id leaves the property out instead of writing an empty one.
        if (this.mId != null) {
            soapObj.addProperty("id", this.mId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            // A node without an id property leaves mId unchanged.
            if ("id".equals(name)) {
                // Only a simple value is taken as the id text. If the id property is itself a
                // nested node, mId is set to an empty string instead of that node's text.
                if (! (soapObj instanceof SoapObject)) {
                    this.mId = String.valueOf(soapObj.toString());
                } else {
                    this.mId = "";
                }
            }
        }
    }
}
