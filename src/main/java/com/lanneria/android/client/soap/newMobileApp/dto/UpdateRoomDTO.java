/*
 * Room details sent in a room update: name, description, audio-room password, two passcodes, a
 * subscription id and a questionnaire. Saving writes the superclass content, then each set field
 * in a fixed order. The subscription id and questionnaire go out as nested SoapObjects and the
 * rest as plain string properties. Loading walks the reply's properties, matches them by name and
 * fills only the fields it finds, leaving the rest as they were.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class UpdateRoomDTO extends MindDTO {

	public String mName;

	public String mDescription;

	public String mAudioRoomPassword;

	public SubscriptionId mSubscriptionId;

	public QuestionnaireDTO mQuestionnaire;

	public String mGuestPasscode;

	public String mSpeakerPasscode;

	public UpdateRoomDTO() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// Only non-null fields are written. An empty string is still sent, since each check tests
		// for null alone.
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}

		if (mDescription != null) {
			soapObj.addProperty("description", mDescription);
		}

		if (mAudioRoomPassword != null) {
			soapObj.addProperty("audioRoomPassword", mAudioRoomPassword);
		}

		if (mSubscriptionId != null) {
			SoapObject subscriptionId = new SoapObject("", "subscriptionId");
			mSubscriptionId.saveToSoapObject(subscriptionId);
			soapObj.addSoapObject(subscriptionId);
		}

		if (mQuestionnaire != null) {
			SoapObject questionnaire = new SoapObject("", "questionnaire");
			mQuestionnaire.saveToSoapObject(questionnaire);
			soapObj.addSoapObject(questionnaire);
		}

		if (mGuestPasscode != null) {
			soapObj.addProperty("guestPasscode", mGuestPasscode);
		}

		if (mSpeakerPasscode != null) {
			soapObj.addProperty("speakerPasscode", mSpeakerPasscode);
		}

	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo propertyInfo = new PropertyInfo();
		final int propertyCount = object.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			// An unnamed entry falls back to the nested object's element name, which is how the
			// subscriptionId and questionnaire children are recognised.
			if (propertyName == null && value instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) value;
				propertyName = soapObject.getName();
			}

			if ("name".equals(propertyName)) {
				// A text field whose value arrives as a nested SoapObject rather than text is
				// stored as an empty string. The same rule applies to every text field below.
				if (!(value instanceof SoapObject)) {
					mName = String.valueOf(value.toString());
				}
				else {
					mName = "";
				}
			}

			if ("description".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mDescription = String.valueOf(value.toString());
				}
				else {
					mDescription = "";
				}
			}

			if ("audioRoomPassword".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mAudioRoomPassword = String.valueOf(value.toString());
				}
				else {
					mAudioRoomPassword = "";
				}
			}

			if ("subscriptionId".equals(propertyName)) {
				// Nested objects are created through createSoapObject, then populated from the
				// same SoapObject they were matched on.
				SubscriptionId newVar = createSoapObject(SubscriptionId.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mSubscriptionId = newVar;
			}

			if ("questionnaire".equals(propertyName)) {
				QuestionnaireDTO newVar = createSoapObject(
						QuestionnaireDTO.class, (SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mQuestionnaire = newVar;
			}

			if ("guestPasscode".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mGuestPasscode = String.valueOf(value.toString());
				}
				else {
					mGuestPasscode = "";
				}
			}

			if ("speakerPasscode".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mSpeakerPasscode = String.valueOf(value.toString());
				}
				else {
					mSpeakerPasscode = "";
				}
			}
		}

	}

}
