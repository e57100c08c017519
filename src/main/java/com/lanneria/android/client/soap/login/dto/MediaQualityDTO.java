/*
 * Holds a width, height and frame rate as optional integers and converts them to and from simple
 * SoapObject properties, after the MindDTO superclass has done its part. Null fields are skipped
 * on save, and on load each matching property is parsed from its text form.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaQualityDTO extends MindDTO {

    /** width */
    public Integer mWidth;

    /** height */
    public Integer mHeight;
    
    /** fps */
    public Integer mFps;  


    public MediaQualityDTO() {
	}

	public MediaQualityDTO(final Integer width, final Integer height, final Integer fps) {
		this.mWidth = width;
		this.mHeight = height;
		this.mFps = fps;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
    	// The fields are independent, so a quality with only fps set writes just one property.
    	if (mWidth != null) {
			soapObj.addProperty("width", mWidth);
		}
		if (mHeight != null) {
			soapObj.addProperty("height", mHeight);
		}
		if (mFps != null) {
			soapObj.addProperty("fps", mFps);
		}
	}
    
    @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);	
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		String key = null;
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object property = pi.getValue();
			key = pi.name;
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("width".equals(key)) {
				// Parsing failures become 0 rather than null: "720" sets 720, but "720px" or ""
				// sets 0, and a missing property keeps the old value.
				try {
					mWidth = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mWidth = 0;
				}
			}		
			if ("height".equals(key)) {
				try {
					mHeight = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mHeight = 0;
				}
			}		
			if ("fps".equals(key)) {
				try {
					mFps = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mFps = 0;
				}
			}
		}
	}
    
}
