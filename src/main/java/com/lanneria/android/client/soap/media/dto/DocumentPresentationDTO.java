/*
 * Adds the demonstrated document to the presentation's SOAP form. Saving writes the parent's
 * properties and then a "document" child element. Loading lets the parent read its fields, then
 * scans all properties again for "document".
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * A document being demonstrated: PresentationDTO's properties plus the demonstrated document.
 * The page shown is in the inherited state, a DocumentStateDTO.
 */
public class DocumentPresentationDTO extends PresentationDTO {

	public DocumentResourceDto mDocument;

	 @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mDocument != null) {
			SoapObject obj = new SoapObject("","document");
			mDocument.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	 @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
    	PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i=0;i<size;i++){			
			object.getPropertyInfo(i,info);
			Object soapObj = info.getValue();
			String name = info.name;
			// An unnamed property takes its nested object's name, so a "document" child is found
			// either way. A plain value named "document" would fail the cast below.
			if (name==null && soapObj instanceof SoapObject){
				name = ((SoapObject)soapObj).getName();
			}
			if ("document".equals(name)){
				DocumentResourceDto element = createSoapObject(DocumentResourceDto.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				// A repeated "document" element replaces the earlier one.
				mDocument = element;
			}
	    }
	}
}
