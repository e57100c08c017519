/*
 * Types an entity id as a ProfileId. Both overrides only delegate to EntityId, so the class writes
 * and reads exactly the inherited properties.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Entity id class for client side.
 */
public class ProfileId extends EntityId {
    public ProfileId() {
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
