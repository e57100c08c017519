package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceParticipantRemovedNotificationDTO is a DTO class for transferring data between the service
 * and client layers for conference participant removed notification of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceParticipantRemovedNotificationDTO extends MobileBaseNotificationDTO {
    /**
     * <p>
     * Represents a conference id of the conference from which the user was removed.
     * </p>
     */
    public ConferenceId mConferenceId;
    /**
     * <p>
     * Represents a profile id of the source user.
     * </p>
     */
    public ProfileId mSourceUserId;
    /**
     * <p>
     * Represents a conference title of the conference from which the user was removed.
     * </p>
     */
    public String mConferenceTitle;
    /**
     * <p>
     * Represents a profile name of the source user.
     * </p>
     */
    public String mSourceUserName;

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public MobileConferenceParticipantRemovedNotificationDTO() {
    }

    /**
     * <p>
     * Constructor with all of the fields.
     * </p>
     *
     * @param conferenceId
     *            a conference id of the conference from which the user was removed.
     * @param sourceUserId
     *            a profile id of the source user.
     * @param conferenceTitle
     *            a conference title of the conference from which the user was removed.
     * @param sourceUserName
     *            a profile name of the source user.
     */
    public MobileConferenceParticipantRemovedNotificationDTO(ConferenceId conferenceId, ProfileId sourceUserId, String conferenceTitle,
            String sourceUserName) {
        mConferenceId = conferenceId;
        mSourceUserId = sourceUserId;
        mConferenceTitle = conferenceTitle;
        mSourceUserName = sourceUserName;
    }

    /**
     * Fields are written only when non-null: conferenceId, sourceUserId, conferenceTitle, then
     * sourceUserName.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConferenceId != null) {
            final SoapObject obj = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mSourceUserId != null) {
            final SoapObject obj = new SoapObject("", "sourceUserId");
            mSourceUserId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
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
        final int size = object.getPropertyCount();

        // Matching is by property name, so order does not matter; a repeated name overwrites the
        // earlier value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // Unnamed nested objects fall back to their element name so the id matches still work.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("conferenceId".equals(name)) {
                // Id properties are assumed to be nested objects; a plain value would cause a
                // ClassCastException.
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceId = element;
            }
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSourceUserId = element;
            }
            if ("conferenceTitle".equals(name)) {
                // When a nested object is sent where text is expected, the field becomes an empty
                // string rather than null.
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceTitle = String.valueOf(soapObj.toString());
                } else {
                    mConferenceTitle = "";
                }

            }
            if ("sourceUserName".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(soapObj.toString());
                } else {
                    mSourceUserName = "";
                }

            }

        }

    }
}
