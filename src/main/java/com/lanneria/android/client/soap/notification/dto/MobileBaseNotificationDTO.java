/*
 * Holds the id, owning user profile id and date shared by the mobile notification DTOs, and copies
 * them to and from a SoapObject. Saving writes the superclass data first, then each non-null
 * field; loading walks every property and fills fields by name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileBaseNotificationDTO extends MindDTO {
    /**
     * <p>Represents a unique id for the mobile base notification domain.</p>
     */
    public NotificationId mId;
    /**
     * <p>
     * Represents the id object of the user profile to which the notification belongs.
     * </p>
     */
    public ProfileId mUserId;
    /**
     * Kept as the raw text received; no date parsing happens here.
     */
    public String mDate;

    /**
     * Constructor with no params.
     */
    public MobileBaseNotificationDTO() {
    }

    public MobileBaseNotificationDTO(NotificationId mId, ProfileId mUserId, String mDate) {
        this.mId = mId;
        this.mUserId = mUserId;
        this.mDate = mDate;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mId != null) {
            // Each id goes into its own child object named "id" or "userId", the same names that
            // loading matches.
            final SoapObject obj = new SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mUserId != null) {
            final SoapObject obj = new SoapObject("", "userId");
            mUserId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mDate != null) {
            soapObj.addProperty("date", mDate);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        final int size = object.getPropertyCount();

        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // A nested child may come without a property name, so the child's own name is used to
            // match it.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            // A repeated name overwrites the earlier value, since each match reassigns the field.
            if ("id".equals(name)) {
                // Precondition: "id" and "userId" values must be SoapObject children, as both are
                // cast before being loaded.
                NotificationId element = createSoapObject(NotificationId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mId = element;
            }
            if ("userId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mUserId = element;
            }
            if ("date".equals(name)) {
                // A nested object where text is expected gives an empty date instead of its string
                // form.
                if (!(soapObj instanceof SoapObject)) {
                    mDate = String.valueOf(soapObj.toString());
                } else {
                    mDate = "";
                }

            }
        }

    }
}
