/*
 * Describes a stored resource on top of the fields inherited from MindDTO, and converts it to and
 * from a SOAP object tree. saveToSoapObject lets the parent write first, then writes the id as a
 * nested element and each other non-null field as a flat property, turning the two type wrappers
 * into their constant names. loadFromSoapObject lets the parent read first, then matches each
 * property by name. Text fields, the size, the shared flag and the two type wrappers each have
 * their own fallback when a value does not fit.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceDTO extends MindDTO {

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
		super();
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mId != null) {
			SoapObject element = new SoapObject("", "id");
			mId.saveToSoapObject(element);
			soapObject.addSoapObject(element);
		}
		if (mName != null) soapObject.addProperty("name", mName);
		if (mShared != null) soapObject.addProperty("shared", mShared);
		if (mSize != null) soapObject.addProperty("size", mSize);
		if (mMimeType != null) soapObject.addProperty("mimeType", mMimeType);
		if (mCreatedDate != null) soapObject.addProperty("createdDate", mCreatedDate);
		if (mExpiredDate != null) soapObject.addProperty("expiredDate", mExpiredDate);
		// The type wrappers are written by name: a DOCUMENT inner type becomes the text DOCUMENT,
		// which loadFromString later maps back to the same constant.
		if (mObjectInnerType != null) soapObject.addProperty("objectInnerType", mObjectInnerType.saveToString());
		if (mObjectType != null) soapObject.addProperty("objectType", mObjectType.saveToString());
		if (mObjectId != null) soapObject.addProperty("objectId", mObjectId);
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObject) {
		super.loadFromSoapObject(soapObject);
		PropertyInfo propertyInfo = new PropertyInfo();
		int numProperties = soapObject.getPropertyCount();
		for (int i = 0; i < numProperties; i++) {
			soapObject.getPropertyInfo(i, propertyInfo);
			Object property = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			if ("id".equals(propertyName)) {
				ResourceId resourceId = createSoapObject(ResourceId.class, (SoapObject) property);
				resourceId.loadFromSoapObject((SoapObject) property);
				this.mId = resourceId;
			}
			if ("name".equals(propertyName)) {
				if (!(property instanceof SoapObject)) {
					this.mName = String.valueOf(property.toString());
				} else {
					this.mName = "";
				}
			}
			// parseBoolean gives true only for the text true, in any letter case; 1, yes or empty
			// text all load as false.
			if ("shared".equals(propertyName)) {
				try {
					this.mShared = Boolean.parseBoolean(property.toString());
				} catch (NumberFormatException e) {
					this.mShared = Boolean.FALSE;
				}
			}
			// Text that is not a whole number within long range, such as 12.5 or 1e3, falls back
			// to a size of 0.
			if ("size".equals(propertyName)) {
				try {
					this.mSize = Long.parseLong(property.toString());
				} catch (NumberFormatException e) {
					this.mSize = 0L;
				}
			}
			if ("mimeType".equals(propertyName)) {
				// A nested object in place of text loads as an empty string; the same rule holds
				// for the date and object id fields below.
				if (!(property instanceof SoapObject)) {
					this.mMimeType = String.valueOf(property.toString());
				} else {
					this.mMimeType = "";
				}
			}
			if ("createdDate".equals(propertyName)) {
				if (!(property instanceof SoapObject)) {
					this.mCreatedDate = String.valueOf(property.toString());
				} else {
					this.mCreatedDate = "";
				}
			}
			if ("expiredDate".equals(propertyName)) {
				if (!(property instanceof SoapObject)) {
					this.mExpiredDate = String.valueOf(property.toString());
				} else {
					this.mExpiredDate = "";
				}
			}
			// An unrecognised type name still produces a wrapper, only with a null mValue, so the
			// field is non-null while its value is null.
			if ("objectInnerType".equals(propertyName)) {
				ResourceObjectInnerType resourceObjectInnerType = new ResourceObjectInnerType();
				resourceObjectInnerType.loadFromString(property.toString());
				this.mObjectInnerType = resourceObjectInnerType;
			}
			if ("objectType".equals(propertyName)) {
				ResourceObjectType resourceObjectType = new ResourceObjectType();
				resourceObjectType.loadFromString(property.toString());
				this.mObjectType = resourceObjectType;
			}
			if ("objectId".equals(propertyName)) {
				if (!(property instanceof SoapObject)) {
					this.mObjectId = String.valueOf(property.toString());
				} else {
					this.mObjectId = "";
				}
			}
		}
	}
}
