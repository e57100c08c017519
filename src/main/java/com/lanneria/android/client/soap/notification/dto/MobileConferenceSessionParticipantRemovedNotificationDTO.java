/*
 * Carries the notification that a participant was removed from a conference session, and copies it
 * to and from a ksoap2 SoapObject. saveToSoapObject lets the superclass write the base fields,
 * then adds each non-null field as a child. loadFromSoapObject lets the superclass read first,
 * then scans every property and fills the field whose name matches. A field left null on saving is
 * absent from the object, so loading that object leaves the field at its prior value.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class of mobile conference session participant removed notification
 */
public class MobileConferenceSessionParticipantRemovedNotificationDTO extends MobileBaseNotificationDTO {
    /**
     * Id fields are written as nested child objects, while the string fields are written as simple
     * properties.
     */
    public ConferenceSessionId mConferenceSessionId;
    public ProfileId mSourceUserId;
    public String mConferenceTitle;
    public String mSourceUserName;

    public MobileConferenceSessionParticipantRemovedNotificationDTO() {
    }

    public MobileConferenceSessionParticipantRemovedNotificationDTO(ConferenceSessionId conferenceSessionId,
                                                                    ProfileId sourceUserId, String conferenceTitle,
                                                                    String sourceUserName) {
        super();
        mConferenceSessionId = conferenceSessionId;
        mSourceUserId = sourceUserId;
        mConferenceTitle = conferenceTitle;
        mSourceUserName = sourceUserName;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Used as the namespace of every nested id element this method creates.
        final String NS="";
        SoapObject soapSubObj;

        // Each null check keeps an unset field out of the output entirely, so a reload leaves that
        // field untouched instead of setting it.
        if (mConferenceSessionId != null) {
            soapSubObj = new SoapObject(NS, "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        if (mSourceUserId != null) {
            soapSubObj = new SoapObject(NS, "sourceUserId");
            mSourceUserId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        if (mConferenceTitle != null) {
            soapObj.addProperty("conferenceTitle", mConferenceTitle);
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
            // A nested element that arrives without a property name is matched by its own element
            // name instead.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            // Names are compared exactly. Names not handled here fall through every check, and a
            // repeated name overwrites the earlier value.
            if ("conferenceSessionId".equals(name)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionId = element;
            }
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mSourceUserId = element;
            }
            if ("conferenceTitle".equals(name)) {
                // A primitive value is stored as its text, so "Weekly sync" stays "Weekly sync". A
                // nested object under this name gives "".
                if (!(value instanceof SoapObject)) {
                    mConferenceTitle = String.valueOf(value.toString());
                } else {
                    mConferenceTitle = "";
                }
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
