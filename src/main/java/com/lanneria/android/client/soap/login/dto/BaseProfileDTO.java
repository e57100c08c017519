/*
 * Carries a profile identifier and a display name, serialized on top of MindDTO's own fields.
 * Saving writes the id as a nested "id" object and the name as a plain "name" property. Loading
 * walks the properties and reverses both mappings, so a save followed by a load restores the same
 * pair.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class BaseProfileDTO extends MindDTO {
	public ProfileId mId;
	public String mName;
	
	public BaseProfileDTO(){
	}

	public BaseProfileDTO(
	ProfileId mId,
	String mName)
	{
		this.mId = mId;
		this.mName = mName;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		// The parent's properties are written first, so they come before id and name in the
		// output.
		super.saveToSoapObject(soapObj);
		if(mId != null){
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// A null name is left out entirely rather than written as an empty value.
		if(mName != null){
			soapObj.addProperty("name", mName);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();	
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {			
			object.getPropertyInfo(i, info);			
			Object soapObj = info.getValue();			
			String name = info.name;			
			if (name == null && soapObj instanceof SoapObject) {				
				name = ((SoapObject)soapObj).getName();			
			}
			// The value is assumed to be a nested SoapObject, and a repeated "id" replaces the
			// earlier one.
			if("id".equals(name)){
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mId = element;
			}
			// A plain value is kept as its text, while a missing value or a nested object gives
			// "", so a received name is never null here.
			if("name".equals(name)) {
				if (soapObj != null && !(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				} else {
					mName = "";
				}
			}
		}
	}
	
}
