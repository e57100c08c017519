/*
 * Converts a conference planning record to and from a ksoap2 SoapObject tree. It covers owner,
 * schedule, audio room, attendee rule and participant data on top of the properties
 * MobileConferenceDTO handles. saveToSoapObject lets the base class write first, then appends each
 * non-null field under a fixed element name. loadFromSoapObject lets the base class read first,
 * then walks every property and fills the field whose name matches. The names written on save are
 * the names matched on load, so a saved object loads back into the same fields. Nested ids and
 * DTOs travel as child SoapObjects, and enum-like types travel as strings through saveToString and
 * loadFromString.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileConferencePlanningDTO extends MobileConferenceDTO {

	public ProfileId 							mOwner;
	public String 								mOwnerName;
	public ResourceId 							mLogoResourceId;
	public ConferenceRunType 					mRunType;
	public ConferenceType 						mConferenceType;
	public Boolean 								mShowNamesInChat;
	/**
	 * Starts as an empty list, so the save loop can iterate it without a check. Each entry becomes
	 * its own attendeeRules property, and loading appends to this list rather than replacing it.
	 */
	public List<ConferencePermissionType> 		mAttendeeRules = new ArrayList<ConferencePermissionType>();
	public Boolean 								mPeriodical;
	public ScheduleDTO 							mSchedule;
	public String 								mInvitationText;
	public ConferenceTemplateAudioTranslationType 	mAudioTranslation;
	public String 								mAudioRoomPhone;
	public String 								mAudioRoomNumber;
	public Long 								mConferenceNumber;
	public MediaState 							mAttendeeMediaState;
	/**
	 * Follows the same list rule as mAttendeeRules: one participants child is written per non-null
	 * entry, and each one read on load is appended.
	 */
	public List<ConferenceParticipantDTO > 		mParticipants = new ArrayList<ConferenceParticipantDTO >();
	public Boolean 							    mIsAllowRecordAccess;

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(null != mOwner) {
			// A nested value gets its own SoapObject with an empty namespace and the element name.
			// The child fills it through its own saveToSoapObject before it is attached.
			SoapObject obj = new SoapObject("", "owner");
			mOwner.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mOwnerName) {
			soapObj.addProperty("ownerName", mOwnerName);
		}
		if(null != mLogoResourceId) {
			SoapObject obj = new SoapObject("", "logoResourceId");
			mLogoResourceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mRunType) {
			soapObj.addProperty("runType", mRunType.saveToString());
		}
		if(null != mConferenceType) {
			soapObj.addProperty("conferenceType", mConferenceType.saveToString());
		}
		if(null != mShowNamesInChat) {
			soapObj.addProperty("showNamesInChat", mShowNamesInChat);
		}
		// A list produces repeated properties that share one name, in list order; for example, two
		// rules give two attendeeRules entries. Null entries are skipped and leave no gap.
		for(ConferencePermissionType element : mAttendeeRules) {
			if(null != element) {
				soapObj.addProperty("attendeeRules", element.saveToString());
			}
		}
		if(null != mPeriodical) {
			soapObj.addProperty("periodical", mPeriodical);
		}
		if(null != mSchedule) {
			SoapObject obj = new SoapObject("", "schedule");
			mSchedule.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mInvitationText) {
			soapObj.addProperty("invitationText", mInvitationText);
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
		if(null != mAttendeeMediaState) {
			soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
		}
		for(ConferenceParticipantDTO  element : mParticipants) {
			if(null != element) {
				SoapObject obj = new SoapObject("", "participants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if(null != mIsAllowRecordAccess) {
			soapObj.addProperty("isAllowRecordAccess", mIsAllowRecordAccess);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) {
		super.loadFromSoapObject(object);
		
		// One PropertyInfo is reused for every index. getPropertyInfo overwrites it on each pass,
		// so the name and value are taken out before the next iteration.
		final PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; ++i) {
		    object.getPropertyInfo(i, info);
		    final Object soapObj = info.getValue();
		    String name = info.name;
		    // A child object added without a property name carries its name on the SoapObject
		    // itself, and that name is what the branches below match against.
		    if(null == name && soapObj instanceof SoapObject) {
		        name = ((SoapObject)soapObj).getName();
		    }
			// These are separate ifs, not else-if, and each property name matches at most one of
			// them. Names not listed here, including those the base class reads, pass through
			// without effect. The value is cast to SoapObject, so a plain text value under this
			// name throws ClassCastException.
			if ("owner".equals(name)) {
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mOwner = element;
			}
			if ("ownerName".equals(name)) {
				// A text value is stored as its string form. A value that arrives as a SoapObject
				// is stored as an empty string instead.
				if (!(soapObj instanceof SoapObject)) {
					mOwnerName = String.valueOf(soapObj.toString());
				}else {
					mOwnerName = "";
				}
			}
				
			if ("logoResourceId".equals(name)) {
				ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mLogoResourceId = element;
			}
			if ("runType".equals(name)) {
				ConferenceRunType element = new ConferenceRunType();
				element.loadFromString(soapObj.toString());
				mRunType = element;
			}
			if ("conferenceType".equals(name)) {
				ConferenceType element = new ConferenceType();
				element.loadFromString(soapObj.toString());
				mConferenceType = element;
			}
			// Boolean.parseBoolean gives true only for the text true in any letter case, so values
			// such as 1 or yes load as false. An absent element leaves the field null.
			if ("showNamesInChat".equals(name)) {
				try {
					mShowNamesInChat = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mShowNamesInChat = false;
				}
			}
			// Each attendeeRules property adds one entry, so three repeated elements give a list
			// of three in document order.
			if ("attendeeRules".equals(name)) {
				ConferencePermissionType element = new ConferencePermissionType();
				element.loadFromString(soapObj.toString());
				mAttendeeRules.add(element);
			}
			if ("periodical".equals(name)) {
				try {
					mPeriodical = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mPeriodical = false;
				}
			}
			if ("schedule".equals(name)) {
				ScheduleDTO element = createSoapObject(ScheduleDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSchedule = element;
			}
			if ("invitationText".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mInvitationText = String.valueOf(soapObj.toString());
				}else {
					mInvitationText = "";
				}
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
				
			// Text that is not a valid long, such as 12a or a number past Long.MAX_VALUE, is
			// stored as 0 instead of leaving the field null.
			if ("conferenceNumber".equals(name)) {
				try {
					mConferenceNumber = Long.parseLong(soapObj.toString());
				}catch(NumberFormatException e) {
					mConferenceNumber = 0l;
				}
			}
			if ("attendeeMediaState".equals(name)) {
				MediaState element = new MediaState();
				element.loadFromString(soapObj.toString());
				mAttendeeMediaState = element;
			}
			// Each repeated participants child is parsed into a new DTO and appended, which
			// mirrors the per-element loop in saveToSoapObject.
			if ("participants".equals(name)) {
				ConferenceParticipantDTO element = createSoapObject(ConferenceParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mParticipants.add(element);
			}
			if ("isAllowRecordAccess".equals(name)) {
				try {
					mIsAllowRecordAccess = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mIsAllowRecordAccess = false;
				}
			}
		}
	}

	

}
