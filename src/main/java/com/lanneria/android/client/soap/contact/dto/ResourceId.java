/*
 * Identifier type with no state beyond EntityId; both overrides call straight through, so it
 * serializes exactly the properties EntityId does.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId extends EntityId {

    public ResourceId() {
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
