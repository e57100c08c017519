package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceChangedNotificationDTO is a DTO class for transferring data between the service and client
 * layers for conference changed notification of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceChangedNotificationDTO extends MobileBaseNotificationDTO {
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
     * Indicates whether the start date of the conference was changed.
     * </p>
     */
    public Boolean mIsDateChanged;

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public MobileConferenceChangedNotificationDTO() {
    }

    /**
     * <p>
     * Convenient constructor to initialize the object.
     * </p>
     *
     * @param conferenceId
     *            a conference id.
     * @param conferenceTitle
     *            a title of the conference.
     * @param conferenceStartDate
     *            a start date of the conference.
     * @param isDateChanged
     *            whether the start date of the conference was changed.
     */
    public MobileConferenceChangedNotificationDTO(ConferenceId conferenceId, String conferenceTitle,
            String conferenceStartDate, Boolean isDateChanged) {
        mConferenceId = conferenceId;
        mConferenceTitle = conferenceTitle;
        mConferenceStartDate = conferenceStartDate;
        mIsDateChanged = isDateChanged;
    }

    /**
     * Fields are written only when non-null, in the order conferenceId, conferenceTitle,
     * conferenceStartDate, isDateChanged.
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
        if (mIsDateChanged != null) {
            soapObj.addProperty("isDateChanged", mIsDateChanged);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Properties are matched by name, not position, so order on the wire does not matter; a
        // repeated name keeps the last value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("conferenceId".equals(name)) {
                // The cast assumes conferenceId is always a nested object.
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceId = element;
            }
            if ("conferenceTitle".equals(name)) {
                // A nested object in place of text is read as an empty string.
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
            // parseBoolean does not throw: any text other than "true" in any letter case, such as
            // "1", yields false. A missing element leaves the field null.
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
