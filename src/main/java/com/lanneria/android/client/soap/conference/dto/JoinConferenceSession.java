/*
 * Request body that carries one conference session identifier. When set, the identifier is written
 * as a nested "conferenceSessionId" element. Loading walks the properties and rebuilds it from the
 * child with that name, using the nested element's own name as the key when a property has none.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class JoinConferenceSession extends ComplexSoapObject
{
	public ConferenceSessionId mConferenceSessionId;

	public JoinConferenceSession() 
	{
		super();
	}

	public JoinConferenceSession(final ConferenceSessionId conferenceSessionId) 
	{
		super();
		mConferenceSessionId = conferenceSessionId;
	}

	@Override
	public void saveToSoapObject( SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		// Without an identifier, the request carries no child element at all.
		if (mConferenceSessionId != null)
		{
			SoapObject object = new SoapObject("", "conferenceSessionId");
			mConferenceSessionId.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) 
	{
		super.loadFromSoapObject(object);

		PropertyInfo info = new PropertyInfo();
		
		final int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) 
		{
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();

			String propertyName = info.name;
			if (propertyName == null && (soapObj instanceof SoapObject)) 
				propertyName = ((SoapObject) soapObj).getName();
			
			if ("conferenceSessionId".equals(propertyName)) 
			{
				// createSoapObject supplies the instance, and loadFromSoapObject then fills it
				// from the same nested object.
				ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceSessionId = element;
			}
		}
	}
}
