/*
 * Adds the whiteboard's book index and zoom to the presentation state carried over SOAP. Saving
 * writes the superclass fields first, then each of the two only when it is set. Loading lets the
 * superclass read its fields, then scans every property by name and parses these two from their
 * text.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * New Java Soap Client DTO type.
 * 
 *
 */
public class WhiteboardStateDTO extends PresentationStateDTO {

	/**
	 * Null until it is set or loaded; a property absent from the loaded object leaves it
	 * unchanged.
	 */
	public Integer mBookIndex;

	public Double mZoom;

	public WhiteboardStateDTO(){}

	/**
	 * Either argument may be null, and a null field is then left out when saving.
	 */
	public WhiteboardStateDTO(Integer bookIndex, Double zoom) {
		mBookIndex = bookIndex;
		mZoom = zoom;
	}

	 @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mBookIndex != null) {
			soapObj.addProperty("bookIndex", mBookIndex);
			
		}
		if (mZoom != null) {
			soapObj.addProperty("zoom", mZoom);
			
		}
	}

	 @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
    	// One PropertyInfo is reused for every index, because getPropertyInfo fills the passed
    	// object in place.
    	PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i=0;i<size;i++){			
			object.getPropertyInfo(i,info);
			Object soapObj = info.getValue();
			String name = info.name;
			// A property with no name but a SoapObject value is matched by that object's own name.
			if (name==null && soapObj instanceof SoapObject){
				name = ((SoapObject)soapObj).getName();
			}
			// Non-integer or out-of-range text becomes 0. For example, "2.5" gives 0, not 2.
			if ("bookIndex".equals(name)){
				try {
					// The value is parsed from its text form whatever its SOAP type, so a value
					// sent as a number or as a string both work.
					mBookIndex = Integer.parseInt(soapObj.toString());
				} catch(NumberFormatException e){
					mBookIndex = 0;
				}
			}
			// Non-numeric text gives a zoom of 0.0.
			if ("zoom".equals(name)){
				try {
					mZoom = Double.parseDouble(soapObj.toString());
				} catch(NumberFormatException e){
					mZoom = 0d;
				}
			}
	    }
	}
}
