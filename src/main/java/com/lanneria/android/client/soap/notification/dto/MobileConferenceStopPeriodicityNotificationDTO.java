/*
 * Carries the notification that a conference's periodicity was stopped, holding the conference id,
 * title, start date and the acting user, and maps it to and from a ksoap2 SoapObject.
 * saveToSoapObject appends the base fields, then every non-null field. loadFromSoapObject reads
 * the base fields, then matches each property of the object by name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class of mobile conference stop periodicity notification
 */
public class MobileConferenceStopPeriodicityNotificationDTO extends MobileBaseNotificationDTO {
    public ConferenceId mConferenceId;
    public String mConferenceTitle;
    /**
     * The start date is kept as plain text; neither method parses or checks its format.
     */
    public String mConferenceStartDate;
    public String mSourceUserName;
    public ProfileId mSourceUserId;

    public MobileConferenceStopPeriodicityNotificationDTO() {
    }

    public MobileConferenceStopPeriodicityNotificationDTO(ConferenceId conferenceId, String conferenceTitle,
                                                          String conferenceStartDate, String sourceUserName,
                                                          ProfileId sourceUserId) {
        super();
        mConferenceId = conferenceId;
        mConferenceTitle = conferenceTitle;
        mConferenceStartDate = conferenceStartDate;
        mSourceUserName = sourceUserName;
        mSourceUserId = sourceUserId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        // Unlike the session notifications, this one identifies the conference by a ConferenceId,
        // written as a nested "conferenceId" element.
        if (mConferenceId != null) {
            soapSubObj = new SoapObject(NS, "conferenceId");
            mConferenceId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
        if (mConferenceTitle != null) {
            soapObj.addProperty("conferenceTitle", mConferenceTitle);
        }
        // Null strings are left out rather than written empty, so saving and then loading keeps
        // null as null instead of turning it into "".
        if (mConferenceStartDate != null) {
            soapObj.addProperty("conferenceStartDate", mConferenceStartDate);
        }
        if (mSourceUserName != null) {
            soapObj.addProperty("sourceUserName", mSourceUserName);
        }
        if (mSourceUserId != null) {
            soapSubObj = new SoapObject(NS, "sourceUserId");
            mSourceUserId.saveToSoapObject(soapSubObj);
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
            // Nested child objects may carry no property name; when that happens, their element
            // name is used for matching instead.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            if ("conferenceId".equals(name)) {
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceId = element;
            }
            if ("conferenceTitle".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mConferenceTitle = String.valueOf(value.toString());
                } else {
                    mConferenceTitle = "";
                }
            }
            // The text is copied as sent. A nested object under this name yields an empty string
            // rather than a parse attempt.
            if ("conferenceStartDate".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mConferenceStartDate = String.valueOf(value.toString());
                } else {
                    mConferenceStartDate = "";
                }
            }
            if ("sourceUserName".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(value.toString());
                } else {
                    mSourceUserName = "";
                }
            }
            // Every pass of the loop checks every name, so the result does not depend on element
            // order. If a name appears twice, the last one wins.
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mSourceUserId = element;
            }
        }
    }
}
