/*
 * Builds the SOAP form of one participant invitation and reads it back. The invitation carries a
 * nested profile ID plus a contact ID, email, name and phone. Saving writes only the non-null
 * fields after the superclass's properties. Loading matches children by name and turns a nested
 * object found where text is expected into an empty string.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * DTO for sending to WS info about participant invitation
 *
 *
 * Soap fields    Description
 * email          participant email
 * contactID      Contact ID
 * profileID      Profile ID
 * name           participant name
 * phone          participant phone
 */
public class MobileParticipantInvitationDTO extends MindDTO {
    public ProfileId mProfileID;
    public String mContactID;
    public String mEmail;
    public String mName;
    public String mPhone;

    /**
     * Leaves every field null, so saving this adds nothing beyond the superclass's properties.
     */
    public MobileParticipantInvitationDTO() {}

    /**
     * Stores the arguments as given; any of them may be null, and a null one is left out of
     * saveToSoapObject.
     */
    public MobileParticipantInvitationDTO(ProfileId mobileProfileID, String mobileContactID, String mobileEmail, String mobileName, String mobilePhone) {
        mProfileID = mobileProfileID;
        mContactID = mobileContactID;
        mEmail = mobileEmail;
        mName = mobileName;
        mPhone = mobilePhone;
    }

    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mProfileID != null) {
			// The profile ID is a nested "profileID" element, while the other fields are plain
			// properties.
			SoapObject obj = new SoapObject("", "profileID");
			mProfileID.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mContactID != null) {
			soapObj.addProperty("contactID", mContactID);
		}
		if (mEmail != null) {
			soapObj.addProperty("email", mEmail);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mPhone != null) {
			soapObj.addProperty("phone", mPhone);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}

			if ("profileID".equals(name)) {
				// Expects a nested object; createSoapObject builds the instance and its own
				// loadFromSoapObject fills it.
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mProfileID = element;
			}
			if ("contactID".equals(name)) {
				// The contact ID is kept as text, so a numeric value arrives as its string form.
				if (!(soapObj instanceof SoapObject)) {
					mContactID = String.valueOf(soapObj.toString());
				} else {
					mContactID = "";
				}
			}
			if ("email".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mEmail = String.valueOf(soapObj.toString());
				} else {
					mEmail = "";
				}
			}
			if ("name".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				} else {
					mName = "";
				}
			}
			if ("phone".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mPhone = String.valueOf(soapObj.toString());
				} else {
					mPhone = "";
				}
			}
		}
	}
}
