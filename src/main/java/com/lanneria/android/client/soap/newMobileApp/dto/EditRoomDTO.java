/*
 * Converts a room-edit record to and from a SOAP object tree. saveToSoapObject writes each
 * non-null field after the inherited ones, either as a named child element (ids, participants,
 * subscription, questionnaire) or as a simple property. loadFromSoapObject walks the incoming
 * properties once and fills fields by element name, building each nested value through the
 * inherited createSoapObject factory before loading it. The audio translation setting travels as a
 * string, written with saveToString and read back with loadFromString.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class EditRoomDTO extends MindDTO {

	public ConferenceSessionId mConferenceSessionId;
	public Long mConferenceNumber;
	public String mName;
	public String mDescription;
	/**
	 * Starts as an empty list, so save has something to iterate by default. Load appends to this
	 * list rather than replacing it.
	 */
	public List<ConferenceSessionParticipantDTO> mParticipants = new ArrayList<ConferenceSessionParticipantDTO>();
	public ConferenceId mConferenceId;
	public SubscriptionDTO mSubscription;
	public ConferenceTemplateAudioTranslationType mAudioTranslation;
	public String mGuestPasscode;
	public String mSpeakerPasscode;
	public QuestionnaireDTO mQuestionnaireDTO;
	public Boolean mIsAudioRoom;
	public String mAudioRoomPhone;

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		// Inherited properties are written first. The fields below follow in the order of these
		// statements, and that sets the order of elements in the message.
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		if (mConferenceSessionId != null) {
			// Each nested value gets its own child element in the empty namespace, named after the
			// field, and then writes itself into that child.
			dots = new SoapObject("", "conferenceSessionId");
			mConferenceSessionId.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
		if (mConferenceId != null) {
			dots = new SoapObject("", "conferenceId");
			mConferenceId.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mDescription != null) {
			soapObj.addProperty("description", mDescription);
		}
		if (mConferenceNumber != null) {
			soapObj.addProperty("conferenceNumber", mConferenceNumber);
		}
		if (mIsAudioRoom != null) {
			soapObj.addProperty("isAudioRoom", mIsAudioRoom);
		}
		if (mAudioRoomPhone != null) {
			soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
		}
		// Null entries are skipped. Each remaining participant becomes its own sibling element
		// named "participants", so three entries give three elements and an empty list gives none.
		for (ConferenceSessionParticipantDTO element : mParticipants) {
			if (element == null) {
				continue;
			}
			dots = new SoapObject("", "participants");
			element.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
		if (mSubscription != null) {
			dots = new SoapObject("", "subscription");
			mSubscription.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
		if (mQuestionnaireDTO != null) {
			dots = new SoapObject("", "questionnaireDTO");
			mQuestionnaireDTO.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
		if (mAudioTranslation != null) {
			// Stored as a plain string property, not as a child element.
			soapObj.addProperty("audioTranslation", mAudioTranslation.saveToString());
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
		String propertyName;
		Object soapObj;
		// One PropertyInfo is reused; getPropertyInfo overwrites it on each pass.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// A property without a name takes the name of its nested SoapObject, if the value is
			// one. Otherwise it stays null and matches none of the checks below.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			// Every check is a separate if, not an else-if. If a single-valued element occurs
			// twice, the later occurrence overwrites the earlier one.
			if ("conferenceSessionId".equals(propertyName)) {
				mConferenceSessionId = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				mConferenceSessionId.loadFromSoapObject((SoapObject) soapObj);
			}
			if ("conferenceId".equals(propertyName)) {
				mConferenceId = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
				mConferenceId.loadFromSoapObject((SoapObject) soapObj);
			}
			if ("name".equals(propertyName)) {
				// A text value is kept as its string form. A nested SoapObject in this position is
				// read as an empty string.
				if (!(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				} else {
					mName = "";
				}
			}
			if ("description".equals(propertyName)) {
				if (!(soapObj instanceof SoapObject)) {
					mDescription = String.valueOf(soapObj.toString());
				} else {
					mDescription = "";
				}
			}
			if ("conferenceNumber".equals(propertyName)) {
				try {
					// For example, "4711" parses to 4711L, while "abc" or an empty text fails to
					// parse and yields 0L.
					mConferenceNumber = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException nfe) {
					mConferenceNumber = 0L;
				}
			}
			if ("isAudioRoom".equals(propertyName)) {
				try {
					// parseBoolean is true only for "true" in any letter case. For example, "TRUE"
					// gives true, while "1" or "yes" gives false.
					mIsAudioRoom = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException nfe) {
					mIsAudioRoom = false;
				}
			}
			if ("audioRoomPhone".equals(propertyName)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomPhone = String.valueOf(soapObj.toString());
				} else {
					mAudioRoomPhone = "";
				}
			}
			if ("participants".equals(propertyName)) {
				// Each "participants" element is appended in the order it is met, after any
				// entries the list already held.
				ConferenceSessionParticipantDTO element = createSoapObject(ConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mParticipants.add(element);
			}
			if ("subscription".equals(propertyName)) {
				mSubscription = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
				mSubscription.loadFromSoapObject((SoapObject) soapObj);
			}
			if ("questionnaireDTO".equals(propertyName)) {
				mQuestionnaireDTO = createSoapObject(QuestionnaireDTO.class, (SoapObject) soapObj);
				mQuestionnaireDTO.loadFromSoapObject((SoapObject) soapObj);
			}
			if ("audioTranslation".equals(propertyName)) {
				// A fresh instance is created every time and then filled from the value's string
				// form.
				mAudioTranslation = new ConferenceTemplateAudioTranslationType();
				mAudioTranslation.loadFromString(soapObj.toString());
			}
			if ("guestPasscode".equals(propertyName)) {
				if (!(soapObj instanceof SoapObject)) {
					mGuestPasscode = String.valueOf(soapObj.toString());
				} else {
					mGuestPasscode = "";
				}
			}
			if ("speakerPasscode".equals(propertyName)) {
				if (!(soapObj instanceof SoapObject)) {
					mSpeakerPasscode = String.valueOf(soapObj.toString());
				} else {
					mSpeakerPasscode = "";
				}
			}
		}
	}

}// end EditRoomDTO
