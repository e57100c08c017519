/*
 * Carries a contact invitation notification, holding the inviting user's id and name, and maps it
 * to and from a ksoap2 SoapObject. The superclass handles the base notification fields before this
 * class adds or reads its own two fields.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class for contact invitation
 */
public class MobileContactInvitationDTO extends MobileBaseNotificationDTO {
    public ProfileId mSourceUserId;
    public String mSourceUserName;

    public MobileContactInvitationDTO() {
    }

    public MobileContactInvitationDTO(ProfileId sourceUserId, String sourceUserName) {
        super();
        mSourceUserId = sourceUserId;
        mSourceUserName = sourceUserName;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        // The id goes out as a nested "sourceUserId" element filled by ProfileId.saveToSoapObject,
        // while the name goes out as a plain property. A field that is null is omitted.
        if (mSourceUserId != null) {
            soapSubObj = new SoapObject(NS, "sourceUserId");
            mSourceUserId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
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
            // A nested element with no property name is identified by its element name instead.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            if ("sourceUserId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mSourceUserId = element;
            }
            // A name sent as text is stored as that text. A nested object under this name sets the
            // name to "", and an absent property leaves the name unchanged.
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
