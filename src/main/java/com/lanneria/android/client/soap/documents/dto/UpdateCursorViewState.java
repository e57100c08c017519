/*
 * Sends a cursor's position, as left and top integers, and whether it is visible, and reads the
 * same three values back from SOAP. Each value is written as a flat property only when it is
 * non-null. On load, each property is parsed from its text, and input that cannot be parsed falls
 * back to 0 or false rather than failing.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateCursorViewState extends ComplexSoapObject {

	public Integer mLeft;
	public Integer mTop;
	public Boolean mVisible;
	
	public UpdateCursorViewState() {
		super();
	}
	
	public UpdateCursorViewState(Integer left, Integer top, Boolean visible) {
		super();
		this.mLeft = left;
		this.mTop = top;
		this.mVisible = visible;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mLeft != null) soapObject.addProperty("left", mLeft);
		if (mTop != null) soapObject.addProperty("top", mTop);
		if (mVisible != null) soapObject.addProperty("visible", mVisible);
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
			// parseInt accepts only whole decimal numbers within int range: 12 loads as 12, while
			// 12.5 or 3000000000 throw and become 0.
			if ("left".equals(propertyName)) {
				try {
					this.mLeft = Integer.parseInt(property.toString());
				} catch (NumberFormatException e) {
					this.mLeft = 0;
				}
			}
			if ("top".equals(propertyName)) {
				try {
					this.mTop = Integer.parseInt(property.toString());
				} catch (NumberFormatException e) {
					this.mTop = 0;
				}
			}
			// visible is true only for the text true, in any letter case; anything else loads as
			// false.
			if ("visible".equals(propertyName)) {
				try {
					this.mVisible = Boolean.parseBoolean(property.toString());
				} catch (NumberFormatException e) {
					this.mVisible = Boolean.FALSE;
				}
			}
		}
	}
}
