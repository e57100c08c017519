/*
 * Request to set or clear the moderated flag of one chat message, identified by a ChatMessageId.
 * Saving nests the id as a messageId child and adds moderated as a plain property; loading
 * reverses this by matching names. Either field may be null, and a null field is left out of the
 * request.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for moderateMessage complex type.
 */
public class ModerateMessage extends ComplexSoapObject {

    /**
     * Written as a child element whose own id property carries the message identifier.
     */
    public ChatMessageId mMessageId;
    public Boolean mModerated;

    public ModerateMessage() {
    }

    public ModerateMessage(ChatMessageId messageId, Boolean moderated) {
        mMessageId = messageId;
        mModerated = moderated;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mMessageId != null) {
            SoapObject newObject = new SoapObject("", "messageId");
            mMessageId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        // A null flag writes nothing, so the request then holds only the message id.
        if (mModerated != null) {
            soapObj.addProperty("moderated", mModerated);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo p = new PropertyInfo();
        int fieldsNumber = object.getPropertyCount();
        for (int i = 0; i < fieldsNumber; i++) {
            object.getPropertyInfo(i, p);

            Object value = p.getValue();

            String propertyName = p.getName();
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            // Matches the nested child by property name or, when it is unnamed, by its element
            // name; a repeated messageId replaces the earlier one.
            if ("messageId".equals(propertyName)) {
                ChatMessageId element = createSoapObject(ChatMessageId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mMessageId = element;
            }

            if ("moderated".equals(propertyName)) {
                try {
                    // True only for the text true, in any case; any other text, such as yes, gives
                    // false.
                    mModerated = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mModerated = false;
                }
            }

        }
    }
}
