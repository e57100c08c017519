/*
 * Carries the answer to a contact invitation: the invited user's id and name, and whether the
 * invitation was approved. It maps these to and from a ksoap2 SoapObject after the superclass
 * handles the base fields. Each non-null field is saved, and loading matches every property of the
 * object by name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class for contact invitation response
 */
public class MobileContactInvitationResponseDTO extends MobileBaseNotificationDTO {
    public String mInvitedUserName;
    /**
     * Boxed so that an unknown answer can stay null and be left out of the saved object.
     */
    public Boolean mIsApprove;
    public ProfileId mInvitedUserId;

    public MobileContactInvitationResponseDTO() {
    }

    public MobileContactInvitationResponseDTO(String invitedUserName, Boolean isApprove,
                                              ProfileId invitedUserId) {
        super();
        mInvitedUserName = invitedUserName;
        mIsApprove = isApprove;
        mInvitedUserId = invitedUserId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        if (mInvitedUserName != null) {
            soapObj.addProperty("invitedUserName", mInvitedUserName);
        }
        // Written only when set, so a null answer produces no isApprove property at all.
        if (mIsApprove != null) {
            soapObj.addProperty("isApprove", mIsApprove);
        }
        if (mInvitedUserId != null) {
            soapSubObj = new SoapObject(NS, "invitedUserId");
            mInvitedUserId.saveToSoapObject(soapSubObj);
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
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            if ("invitedUserName".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mInvitedUserName = String.valueOf(value.toString());
                } else {
                    mInvitedUserName = "";
                }
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case. So "TRUE"
            // gives true, while "yes", "1" or "" give false.
            if ("isApprove".equals(name)) {
                try {
                    mIsApprove = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mIsApprove = false;
                }
            }
            // The nested value is turned into a ProfileId through createSoapObject and then filled
            // by that id's own loadFromSoapObject.
            if ("invitedUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mInvitedUserId = element;
            }
        }
    }
}
