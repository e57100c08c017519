/*
 * A request body that adds a marker to a page of a book. The two indexes are written as plain
 * properties and the marker as a nested complex element. Loading matches the same three names in
 * any order.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddMarker extends ComplexSoapObject {

	public Integer mBookIndex;

	public Integer mPageIndex;

	public WbElementChangeDTO mMarker;

	public AddMarker() {
		super();
	}

	public  AddMarker(Integer bookIndex, Integer pageIndex, WbElementChangeDTO marker) {
		super();
		this.mBookIndex = bookIndex;
		this.mPageIndex = pageIndex;
		this.mMarker = marker;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Properties are appended in the order bookIndex, pageIndex, marker, and any of them is
		// skipped when null.
		if (mBookIndex != null) {
			soapObj.addProperty("bookIndex", mBookIndex);
		}
		if (mPageIndex != null) {
			soapObj.addProperty("pageIndex", mPageIndex);
		}
		if (mMarker != null) {
			// The marker goes into its own child element named marker with an empty namespace,
			// filled by WbElementChangeDTO's saveToSoapObject.
			SoapObject prop = new SoapObject("", "marker");
			mMarker.saveToSoapObject(prop);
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
			if ("bookIndex".equals(elementName)) {
				try {
					// An index that does not parse, for example "first", falls back to 0. That is
					// also a valid-looking index, so a bad value cannot be told apart from the
					// first book.
					mBookIndex = Integer.parseInt(obj.toString());
				} catch(NumberFormatException ex) {
					mBookIndex = 0;
				}
			}
			if ("pageIndex".equals(elementName)) {
				try {
					mPageIndex = Integer.parseInt(obj.toString());
				} catch(NumberFormatException ex) {
					mPageIndex = 0;
				}
			}
			if ("marker".equals(elementName)) {
				// The marker value must be a nested SoapObject, because the cast throws
				// ClassCastException on plain text.
				WbElementChangeDTO markerProp = createSoapObject(WbElementChangeDTO.class, (SoapObject)obj);
				markerProp.loadFromSoapObject((SoapObject)obj);
				mMarker = markerProp;
			}
		}
	}

}
