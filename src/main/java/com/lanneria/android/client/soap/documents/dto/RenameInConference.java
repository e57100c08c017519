/*
 * Carries a request that pairs a document id with a new name, and converts it to and from a SOAP
 * object tree. saveToSoapObject writes the inherited fields first, then a nested documentId
 * element and a name property, and skips any that are null. loadFromSoapObject walks every
 * property and fills the field whose name matches, so a missing property leaves its field
 * untouched.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RenameInConference extends ComplexSoapObject {

	public ResourceIdElement mDocumentId;
	public String mName;
	
	public RenameInConference() {
		super();
	}
	
	public RenameInConference(ResourceIdElement documentId, String name) {
		super();
		this.mDocumentId = documentId;
		this.mName = name;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mDocumentId != null) {
			SoapObject element = new SoapObject("", "documentId");
			mDocumentId.saveToSoapObject(element);
			soapObject.addSoapObject(element);
		}
		if (mName != null) soapObject.addProperty("name", mName);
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
			// Nested elements can arrive without a property name. The child object's own element
			// name is then used instead, which is how documentId gets matched.
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			if ("documentId".equals(propertyName)) {
				ResourceIdElement resourceIdElement = createSoapObject(ResourceIdElement.class, (SoapObject) property);
				resourceIdElement.loadFromSoapObject((SoapObject) property);
				this.mDocumentId = resourceIdElement;
			}
			if ("name".equals(propertyName)) {
				// A name that arrives as a nested object rather than as text is stored as an empty
				// string.
				if (!(property instanceof SoapObject)) {
					this.mName = String.valueOf(property.toString());
				} else {
					this.mName = "";
				}
			}
		}
	}
}
