/*
 * Carries the notification that a conference session was removed, including a second session id
 * named as the default, and copies it to and from a ksoap2 SoapObject. Saving writes the base
 * fields first through the superclass, then each non-null field in declaration order. Loading lets
 * the superclass read first, then walks every property once and fills whichever field its name
 * matches.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class of mobile conference session removed notification
 */
public class MobileConferenceSessionRemovedNotificationDTO extends MobileBaseNotificationDTO {
    public ConferenceSessionId mConferenceSessionId;
    /**
     * Read and written exactly like mConferenceSessionId, but under the element name
     * "defaultConferenceSessionId", so the two ids never overwrite each other.
     */
    public ConferenceSessionId mDefaultConferenceSessionId;
    public String mConferenceTitle;
    public ProfileId mSourceUserId;
    public String mSourceUserName;

    public MobileConferenceSessionRemovedNotificationDTO() {
    }

    public MobileConferenceSessionRemovedNotificationDTO(ConferenceSessionId conferenceSessionId,
                                                         ConferenceSessionId defaultConferenceSessionId,
                                                         String conferenceTitle, ProfileId sourceUserId,
                                                         String sourceUserName) {
        super();
        mConferenceSessionId = conferenceSessionId;
        mDefaultConferenceSessionId = defaultConferenceSessionId;
        mConferenceTitle = conferenceTitle;
        mSourceUserId = sourceUserId;
        mSourceUserName = sourceUserName;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Calling the superclass first places the base notification fields ahead of this class's
        // fields in the element.
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        if (mConferenceSessionId != null) {
            soapSubObj = new SoapObject(NS, "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        // Skipped when null, so the element only holds the ids that were set. Loading such an
        // object into an instance made by the default constructor leaves the missing field null.
        if (mDefaultConferenceSessionId != null) {
            soapSubObj = new SoapObject(NS, "defaultConferenceSessionId");
            mDefaultConferenceSessionId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        if (mConferenceTitle != null) {
            soapObj.addProperty("conferenceTitle", mConferenceTitle);
        }
        if (mSourceUserId != null) {
            soapSubObj = new SoapObject(NS, "sourceUserId");
            mSourceUserId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        if (mSourceUserName != null) {
            soapObj.addProperty("sourceUserName", mSourceUserName);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i<count; i++) {
            object.getPropertyInfo(i, info);

            Object value = info.getValue();
            String name = info.name;
            // Falls back to the nested object's own name when the property carries none, so the
            // child ids can still be matched below.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            if ("conferenceSessionId".equals(name)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionId = element;
            }
            // The two session ids are told apart only by name. Each nested value is turned into a
            // fresh ConferenceSessionId through createSoapObject and then filled by that id's own
            // loadFromSoapObject.
            if ("defaultConferenceSessionId".equals(name)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mDefaultConferenceSessionId = element;
            }
            if ("conferenceTitle".equals(name)) {
                // For example, a text property "Quarterly review" is kept as is, while a nested
                // object under this name becomes "".
                if (!(value instanceof SoapObject)) {
                    mConferenceTitle = String.valueOf(value.toString());
                } else {
                    mConferenceTitle = "";
                }
            }
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mSourceUserId = element;
            }
            if ("sourceUserName".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(value.toString());
                } else {
                    mSourceUserName = "";
                }
            }
        }
    }
}
