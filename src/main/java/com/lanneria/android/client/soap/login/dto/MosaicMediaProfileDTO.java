/*
 * Extends a media profile with one nested mosaic quality setting, and converts the profile to and
 * from a SOAP object tree. The parent class saves and loads its own properties first. This class
 * then adds or reads a child element named "mosaicQuality", which the quality object fills or
 * reads itself.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MosaicMediaProfileDTO extends MediaProfileDTO {
    public MosaicMediaQualityDTO mMosaicQuality;
    

    public MosaicMediaProfileDTO() {
    }

	public MosaicMediaProfileDTO(MosaicMediaQualityDTO mosaicQuality) {
		super();
		mMosaicQuality = mosaicQuality;
	}

    
    public void saveToSoapObject(SoapObject rootObject) {
        // Parent profile properties are written before the nested quality child.
        super.saveToSoapObject(rootObject);
        if (mMosaicQuality != null) {
            // The quality setting sits in its own child element, and it is left out entirely when
            // null.
            SoapObject mosaicQualityObject = new SoapObject("", "mosaicQuality");
            mMosaicQuality.saveToSoapObject(mosaicQualityObject);
            rootObject.addSoapObject(mosaicQualityObject);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        // The parent class loads its own fields from the same object first; this loop then looks
        // only for the "mosaicQuality" child and ignores every other name.
        super.loadFromSoapObject(object);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            if ("mosaicQuality".equals(attrName)) {
                // The value must be a nested SoapObject; the quality object obtained through
                // createSoapObject fills itself from it, including the parent quality fields.
                MosaicMediaQualityDTO element = createSoapObject(MosaicMediaQualityDTO.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mMosaicQuality = element;
            }
        }
    }
}
