/*
 * Base type for transfer objects with no fields of its own; save and load pass straight through to
 * ComplexSoapObject, and MobileChatMessageDTO extends it with the chat message fields.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for MindDTO complex type.
 */
public class MindDTO extends ComplexSoapObject {

    public MindDTO() {
        super();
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
