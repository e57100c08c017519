/*
 * Response carrying SIP connection details as one MobileSipAccountInfo under the element return.
 * Save nests it in a child element when set. Load rebuilds it from the matching nested element.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetSipConnectInfoResponse extends ComplexSoapObject {
	
	// Поля.
	public MobileSipAccountInfo	mReturn;

	public GetSipConnectInfoResponse() {
	}
	
	public GetSipConnectInfoResponse(MobileSipAccountInfo pReturn) {
		mReturn = pReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
		if (mReturn != null) {
			// Unlike the empty namespace the other nested elements in these classes use, this
			// child is created with a fixed namespace URI, so the account info is written under
			// that namespace.
			SoapObject soapObject = new SoapObject("http://api.soap.web.videoconference.mind.com/", "return");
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
				// createSoapObject receives the nested element, and the resulting object then
				// loads its fields from that same element; the cast requires return to be nested,
				// not plain text.
				MobileSipAccountInfo foo = createSoapObject(MobileSipAccountInfo.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mReturn = foo;
			}
		}
	}

}
