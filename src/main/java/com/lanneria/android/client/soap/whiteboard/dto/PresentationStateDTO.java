/*
 * Carries a page index and two integer positions, leftSide and topSide, each read and written as
 * an int property of the same name. Saving first calls through MindDTO to the base class, then
 * appends the set fields in the order left, top, page.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PresentationStateDTO extends MindDTO {
	
// constructors //

	public PresentationStateDTO() {
	}

	public PresentationStateDTO(Integer leftSide, Integer topSide, Integer pageIndex) {
		mLeftSide = leftSide;
		mTopSide = topSide;
		mPageIndex = pageIndex;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Null fields are skipped, so a partly filled state writes only the values it has.
		if(mLeftSide != null) {
			soapObj.addProperty("leftSide", mLeftSide);
		}
		if(mTopSide != null) {
			soapObj.addProperty("topSide", mTopSide);
		}
		if(mPageIndex != null) {
			soapObj.addProperty("pageIndex", mPageIndex);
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
			// An entry with no name but a nested SoapObject value is matched by that child's
			// element name.
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("leftSide".equals(propertyName)) {
				// Text that does not parse, such as "" or "1.5", yields 0 instead of an error,
				// while "-20" parses to -20, so negative positions pass through unchanged.
				try {
					mLeftSide = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mLeftSide = 0;
				}
			}
			if ("topSide".equals(propertyName)) {
				try {
					mTopSide = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mTopSide = 0;
				}
			}
			if ("pageIndex".equals(propertyName)) {
				try {
					mPageIndex = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mPageIndex = 0;
				}
			}
		}
	}
	
// fields //
	
	public Integer mLeftSide;
	public Integer mTopSide;
	public Integer mPageIndex;
}
