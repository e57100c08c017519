/*
 * Request body that carries a single conference participant identifier. The identifier is saved as
 * a nested "participantId" element when set, and restored on load from the child of that name.
 * Later duplicates overwrite earlier ones.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class KickParticipant extends ComplexSoapObject
{
	public ConferenceSessionParticipantId mParticipantId;

	public KickParticipant() 
	{
		super();
	}

	public KickParticipant(final ConferenceSessionParticipantId participantId) 
	{
		super();
		mParticipantId = participantId;
	}

	@Override
	public void saveToSoapObject( SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		// A null identifier is omitted, which produces a request with no participant child.
		if (mParticipantId != null)
		{
			SoapObject object = new SoapObject("", "participantId");
			mParticipantId.saveToSoapObject(object);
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
			
			if ("participantId".equals(propertyName)) 
			{
				// The cast assumes "participantId" holds a nested element; the identifier is
				// created first and then filled from that element.
				ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mParticipantId = element;
			}
		}
	}
}
