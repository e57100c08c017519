/*
 * Group identifier whose SOAP saving and loading add nothing to EntityId; both overrides only
 * delegate to the superclass.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class GroupId extends EntityId
{
	public GroupId() 
	{
		super();
	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) 
	{
		super.loadFromSoapObject(object);
	}
}
