package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for moderateMessageResponse complex type.
 */
public class ModerateMessageResponse extends ComplexSoapObject {

    // This type does not have any fields.
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    /**
     * No fields of its own to read; the whole body is handled by the parent class.
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
