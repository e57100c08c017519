/*
 * Whiteboard presentation state that extends PresentationStateDTO with an optional book index and
 * zoom level. Saving writes the parent's properties first, then each non-null field; loading lets
 * the parent read first, then scans every property by name.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class WhiteboardStateDTO extends PresentationStateDTO {
	public Integer mBookIndex;
	public Double mZoom;
	/**construction method*/
	public WhiteboardStateDTO() {
    }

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
    	PropertyInfo info = new PropertyInfo();
		String actual;
		int N = object.getPropertyCount();
		for (int i = 0; i < N; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			actual = info.name;
			// An unnamed property falls back to the nested object's own element name, so both
			// named scalars and wrapped objects can match.
			if (actual == null && soapObj instanceof SoapObject) {
				actual = ((SoapObject)soapObj).getName();
			}
					
			if ("bookIndex".equals(actual)) {
				try {
					// Text such as "3" becomes 3, while unparsable text such as "abc" or "2.5"
					// becomes 0; a repeated key overwrites, so the last one wins.
					this.mBookIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mBookIndex = 0;
				}
			}
					
			if ("zoom".equals(actual)) {
				try {
					this.mZoom = Double.parseDouble(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mZoom = 0d;
				}
			}
		}

    
    }

}
