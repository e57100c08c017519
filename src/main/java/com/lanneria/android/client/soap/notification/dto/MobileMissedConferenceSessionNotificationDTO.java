/*
 * Carries the notification that a conference session was missed, holding its title, date and
 * session id, and maps it to and from a ksoap2 SoapObject. Saving writes the base fields via the
 * superclass, then the title, date and id in that order, each only when non-null. Loading reads
 * the base fields, then scans all properties and fills the fields by name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class of mobile missed conference session notification
 */
public class MobileMissedConferenceSessionNotificationDTO extends MobileBaseNotificationDTO {
    public String mConferenceSessionTitle;
    /**
     * The date is kept as opaque text; neither method parses or validates it.
     */
    public String mConferenceSessionDate;
    public ConferenceSessionId mConferenceSessionId;

    public MobileMissedConferenceSessionNotificationDTO() {
    }

    public MobileMissedConferenceSessionNotificationDTO(String conferenceSessionTitle, String conferenceSessionDate,
                                                        ConferenceSessionId conferenceSessionId) {
        super();
        mConferenceSessionTitle = conferenceSessionTitle;
        mConferenceSessionDate = conferenceSessionDate;
        mConferenceSessionId = conferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        if (mConferenceSessionTitle != null) {
            soapObj.addProperty("conferenceSessionTitle", mConferenceSessionTitle);
        }
        // Both strings are plain properties. The id below is a nested element, because
        // ConferenceSessionId writes its own child properties.
        if (mConferenceSessionDate != null) {
            soapObj.addProperty("conferenceSessionDate", mConferenceSessionDate);
        }
        if (mConferenceSessionId != null) {
            soapSubObj = new SoapObject(NS, "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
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
            // Nested elements without a property name are matched by their element name.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            // String fields take the text of a primitive value, and a nested object in their place
            // yields "". Properties that are not present leave the field as it was.
            if ("conferenceSessionTitle".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mConferenceSessionTitle = String.valueOf(value.toString());
                } else {
                    mConferenceSessionTitle = "";
                }
            }
            if ("conferenceSessionDate".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mConferenceSessionDate = String.valueOf(value.toString());
                } else {
                    mConferenceSessionDate = "";
                }
            }
            if ("conferenceSessionId".equals(name)) {
                // The id is built through createSoapObject and filled by
                // ConferenceSessionId.loadFromSoapObject, so the id's own properties are parsed by
                // the id class rather than here.
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionId = element;
            }
        }
    }
}
