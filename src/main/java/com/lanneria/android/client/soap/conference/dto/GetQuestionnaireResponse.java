/*
 * Response wrapper that carries a mobile questionnaire under the element name "return". Saving
 * nests it when it is set. Loading first falls back to nested element names for unnamed
 * properties, then rebuilds the questionnaire from the matching child.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetQuestionnaireResponse extends ComplexSoapObject
{
	public MobileQuestionnaireDTO mReturn;

	public GetQuestionnaireResponse() 
	{
		super();
	}

	public GetQuestionnaireResponse(final MobileQuestionnaireDTO return1) 
	{
		super();
		mReturn = return1;
	}

	@Override
	public void saveToSoapObject( SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		// If mReturn is null, the response has no "return" child, and loading that response into a
		// fresh instance leaves it null.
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
				// The value is cast to SoapObject before it is created and loaded, so it must be a
				// nested element.
				MobileQuestionnaireDTO element = createSoapObject(MobileQuestionnaireDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mReturn = element;
			}
		}
	}
}
