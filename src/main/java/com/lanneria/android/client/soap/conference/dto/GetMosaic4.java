/*
 * Request body that carries a mosaic quality, a layout number and a without-data flag. Saving
 * writes each non-null field: the quality as a nested element and the other two as plain
 * properties. Loading parses them back from the string forms of the property values, and falls
 * back to 0 when the layout number will not parse.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMosaic4 extends ComplexSoapObject
{
	public MosaicMediaQualityDTO mQuality;
	public Integer mLayoutId;
	public Boolean mWithoutData;

	public GetMosaic4() 
	{
		super();
	}

	public GetMosaic4(final MosaicMediaQualityDTO quality, 
			final Integer layoutId,
			final Boolean withoutData) 
	{
		super();
		mQuality = quality;
		mLayoutId = layoutId;
		mWithoutData = withoutData;
	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) 
	{
		super.saveToSoapObject(soapObj);

		if (mQuality != null)
		{
			SoapObject object = new SoapObject("", "quality");
			mQuality.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}

		// The boxed types let a caller leave the layout and the flag unset, so they are omitted
		// from the request.
		if (mLayoutId != null)
			soapObj.addProperty("layoutId", mLayoutId);

		if (mWithoutData != null)
			soapObj.addProperty("withoutData", mWithoutData);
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
				MosaicMediaQualityDTO element = createSoapObject(MosaicMediaQualityDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mQuality = element;
			}

			if ("layoutId".equals(propertyName)) 
			{
				// Any text that is not a plain decimal int becomes 0: "12" gives 12, while "abc",
				// " 12" and "3000000000" all give 0.
				try
					{mLayoutId = Integer.parseInt(soapObj.toString());} 
				catch (NumberFormatException exc)
					{mLayoutId = 0;}
			}

			if ("withoutData".equals(propertyName)) 
			{
				// parseBoolean returns true only for "true" in any case, so "TRUE" gives true,
				// while "yes" and "1" give false.
				try
					{mWithoutData = Boolean.parseBoolean(soapObj.toString());} 
				catch (NumberFormatException exc)
					{mWithoutData = false;}
			}
		}
	}
}
