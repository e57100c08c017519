package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>
 * MobileConferenceInvitationDTO is a DTO class for transferring data between the service and client layers
 * for conference invitation of the mobile communication.
 * </p>
 * <p>
 * Thread Safety: The class is mutable so it is not thread-safe.
 * </p>
 */
public class MobileConferenceInvitationDTO extends MobileBaseNotificationDTO {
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
     * Represents a conference id.
     * </p>
     */
    public ConferenceId mConferenceId;
    /**
     * <p>
     * Represents a conference title.
     * </p>
     */
    public String mConferenceTitle;
    /**
     * <p>
     * Represents a conference start date.
     * </p>
     */
    public String mConferenceStartDate;
    /**
     * <p>
     * An enum "value object" used to indicate the response to the invitation to join the conference.
     * </p>
     */
    public InviteResponseType mInviteResponseType;

    /**
     * Null fields are skipped; the response type is written as its string form through
     * saveToString.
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
        if (mInviteResponseType != null) {
            soapObj.addProperty("inviteResponseType", mInviteResponseType.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Properties are matched by name, so unknown names are ignored and a repeated name keeps
        // the last value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed nested object is identified by its element name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("sourceUserId".equals(name)) {
                // The cast assumes sourceUserId and conferenceId always arrive as nested objects.
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSourceUserId = element;
            }
            if ("sourceUserName".equals(name)) {
                // A nested object in place of the expected text becomes an empty string.
                if (!(soapObj instanceof SoapObject)) {
                    mSourceUserName = String.valueOf(soapObj.toString());
                } else {
                    mSourceUserName = "";
                }

            }
            if ("conferenceId".equals(name)) {
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConferenceId = element;
            }
            if ("conferenceTitle".equals(name)) {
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
            // The type is always rebuilt from the text form of the value, even when the value is a
            // nested object.
            if ("inviteResponseType".equals(name)) {
                InviteResponseType element = new InviteResponseType();
                element.loadFromString(soapObj.toString());
                mInviteResponseType = element;
            }
        }

    }

}
