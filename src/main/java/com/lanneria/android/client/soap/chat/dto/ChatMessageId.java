/*
 * Gives chat message identifiers their own type; saving and loading add nothing to EntityId, so a
 * message id travels only as the inherited id property.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for ChatMessageId complex type.
 */
public class ChatMessageId extends EntityId {

    public ChatMessageId() {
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
