/*
 * Request body naming the profile to invite. The target ProfileId is written as a nested
 * "targetProfileId" element and, on load, rebuilt from the property carrying that name, whether
 * the name comes from the property record or from the nested element itself.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class InviteContact extends ComplexSoapObject {

	public InviteContact() {
		super();
	}
	
	public InviteContact(ProfileId targetProfileId) {
		this.mTargetProfileId = targetProfileId;
	}
	
	public ProfileId mTargetProfileId;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// A null target writes no element at all, so loading such an object leaves
		// mTargetProfileId null.
		if (mTargetProfileId != null) {
			SoapObject resultItem = new SoapObject("", "targetProfileId");
			mTargetProfileId.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
		
		PropertyInfo pi = new PropertyInfo();
		int propertyCount = soapObj.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			soapObj.getPropertyInfo(i, pi);
			Object pv = pi.getValue();
			String propertyName = pi.name;
			// Falls back to the nested element's own name when the property record has no name.
			if (propertyName == null && pv instanceof SoapObject) {
				propertyName = ((SoapObject) pv).getName();
			} 
			if ("targetProfileId".equals(propertyName)) {
				ProfileId field = super.createSoapObject(ProfileId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mTargetProfileId = field;
			}
		}
	}
	

}
