/*
 * Request body that pairs a general media quality setting with a layout preference and converts
 * both to and from a SOAP tree. Only non-null fields are written: the quality as a nested
 * "quality" element, and the preference as its string form under "mosaicType". Loading reads the
 * properties in order and fills in whichever of the two names it meets.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMosaicWithoutData extends ComplexSoapObject
{
	public MediaQualityDTO mQuality;
	public LayoutPreference mMosaicType;

	public GetMosaicWithoutData() 
	{
		super();
	}

	public GetMosaicWithoutData(final MediaQualityDTO quality,
			final LayoutPreference mosaicType) 
	{
		super();
		mQuality = quality;
		mMosaicType = mosaicType;
	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		if (mQuality != null)
		{
			// The child gets an empty namespace and the name the loader matches on, so a saved
			// object can be read back by this same class.
			SoapObject object = new SoapObject("", "quality");
			mQuality.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}

		if (mMosaicType != null)
			soapObj.addProperty("mosaicType", mMosaicType.saveToString());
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
			
			if ("quality".equals(propertyName)) 
			{
				MediaQualityDTO element = createSoapObject(MediaQualityDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mQuality = element;
			}

			if ("mosaicType".equals(propertyName)) 
			{
				// The preference is rebuilt from the string form of the property value, and a
				// later duplicate replaces an earlier one.
				LayoutPreference element = new LayoutPreference();
				element.loadFromString(soapObj.toString());
				mMosaicType = element;
			}
		}
	}
}
