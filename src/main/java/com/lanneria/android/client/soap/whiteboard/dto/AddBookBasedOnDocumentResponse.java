/*
 * The reply to the document-based add-book request, carrying one integer under the property name
 * return. That integer is written when set and parsed back when loading.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddBookBasedOnDocumentResponse extends ComplexSoapObject {

	public Integer mReturn;

	public AddBookBasedOnDocumentResponse() {
		super();
	}

	public  AddBookBasedOnDocumentResponse(Integer _return) {
		super();
		this.mReturn = _return;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReturn != null) {
			// The property is named return, matching the reply element, while the field is called
			// mReturn.
			soapObj.addProperty("return", mReturn);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, info);
			Object obj = info.getValue();
			String elementName =  info.name;
			if (elementName == null && obj instanceof SoapObject) {
				SoapObject soapObj = (SoapObject)obj;
				elementName = soapObj.getName();
			}
			if ("return".equals(elementName)) {
				try {
					// Unparsable text such as "abc" or "" gives 0 rather than null. A reply with
					// no return element leaves mReturn null, so 0 and absent stay distinguishable.
					mReturn = Integer.parseInt(obj.toString());
				} catch(NumberFormatException ex) {
					mReturn = 0;
				}
			}
		}
	}
}
