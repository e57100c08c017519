/*
 * Gives profile identifiers their own type; save and load add nothing to EntityId, so a profile is
 * carried only by the inherited id property.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for ProfileId complex type.
 */
public class ProfileId extends EntityId {

    public ProfileId() {
        super();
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
