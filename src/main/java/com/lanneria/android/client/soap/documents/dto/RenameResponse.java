/*
 * Holds the reply to a rename call, a single FsNodeDTO under the element name return. Saving nests
 * the node in its own return element when it is set. Loading scans the properties and rebuilds the
 * node from any one named return, so if the name repeats, the last one wins.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RenameResponse extends ComplexSoapObject {

	public FsNodeDTO mReturn;
	
	public RenameResponse() {
		super();
	}
	
	public RenameResponse(FsNodeDTO _return) {
		super();
		this.mReturn = _return;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mReturn != null) {
			SoapObject element = new SoapObject("", "return");
			mReturn.saveToSoapObject(element);
			soapObject.addSoapObject(element);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObject) {
		super.loadFromSoapObject(soapObject);
		PropertyInfo propertyInfo = new PropertyInfo();
		int numProperties = soapObject.getPropertyCount();
		for (int i = 0; i < numProperties; i++) {
			soapObject.getPropertyInfo(i, propertyInfo);
			Object property = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			// The node is built by createSoapObject from the element and then loaded from that
			// same element, in that order, before it replaces mReturn.
			if ("return".equals(propertyName)) {
				FsNodeDTO fsNodeDTO = createSoapObject(FsNodeDTO.class, (SoapObject) property);
				fsNodeDTO.loadFromSoapObject((SoapObject) property);
				this.mReturn = fsNodeDTO;
			}
		}
	}
}
