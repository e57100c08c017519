/*
 * Reply carrying one WhiteboardDTO in a "return" child element, saved and loaded the same way as
 * in LoadWhiteboardFullResponse.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoadWhiteboardResponse extends ComplexSoapObject {
	
// constructors //

	public LoadWhiteboardResponse() {
	}

	public LoadWhiteboardResponse(WhiteboardDTO returnAlias) {
		mReturn = returnAlias;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// A null result writes no child at all, so a reader of this message leaves mReturn null.
		if(mReturn != null) {
			SoapObject object = new SoapObject("", "return");
			mReturn.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName = null;
		Object propertyObj = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		int n = object.getPropertyCount();
		for (int i = 0; i < n; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			propertyObj = propertyInfo.getValue();
			propertyName = propertyInfo.name;
			// An unnamed nested SoapObject is identified by its own element name, which lets a
			// "return" child be found even without a property name.
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("return".equals(propertyName)) {
				// The entry must be a SoapObject; createSoapObject supplies the instance,
				// loadFromSoapObject fills it from that same child, and it then replaces mReturn.
				WhiteboardDTO propertyDTO = createSoapObject(WhiteboardDTO.class, (SoapObject)propertyObj);
				propertyDTO.loadFromSoapObject((SoapObject)propertyObj);
				mReturn = propertyDTO;
			}
		}
	}
	
// fields //
	
	public WhiteboardDTO mReturn;
}
