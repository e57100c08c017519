/*
 * Participant record exchanged over SOAP: identity references, contact details, call flags, a
 * display colour, role and permission sets, an invite response and a media state. saveToSoapObject
 * writes only the fields that are set. It nests the two identifiers and the permission map as
 * child elements and repeats roles as same-named properties. loadFromSoapObject walks the received
 * properties by name and fills the matching fields. Loading adds to mRoles and mCustomPermissions
 * and leaves fields with no matching property untouched, so only loading into a fresh object gives
 * exactly the received data.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobileAbstractParticipantDTO extends MindDTO {

	public ProfileId mProfileId;
	public ContactId mContactId;
	public String mName;
	public String mEmail;
	public String mPhone;
	public Boolean mDialAtStart;
	public Boolean mNotifyBySms;
	public String mColor;
	/**
	 * Starts empty rather than null, and loading only appends to it, so loading into a used object
	 * keeps the old roles as well.
	 */
	public List<ConferenceRoleType> mRoles = new ArrayList<ConferenceRoleType>();
	/**
	 * Backed by a Hashtable, which accepts neither null keys nor null values.
	 */
	public Map<ConferencePermissionType, Boolean> mCustomPermissions = new Hashtable<ConferencePermissionType, Boolean>();
	public InviteResponseType mInviteResponseType;
	public MediaState mMediaState;

	public MobileAbstractParticipantDTO() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mProfileId != null) {
			// Identifiers are written as nested elements with an empty namespace, each one filled
			// by the identifier's own saveToSoapObject.
			SoapObject profileIdSoapObj = new SoapObject("", "profileId");
			mProfileId.saveToSoapObject(profileIdSoapObj);
			soapObj.addSoapObject(profileIdSoapObj);
		}
		if (mContactId != null) {
			SoapObject contactIdSoapObj = new SoapObject("", "contactId");
			mContactId.saveToSoapObject(contactIdSoapObj);
			soapObj.addSoapObject(contactIdSoapObj);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mEmail != null) {
			soapObj.addProperty("email", mEmail);
		}
		if (mPhone != null) {
			soapObj.addProperty("phone", mPhone);
		}
		if (mDialAtStart != null) {
			soapObj.addProperty("dialAtStart", mDialAtStart);
		}
		if (mNotifyBySms != null) {
			soapObj.addProperty("notifyBySms", mNotifyBySms);
		}
		if (mColor != null) {
			soapObj.addProperty("color", mColor);
		}
		// Each non-null role becomes its own repeated "roles" property, so two roles give two
		// sibling properties with the same name; null entries are dropped.
		for (ConferenceRoleType element : mRoles) {
			if (element != null) {
				soapObj.addProperty("roles", element.saveToString());
			}
		}
		// The wrapper is added whenever the map exists, so an empty map still writes an empty
		// customPermissions element. Each entry becomes an "entry" child holding a "key" with the
		// permission's text and a boolean "value".
		if (mCustomPermissions != null) {
			SoapObject mapSoapObj = new SoapObject("", "customPermissions");
			for (Map.Entry<ConferencePermissionType, Boolean> entry : mCustomPermissions.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				ConferencePermissionType mKey = entry.getKey();
				Boolean mValue = entry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue != null) {
					keyValueSoapObject.addProperty("value", mValue);
				}
				mapSoapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapSoapObj);
		}
		if (mInviteResponseType != null) {
			soapObj.addProperty("inviteResponseType", mInviteResponseType.saveToString());
		}
		if (mMediaState != null) {
			soapObj.addProperty("mediaState", mMediaState.saveToString());
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object propertyObject = pi.getValue();
			String propertyName = pi.getName();
			if (propertyName == null && propertyObject instanceof SoapObject) {
				propertyName = ((SoapObject) propertyObject).getName();
			}
			// Expects a nested SoapObject, which is passed first to createSoapObject to obtain the
			// instance and then to that instance's loadFromSoapObject.
			if ("profileId".equals(propertyName)) {
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) propertyObject);
				element.loadFromSoapObject((SoapObject) propertyObject);
				mProfileId = element;
			}
			if ("contactId".equals(propertyName)) {
				ContactId element = createSoapObject(ContactId.class, (SoapObject) propertyObject);
				element.loadFromSoapObject((SoapObject) propertyObject);
				mContactId = element;
			}
			if ("name".equals(propertyName)) {
				if (!(propertyObject instanceof SoapObject)) {
					mName = String.valueOf(propertyObject.toString());
				} else {
					mName = "";
				}
			}
			if ("email".equals(propertyName)) {
				if (!(propertyObject instanceof SoapObject)) {
					mEmail = String.valueOf(propertyObject.toString());
				} else {
					mEmail = "";
				}
			}
			if ("phone".equals(propertyName)) {
				if (!(propertyObject instanceof SoapObject)) {
					mPhone = String.valueOf(propertyObject.toString());
				} else {
					mPhone = "";
				}
			}
			// Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
			// true while "yes", "1" or an empty value give false.
			if ("dialAtStart".equals(propertyName)) {
				try {
					mDialAtStart = Boolean.parseBoolean(propertyObject.toString());
				} catch (NumberFormatException e) {
					mDialAtStart = false;
				}
			}
			if ("notifyBySms".equals(propertyName)) {
				try {
					mNotifyBySms = Boolean.parseBoolean(propertyObject.toString());
				} catch (NumberFormatException e) {
					mNotifyBySms = false;
				}
			}
			if ("color".equals(propertyName)) {
				if (!(propertyObject instanceof SoapObject)) {
					mColor = String.valueOf(propertyObject.toString());
				} else {
					mColor = "";
				}
			}
			// Roles arrive as repeated properties, and each one appends a new ConferenceRoleType
			// in the order received.
			if ("roles".equals(propertyName)) {
				ConferenceRoleType element = new ConferenceRoleType();
				element.loadFromString(propertyObject.toString());
				mRoles.add(element);
			}
			// Walks the children of the map wrapper and considers only those named "entry"; inside
			// each entry, the key and value properties may appear in either order.
			if ("customPermissions".equals(propertyName)) {
				PropertyInfo piInner = new PropertyInfo();
				SoapObject mapSoapObj = (SoapObject) propertyObject;
				for (int j = 0; j < mapSoapObj.getPropertyCount(); j++) {
					mapSoapObj.getPropertyInfo(j, piInner);
					String mapKeyValueName = piInner.getName();
					// Unnamed children are treated as nested SoapObjects, and their element name
					// is used instead.
					if (mapKeyValueName == null) {
						mapKeyValueName = ((SoapObject) piInner.getValue()).getName();
					}
					if ("entry".equals(mapKeyValueName)) {
						SoapObject keyValueSoapObject = (SoapObject) piInner.getValue();
						PropertyInfo piKeyValue = new PropertyInfo();
						ConferencePermissionType mKey = null;
						Boolean mValue = null;
						for (int k = 0; k < keyValueSoapObject.getPropertyCount(); k++) {
							keyValueSoapObject.getPropertyInfo(k, piKeyValue);
							Object keyValuePropertyObject = piKeyValue.getValue();
							String keyValuePropertyName = piKeyValue.getName();
							if (keyValuePropertyName == null && keyValuePropertyObject instanceof SoapObject) {
								keyValuePropertyName = ((SoapObject) keyValuePropertyObject).getName();
							}
							if ("key".equals(keyValuePropertyName)) {
								ConferencePermissionType element = new ConferencePermissionType();
								element.loadFromString(keyValuePropertyObject.toString());
								mKey = element;
							}
							if ("value".equals(keyValuePropertyName)) {
								try {
									mValue = Boolean.parseBoolean(keyValuePropertyObject.toString());
								} catch (NumberFormatException e) {
									mValue = false;
								}
							}
						}
						// An entry missing either its key or its value is skipped; a later entry
						// with an equal key replaces the earlier one in the map.
						if (mKey != null && mValue != null) {
							mCustomPermissions.put(mKey, mValue);
						}
					}
				}
			}
			// Enum-wrapper fields are rebuilt from their text each time their property appears, so
			// the last occurrence wins.
			if ("inviteResponseType".equals(propertyName)) {
				InviteResponseType element = new InviteResponseType();
				element.loadFromString(propertyObject.toString());
				mInviteResponseType = element;
			}
			if ("mediaState".equals(propertyName)) {
				MediaState element = new MediaState();
				element.loadFromString(propertyObject.toString());
				mMediaState = element;
			}
		}
	}
}
