/*
 * Carries the chat messages returned for a history request and converts them to and from repeated
 * SOAP children named return. Saving writes one child per non-null message by letting each
 * MobileChatMessageDTO fill a fresh SoapObject. Loading walks the properties in order and appends
 * one parsed message for each return entry.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for loadChatHistoryResponse complex type.
 */
public class LoadChatHistoryResponse extends ComplexSoapObject {

    /**
     * Set to an empty list by the no-arg constructor; the list constructor keeps a reference to
     * the caller's list, which load then appends to.
     */
    public List<MobileChatMessageDTO> mReturn;

    public LoadChatHistoryResponse() {
        mReturn = new ArrayList<MobileChatMessageDTO>();
    }

    public LoadChatHistoryResponse(List<MobileChatMessageDTO> value) {
        mReturn = value;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        for (MobileChatMessageDTO element : mReturn) {
            if (element != null) {
                // Null entries are skipped, so the number of children written can be lower than
                // the list size.
                SoapObject newObject = new SoapObject("", "return");
                element.saveToSoapObject(newObject);
                soapObj.addSoapObject(newObject);
            }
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

            // Entries are appended rather than replacing the list, so loading twice into one
            // instance doubles the messages; the value is cast to SoapObject and built through
            // createSoapObject before its fields are read.
            if ("return".equals(propertyName)) {
                MobileChatMessageDTO element = createSoapObject(MobileChatMessageDTO.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mReturn.add(element);
            }


        }
    }
}
