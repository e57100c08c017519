/*
 * Holds one piece of contact information: its kind, the content text and a privacy setting. Save
 * writes the two enum wrappers as their text and the content as a plain property, each only when
 * non-null. Load matches properties by name in any order and rebuilds them.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * This class represents the SOAP object 'contactInfoDTO'.
 */
public class ContactInfoDTO extends MindDTO {
  public ContactInfoType mType;
  public String mContent;
  public Privacy mPrivacySetting;

  public ContactInfoDTO() {
  }

  public ContactInfoDTO(final ContactInfoType type, final String content,
      final Privacy privacySetting) {
    this.mType = type;
    this.mContent = content;
    this.mPrivacySetting = privacySetting;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mType != null) {
      // A ContactInfoType holding no constant is written as the literal text null, which reads
      // back as a wrapper with a null value.
      soapObj.addProperty("type", mType.saveToString());
    }
    if (mContent != null) {
      soapObj.addProperty("content", mContent);
    }
    if (mPrivacySetting != null) {
      soapObj.addProperty("privacySetting", mPrivacySetting.saveToString());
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
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'type' property
      if ("type".equals(name)) {
        // A new wrapper is made whenever type is present; EMAIL gives the EMAIL constant, while
        // lower-case email gives a null value because the match is case-sensitive.
        final ContactInfoType tempData = new ContactInfoType();
        tempData.loadFromString(value.toString());
        this.mType = tempData;
      }
      // If it is the 'content' property
      if ("content".equals(name)) {
        if (!(value instanceof SoapObject)) {
          this.mContent = String.valueOf(value.toString());
        } else {
          // Content that arrives as a nested element is stored as an empty string instead of its
          // contents.
          this.mContent = "";
        }
      }
      // If it is the 'privacySetting' property
      if ("privacySetting".equals(name)) {
        // Privacy is parsed from text through its own loadFromString, the same way as the type.
        final Privacy tempData = new Privacy();
        tempData.loadFromString(value.toString());
        this.mPrivacySetting = tempData;
      }
    }
  }

}
