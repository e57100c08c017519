/*
 * Copies a resource record between its public fields and a SoapObject, in both directions.
 * saveToSoapObject lets the parent class write its part first, then appends one property for each
 * field that is set, with the id as a nested "id" child. loadFromSoapObject lets the parent read
 * first, then walks the properties and fills whichever field matches each name. The two type
 * fields travel as the text of their constant names, through saveToString and loadFromString.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceDTO extends MindDTO {

	/**
	 * Written as a nested child element rather than a plain value, so the id's own fields stay
	 * grouped under "id".
	 */
	public ResourceId mId;
	public String mName;
	public Boolean mShared;
	public Long mSize;
	public String mMimeType;
	public String mCreatedDate;
	public String mExpiredDate;
	public ResourceObjectInnerType mObjectInnerType;
	public ResourceObjectType mObjectType;
	public String mObjectId;
	
	public ResourceDTO() {
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject element = new SoapObject("", "id");
			mId.saveToSoapObject(element);
			soapObj.addSoapObject(element);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mShared != null) {
			soapObj.addProperty("shared", mShared);
		}
		if (mSize != null) {
			soapObj.addProperty("size", mSize);
		}
		if (mMimeType != null) {
			soapObj.addProperty("mimeType", mMimeType);
		}
		if (mCreatedDate != null) {
			soapObj.addProperty("createdDate", mCreatedDate);
		}
		if (mExpiredDate != null) {
			soapObj.addProperty("expiredDate", mExpiredDate);
		}
		if (mObjectInnerType != null) {
			soapObj.addProperty("objectInnerType", mObjectInnerType.saveToString());
		}
		if (mObjectType != null) {
			soapObj.addProperty("objectType", mObjectType.saveToString());
		}
		if (mObjectId != null) {
			soapObj.addProperty("objectId", mObjectId);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		// One PropertyInfo is refilled for each index, so its name and value are read before the
		// next pass. Names that match no field are ignored, and a repeated name leaves the last
		// occurrence in the field.
		for (int i=0, size=object.getPropertyCount(); i<size; i++) {
			object.getPropertyInfo(i, pi);
			Object value = pi.getValue();
			String name = pi.name;
			// An unnamed entry that holds a nested object is matched by that object's element name
			// instead.
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			if ("id".equals(name)) {
				ResourceId element = createSoapObject(ResourceId.class, (SoapObject)value);
				element.loadFromSoapObject((SoapObject)value);
				mId = element;
			}
			if ("name".equals(name)) {
				// A SoapObject value means the element carried structure instead of text, and it
				// loads as an empty string.
				if (!(value instanceof SoapObject)) {
					mName = String.valueOf(value.toString());
				} else {
					mName = "";
				}
			}
			if ("shared".equals(name)) {
				try {
					// Boolean.parseBoolean does not throw. It yields true only for "true" in any
					// letter case, so "1" or "yes" load as false.
					mShared = Boolean.parseBoolean(value.toString());
				}catch (NumberFormatException nfe){
					mShared = false;
				}
			}
			if ("size".equals(name)) {
				try {
					// Text that is not a whole number, such as "12kb", sets the size to 0 and the
					// load carries on.
					mSize = Long.parseLong(value.toString());
				}catch (NumberFormatException nfe){
					mSize = 0L;
				}
			}
			if ("mimeType".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mMimeType = String.valueOf(value.toString());
				} else {
					mMimeType = "";
				}
			}
			if ("createdDate".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mCreatedDate = String.valueOf(value.toString());
				} else {
					mCreatedDate = "";
				}
			}
			if ("expiredDate".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mExpiredDate = String.valueOf(value.toString());
				} else {
					mExpiredDate = "";
				}
			}
			if ("objectInnerType".equals(name)) {
				ResourceObjectInnerType element = new ResourceObjectInnerType();
				// An unknown constant name still yields a non-null wrapper, but its value is null.
				element.loadFromString(value.toString());
				mObjectInnerType = element;
			}
			if ("objectType".equals(name)) {
				ResourceObjectType element = new ResourceObjectType();
				element.loadFromString(value.toString());
				mObjectType = element;
			}
			if ("objectId".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mObjectId = String.valueOf(value.toString());
				} else {
					mObjectId = "";
				}
			}
		}
	}
	
}
