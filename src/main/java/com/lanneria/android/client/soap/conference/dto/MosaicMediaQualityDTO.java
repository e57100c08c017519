/*
 * Adds a bitrate to the media quality data inherited from MediaQualityDTO and carries it through
 * SOAP serialization. Saving writes the inherited properties and then "bitrate" when it is set.
 * Loading lets the superclass read the same object and then picks out the "bitrate" property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MosaicMediaQualityDTO extends MediaQualityDTO {

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public Integer mBitrate;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public MosaicMediaQualityDTO() {
    }

    public MosaicMediaQualityDTO(Integer mBitrate) {
        this.mBitrate = mBitrate;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The superclass writes its properties first, so "bitrate" comes after them.
        super.saveToSoapObject(soapObj);

        if (mBitrate != null) {
            soapObj.addProperty("bitrate", mBitrate);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // The superclass reads its own properties from the same object. The loop below only acts
        // on "bitrate" and ignores every other name.
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed nested SoapObject is identified by its own name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("bitrate".equals(name)) {
                try {
                    // Non-numeric or out-of-range text such as "fast" or "9999999999" sets the
                    // bitrate to 0. A missing property leaves the field as it was.
                    mBitrate = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mBitrate = 0;
                }
            }
        }
    }
}
