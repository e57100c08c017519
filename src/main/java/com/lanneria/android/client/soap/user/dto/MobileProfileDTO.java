/*
 * Full user profile exchanged over SOAP, adding contact entries, flags, group names, a user type
 * and an event style to the base profile's id and name. Saving calls the base class first and then
 * adds each non-null field, either as a plain property or as a nested child element filled by that
 * field's own saveToSoapObject. Loading lets the base class read id and name, then matches every
 * property by name, so the incoming order does not matter. A repeated name overwrites the earlier
 * value, except for groupNames, which accumulates.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileProfileDTO
    extends MobileBaseProfileDTO {

  public String mNote;
  public ContactInfoDTO mPrimaryEmail;
  public ResourceId mAvatarResource;
  /**
   * The flags are Boolean objects so that null can mean absent, and saveToSoapObject then omits
   * the property.
   */
  public Boolean mAllowSearchByLogin;
  public Boolean mGuest;
  /**
   * Starts empty; loading appends to it without clearing, so loading twice into one instance
   * duplicates the names.
   */
  public List<String> mGroupNames = new ArrayList<String>();
  public String mCompanyName;
  public UserProfileType mUserType;
  public Boolean mHasLoginBan;
  public ContactInfoDTO mAdditionalContact;
  public Boolean mLogoutAllowed;
  public Boolean mChangePasswordAllowed;
  public EventStyleDTO mEventStyle;
  public ContactInfoDTO mPrimaryPhone;

  public MobileProfileDTO() {
    super();
  }
  
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mNote != null) {
      soapObj.addProperty("note", mNote);
    }
    if (mAvatarResource != null) {
      SoapObject avatarResource = new SoapObject("", "avatarResource");
      mAvatarResource.saveToSoapObject(avatarResource);
      soapObj.addSoapObject(avatarResource);
    }
    if (mAllowSearchByLogin != null) {
      soapObj.addProperty("allowSearchByLogin", mAllowSearchByLogin);
    }
    if (mGuest != null) {
      soapObj.addProperty("guest", mGuest);
    }
    for (String element : mGroupNames) {
      if (element != null) {
        soapObj.addProperty("groupNames", element);
      }
    }
    if (mCompanyName != null) {
      soapObj.addProperty("companyName", mCompanyName);
    }
    if (mUserType != null) {
      // The user type is sent as the string produced by UserProfileType.saveToString, not as a
      // nested element.
      soapObj.addProperty("userType", mUserType.saveToString());
    }
    if (mHasLoginBan != null) {
      soapObj.addProperty("hasLoginBan", mHasLoginBan);
    }
    if (mLogoutAllowed != null) {
      soapObj.addProperty("logoutAllowed", mLogoutAllowed);
    }
    if (mChangePasswordAllowed != null) {
      soapObj.addProperty("changePasswordAllowed", mChangePasswordAllowed);
    }
    // The contact and event-style children are written after all plain properties, even though
    // mPrimaryEmail is declared earlier, so the element order follows this method rather than the
    // field order.
    if (mPrimaryEmail != null) {
      SoapObject primaryEmail = new SoapObject("", "primaryEmail");
      mPrimaryEmail.saveToSoapObject(primaryEmail);
      soapObj.addSoapObject(primaryEmail);
    }
    if (mPrimaryPhone != null) {
      SoapObject primaryPhone = new SoapObject("", "primaryPhone");
      mPrimaryPhone.saveToSoapObject(primaryPhone);
      soapObj.addSoapObject(primaryPhone);
    }
    if (mAdditionalContact != null) {
      SoapObject additionalContact = new SoapObject("", "additionalContact");
      mAdditionalContact.saveToSoapObject(additionalContact);
      soapObj.addSoapObject(additionalContact);
    }
    if (mEventStyle != null) {
      SoapObject eventStyle = new SoapObject("", "eventStyle");
      mEventStyle.saveToSoapObject(eventStyle);
      soapObj.addSoapObject(eventStyle);
    }
  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo property = new PropertyInfo();
    for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
      object.getPropertyInfo(i, property);
      Object value = property.getValue();
      String name = property.name;
      if (name == null && value instanceof SoapObject) {
        name = ((SoapObject) value).getName();
      }
      if ("note".equals(name)) {
        // A note that arrives as a nested object instead of a primitive value is stored as the
        // empty string; companyName follows the same rule.
        if (value instanceof SoapObject) {
          mNote = "";
        } else {
          mNote = String.valueOf(value.toString());
        }
      }
      if ("avatarResource".equals(name)) {
        ResourceId tmp = createSoapObject(ResourceId.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mAvatarResource = tmp;
      }
      if ("allowSearchByLogin".equals(name)) {
        try {
          // parseBoolean returns true only for the text true in any letter case, so anything else,
          // including 1 or yes, becomes false.
          mAllowSearchByLogin = Boolean.parseBoolean(value.toString());
        } catch (NumberFormatException e) {
          mAllowSearchByLogin = false;
        }
      }
      if ("guest".equals(name)) {
        try {
          mGuest = Boolean.parseBoolean(value.toString());
        } catch (NumberFormatException e) {
          mGuest = false;
        }
      }
      // Each groupNames property adds one entry, and entries that arrive as nested objects are
      // skipped.
      if ("groupNames".equals(name) && !(value instanceof SoapObject)) {
          mGroupNames.add(String.valueOf(value.toString()));
      }
      if ("companyName".equals(name)) {
        if (value instanceof SoapObject) {
          mCompanyName = "";
        } else {
          mCompanyName = String.valueOf(value.toString());
        }
      }
      if ("userType".equals(name)) {
        // A fresh UserProfileType is always assigned whatever the string holds; how an unknown
        // name is handled depends on UserProfileType.loadFromString.
        UserProfileType tmp = new UserProfileType();
        tmp.loadFromString(value.toString());
        mUserType = tmp;
      }
      if ("hasLoginBan".equals(name)) {
        try {
          mHasLoginBan = Boolean.parseBoolean(value.toString());
        } catch (NumberFormatException e) {
          mHasLoginBan = false;
        }
      }
      if ("logoutAllowed".equals(name)) {
        try {
          mLogoutAllowed = Boolean.parseBoolean(value.toString());
        } catch (NumberFormatException e) {
          mLogoutAllowed = false;
        }
      }
      if ("changePasswordAllowed".equals(name)) {
        try {
          mChangePasswordAllowed = Boolean.parseBoolean(value.toString());
        } catch (NumberFormatException e) {
          mChangePasswordAllowed = false;
        }
      }
      if ("primaryEmail".equals(name)) {
        // The primaryEmail, primaryPhone and additionalContact properties each produce their own
        // ContactInfoDTO, created by the inherited createSoapObject and filled from that
        // property's node.
        ContactInfoDTO tmp = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mPrimaryEmail = tmp;
      }
      if ("primaryPhone".equals(name)) {
        ContactInfoDTO tmp = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mPrimaryPhone = tmp;
      }
      if ("additionalContact".equals(name)) {
        ContactInfoDTO tmp = createSoapObject(ContactInfoDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mAdditionalContact = tmp;
      }
      if ("eventStyle".equals(name)) {
        EventStyleDTO tmp = createSoapObject(EventStyleDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mEventStyle = tmp;
      }
    }
  }
    
}
