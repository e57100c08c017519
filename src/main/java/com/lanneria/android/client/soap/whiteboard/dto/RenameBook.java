/*
 * Request that pairs a book index with a new name, sent as "bookIndex" and "name" properties and
 * read back by matching those names.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RenameBook extends ComplexSoapObject {
	
// constructors //

	public RenameBook() {
	}

	public RenameBook(Integer bookIndex, String name) {
		mBookIndex = bookIndex;
		mName = name;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Only fields that are set are added, so a null name leaves no "name" element at all.
		if(mBookIndex != null) {
			soapObj.addProperty("bookIndex", mBookIndex);
		}
		if(mName != null) {
			soapObj.addProperty("name", mName);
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
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("bookIndex".equals(propertyName)) {
				try {
					// Text that is not a valid int, such as "x" or a number beyond the int range,
					// becomes 0.
					mBookIndex = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mBookIndex = 0;
				}
			}
			if ("name".equals(propertyName)) {
				// If the name arrives as a nested SoapObject, it is stored as "" instead of that
				// object's text; otherwise the value's toString is kept.
				if(!(propertyObj instanceof SoapObject)) {
					mName = String.valueOf(propertyObj.toString());
				} else {
					mName = "";
				}
			}
		}
	}
	
// fields //
	
	public Integer mBookIndex;
	public String mName;
}
