/*
 * Reply listing WbElementChangeDTO objects, each sent as a separate "return" child element. Saving
 * writes one child per non-null entry, and loading appends one entry per "return" child.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class SaveChangeResponse extends ComplexSoapObject {
	
// constructors //

	public SaveChangeResponse() {
	}

	public SaveChangeResponse(List<WbElementChangeDTO> returnAlias) {
		// Replaces the default empty list with the caller's own, without making a copy.
		mReturn = returnAlias;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for(WbElementChangeDTO propertyDTO : mReturn) {
			if(propertyDTO != null) {
				// Every child has the same name, "return", so the order of the entries is the only
				// thing that tells them apart.
				SoapObject object = new SoapObject("", "return");
				propertyDTO.saveToSoapObject(object);
				soapObj.addSoapObject(object);
			}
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
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("return".equals(propertyName)) {
				WbElementChangeDTO propertyDTO = createSoapObject(WbElementChangeDTO.class, (SoapObject)propertyObj);
				propertyDTO.loadFromSoapObject((SoapObject)propertyObj);
				// Entries are appended rather than replaced, so two loads into the same object
				// keep both sets; each value is cast to SoapObject without a check.
				mReturn.add(propertyDTO);
			}
		}
	}
	
// fields //
	
	public List<WbElementChangeDTO> mReturn = new ArrayList<WbElementChangeDTO>();
}
