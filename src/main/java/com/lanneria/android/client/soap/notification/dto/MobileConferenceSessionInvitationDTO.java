package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceSessionInvitationDTO is a DTO class for transferring data between the service and client
 * layers for conference session invitation of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceSessionInvitationDTO extends MobileBaseNotificationDTO {
    /**
     * <p>
     * Represents a profile id of source user.
     * </p>
     */
    public ProfileId mSourceUserId;
    /**
     * <p>
     * Represents a profile name of source user.
     * </p>
     */
    public String mSourceUserName;

    /**
     * <p>
     * Represents a name of conference session.
     * </p>
     */
    public String mConferenceSessionTitle;
    /**
     * <p>
     * Represents a start date of conference session.
     * </p>
     */
    public String mConferenceSessionStartDate;
    /**
     * <p>
     * Represents an id of conference session.
     * </p>
     */
    public ConferenceSessionId mConferenceSessionId;
    /**
     * <p>
     * Represents a flag indicating whether the conference session to which the user is being invited has already started or not.
     * </p>
     */
    public Boolean mIsStarted;

    /**
     * Every field is optional on save; null ones produce no element at all.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mSourceUserId != null) {
            final SoapObject obj = new SoapObject("", "sourceUserId");
            mSourceUserId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mSourceUserName != null) {
            soapObj.addProperty("sourceUserName", mSourceUserName);
        }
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
        if (mIsStarted != null) {
            soapObj.addProperty("isStarted", mIsStarted);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Properties are routed by name regardless of order; a repeated name overwrites the
        // earlier value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // Unnamed nested values are identified by the nested element's name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("sourceUserId".equals(name)) {
                // sourceUserId and conferenceSessionId must arrive as nested objects, or the cast
                // fails.
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSourceUserId = element;
            }
            if ("sourceUserName".equals(name)) {
                // A nested object where text is expected becomes "", so empty and structured
                // content cannot be told apart.
                if (!(soapObj instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(soapObj.toString());
                } else {
                    mSourceUserName = "";
                }

            }
            if ("conferenceSessionTitle".equals(name)) {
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
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceSessionId = element;
            }
            // parseBoolean never throws; any text other than "true" in any case yields false, and
            // an absent element leaves the flag null.
            if ("isStarted".equals(name)) {
                try {
                    mIsStarted = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mIsStarted = false;
                }
            }
        }

    }
}
