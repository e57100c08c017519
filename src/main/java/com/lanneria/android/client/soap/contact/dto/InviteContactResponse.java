/*
 * Response body holding one NotificationId nested under a "return" element. Saving omits the
 * element when the id is null, and loading takes it from the property named "return".
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class InviteContactResponse extends ComplexSoapObject {

	public InviteContactResponse() {
		super();
	}
	
	public InviteContactResponse(NotificationId _return) {
		this.mReturn = _return;
	}
	
	public NotificationId mReturn;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReturn != null) {
			SoapObject resultItem = new SoapObject("", "return");
			mReturn.saveToSoapObject(resultItem);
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
			if (propertyName == null && pv instanceof SoapObject) {
				propertyName = ((SoapObject) pv).getName();
			} 
			if ("return".equals(propertyName)) {
				// The instance comes from the inherited createSoapObject and is then filled from
				// the same nested object; a later "return" property replaces an earlier one.
				NotificationId field = super.createSoapObject(NotificationId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mReturn = field;
			}
		}
	}
	

}
