/*
 * Describes one published media stream as a nested quality block, a URL string and an active flag,
 * mapped to and from SOAP properties "mediaQuality", "url" and "active". Saving writes the
 * parent's properties first and then only the fields that are non-null. Loading walks every
 * property of the incoming object, fills the matching field and ignores unknown names.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaPublicationDTO extends MindDTO {
    
    public MediaQualityDTO mMediaQuality;

    public String mUrl;

    public Boolean mActive;
    
    public MediaPublicationDTO() {
    }
    
    public MediaPublicationDTO(MediaQualityDTO value, String url, Boolean active) {
        mMediaQuality = value;
        mUrl = url;
        mActive = active;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Quality goes in as its own child element so that MediaQualityDTO can write width, height
        // and fps inside it.
        if (mMediaQuality != null) {
            SoapObject obj = new SoapObject("", "mediaQuality");
            mMediaQuality.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        if (mUrl != null) {
            soapObj.addProperty("url", mUrl);
        }

        if (mActive != null) {
            soapObj.addProperty("active", mActive);
        }
    }
    
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        // Fields absent from the incoming object are not cleared, so loading into a used instance
        // keeps their old values.
        PropertyInfo inf = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int cnt=0; cnt < size; cnt ++) {
            object.getPropertyInfo(cnt, inf);
            Object propObj = inf.getValue();
            String propName = inf.name;
            if (propName == null && propObj instanceof SoapObject) {
                propName = ((SoapObject) propObj).getName();
            }
            
            if ("mediaQuality".equals(propName)) {
                MediaQualityDTO myobject = createSoapObject(MediaQualityDTO.class, (SoapObject) propObj);
                myobject.loadFromSoapObject((SoapObject) propObj);
                mMediaQuality = myobject;
            }
            
            if ("url".equals(propName)) {
                // A nested object in place of text gives an empty URL rather than the object's
                // string form.
                if (!(propObj instanceof SoapObject)) {
                    mUrl = propObj.toString();
                } else {
                    mUrl = "";
                }
            }

            if ("active".equals(propName)) {
                try {
                    // parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
                    // become false.
                    mActive = Boolean.parseBoolean(propObj.toString());
                } catch (NumberFormatException e) {
                    mActive = Boolean.FALSE;
                }
            }
        }
    }
}
