/*
 * Carries a user profile on top of BaseProfileDTO and maps it to and from SOAP properties. Saving
 * lets the parent write first, then adds each non-null field under its own element name, nesting
 * the resource, groups, contacts and event style as child objects filled by their own
 * saveToSoapObject. Loading lets the parent read first, then scans every property once and
 * dispatches on its name, building nested DTOs through createSoapObject followed by
 * loadFromSoapObject.
 */
package com.lanneria.android.client.soap.login.dto;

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
	 * Starts empty rather than null, so save can iterate it without a check; load appends to it
	 * without clearing.
	 */
	public List<GroupId> mGroups = new ArrayList<GroupId>();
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
	
	public ProfileDTO() {
	}
	
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mNote != null) {
			soapObj.addProperty("note", mNote);
		}
		if(mAvatarResource != null) {
			SoapObject resourceSoapObject = new SoapObject("", "avatarResource");
			mAvatarResource.saveToSoapObject(resourceSoapObject);
			soapObj.addSoapObject(resourceSoapObject);
		}
		if(mAllowSearchByLogin != null) {
			soapObj.addProperty("allowSearchByLogin", mAllowSearchByLogin);
		}
		if(mGuest != null) {
			soapObj.addProperty("guest", mGuest);
		}
		// Each group becomes its own sibling element named groups, so a list of three yields three
		// groups elements. Null elements are skipped and do not survive a round trip.
		for(GroupId element : mGroups) {
			if(element == null)
				continue;
			SoapObject groupSoapObject = new SoapObject("", "groups");
			element.saveToSoapObject(groupSoapObject);
			soapObj.addSoapObject(groupSoapObject);
		}
		if(mUserType != null) {
			// The user type is sent as the plain string from its saveToString and read back
			// through loadFromString, not as a nested object.
			soapObj.addProperty("userType", mUserType.saveToString());
		}
		if(mHasLoginBan != null) {
			soapObj.addProperty("hasLoginBan", mHasLoginBan);
		}
		if(mLogoutAllowed != null) {
			soapObj.addProperty("logoutAllowed", mLogoutAllowed);
		}
		if(mChangePasswordAllowed != null) {
			soapObj.addProperty("changePasswordAllowed", mChangePasswordAllowed);
		}
		if(mPrimaryEmail != null) {
			// The three contact fields share one DTO type and are told apart only by their element
			// names primaryEmail, primaryPhone and additionalContact.
			SoapObject contactSoapObject = new SoapObject("", "primaryEmail");
			mPrimaryEmail.saveToSoapObject(contactSoapObject);
			soapObj.addSoapObject(contactSoapObject);
		}
		if(mPrimaryPhone != null) {
			SoapObject contactSoapObject = new SoapObject("", "primaryPhone");
			mPrimaryPhone.saveToSoapObject(contactSoapObject);
			soapObj.addSoapObject(contactSoapObject);
		}
		if(mAdditionalContact != null) {
			SoapObject contactSoapObject = new SoapObject("", "additionalContact");
			mAdditionalContact.saveToSoapObject(contactSoapObject);
			soapObj.addSoapObject(contactSoapObject);
		}
		if(mIsBlocked != null) {
			soapObj.addProperty("isBlocked", mIsBlocked);
		}
		if(mLdapUser != null) {
			soapObj.addProperty("ldapUser", mLdapUser);
		}
		if(mEventStyle != null) {
			SoapObject styleSoapObject = new SoapObject("", "eventStyle");
			mEventStyle.saveToSoapObject(styleSoapObject);
			soapObj.addSoapObject(styleSoapObject);
		}
		if(mDisableCreateConference != null) {
			soapObj.addProperty("disableCreateConference", mDisableCreateConference);
		}
	}
	@Override
	public void loadFromSoapObject(SoapObject object) {	
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			// A property without a name is identified by the name of the nested SOAP object
			// itself.
			if(name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			if("note".equals(name)) {
				// A nested object where text is expected leaves the note as an empty string.
				if(!(value instanceof SoapObject)) {
					mNote = String.valueOf(value.toString());		
				} else {
					mNote = "";
				}
			}
			if("avatarResource".equals(name)) {
				ResourceId createSoapObject = createSoapObject(ResourceId.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mAvatarResource = createSoapObject;
			}
			if("allowSearchByLogin".equals(name)) {
				try {
					// Boolean.parseBoolean gives true only for "true" in any letter case; "yes",
					// "1" or any other text gives false.
					mAllowSearchByLogin = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mAllowSearchByLogin = false;
				}
			}
			if("guest".equals(name)) {
				try {
					mGuest = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mGuest = false;
				}
			}
			// Every groups element found is appended, so the list is rebuilt in document order;
			// loading again on the same instance adds the groups a second time.
			if("groups".equals(name)) {
				GroupId createSoapObject = createSoapObject(GroupId.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mGroups.add(createSoapObject);
			}
			if("userType".equals(name)) {
				// The string goes to a fresh wrapper's loadFromString, so how an unknown name is
				// treated is decided by that type.
				UserProfileType loadValueObject = new UserProfileType();
				loadValueObject.loadFromString(value.toString());
				mUserType = loadValueObject;
			}
			if("hasLoginBan".equals(name)) {
				try {
					mHasLoginBan = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mHasLoginBan = false;
				}
			}
			if("logoutAllowed".equals(name)) {
				try {
					mLogoutAllowed = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mLogoutAllowed = false;
				}
			}
			if("changePasswordAllowed".equals(name)) {
				try {
					mChangePasswordAllowed = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mChangePasswordAllowed = false;
				}
			}
			if("primaryEmail".equals(name)) {
				// Each contact element yields a fresh object, so a later element with the same
				// name replaces the earlier one.
				ContactInfoDTO createSoapObject = createSoapObject(ContactInfoDTO.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mPrimaryEmail = createSoapObject;
			}
			if("primaryPhone".equals(name)) {
				ContactInfoDTO createSoapObject = createSoapObject(ContactInfoDTO.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mPrimaryPhone = createSoapObject;
			}
			if("additionalContact".equals(name)) {
				ContactInfoDTO createSoapObject = createSoapObject(ContactInfoDTO.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mAdditionalContact = createSoapObject;
			}
			if("isBlocked".equals(name)) {
				try {
					mIsBlocked = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mIsBlocked = false;
				}
			}
			if("ldapUser".equals(name)) {
				try {
					mLdapUser = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mLdapUser = false;
				}
			}
			// The event style is rebuilt by createSoapObject and then filled from the same
			// element, mirroring how it was nested on save.
			if("eventStyle".equals(name)) {
				EventStyleDTO createSoapObject = createSoapObject(EventStyleDTO.class, (SoapObject)value);
				createSoapObject.loadFromSoapObject((SoapObject)value);
				mEventStyle = createSoapObject;
			}
			if("disableCreateConference".equals(name)) {
				try {
					mDisableCreateConference = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mDisableCreateConference = false;
				}
			}
		}
	}
}
