/*
 * Carries a request that marks a document's source as public or not, given the document's id and a
 * flag. Saving nests the id under documentId and writes isPublic as a plain property, and omits
 * either one when it is null, so an unset flag is absent rather than false. Loading reverses this
 * by element name.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetDocumentSourceIsPublic extends ComplexSoapObject {

	public ResourceIdElement mDocumentId;
	public Boolean mIsPublic;
	
	public SetDocumentSourceIsPublic() {
		super();
	}
	
	public SetDocumentSourceIsPublic(ResourceIdElement documentId, Boolean isPublic) {
		super();
		this.mDocumentId = documentId;
		this.mIsPublic = isPublic;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mDocumentId != null) {
			SoapObject element = new SoapObject("", "documentId");
			mDocumentId.saveToSoapObject(element);
			soapObject.addSoapObject(element);
		}
		if (mIsPublic != null) soapObject.addProperty("isPublic", mIsPublic);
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
			// A nested value with no property name is matched by its own element name.
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			if ("documentId".equals(propertyName)) {
				ResourceIdElement resourceIdElement = createSoapObject(ResourceIdElement.class, (SoapObject) property);
				resourceIdElement.loadFromSoapObject((SoapObject) property);
				this.mDocumentId = resourceIdElement;
			}
			// parseBoolean maps only true, in any letter case, to TRUE; every other text, such as
			// 1, loads as FALSE.
			if ("isPublic".equals(propertyName)) {
				try {
					this.mIsPublic = Boolean.parseBoolean(property.toString());
				} catch (NumberFormatException e) {
					this.mIsPublic = Boolean.FALSE;
				}
			}
		}
	}
}
