/*
 * Holds bandwidth, id and protocol for one screen-share quality setting, and maps them to and from
 * named SOAP properties after the parent's own fields.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ScreenShareQualityDTO extends MediaQualityDTO {

    public Integer mBandwidth;

    public Integer mId;

    public ProtocolFamily mProtocol;

    public ScreenShareQualityDTO() {

    }

    public ScreenShareQualityDTO(Integer bandwidth, Integer id, ProtocolFamily protocol) {
        mBandwidth = bandwidth;
        mId = id;
        mProtocol = protocol;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each field is written only when non-null, so an unset value produces no property at all
        // rather than an empty one.
        if (mBandwidth != null) {
            soapObj.addProperty("bandwidth", mBandwidth);
        }
        if (mId != null) {
            soapObj.addProperty("id", mId);
        }
        if (mProtocol != null) {
            soapObj.addProperty("protocol", mProtocol.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // Fields whose property is absent keep their current value, because loading only assigns
        // what it finds.
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;

            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            // A value that does not parse as an int becomes 0 instead of aborting the load.
            // Examples are "abc", or "3000000000", which exceeds the Integer range. The id below
            // follows the same rule.
            if ("bandwidth".equals(name)) {
                try {
                    mBandwidth = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mBandwidth = 0;
                }
            }
            if ("id".equals(name)) {
                try {
                    mId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mId = 0;
                }
            }
            if ("protocol".equals(name)) {
                // The protocol arrives as a string and is decoded through a fresh instance's
                // string loader.
                ProtocolFamily element = new ProtocolFamily();
                element.loadFromString(soapObj.toString());
                mProtocol = element;
            }

        }
    }

}
