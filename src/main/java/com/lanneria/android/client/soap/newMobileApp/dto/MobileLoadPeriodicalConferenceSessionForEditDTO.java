/*
 * Extends the update DTO's SOAP mapping with a guest URL and the audio-room phone, number and
 * password. Saving lets the superclass write its properties first, then adds each non-null extra
 * field as a named child. Loading lets the superclass read its part before this class scans every
 * child by name. A nested object found where text is expected becomes an empty string, and an
 * unparsable conference number becomes 0.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * DTO for load From  WS to Mobile application info about parameters for periodical conference session editing
 */
public class MobileLoadPeriodicalConferenceSessionForEditDTO extends MobileUpdatePeriodicalConferenceSessionForEditDTO {
    public String mConferenceSessionGuestUrl;
    public String mAudioRoomPhone;
    public String mAudioRoomNumber;
    public String mAudioRoomPassword;

    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mConferenceSessionGuestUrl != null) {
			soapObj.addProperty("conferenceSessionGuestUrl", mConferenceSessionGuestUrl);
		}
		if (mAudioRoomPhone != null) {
			soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
		}
		if (mAudioRoomNumber != null) {
			soapObj.addProperty("audioRoomNumber", mAudioRoomNumber);
		}
		if (mAudioRoomPassword != null) {
			soapObj.addProperty("audioRoomPassword", mAudioRoomPassword);
		}
		// mConferenceNumber and mOwner are inherited fields; they are written here after the
		// audio-room fields, so they follow everything the superclass already added.
		if (mConferenceNumber != null) {
			soapObj.addProperty("conferenceNumber", mConferenceNumber);
		}
		if (mOwner != null) {
			// The owner goes into its own child named "owner", which the profile's own
			// saveToSoapObject fills.
			SoapObject obj = new SoapObject("", "owner");
			mOwner.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		// One PropertyInfo is reused for the whole loop; getPropertyInfo overwrites it for each
		// index.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			// An unnamed child falls back to the nested object's own element name, so a nested
			// "owner" is matched either way.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}

			if ("conferenceSessionGuestUrl".equals(name)) {
				// A nested object in place of text, such as an empty complex element, yields ""
				// rather than the object's string form.
				if (!(soapObj instanceof SoapObject)) {
					mConferenceSessionGuestUrl = String.valueOf(soapObj.toString());
				} else {
					mConferenceSessionGuestUrl = "";
				}
			}
			if ("audioRoomPhone".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomPhone = String.valueOf(soapObj.toString());
				} else {
					mAudioRoomPhone = "";
				}
			}
			if ("audioRoomNumber".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomNumber = String.valueOf(soapObj.toString());
				} else {
					mAudioRoomNumber = "";
				}
			}
			if ("audioRoomPassword".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomPassword = String.valueOf(soapObj.toString());
				} else {
					mAudioRoomPassword = "";
				}
			}
			if ("conferenceNumber".equals(name)) {
				try {
					// Text such as "12" gives 12; anything unparsable, including a nested object's
					// text, gives 0.
					mConferenceNumber = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					mConferenceNumber = 0L;
				}
			}
			if ("owner".equals(name)) {
				// The cast requires owner to arrive as a nested object; createSoapObject builds
				// the instance and its own loadFromSoapObject fills it.
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mOwner = element;
			}
		}
	}

}
