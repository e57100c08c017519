/*
 * Wraps the new document state sent when showing a page, and converts it to and from SOAP. The
 * state is written as a nested newState element only when it is set. On load, a fresh
 * DocumentStateDTO is created and filled from the element named newState; if there is no such
 * element, mNewState keeps its prior value.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ShowDocumentPage extends ComplexSoapObject {

	public DocumentStateDTO mNewState;
	
	public ShowDocumentPage() {
		super();
	}
	
	public ShowDocumentPage(DocumentStateDTO newState) {
		super();
		this.mNewState = newState;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mNewState != null) {
			SoapObject element = new SoapObject("", "newState");
			mNewState.saveToSoapObject(element);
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
			// Creation and loading both use the same element, and the result replaces mNewState
			// only after it has been fully loaded.
			if ("newState".equals(propertyName)) {
				DocumentStateDTO documentStateDTO = createSoapObject(DocumentStateDTO.class, (SoapObject) property);
				documentStateDTO.loadFromSoapObject((SoapObject) property);
				this.mNewState = documentStateDTO;
			}
		}
	}
}
