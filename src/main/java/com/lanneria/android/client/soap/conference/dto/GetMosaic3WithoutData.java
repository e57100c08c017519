/*
 * Request body that pairs a mosaic quality setting with a layout preference and converts both to
 * and from a SOAP tree. Saving adds a nested "quality" element and a "mosaicType" string property
 * for each field that is set. Loading walks the properties in order and rebuilds whichever of the
 * two it recognizes.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMosaic3WithoutData extends ComplexSoapObject
{
	public MosaicMediaQualityDTO mQuality;
	public LayoutPreference mMosaicType;

	public GetMosaic3WithoutData() 
	{
		super();
	}

	public GetMosaic3WithoutData(final MosaicMediaQualityDTO quality,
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

		// A null field is left out entirely rather than written as an empty element, so the
		// receiver sees no "quality" child at all.
		if (mQuality != null)
		{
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
			// A nested object may arrive without a property name; its element name then serves as
			// the key.
			if (propertyName == null && (soapObj instanceof SoapObject)) 
				propertyName = ((SoapObject) soapObj).getName();
			
			if ("quality".equals(propertyName)) 
			{
				MosaicMediaQualityDTO element = createSoapObject(MosaicMediaQualityDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mQuality = element;
			}

			if ("mosaicType".equals(propertyName)) 
			{
				// Each match builds a fresh preference from the value's string form, so if
				// "mosaicType" appears twice the last one wins.
				LayoutPreference element = new LayoutPreference();
				element.loadFromString(soapObj.toString());
				mMosaicType = element;
			}
		}
	}
}
