/*
 * Response carrying one MobileProfileDTO as a nested return element. Save adds that element only
 * when the profile is set. Load creates the profile from the matching element and has it fill
 * itself from that element.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPublicProfileResponse extends ComplexSoapObject {
	
	// Поля.
	public MobileProfileDTO	mReturn;

	public GetPublicProfileResponse() {
	}
	
	public GetPublicProfileResponse(MobileProfileDTO pReturn) {
		mReturn = pReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
		if (mReturn != null) {
			// The profile is written into a separate child with an empty namespace, so its
			// properties sit one level below this response.
			SoapObject soapObject = new SoapObject("", "return");
			mReturn.saveToSoapObject(soapObject);
			pSoapObject.addSoapObject(soapObject);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле return.
			if ("return".equals(propertyName)) {
				// Requires return to be a nested element because of the cast; if several are
				// present, the last one loaded is kept.
				MobileProfileDTO foo = createSoapObject(MobileProfileDTO.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mReturn = foo;
			}
		}
	}

}
