/*
 * Carries the arguments of a remove-all-messages request: a conference participant id and a
 * disablePublication flag. The participant id is saved as a nested participantId child that the id
 * type fills with its own id property, and the flag is saved as a plain property. Null fields are
 * left out, and loading matches both by name regardless of their order.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for removeAllMessages complex type.
 */
public class RemoveAllMessages extends ComplexSoapObject {

    /**
     * Written as a child element rather than as a plain string, so the receiver reads the
     * identifier from that child's id property.
     */
    public ConferenceSessionParticipantId mParticipantId;
    public Boolean mDisablePublication;

    public RemoveAllMessages() {
    }

    public RemoveAllMessages(ConferenceSessionParticipantId participantId, Boolean disablePublication) {
        mParticipantId = participantId;
        mDisablePublication = disablePublication;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A fresh child is created for every save, so saving into the same SoapObject twice adds
        // two participantId children.
        if (mParticipantId != null) {
            SoapObject newObject = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        // Boolean wrapper, so null leaves the flag out of the request entirely instead of sending
        // false.
        if (mDisablePublication != null) {
            soapObj.addProperty("disablePublication", mDisablePublication);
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

            // Cast to SoapObject and parsed by the participant id type; a repeated participantId
            // replaces the earlier one.
            if ("participantId".equals(propertyName)) {
                ConferenceSessionParticipantId element =
                        createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mParticipantId = element;
            }

            if ("disablePublication".equals(propertyName)) {
                try {
                    // Only the text true, in any case, sets the flag; any other text gives false.
                    mDisablePublication = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mDisablePublication = false;
                }
            }

        }
    }

}
