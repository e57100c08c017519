/*
 * Request for a public profile identified by a ProfileId. The id is written as a nested profileId
 * element when set. On load, a ProfileId is created from the matching element and fills itself
 * from that element.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPublicProfile extends ComplexSoapObject {
	
	// Поля.
	public ProfileId	mProfileId;

	public GetPublicProfile() {
	}
	
	public GetPublicProfile(ProfileId pProfileId) {
		mProfileId = pProfileId;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
		// With no id set, the request goes out without any profileId element.
		if (mProfileId != null) {
			SoapObject soapObject = new SoapObject("", "profileId");
			mProfileId.saveToSoapObject(soapObject);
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
			
			// Поле profileId.
			if ("profileId".equals(propertyName)) {
				// The ProfileId reads from the nested element itself, not from the outer request;
				// the cast requires profileId to be nested, not plain text.
				ProfileId foo = createSoapObject(ProfileId.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mProfileId = foo;
			}
		}
	}

}
