/*
 * Response holding a single MobileProfileDTO under the element name return. Saving nests the
 * profile in its own child element when one is set. Loading finds the return element and lets a
 * MobileProfileDTO created from it read its own contents.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetCurrentProfileResponse extends ComplexSoapObject {
	
	// Поля.
	public MobileProfileDTO	mReturn;

	public GetCurrentProfileResponse() {
	}
	
	public GetCurrentProfileResponse(MobileProfileDTO pReturn) {
		mReturn = pReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
		if (mReturn != null) {
			// The child has an empty namespace, and the profile writes its properties into that
			// child rather than into the outer object.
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
				// The value is cast to SoapObject, so return must be a nested element; a later
				// return element replaces an earlier one.
				MobileProfileDTO foo = createSoapObject(MobileProfileDTO.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mReturn = foo;
			}
		}
	}

}
