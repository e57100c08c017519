/*
 * Extends a media quality setting with a bitrate, and converts it to and from a SOAP object tree
 * after the parent class handles its own properties. A null bitrate is not written, and a bitrate
 * that cannot be parsed as an int loads as 0.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MosaicMediaQualityDTO extends MediaQualityDTO {
    public Integer mBitrate;
    

    public MosaicMediaQualityDTO() {
    }

	public MosaicMediaQualityDTO(Integer bitrate) {
		super();
		mBitrate = bitrate;
	}

    
    public void saveToSoapObject(SoapObject rootObject) {
        // The bitrate goes after the parent's properties and only when it is non-null.
        super.saveToSoapObject(rootObject);
        if (mBitrate != null) {
            rootObject.addProperty("bitrate", mBitrate);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            if ("bitrate".equals(attrName)) {
                try {
                    // For example "512" loads as 512; "512.5", "" or a value above the int range
                    // throws NumberFormatException and sets 0.
                    mBitrate = Integer.parseInt(obj.toString());
                } catch (NumberFormatException e) {
                    mBitrate = 0;
                }
            }
        }
    }
}
