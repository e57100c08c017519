/*
 * Identifier type that adds nothing to EntityId; both overrides only call the base versions, so
 * its wire form is exactly EntityId's.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId
        extends EntityId
{
    public ResourceId()
    {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);
    }
}
