/*
 * Identifier for a subscription that adds nothing to EntityId; saving and loading only call the
 * base versions, so its wire form is exactly EntityId's.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class SubscriptionId
        extends EntityId
{
    public SubscriptionId()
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
