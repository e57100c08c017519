/*
 * Reading and writing are passed unchanged to MindDTO. A field added here would need code in both
 * saveToSoapObject and loadFromSoapObject to survive a round trip.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * One video count restriction of a streams media profile. Nothing in the client reads it, so no
 * field is mapped; the attributes are kept by MindDTO.
 */
public class VideoCountRestrictionDTO extends MindDTO {

    public VideoCountRestrictionDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
