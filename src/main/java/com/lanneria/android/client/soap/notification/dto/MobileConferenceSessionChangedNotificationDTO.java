package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceSessionChangedNotificationDTO is a DTO class for transferring data between the service and
 * client layers for conference session changed notification of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceSessionChangedNotificationDTO extends MobileBaseNotificationDTO {
    /**
     * <p>
     * Represents a title of the conference-session.
     * </p>
     */
    public String mConferenceSessionTitle;
    /**
     * <p>
     * Represents a start-date of the conference-session.
     * </p>
     */
    public String mConferenceSessionStartDate;
    /**
     * <p>
     * Represents an id of the conference-session.
     * </p>
     */
    public ConferenceSessionId mConferenceSessionId;
    /**
     * <p>
     * Indicates whether the start date of the conference-session was changed.
     * </p>
     */
    public Boolean mIsDateChanged;

    /**
     * Constructor with no params.
     */
    public MobileConferenceSessionChangedNotificationDTO() {
    }

    /**
     * <p>
     * Convenient constructor to initialize the object.
     * </p>
     *
     * @param conferenceSessionTitle
     *            a title of the conference-session.
     * @param conferenceSessionStartDate
     *            a start date of the conference-session.
     * @param conferenceSessionId
     *            an id of the conference-session.
     * @param isDateChanged
     *            whether the start date of the conference-session was changed.
     */
    public MobileConferenceSessionChangedNotificationDTO(String conferenceSessionTitle, String conferenceSessionStartDate,
            ConferenceSessionId conferenceSessionId, Boolean isDateChanged) {
        mConferenceSessionTitle = conferenceSessionTitle;
        mConferenceSessionStartDate = conferenceSessionStartDate;
        mConferenceSessionId = conferenceSessionId;
        mIsDateChanged = isDateChanged;
    }

    /**
     * Null fields are skipped; the id is written as a nested element, the flag as a Boolean
     * property.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConferenceSessionTitle != null) {
            soapObj.addProperty("conferenceSessionTitle", mConferenceSessionTitle);
        }
        if (mConferenceSessionStartDate != null) {
            soapObj.addProperty("conferenceSessionStartDate", mConferenceSessionStartDate);
        }
        if (mConferenceSessionId != null) {
            final SoapObject obj = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mIsDateChanged != null) {
            soapObj.addProperty("isDateChanged", mIsDateChanged);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Properties are matched by name; the last occurrence of a repeated name wins.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // When the property has no name, the nested object's element name is used.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("conferenceSessionTitle".equals(name)) {
                // A nested object where a title is expected gives an empty string.
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceSessionTitle = String.valueOf(soapObj.toString());
                } else {
                    mConferenceSessionTitle = "";
                }

            }
            if ("conferenceSessionStartDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceSessionStartDate = String.valueOf(soapObj.toString());
                } else {
                    mConferenceSessionStartDate = "";
                }

            }
            if ("conferenceSessionId".equals(name)) {
                // The cast assumes conferenceSessionId is always a nested object.
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceSessionId = element;
            }
            // parseBoolean never throws, so the catch never runs; text other than "true", ignoring
            // case, becomes false.
            if ("isDateChanged".equals(name)) {
                try {
                    mIsDateChanged = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mIsDateChanged = false;
                }
            }
        }

    }
}
