/*
 * Adds a participant identifier and a moderator flag to what MobileAbstractParticipantDTO already
 * converts. Save and load both let the parent handle its properties first. They then treat "id" as
 * a nested element and "onlySessionModerator" as a plain boolean property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceSessionParticipantDTO extends MobileAbstractParticipantDTO {
    public ConferenceSessionParticipantId mId;
    public Boolean mOnlySessionModerator;

    public MobileConferenceSessionParticipantDTO() {
        super();
    }

    /**
     * Stores the given references as they are; a null argument means the matching property is left
     * out on save.
     */
    public MobileConferenceSessionParticipantDTO(ConferenceSessionParticipantId id, Boolean onlySessionModerator) {
        super();
        mId = id;
        mOnlySessionModerator = onlySessionModerator;
    }

    @Override
    public void saveToSoapObject(SoapObject parent) {
        super.saveToSoapObject(parent);

        if (mId != null) {
            // The id writes its properties into an "id" wrapper with an empty namespace, which is
            // then added as a child of parent.
            SoapObject propertyInfo = new SoapObject("", "id");
            mId.saveToSoapObject(propertyInfo);
            parent.addSoapObject(propertyInfo);
        }
        if (mOnlySessionModerator != null) {
            parent.addProperty("onlySessionModerator", mOnlySessionModerator);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soap) {
        super.loadFromSoapObject(soap);

        PropertyInfo info = new PropertyInfo();

        for (int i = 0, size = soap.getPropertyCount(); i < size; i++) {
            soap.getPropertyInfo(i, info);
            Object value = info.getValue();
            String name = info.name;
            if (name == null && value instanceof SoapObject) {
                // Unnamed properties fall back to the nested object's element name
                name = ((SoapObject) value).getName();
            }
            if ("id".equals(name)) {
                // The value must be a SoapObject; a text value under "id" throws
                // ClassCastException.
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mId = element;
            }
            if ("onlySessionModerator".equals(name)) {
                try {
                    // Only "true", ignoring case, gives true; any other text gives false.
                    mOnlySessionModerator = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mOnlySessionModerator = false;
                }
            }
        }
    }
}
