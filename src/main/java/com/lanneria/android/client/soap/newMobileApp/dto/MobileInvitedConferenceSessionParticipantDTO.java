/*
 * Represents one participant invited to a conference session and maps it to and from a ksoap2
 * SoapObject on top of MindDTO. The data covers identity, contact details, roles, avatar,
 * connection flags and call details. saveToSoapObject writes the base properties, then each
 * non-null field. Roles become repeated string properties, while nested ids and the call detail
 * become child objects. loadFromSoapObject reads the base properties, then matches every property
 * by name, using the child object's own name when the property has none.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInvitedConferenceSessionParticipantDTO extends MindDTO {

	public ConferenceSessionParticipantId mId;
	public ProfileId mProfileId;
	public String mName;
	public String mEmail;
	public String mPhone;
	/**
	 * Starts empty and is never cleared by loadFromSoapObject, so every roles element read is
	 * added to whatever the list already holds.
	 */
	public List<ConferenceRoleType> mRoles = new ArrayList<ConferenceRoleType>();
	public ResourceId mAvatarResource;
	public Boolean mConnectedToWeb;
	public Boolean mConnectedToAudio;
	public Boolean mDialing;
	public Boolean mIsAllSessionsModerator;
	public CallDetail mCallDetail;

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(null != mId) {
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mProfileId) {
			SoapObject obj = new SoapObject("", "profileId");
			mProfileId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mName) {
			soapObj.addProperty("name", mName);
		}
		if(null != mEmail) {
			soapObj.addProperty("email", mEmail);
		}
		if(null != mPhone) {
			soapObj.addProperty("phone", mPhone);
		}
		// Two roles give two roles properties in list order, each holding the string from
		// saveToString; null entries are left out.
		for(ConferenceRoleType element : mRoles) {
			if(null != element) {
				soapObj.addProperty("roles", element.saveToString());
			}
		}
		if(null != mAvatarResource) {
			SoapObject obj = new SoapObject("", "avatarResource");
			mAvatarResource.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mConnectedToWeb) {
			soapObj.addProperty("connectedToWeb", mConnectedToWeb);
		}
		if(null != mConnectedToAudio) {
			soapObj.addProperty("connectedToAudio", mConnectedToAudio);
		}
		if(null != mDialing) {
			soapObj.addProperty("dialing", mDialing);
		}
		if(null != mIsAllSessionsModerator) {
			soapObj.addProperty("isAllSessionsModerator", mIsAllSessionsModerator);
		}
		if(null != mCallDetail) {
			SoapObject obj = new SoapObject("", "callDetail");
			mCallDetail.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		// Every property is visited, including those the base class has already consumed; names
		// not matched below are ignored.
		int size = object.getPropertyCount();
		for (int i = 0; i < size; ++i) {
		    object.getPropertyInfo(i, info);
		    final Object soapObj = info.getValue();
		    String name = info.name;
		    if(null == name && soapObj instanceof SoapObject) {
		        name = ((SoapObject)soapObj).getName();
		    }
			if ("id".equals(name)) {
				ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			// The profileId value must be a child SoapObject, because it is cast before being
			// passed to ProfileId.loadFromSoapObject.
			if ("profileId".equals(name)) {
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mProfileId = element;
			}
			if ("name".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				}else {
					mName = "";
				}
			}
				
			if ("email".equals(name)) {
				// Contact text is copied as a string, while a value delivered as a SoapObject is
				// stored as an empty string.
				if (!(soapObj instanceof SoapObject)) {
					mEmail = String.valueOf(soapObj.toString());
				}else {
					mEmail = "";
				}
			}
				
			if ("phone".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mPhone = String.valueOf(soapObj.toString());
				}else {
					mPhone = "";
				}
			}
				
			// Each roles property adds one ConferenceRoleType parsed from its text, so the list
			// grows by one per element in document order.
			if ("roles".equals(name)) {
				ConferenceRoleType element = new ConferenceRoleType();
				element.loadFromString(soapObj.toString());
				mRoles.add(element);
			}
			if ("avatarResource".equals(name)) {
				ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mAvatarResource = element;
			}
			// A connection flag is true only for the text true in any letter case. A missing flag
			// stays null, while present text such as 1 becomes false.
			if ("connectedToWeb".equals(name)) {
				try {
					mConnectedToWeb = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mConnectedToWeb = false;
				}
			}
			if ("connectedToAudio".equals(name)) {
				try {
					mConnectedToAudio = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mConnectedToAudio = false;
				}
			}
			if ("dialing".equals(name)) {
				try {
					mDialing = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mDialing = false;
				}
			}
			if ("isAllSessionsModerator".equals(name)) {
				try {
					mIsAllSessionsModerator = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mIsAllSessionsModerator = false;
				}
			}
			// The call detail is rebuilt from its nested callDetail child, the same element name
			// saveToSoapObject writes it under.
			if ("callDetail".equals(name)) {
				CallDetail element = createSoapObject(CallDetail.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mCallDetail = element;
			}
		}
	}

}
