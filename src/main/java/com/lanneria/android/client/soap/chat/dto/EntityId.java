/*
 * Holds one string identifier and maps it to and from a SOAP property named id, after
 * ComplexSoapObject has handled its own part. ChatMessageId, ConferenceSessionId,
 * ConferenceSessionParticipantId and ProfileId inherit this mapping unchanged, and
 * PlannedConferenceSessionId adds a number on top of it.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for EntityId complex type.
 */
public class EntityId extends ComplexSoapObject {

    public String mId;

    public EntityId() {
    }


    public EntityId(String id) {
        mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null id writes no property at all, so on load it looks the same as an id that was
        // never sent.
        if (mId != null) {
            soapObj.addProperty("id", mId);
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
            // An unnamed property that holds a nested object is matched by that object's own
            // element name instead.
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            if ("id".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mId = String.valueOf(value.toString());
                } else {
                    // A nested object in place of plain text yields an empty string, not null; if
                    // id appears more than once, the last one read wins.
                    mId = "";
                }

            }

        }
    }
}
