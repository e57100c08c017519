/*
 * Builds the request that names a document and the state to demonstrate it in, and reads it back
 * from SOAP. Both members are nested elements, documentId and documentStateDTO. Saving adds each
 * one only when it is set, after the inherited fields, and loading fills a member only if its
 * element is present. Each nested value is created with createSoapObject and then loaded from the
 * same element before it is assigned.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetDemonstrationDocument extends ComplexSoapObject {

	public ResourceIdElement mDocumentId;
	public DocumentStateDTO mDocumentStateDTO;
	
	public SetDemonstrationDocument() {
		super();
	}
	
	public SetDemonstrationDocument(ResourceIdElement documentId, DocumentStateDTO documentStateDTO) {
		super();
		this.mDocumentId = documentId;
		this.mDocumentStateDTO = documentStateDTO;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mDocumentId != null) {
			SoapObject element = new SoapObject("", "documentId");
			mDocumentId.saveToSoapObject(element);
			soapObject.addSoapObject(element);
		}
		if (mDocumentStateDTO != null) {
			SoapObject element = new SoapObject("", "documentStateDTO");
			mDocumentStateDTO.saveToSoapObject(element);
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
			// Child elements may carry no property name, so the element's own name is used for
			// matching.
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			if ("documentId".equals(propertyName)) {
				ResourceIdElement resourceIdElement = createSoapObject(ResourceIdElement.class, (SoapObject) property);
				resourceIdElement.loadFromSoapObject((SoapObject) property);
				this.mDocumentId = resourceIdElement;
			}
			// The two name checks are separate ifs, not else-if chains, so a repeated element
			// overwrites the earlier one.
			if ("documentStateDTO".equals(propertyName)) {
				DocumentStateDTO documentStateDTO = createSoapObject(DocumentStateDTO.class, (SoapObject) property);
				documentStateDTO.loadFromSoapObject((SoapObject) property);
				this.mDocumentStateDTO = documentStateDTO;
			}
		}
	}
}
