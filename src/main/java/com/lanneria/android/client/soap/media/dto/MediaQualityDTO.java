/*
 * Carries video width, height and frame rate as nullable integers. Each is written as a "width",
 * "height" or "fps" property only when set, and is read back by name from a SOAP object. Loading
 * parses each value from its text form, so a boxed number and a numeric string give the same
 * result.
 */
package com.lanneria.android.client.soap.media.dto;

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
        // A null field adds no property at all, rather than an empty one.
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
        
        PropertyInfo inf = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int cnt=0; cnt < size; cnt ++) {
            object.getPropertyInfo(cnt, inf);
            Object propObj = inf.getValue();
            String propName = inf.name;
            if (propName == null && propObj instanceof SoapObject) {
                propName = ((SoapObject) propObj).getName();
            }
            
            // Text such as "1280" parses to 1280; "1280.0" or "abc" throws NumberFormatException
            // and stores 0, which cannot be told apart from a real zero.
            if ("width".equals(propName)) {
                try {
                    mWidth = Integer.parseInt(propObj.toString());
                } catch (NumberFormatException e) {
                    mWidth = 0;
                }
            }

            if ("height".equals(propName)) {
                try {
                    mHeight = Integer.parseInt(propObj.toString());
                } catch (NumberFormatException e) {
                    mHeight = 0;
                }
            }

            // Same rule as width and height: "30" gives 30, and anything unparseable gives 0.
            if ("fps".equals(propName)) {
                try {
                    mFps = Integer.parseInt(propObj.toString());
                } catch (NumberFormatException e) {
                    mFps = 0;
                }
            }
        }
    }
}
