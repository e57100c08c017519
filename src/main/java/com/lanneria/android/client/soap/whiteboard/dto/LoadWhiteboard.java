/*
 * Request body naming one page of one book. The two indexes are written as "bookIndex" and
 * "pageIndex" properties and read back by name, in whatever order they arrive.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoadWhiteboard extends ComplexSoapObject {
	
// constructors //

	public LoadWhiteboard() {
	}

	public LoadWhiteboard(Integer bookIndex, Integer pageIndex) {
		mBookIndex = bookIndex;
		mPageIndex = pageIndex;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Each index is written only when it is set, so a field left null is absent from the
		// message.
		if(mBookIndex != null) {
			soapObj.addProperty("bookIndex", mBookIndex);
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
			// An entry with no name whose value is a nested SoapObject is matched by that child's
			// own element name instead.
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("bookIndex".equals(propertyName)) {
				// A value that does not parse as an int, such as "2a" or "3000000000", sets the
				// index to 0 rather than failing, while "4" gives 4; if the name repeats, the last
				// entry wins.
				try {
					mBookIndex = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mBookIndex = 0;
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
	
	public Integer mBookIndex;
	public Integer mPageIndex;
}
