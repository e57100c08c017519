/*
 * Maps a user profile between its fields and a SOAP object tree, adding its own fields after those
 * that BaseProfileDTO writes and reads. saveToSoapObject writes each non-null field either as a
 * named property (text, flags, the user type as text) or as a named child element that the nested
 * object's own save method fills. loadFromSoapObject walks the received properties and fills
 * whichever field matches each name. The three contact fields share one type and are told apart
 * only by element name.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileDTO extends BaseProfileDTO {
	public String mNote;
	public ResourceId mAvatarResource;
	public Boolean mAllowSearchByLogin;
	public Boolean mGuest;
	/**
	 * The constructor creates this empty, and every "groups" element read is appended, so repeated
	 * loads add up entries.
	 */
	public List<GroupId> mGroups;
	public UserProfileType mUserType;
	public Boolean mHasLoginBan;
	public Boolean mLogoutAllowed;
	public Boolean mChangePasswordAllowed;
	public ContactInfoDTO mPrimaryEmail;
	public ContactInfoDTO mPrimaryPhone;
	public ContactInfoDTO mAdditionalContact;
	public Boolean mIsBlocked;
	public Boolean mLdapUser;
	public EventStyleDTO mEventStyle;
	public Boolean mDisableCreateConference;

	/**
	 * Constructor.
	 */
	public ProfileDTO() {
		mGroups = new ArrayList<>();
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		// Inherited fields are written before this class's own fields.
		super.saveToSoapObject(object);
		if (mNote != null) {
			object.addProperty("note", mNote);
		}
		if (mAvatarResource != null) {
			SoapObject subObject = new SoapObject("", "avatarResource");
			mAvatarResource.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mAllowSearchByLogin != null) {
			object.addProperty("allowSearchByLogin", mAllowSearchByLogin);
		}
		if (mGuest != null) {
			object.addProperty("guest", mGuest);
		}
		// Each non-null group id becomes a separate repeated "groups" child; null entries are
		// dropped.
		for (GroupId element : mGroups) {
			if (element != null) {
				SoapObject subObject = new SoapObject("", "groups");
				element.saveToSoapObject(subObject);
				object.addSoapObject(subObject);
			}
		}
		if (mUserType != null) {
			// The user type is stored as its text form and rebuilt on load through loadFromString.
			object.addProperty("userType", mUserType.saveToString());
		}
		if (mHasLoginBan != null) {
			object.addProperty("hasLoginBan", mHasLoginBan);
		}
		if (mLogoutAllowed != null) {
			object.addProperty("logoutAllowed", mLogoutAllowed);
		}
		if (mChangePasswordAllowed != null) {
			object.addProperty("changePasswordAllowed", mChangePasswordAllowed);
		}
		// The three contact entries are written under distinct element names, and only these names
		// route each one back to the right field on load.
		if (mPrimaryEmail != null) {
			SoapObject subObject = new SoapObject("", "primaryEmail");
			mPrimaryEmail.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mPrimaryPhone != null) {
			SoapObject subObject = new SoapObject("", "primaryPhone");
			mPrimaryPhone.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mAdditionalContact != null) {
			SoapObject subObject = new SoapObject("", "additionalContact");
			mAdditionalContact.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mIsBlocked != null) {
			object.addProperty("isBlocked", mIsBlocked);
		}
		if (mLdapUser != null) {
			object.addProperty("ldapUser", mLdapUser);
		}
		if (mEventStyle != null) {
			SoapObject subObject = new SoapObject("", "eventStyle");
			mEventStyle.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mDisableCreateConference != null) {
			object.addProperty("disableCreateConference", mDisableCreateConference);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		// Every property of the received object is visited in order; a field whose name never
		// appears keeps its current value.
		for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			name = propertyInfo.name;
			// Child elements written with an empty property name are identified by their own
			// element name, such as "avatarResource".
			if(name == null) {
				if(value instanceof SoapObject) {
					name = ((SoapObject) value).getName();
				}
			}
			if ("note".equals(name)) {
				// A note that arrives as a nested object rather than text is stored as an empty
				// string.
				if(!(value instanceof SoapObject)) {
					mNote = String.valueOf(value.toString());
				} else {
					mNote = "";
				}
			}
			if ("avatarResource".equals(name)) {
				ResourceId element = createSoapObject(ResourceId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mAvatarResource = element;
			}
			if ("allowSearchByLogin".equals(name)) {
				try {
					// Only "true", in any letter case, gives true; "1", "yes" or empty text give
					// false.
					mAllowSearchByLogin = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mAllowSearchByLogin = false;
				}
			}
			if ("guest".equals(name)) {
				try {
					mGuest = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mGuest = false;
				}
			}
			if ("groups".equals(name)) {
				GroupId element = createSoapObject(GroupId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mGroups.add(element);
			}
			if ("userType".equals(name)) {
				// A new type object is built and filled from the text, and UserProfileType's own
				// loadFromString decides what an unrecognised name becomes.
				UserProfileType element = new UserProfileType();
				element.loadFromString(value.toString());
				mUserType = element;
			}
			if ("hasLoginBan".equals(name)) {
				try {
					mHasLoginBan = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mHasLoginBan = false;
				}
			}
			if ("logoutAllowed".equals(name)) {
				try {
					mLogoutAllowed = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mLogoutAllowed = false;
				}
			}
			if ("changePasswordAllowed".equals(name)) {
				try {
					mChangePasswordAllowed = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mChangePasswordAllowed = false;
				}
			}
			if ("primaryEmail".equals(name)) {
				ContactInfoDTO element = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mPrimaryEmail = element;
			}
			if ("primaryPhone".equals(name)) {
				ContactInfoDTO element = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mPrimaryPhone = element;
			}
			if ("additionalContact".equals(name)) {
				ContactInfoDTO element = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mAdditionalContact = element;
			}
			if ("isBlocked".equals(name)) {
				try {
					mIsBlocked = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mIsBlocked = false;
				}
			}
			if ("ldapUser".equals(name)) {
				try {
					mLdapUser = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mLdapUser = false;
				}
			}
			if ("eventStyle".equals(name)) {
				EventStyleDTO element = createSoapObject(EventStyleDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mEventStyle = element;
			}
			if ("disableCreateConference".equals(name)) {
				try {
					mDisableCreateConference = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mDisableCreateConference = false;
				}
			}
		}
	}
}
