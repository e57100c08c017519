package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * The DTO of profile entity.
 *
 */
public class BaseProfileDTO extends MindDTO {

	public ProfileId mId;
	public String mName;
	
	/**
	 * Instantiates a new user profile.
	 */
	public BaseProfileDTO() {

	}

	/**
	 * Instantiates a new user profile.
	 *
	 * @param mId The profile id
	 * @param mName The profile name
	 */
	public BaseProfileDTO(ProfileId mId, String mName) {
		this.mId = mId;
		this.mName = mName;
	}

		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////
	
	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The id is written as a nested "id" element rather than as text, so the loader reads it
		// back the same way.
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);	
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);	
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, pi);
			Object soapObj = pi.getValue();
			String tagName = (pi.name != null) ? pi.name : (soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null;
			if ("id".equals(tagName)) {
				// This cast assumes the "id" element is a nested object. A plain text id would
				// throw ClassCastException.
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			if ("name".equals(tagName)) {
				// A name that arrives as a nested object is read as the empty string.
				mName = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
			}
		}
	}
	
}
