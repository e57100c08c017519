/*
 * Maps a conference template record to and from a ksoap2 SoapObject. saveToSoapObject writes the
 * parent's properties first. It then writes each non-null field of this class as a named property:
 * enum-like types as the text from their saveToString, and the id as a nested child object.
 * loadFromSoapObject walks every property of the incoming object, matches it by name and fills the
 * matching field, so a round trip uses the same property names in both directions. The two list
 * fields start empty and are only ever appended to.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceTemplateDTO  extends MindDTO {




	/**
	 * A null field is left out entirely when saving, and stays null after loading if the object
	 * has no property of that name.
	 */
	public ConferenceTemplateId mId;
	public String mName;
	public String mDescription;
	public ConferenceRunType mRunType;
	public ConferenceType mConferenceType;
	public ConferenceTemplateIconType mIconType;
	public Boolean mIsDefault;
	public Boolean mCallAudioParticipants;
	public Boolean mShowNamesInChat;
	public Boolean mSelfRegistrationEnabled;
	/**
	 * Each rule is sent as its own repeated attendeeRules property rather than inside one nested
	 * list element, and loading rebuilds the list in the order those properties appear.
	 */
	public java.util.List<ConferencePermissionType> mAttendeeRules;
	public MediaState mAttendeeMediaState;
	public MediaState mSubscribeLimit;
	public ConferenceTemplateOwnerType mOwnerType;
	public ConferenceTemplateAudioTranslationType mAudioTranslationType;
	public java.util.List<ConferenceFeatureType> mConferenceFeatures;
	public SharingLevel mSharingLevel;



	/**
	 * Both lists start empty so the save loops and the load appends always have a list to work on.
	 */
	public MobileConferenceTemplateDTO() {
		mAttendeeRules = new java.util.ArrayList<ConferencePermissionType>();
		mConferenceFeatures = new java.util.ArrayList<ConferenceFeatureType>();
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			// The id becomes a child element named id with no namespace, filled by the id's own
			// saveToSoapObject.
			SoapObject soapObject = new SoapObject("", "id");
			mId.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mDescription != null) {
			soapObj.addProperty("description", mDescription);
		}
		if (mRunType != null) {
			soapObj.addProperty("runType", mRunType.saveToString());
		}
		if (mConferenceType != null) {
			soapObj.addProperty("conferenceType", mConferenceType.saveToString());
		}
		if (mIconType != null) {
			soapObj.addProperty("iconType", mIconType.saveToString());
		}
		if (mIsDefault != null) {
			soapObj.addProperty("isDefault", mIsDefault);
		}
		if (mCallAudioParticipants != null) {
			soapObj.addProperty("callAudioParticipants", mCallAudioParticipants);
		}
		if (mShowNamesInChat != null) {
			soapObj.addProperty("showNamesInChat", mShowNamesInChat);
		}
		if (mSelfRegistrationEnabled != null) {
			soapObj.addProperty("selfRegistrationEnabled", mSelfRegistrationEnabled);
		}
		// Null entries are skipped, so a list of [A, null, B] produces two attendeeRules
		// properties.
		for (ConferencePermissionType element : mAttendeeRules) {
			if (element != null) {
				soapObj.addProperty("attendeeRules", element.saveToString());
			}
		}
		if (mAttendeeMediaState != null) {
			soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
		}
		if (mSubscribeLimit != null) {
			soapObj.addProperty("subscribeLimit", mSubscribeLimit.saveToString());
		}
		if (mOwnerType != null) {
			soapObj.addProperty("ownerType", mOwnerType.saveToString());
		}
		if (mAudioTranslationType != null) {
			soapObj.addProperty("audioTranslationType", mAudioTranslationType.saveToString());
		}
		for (ConferenceFeatureType element : mConferenceFeatures) {
			if (element != null) {
				soapObj.addProperty("conferenceFeatures", element.saveToString());
			}
		}
		if (mSharingLevel != null) {
			soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		// Properties are visited in document order. A later property with the same name overwrites
		// a single-valued field, while list fields gain one element per occurrence. Names not
		// matched below are ignored by this method.
		int count = object.getPropertyCount();
		for (int i = 0; i < count; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			// Nested elements may arrive without a PropertyInfo name, so the child object's own
			// element name is used to identify them.
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject)value).getName();
			}
			if ("id".equals(name)) {
				// The value must be a SoapObject here; createSoapObject turns it into an instance,
				// which is then populated from the same child.
				ConferenceTemplateId element = createSoapObject(ConferenceTemplateId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mId = element;
			}
			if ("name".equals(name)) {
				// A nested object in place of plain text yields an empty string rather than the
				// object's text.
				if (!(value instanceof SoapObject)) {
					mName = String.valueOf(value.toString());
				} else {
					mName = "";
				}
			}
			if ("description".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mDescription = String.valueOf(value.toString());
				} else {
					mDescription = "";
				}
			}
			if ("runType".equals(name)) {
				ConferenceRunType element = new ConferenceRunType();
				element.loadFromString(value.toString());
				mRunType = element;
			}
			if ("conferenceType".equals(name)) {
				ConferenceType element = new ConferenceType();
				element.loadFromString(value.toString());
				mConferenceType = element;
			}
			if ("iconType".equals(name)) {
				ConferenceTemplateIconType element = new ConferenceTemplateIconType();
				element.loadFromString(value.toString());
				mIconType = element;
			}
			if ("isDefault".equals(name)) {
				// parseBoolean gives true only for the text true in any letter case; any other
				// text, such as 1, gives false.
				try { mIsDefault = Boolean.parseBoolean(value.toString()); } catch (NumberFormatException e) { mIsDefault = false; }
			}
			if ("callAudioParticipants".equals(name)) {
				try { mCallAudioParticipants = Boolean.parseBoolean(value.toString()); } catch (NumberFormatException e) { mCallAudioParticipants = false; }
			}
			if ("showNamesInChat".equals(name)) {
				try { mShowNamesInChat = Boolean.parseBoolean(value.toString()); } catch (NumberFormatException e) { mShowNamesInChat = false; }
			}
			if ("selfRegistrationEnabled".equals(name)) {
				try { mSelfRegistrationEnabled = Boolean.parseBoolean(value.toString()); } catch (NumberFormatException e) { mSelfRegistrationEnabled = false; }
			}
			// The list is not cleared first, so loading twice into the same instance appends the
			// rules a second time.
			if ("attendeeRules".equals(name)) {
				ConferencePermissionType element = new ConferencePermissionType();
				element.loadFromString(value.toString());
				mAttendeeRules.add(element);
			}
			if ("attendeeMediaState".equals(name)) {
				MediaState element = new MediaState();
				element.loadFromString(value.toString());
				mAttendeeMediaState = element;
			}
			// Uses the same MediaState type as attendeeMediaState but is read from its own
			// subscribeLimit property.
			if ("subscribeLimit".equals(name)) {
				MediaState element = new MediaState();
				element.loadFromString(value.toString());
				mSubscribeLimit = element;
			}
			if ("ownerType".equals(name)) {
				ConferenceTemplateOwnerType element = new ConferenceTemplateOwnerType();
				element.loadFromString(value.toString());
				mOwnerType = element;
			}
			if ("audioTranslationType".equals(name)) {
				ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
				element.loadFromString(value.toString());
				mAudioTranslationType = element;
			}
			if ("conferenceFeatures".equals(name)) {
				ConferenceFeatureType element = new ConferenceFeatureType();
				element.loadFromString(value.toString());
				mConferenceFeatures.add(element);
			}
			if ("sharingLevel".equals(name)) {
				SharingLevel element = new SharingLevel();
				element.loadFromString(value.toString());
				mSharingLevel = element;
			}
		}
	}

}
