/*
 * Response wrapper that holds one mosaic result under the element name "return". Saving nests the
 * result only when it is set. Loading scans every property and rebuilds the mosaic from the child
 * named "return", and leaves the field unchanged if there is no such child.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMosaic3WithoutDataResponse extends ComplexSoapObject
{
	public ClientMosaicDTO mReturn;

	public GetMosaic3WithoutDataResponse() 
	{
		super();
	}

	public GetMosaic3WithoutDataResponse(final ClientMosaicDTO return1) 
	{
		super();
		mReturn = return1;
	}

	@Override
	public void saveToSoapObject( SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		if (mReturn != null)
		{
			SoapObject object = new SoapObject("", "return");
			mReturn.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) 
	{
		super.loadFromSoapObject(object);

		// One PropertyInfo is reused for every index, and getPropertyInfo overwrites it, so its
		// values are read before the next call.
		PropertyInfo info = new PropertyInfo();
		
		final int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) 
		{
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();

			String propertyName = info.name;
			if (propertyName == null && (soapObj instanceof SoapObject)) 
				propertyName = ((SoapObject) soapObj).getName();
			
			if ("return".equals(propertyName)) 
			{
				// The value is cast to SoapObject, so a "return" property must be a nested element
				// rather than a primitive.
				ClientMosaicDTO element = createSoapObject(ClientMosaicDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mReturn = element;
			}
		}
	}
}
