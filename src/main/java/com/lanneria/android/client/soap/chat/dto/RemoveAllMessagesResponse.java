package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for removeAllMessagesResponse complex type.
 */
public class RemoveAllMessagesResponse extends ComplexSoapObject {

    // This type does not have any fields.

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // No fields of its own to write; the whole body is handled by the parent class.
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
