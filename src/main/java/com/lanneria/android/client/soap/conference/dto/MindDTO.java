/*
 * Base class for MediaQualityDTO, MediaStreamInfoDTO and MobileAbstractParticipantDTO; it adds no
 * state, and both of its overrides only delegate to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindDTO extends ComplexSoapObject {
    
    public MindDTO() {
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
