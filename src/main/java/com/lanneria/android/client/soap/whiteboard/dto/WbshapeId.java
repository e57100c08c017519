/*
 * Identifies a whiteboard shape; it adds no fields to EntityId, and its save and load only call
 * the EntityId versions.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class WbshapeId extends EntityId {
    public WbshapeId() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
