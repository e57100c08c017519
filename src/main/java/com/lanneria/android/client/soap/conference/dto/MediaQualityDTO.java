/*
 * Carries a video size and frame rate as three optional integers. saveToSoapObject adds a width,
 * height or fps property only for fields that are set. loadFromSoapObject scans every property of
 * a received object by name and parses the matching ones, so a missing property leaves its field
 * as it was.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaQualityDTO extends MindDTO {
    
    public Integer mWidth;
    public Integer mHeight;
    public Integer mFps;
    
    public MediaQualityDTO() {
    }
    
    public MediaQualityDTO(Integer width, Integer height, Integer fps) {
        mWidth = width;
        mHeight = height;
        mFps = fps;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null field writes no property at all, so the receiver sees it as absent rather than as
        // zero.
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
        for (int i = 0; i < count; i++) {
            object.getPropertyInfo(i, pi);
            Object propertyObject = pi.getValue();
            String propertyName = pi.getName();
            // An unnamed property that holds a nested SoapObject takes that object's element name,
            // so nested elements can still match the names below.
            if (propertyName == null && propertyObject instanceof SoapObject) {
                propertyName = ((SoapObject) propertyObject).getName();
            }
            // A value that is not a plain integer falls back to 0, so "abc" or "29.97" gives 0
            // instead of stopping the whole load.
            if ("width".equals(propertyName)){
            	try {
                    mWidth = Integer.parseInt(propertyObject.toString());
				} catch (NumberFormatException e) {
					mWidth = 0;
				}
            }
            if ("height".equals(propertyName)){
            	try {
                    mHeight = Integer.parseInt(propertyObject.toString());
				} catch (NumberFormatException e) {
					mHeight = 0;
				}
            }
            if ("fps".equals(propertyName)){
            	try {
                    mFps = Integer.parseInt(propertyObject.toString());
				} catch (NumberFormatException e) {
					mFps = 0;
				}
            }
        }
    }
}
