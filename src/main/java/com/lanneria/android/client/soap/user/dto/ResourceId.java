/*
 * Entity identifier for a resource; both SOAP methods only defer to EntityId, so it adds no
 * properties of its own.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId extends EntityId {
	
    public ResourceId() {
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
