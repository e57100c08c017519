/*
 * Base class for MediaPublicationDTO, MediaQualityDTO and MediaStreamInfoDTO. Its save and load
 * only pass through to ComplexSoapObject, so subclasses call super first and then add their own
 * fields.
 */
package com.lanneria.android.client.soap.media.dto;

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
