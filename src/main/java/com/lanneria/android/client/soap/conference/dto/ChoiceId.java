/*
 * Extends the EntityId of the newMobileApp dto package rather than one in this package, and both
 * overrides only delegate to it, so that class's wire format is the one used.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Adds nothing to EntityId. It exists only to type choice ids.
 */
public class ChoiceId extends com.lanneria.android.client.soap.newMobileApp.dto.EntityId {

    public ChoiceId() {
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
