/*
 * Maps one contact entry between its fields and a ksoap2 SoapObject. Saving lets MindDTO write
 * first and then adds the non-null fields as plain properties. Loading scans every property and
 * fills the field whose name matches, so order does not matter and an absent element leaves its
 * field unchanged.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Single contact entry of a profile: its kind, its text and who may see it.
 */
public class ContactInfoDTO extends MindDTO {
	
	// Поля.
	public ContactInfoType	mType;
	public String			mContent;
	public Privacy			mPrivacySetting;

	public ContactInfoDTO() {
	}
	
	public ContactInfoDTO(ContactInfoType pType, String pContent, Privacy pPrivacySetting) {
		mType = pType;
		mContent = pContent;
		mPrivacySetting = pPrivacySetting;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
        // Enum fields are sent as constant names; null fields are omitted.
        if (mType != null) {
        	pSoapObject.addProperty("type", mType.saveToString());
        }
        if (mContent != null) {
        	pSoapObject.addProperty("content", mContent);
        }
        if (mPrivacySetting != null) {
        	pSoapObject.addProperty("privacySetting", mPrivacySetting.saveToString());
        }
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		// Each matching property overwrites its field, so a repeated element keeps the last value.
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			// An unnamed complex child takes its element name, while an unnamed primitive keeps a
			// null name and matches none of the three fields.
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле type.
			if ("type".equals(propertyName)) {
				// An unknown type string gives a type object with a null value rather than a null
				// field.
				ContactInfoType enum1 = new ContactInfoType();
				// The wrapper decides whether the text becomes a constant or null, so mType is
				// never left null once a type element has been seen.
				enum1.loadFromString(value.toString());
				mType = enum1;
			}
			
			// Поле content.
			if ("content".equals(propertyName)) {
				// Content sent as a nested object is read as an empty string.
				if (!(value instanceof SoapObject)) {
					mContent = String.valueOf(value.toString());
				} else {
					mContent = "";
				}
			}
			
			// Поле privacySetting.
			if ("privacySetting".equals(propertyName)) {
				// Privacy is read the same way as type: unknown text leaves a wrapper holding
				// null.
				Privacy enum1 = new Privacy();
				// For example, text not found in Privacy still sets mPrivacySetting, but to a
				// wrapper holding null.
				enum1.loadFromString(value.toString());
				mPrivacySetting = enum1;
			}
		}
	}

}
