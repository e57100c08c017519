/*
 * Represents the chat history request, which has no fields of its own; save and load only pass
 * through to ComplexSoapObject, so the request body holds whatever that base writes.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for loadChatHistory complex type.
 */
public class LoadChatHistory
        extends ComplexSoapObject {


    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
