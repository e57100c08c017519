/*
 * Identifier type that adds nothing to EntityId: both overrides only call the superclass, so its
 * SOAP form is exactly EntityId's.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class NotificationId
        extends EntityId {

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
