/*
 * A request body naming the resource to build a book from. The resource id is written and read as
 * a nested complex element rather than as a plain property.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddBookBasedOnDocument extends ComplexSoapObject {

	public ResourceIdElement mResourceId;

	public AddBookBasedOnDocument() {
		super();
	}

	public  AddBookBasedOnDocument(ResourceIdElement resourceId) {
		super();
		this.mResourceId = resourceId;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mResourceId != null) {
			// The id is nested as a child element named resourceId with an empty namespace, and
			// the id's own saveToSoapObject fills it.
			SoapObject prop = new SoapObject("", "resourceId");
			mResourceId.saveToSoapObject(prop);
			soapObj.addSoapObject(prop);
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
			if ("resourceId".equals(elementName)) {
				// The cast expects resourceId to arrive as a SoapObject; a text value would throw
				// ClassCastException. The instance comes from createSoapObject and is then filled
				// from that same element.
				ResourceIdElement resourceIdProp = createSoapObject(ResourceIdElement.class, (SoapObject)obj);
				resourceIdProp.loadFromSoapObject((SoapObject)obj);
				mResourceId = resourceIdProp;
			}
		}
	}
}
