/*
 * Converts a conference session record between its fields and a ksoap2 SoapObject, covering
 * identity, timing, state, questionnaire and audio room details on top of the MindDTO base. Saving
 * runs the base class first, then writes each non-null field under a fixed name, so unset fields
 * are simply absent from the output. Loading also runs the base class first, then assigns fields
 * by matching each property name. Nested ids and the questionnaire travel as child SoapObjects;
 * the session state and audio translation travel as strings.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceSessionDTO extends MindDTO {

	public ConferenceSessionId mId;
	public String mName;
	public String mDescription;
	public ConferenceId mConferenceId;
	public String mStartDate;
	/**
	 * Declared as Integer so that null can mean not set. Only a non-null value is written, and it
	 * stays null after a load that has no sessionNumber element.
	 */
	public Integer mSessionNumber;
	public ConferenceSessionState mState;
	public Long mDuration;
	public String mInvitationText;
	public QuestionnaireDTO mQuestionnaireDTO;
	public ConferenceTemplateAudioTranslationType mAudioTranslation;
	public String mAudioRoomPhone;
	public String mAudioRoomNumber;
	public Long mConferenceNumber;
	public Boolean mRoom;

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(null != mId) {
			// The session id is written under the name id, the same name loadFromSoapObject
			// matches to rebuild a ConferenceSessionId.
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mName) {
			soapObj.addProperty("name", mName);
		}
		if(null != mDescription) {
			soapObj.addProperty("description", mDescription);
		}
		if(null != mConferenceId) {
			SoapObject obj = new SoapObject("", "conferenceId");
			mConferenceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// startDate is sent and received as plain text; this class never parses it as a date.
		if(null != mStartDate) {
			soapObj.addProperty("startDate", mStartDate);
		}
		if(null != mSessionNumber) {
			soapObj.addProperty("sessionNumber", mSessionNumber);
		}
		if(null != mState) {
			soapObj.addProperty("state", mState.saveToString());
		}
		if(null != mDuration) {
			soapObj.addProperty("duration", mDuration);
		}
		if(null != mInvitationText) {
			soapObj.addProperty("invitationText", mInvitationText);
		}
		if(null != mQuestionnaireDTO) {
			SoapObject obj = new SoapObject("", "questionnaireDTO");
			mQuestionnaireDTO.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mAudioTranslation) {
			soapObj.addProperty("audioTranslation", mAudioTranslation.saveToString());
		}
		if(null != mAudioRoomPhone) {
			soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
		}
		if(null != mAudioRoomNumber) {
			soapObj.addProperty("audioRoomNumber", mAudioRoomNumber);
		}
		if(null != mConferenceNumber) {
			soapObj.addProperty("conferenceNumber", mConferenceNumber);
		}
		if(null != mRoom) {
			soapObj.addProperty("room", mRoom);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) {
		super.loadFromSoapObject(object);
		// A single PropertyInfo is refilled for each index, so name and value are read from it
		// before the loop advances.
		final PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; ++i) {
		    object.getPropertyInfo(i, info);
		    final Object soapObj = info.getValue();
		    String name = info.name;
		    // An unnamed property that holds a child object is matched by the child's own element
		    // name.
		    if(null == name && soapObj instanceof SoapObject) {
		        name = ((SoapObject)soapObj).getName();
		    }
			if ("id".equals(name)) {
				ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			if ("name".equals(name)) {
				// Text values are copied as strings. A value that comes back as a SoapObject
				// becomes an empty string rather than that object's text.
				if (!(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				}else {
					mName = "";
				}
			}
				
			if ("description".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mDescription = String.valueOf(soapObj.toString());
				}else {
					mDescription = "";
				}
			}
				
			if ("conferenceId".equals(name)) {
				ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceId = element;
			}
			if ("startDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mStartDate = String.valueOf(soapObj.toString());
				}else {
					mStartDate = "";
				}
			}
				
			// If Integer.parseInt fails, for example on 3.5 or on a value beyond
			// Integer.MAX_VALUE, mSessionNumber becomes 0.
			if ("sessionNumber".equals(name)) {
				try {
					mSessionNumber = Integer.parseInt(soapObj.toString());
				}catch(NumberFormatException e) {
					mSessionNumber = 0;
				}
			}
			if ("state".equals(name)) {
				ConferenceSessionState element = new ConferenceSessionState();
				element.loadFromString(soapObj.toString());
				mState = element;
			}
			// An unparseable duration becomes 0 rather than staying null. After a load, a missing
			// duration reads as null, while a present but malformed one reads as 0.
			if ("duration".equals(name)) {
				try {
					mDuration = Long.parseLong(soapObj.toString());
				}catch(NumberFormatException e) {
					mDuration = 0l;
				}
			}
			if ("invitationText".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mInvitationText = String.valueOf(soapObj.toString());
				}else {
					mInvitationText = "";
				}
			}
				
			// The value must be a nested SoapObject here; plain text under questionnaireDTO would
			// make the cast throw ClassCastException.
			if ("questionnaireDTO".equals(name)) {
				QuestionnaireDTO element = createSoapObject(QuestionnaireDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mQuestionnaireDTO = element;
			}
			if ("audioTranslation".equals(name)) {
				ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
				element.loadFromString(soapObj.toString());
				mAudioTranslation = element;
			}
			if ("audioRoomPhone".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomPhone = String.valueOf(soapObj.toString());
				}else {
					mAudioRoomPhone = "";
				}
			}
				
			if ("audioRoomNumber".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mAudioRoomNumber = String.valueOf(soapObj.toString());
				}else {
					mAudioRoomNumber = "";
				}
			}
				
			if ("conferenceNumber".equals(name)) {
				try {
					mConferenceNumber = Long.parseLong(soapObj.toString());
				}catch(NumberFormatException e) {
					mConferenceNumber = 0l;
				}
			}
			// Only the text true, in any letter case, gives true; any other text, such as 1, gives
			// false.
			if ("room".equals(name)) {
				try {
					mRoom = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mRoom = false;
				}
			}
		}
	}

}
