/*
 * Full contact record mapping fourteen fields to SOAP properties. Simple strings are plain
 * properties, and the identifiers are nested elements saved by their own classes. ContactType,
 * PresentStatus and PresenceStatus travel as text from their saveToString, and the two string
 * lists become one repeated property per entry. saveToSoapObject writes fields in declaration
 * order and skips nulls. loadFromSoapObject reads by name in one pass, so order on the wire does
 * not matter, and a repeated property either overwrites a single field or adds to a list.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileContactDTO extends MindDTO {

	public MobileContactDTO() {
		super();
	}
	
	public ContactId mId;
	public String mName;
	public String mNote;
	public ResourceId mAvatarResource;
	/**
	 * Initialised empty so saving can iterate without a null check; loading appends to whatever
	 * the list already holds.
	 */
	public List<String> mTags = new ArrayList<String>();
	public String mProfileNote;
	public ContactType mType;
	/**
	 * Distinct from mId: mId is the ContactId under "id", while this is the ProfileId under
	 * "profileId".
	 */
	public ProfileId mProfileId;
	public PresentStatus mPresentStatus;
	public PresenceStatus mPresenceStatus;
	public List<String> mGroupNames = new ArrayList<String>();
	public String mCompany;
	public String mEmail;
	public String mPhone;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject resultItem = new SoapObject("", "id");
			mId.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mNote != null) {
			soapObj.addProperty("note", mNote);
		}
		if (mAvatarResource != null) {
			SoapObject resultItem = new SoapObject("", "avatarResource");
			mAvatarResource.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
		// Each non-null tag is its own "tags" property, so tags ["work", null, "vip"] produce two
		// properties with the same name.
		for (String entry : mTags) {
			if (entry != null) {
				soapObj.addProperty("tags", entry);
			}
		}
		if (mProfileNote != null) {
			soapObj.addProperty("profileNote", mProfileNote);
		}
		if (mType != null) {
			soapObj.addProperty("type", mType.saveToString());
		}
		if (mProfileId != null) {
			SoapObject resultItem = new SoapObject("", "profileId");
			mProfileId.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
		if (mPresentStatus != null) {
			soapObj.addProperty("presentStatus", mPresentStatus.saveToString());
		}
		if (mPresenceStatus != null) {
			soapObj.addProperty("presenceStatus", mPresenceStatus.saveToString());
		}
		for (String entry : mGroupNames) {
			if (entry != null) {
				soapObj.addProperty("groupNames", entry);
			}
		}
		if (mCompany != null) {
			soapObj.addProperty("company", mCompany);
		}
		if (mEmail != null) {
			soapObj.addProperty("email", mEmail);
		}
		if (mPhone != null) {
			soapObj.addProperty("phone", mPhone);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
		
		// One PropertyInfo is reused; getPropertyInfo refills it for each index before its name
		// and value are read.
		PropertyInfo pi = new PropertyInfo();
		int propertyCount = soapObj.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			soapObj.getPropertyInfo(i, pi);
			Object pv = pi.getValue();
			String propertyName = pi.name;
			// Nested elements may carry their name only on the SoapObject itself, so that name is
			// used when the property record has none.
			if (propertyName == null && pv instanceof SoapObject) {
				propertyName = ((SoapObject) pv).getName();
			} 
			if ("id".equals(propertyName)) {
				ContactId field = super.createSoapObject(ContactId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mId = field;
			}
			// For single strings, a nested object in place of text is stored as an empty string,
			// and a repeated property overwrites the earlier value.
			if ("name".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mName = field;
				} else {
					mName = "";
				}
			}
			if ("note".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mNote = field;
				} else {
					mNote = "";
				}
			}
			if ("avatarResource".equals(propertyName)) {
				ResourceId field = super.createSoapObject(ResourceId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mAvatarResource = field;
			}
			// List fields keep only text values; a nested object under "tags" is dropped rather
			// than turned into an empty entry.
			if ("tags".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mTags.add(field);
				}
			}
			if ("profileNote".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mProfileNote = field;
				} else {
					mProfileNote = "";
				}
			}
			// Always stores a new ContactType built from the text, whatever that text holds.
			if ("type".equals(propertyName)) {
				ContactType field = new ContactType();
				field.loadFromString(pv.toString());
				mType = field;
			}
			if ("profileId".equals(propertyName)) {
				ProfileId field = super.createSoapObject(ProfileId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mProfileId = field;
			}
			if ("presentStatus".equals(propertyName)) {
				PresentStatus field = new PresentStatus();
				field.loadFromString(pv.toString());
				mPresentStatus = field;
			}
			if ("presenceStatus".equals(propertyName)) {
				PresenceStatus field = new PresenceStatus();
				field.loadFromString(pv.toString());
				mPresenceStatus = field;
			}
			if ("groupNames".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mGroupNames.add(field);
				}
			}
			if ("company".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mCompany = field;
				} else {
					mCompany = "";
				}
			}
			if ("email".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mEmail = field;
				} else {
					mEmail = "";
				}
			}
			if ("phone".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mPhone = field;
				} else {
					mPhone = "";
				}
			}
		}
	}
	

}
