/*
 * Extends the conference session info with audio room, folder, numbering, sharing and guest link
 * details, and converts them to and from a ksoap2 SoapObject. The parent handles its own fields
 * first in both directions. Each non-null field here is written under a fixed property name, with
 * the root folder id as a nested child and the sharing level as text from saveToString, and
 * loading matches those names back.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileFullConferenceSessionInfoDTO  extends MobileConferenceSessionInfoDTO {




	/**
	 * No constructor is declared, so every field starts null and nothing of this class is written
	 * until a field is set.
	 */
	public String mAudioRoomPhone;
	public String mAudioRoomNumber;
	public String mAudioRoomPassword;
	public ResourceIdElement mRootFolderId;
	public Long mConferenceNumber;
	public String mConferenceSessionGuestUrl;
	public SharingLevel mSharingLevel;
	public String mGuestUrl;


	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mAudioRoomPhone != null) {
			soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
		}
		if (mAudioRoomNumber != null) {
			soapObj.addProperty("audioRoomNumber", mAudioRoomNumber);
		}
		if (mAudioRoomPassword != null) {
			soapObj.addProperty("audioRoomPassword", mAudioRoomPassword);
		}
		if (mRootFolderId != null) {
			SoapObject soapObject = new SoapObject("", "rootFolderId");
			mRootFolderId.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		if (mConferenceNumber != null) {
			soapObj.addProperty("conferenceNumber", mConferenceNumber);
		}
		if (mConferenceSessionGuestUrl != null) {
			soapObj.addProperty("conferenceSessionGuestUrl", mConferenceSessionGuestUrl);
		}
		if (mSharingLevel != null) {
			soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
		}
		if (mGuestUrl != null) {
			soapObj.addProperty("guestUrl", mGuestUrl);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		int count = object.getPropertyCount();
		for (int i = 0; i < count; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject)value).getName();
			}
			if ("audioRoomPhone".equals(name)) {
				// Text fields take the value's string form; if a nested object arrives in place of
				// text, the field is set to an empty string.
				if (!(value instanceof SoapObject)) {
					mAudioRoomPhone = String.valueOf(value.toString());
				} else {
					mAudioRoomPhone = "";
				}
			}
			if ("audioRoomNumber".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mAudioRoomNumber = String.valueOf(value.toString());
				} else {
					mAudioRoomNumber = "";
				}
			}
			if ("audioRoomPassword".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mAudioRoomPassword = String.valueOf(value.toString());
				} else {
					mAudioRoomPassword = "";
				}
			}
			if ("rootFolderId".equals(name)) {
				// The value must be a SoapObject; createSoapObject supplies the instance, which is
				// then filled from that child.
				ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mRootFolderId = element;
			}
			if ("conferenceNumber".equals(name)) {
				// Text that is not a whole number within long range, for example 12a, loads as 0
				// instead of failing the whole load.
				try { mConferenceNumber = Long.parseLong(value.toString()); } catch (NumberFormatException e) { mConferenceNumber = 0L; }
			}
			if ("conferenceSessionGuestUrl".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mConferenceSessionGuestUrl = String.valueOf(value.toString());
				} else {
					mConferenceSessionGuestUrl = "";
				}
			}
			// A repeated property overwrites the earlier one, so the last sharingLevel in the
			// object wins.
			if ("sharingLevel".equals(name)) {
				SharingLevel element = new SharingLevel();
				element.loadFromString(value.toString());
				mSharingLevel = element;
			}
			if ("guestUrl".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mGuestUrl = String.valueOf(value.toString());
				} else {
					mGuestUrl = "";
				}
			}
		}
	}

}
