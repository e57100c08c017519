/*
 * Group identifier type that adds no fields of its own: both serialization methods only delegate
 * to EntityId, so it writes and reads exactly what EntityId does.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * GroupId
 */
@SuppressWarnings("unused")
public class GroupId
    extends EntityId
{
    public GroupId() {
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
