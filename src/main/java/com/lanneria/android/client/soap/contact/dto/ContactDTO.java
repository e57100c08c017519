/*
 * Holds a full contact record: identifiers, name and notes, avatar, tags, type, presence, contact
 * details and three yes/no flags. Save appends the MindDTO properties and then each non-null field
 * in a fixed order, with id types as child elements, enum wrappers as their saveToString text, and
 * tags as one repeated property per entry. Load walks every property once and matches it by name
 * regardless of order, so fields with no matching property keep their current values.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the SOAP object 'contactDTO'.
 */
public class ContactDTO extends MindDTO {
  public ContactId mId;
  public String mName;
  public String mNote;
  public ResourceId mAvatarResource;
  /**
   * Starts as an empty list so save can iterate it directly; load appends to it, so loading into
   * an object that already holds tags adds to them.
   */
  public List<String> mTags;
  public String mProfileNote;
  public ContactType mType;
  public ProfileId mProfileId;
  public PresenceStatus mPresenceStatus;
  public String mEmail;
  public String mPhone;
  public String mAdditionalContact;
  // Has email addresses
  public Boolean mHasEmail;
  // Has phone numbers
  public Boolean mHasPhoneNumber;
  // Has vVoIP addresses
  public Boolean mHasVVoIPAddress;

  public ContactDTO() {
    // Only the tag list is initialised; every other field starts null and is omitted from the
    // saved element until set.
    this.mTags = new ArrayList<String>();
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mId != null) {
      final SoapObject tempSO = new SoapObject("", "id");
      mId.saveToSoapObject(tempSO);
      soapObj.addSoapObject(tempSO);
    }
    if (mName != null) {
      soapObj.addProperty("name", mName);
    }
    if (mNote != null) {
      soapObj.addProperty("note", mNote);
    }
    if (mAvatarResource != null) {
      final SoapObject tempSO = new SoapObject("", "avatarResource");
      mAvatarResource.saveToSoapObject(tempSO);
      soapObj.addSoapObject(tempSO);
    }
    // Each tag becomes a separate tags property, so tags a and b produce two sibling tags entries;
    // null entries in the list are skipped.
    for (final String current : mTags) {
      if (current != null) {
        soapObj.addProperty("tags", current);
      }
    }
    if (mProfileNote != null) {
      soapObj.addProperty("profileNote", mProfileNote);
    }
    if (mType != null) {
      // Enum wrappers travel as text, and a ContactType holding no constant is written as the text
      // null.
      soapObj.addProperty("type", mType.saveToString());
    }
    if (mProfileId != null) {
      final SoapObject tempSO = new SoapObject("", "profileId");
      mProfileId.saveToSoapObject(tempSO);
      soapObj.addSoapObject(tempSO);
    }
    if (mPresenceStatus != null) {
      soapObj.addProperty("presenceStatus", mPresenceStatus.saveToString());
    }
    if (mEmail != null) {
      soapObj.addProperty("email", mEmail);
    }
    if (mPhone != null) {
      soapObj.addProperty("phone", mPhone);
    }
    if (mAdditionalContact != null) {
      soapObj.addProperty("additionalContact", mAdditionalContact);
    }
    if (mHasEmail != null) {
      // The Boolean objects are added as they are, and a null flag leaves its property out
      // entirely, which is different from false.
      soapObj.addProperty("hasEmail", mHasEmail);
    }
    if (mHasPhoneNumber != null) {
      soapObj.addProperty("hasPhoneNumber", mHasPhoneNumber);
    }
    if (mHasVVoIPAddress != null) {
      soapObj.addProperty("hasVVoIPAddress", mHasVVoIPAddress);
    }
  }

  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
    final PropertyInfo propertyInfo = new PropertyInfo();
    final int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      // Get the property
      object.getPropertyInfo(i, propertyInfo);
      // Get the property value
      final Object value = propertyInfo.getValue();
      // Get the property name
      String name = propertyInfo.name;
      // Unnamed nested elements are matched by their element name, which is how the id,
      // avatarResource and profileId children are found.
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'id' property
      if ("id".equals(name)) {
        final ContactId tempData = this.<ContactId> createSoapObject(
            ContactId.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mId = tempData;
      }
      // If it is the 'name' property
      if ("name".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mName = String.valueOf(value.toString());
        } else {
          // A name delivered as a nested element rather than text is stored as an empty string,
          // not null; note, profileNote, email, phone and additionalContact follow the same rule.
          this.mName = "";
        }
      }
      // If it is the 'note' property
      if ("note".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mNote = String.valueOf(value.toString());
        } else {
          this.mNote = "";
        }
      }
      // If it is the 'avatarResource' property
      if ("avatarResource".equals(name)) {
        final ResourceId tempData = this.<ResourceId> createSoapObject(
            ResourceId.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mAvatarResource = tempData;
      }
      // If it is the 'tags' property
      if ("tags".equals(name)) {
        // Unlike the other text fields, a tags entry that arrives as a nested element is skipped
        // rather than stored as an empty string.
        if (!(value instanceof SoapObject)) {
          this.mTags.add(String.valueOf(value.toString()));
        }
      }
      // If it is the 'profileNote' property
      if ("profileNote".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mProfileNote = String.valueOf(value.toString());
        } else {
          this.mProfileNote = "";
        }
      }
      // If it is the 'type' property
      if ("type".equals(name)) {
        // loadFromString maps unknown text to a null inner value, so a type of SOMETHING_ELSE
        // still yields a non-null ContactType whose value is null.
        final ContactType tempData = new ContactType();
        tempData.loadFromString(value.toString());
        this.mType = tempData;
      }
      // If it is the 'profileId' property
      if ("profileId".equals(name)) {
        final ProfileId tempData = this.<ProfileId> createSoapObject(
            ProfileId.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mProfileId = tempData;
      }
      // If it is the 'presenceStatus' property
      if ("presenceStatus".equals(name)) {
        // The wrapper is created whenever the property is present, even when the text names no
        // known status.
        final PresenceStatus tempData = new PresenceStatus();
        tempData.loadFromString(value.toString());
        this.mPresenceStatus = tempData;
      }
      // If it is the 'email' property
      if ("email".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mEmail = String.valueOf(value.toString());
        } else {
          this.mEmail = "";
        }
      }
      // If it is the 'phone' property
      if ("phone".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mPhone = String.valueOf(value.toString());
        } else {
          this.mPhone = "";
        }
      }
      // If it is the 'additionalContact' property
      if ("additionalContact".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mAdditionalContact = String.valueOf(value.toString());
        } else {
          this.mAdditionalContact = "";
        }
      }
      // If it is the 'hasEmail' property
      if ("hasEmail".equals(name)) {
        try {
          // parseBoolean returns true only for the text true in any letter case; 1, yes or an
          // empty value all give false.
          this.mHasEmail = Boolean.parseBoolean(value.toString());
        } catch (final NumberFormatException e) {
          this.mHasEmail = false;
        }
      }
      // If it is the 'hasPhoneNumber' property
      if ("hasPhoneNumber".equals(name)) {
        try {
          this.mHasPhoneNumber = Boolean.parseBoolean(value.toString());
        } catch (final NumberFormatException e) {
          this.mHasPhoneNumber = false;
        }
      }
      // If it is the 'hasVVoIPAddress' property
      if ("hasVVoIPAddress".equals(name)) {
        try {
          this.mHasVVoIPAddress = Boolean.parseBoolean(value.toString());
        } catch (final NumberFormatException e) {
          this.mHasVVoIPAddress = false;
        }
      }
    }
  }

}
