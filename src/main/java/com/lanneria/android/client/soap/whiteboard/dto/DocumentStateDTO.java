/*
 * Extends the presentation state with the document's right and bottom sides. Both are written as
 * integer properties after the inherited ones and parsed back by name.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class DocumentStateDTO extends PresentationStateDTO {

	public Integer mRightSide;

	public Integer mBottomSide;

	public DocumentStateDTO() {
		super();
	}

	public  DocumentStateDTO(Integer rightSide, Integer bottomSide) {
		super();
		this.mRightSide = rightSide;
		this.mBottomSide = bottomSide;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		// The superclass writes first, so inherited properties come before rightSide and
		// bottomSide in the element.
		super.saveToSoapObject(soapObj);
		if (mRightSide != null) {
			soapObj.addProperty("rightSide", mRightSide);
		}
		if (mBottomSide != null) {
			soapObj.addProperty("bottomSide", mBottomSide);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		// The superclass loads its own fields first. This loop then reads only the two side values
		// and ignores every other property name.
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
			if ("rightSide".equals(elementName)) {
				try {
					// Example: "640" gives 640, while "640px" fails to parse and gives 0. A
					// missing element leaves the field as it was.
					mRightSide = Integer.parseInt(obj.toString());
				} catch(NumberFormatException ex) {
					mRightSide = 0;
				}
			}
			if ("bottomSide".equals(elementName)) {
				try {
					mBottomSide = Integer.parseInt(obj.toString());
				} catch(NumberFormatException ex) {
					mBottomSide = 0;
				}
			}
		}
	}
}
