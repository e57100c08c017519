package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceRemovedNotificationDTO is a DTO class for transferring data between the service and client
 * layers for conference removed notification of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceRemovedNotificationDTO extends MobileBaseNotificationDTO {
    /**
     * <p>
     * Represents a conference id.
     * </p>
     */
    public ConferenceId mConferenceId;
    /**
     * <p>
     * Represents a title of the conference.
     * </p>
     */
    public String mConferenceTitle;
    /**
     * <p>
     * Represents a start-date of the conference.
     * </p>
     */
    public String mConferenceStartDate;
    /**
     * <p>
     * Represents a source user name.
     * </p>
     */
    public String mSourceUserName;
    /**
     * <p>
     * Represents a source user id.
     * </p>
     */
    public ProfileId mSourceUserId;

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public MobileConferenceRemovedNotificationDTO() {
    }

    /**
     * Initializes the object.
     *
     * @param conferenceId
     *            the conference id.
     * @param conferenceTitle
     *            the conference title.
     * @param conferenceStartDate
     *            the conference start-date.
     * @param sourceUserName
     *            the source user's name from which the notification sourced.
     * @param sourceUserId
     *            the source user's profile id from which the notification sourced.
     */
    public MobileConferenceRemovedNotificationDTO(ConferenceId conferenceId, String conferenceTitle, String conferenceStartDate,
            String sourceUserName, ProfileId sourceUserId) {
        mConferenceId = conferenceId;
        mConferenceTitle = conferenceTitle;
        mConferenceStartDate = conferenceStartDate;
        mSourceUserName = sourceUserName;
        mSourceUserId = sourceUserId;
    }

    /**
     * Optional fields are left out when null; sourceUserId is written last, after the text fields.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConferenceId != null) {
            final SoapObject obj = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mConferenceTitle != null) {
            soapObj.addProperty("conferenceTitle", mConferenceTitle);
        }
        if (mConferenceStartDate != null) {
            soapObj.addProperty("conferenceStartDate", mConferenceStartDate);
        }
        if (mSourceUserName != null) {
            soapObj.addProperty("sourceUserName", mSourceUserName);
        }
        if (mSourceUserId != null) {
            final SoapObject obj = new SoapObject("", "sourceUserId");
            mSourceUserId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Each property is routed by name, so unknown ones are skipped and a repeated one keeps
        // its last value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // For unnamed nested properties, the element name of the nested object decides which
            // field they fill.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("conferenceId".equals(name)) {
                // The conferenceId and sourceUserId branches cast without checking, so they need
                // nested objects.
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceId = element;
            }
            if ("conferenceTitle".equals(name)) {
                // All text fields follow one rule: plain value becomes its string, nested object
                // becomes "", absent keeps the current value.
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceTitle = String.valueOf(soapObj.toString());
                } else {
                    mConferenceTitle = "";
                }

            }
            if ("conferenceStartDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceStartDate = String.valueOf(soapObj.toString());
                } else {
                    mConferenceStartDate = "";
                }

            }
            if ("sourceUserName".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(soapObj.toString());
                } else {
                    mSourceUserName = "";
                }

            }
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSourceUserId = element;
            }

        }

    }
}
