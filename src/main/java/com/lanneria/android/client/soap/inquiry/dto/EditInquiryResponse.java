/*
 * Response to editing an inquiry, carrying the updated MobileInquiryPollDTO under the element name
 * return. Saving appends the DTO as a child after the parent's properties; loading scans each
 * property and rebuilds the DTO from the one named return.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EditInquiryResponse extends ComplexSoapObject {
	public MobileInquiryPollDTO mReturn;

	public EditInquiryResponse() {
    }

	public EditInquiryResponse(MobileInquiryPollDTO _return) {
		mReturn = _return;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // When mReturn is null nothing is added, and a later load leaves mReturn null.
        if (this.mReturn != null) {
    		SoapObject obj = new SoapObject("", "return");
    		this.mReturn.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
    }

    public void loadFromSoapObject(SoapObject object) {
    	super.loadFromSoapObject(object);
    	
		PropertyInfo info = new PropertyInfo();
		String actual;
		int N = object.getPropertyCount();
		for (int i = 0; i < N; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			actual = info.name;
			// Properties without a name fall back to their nested object's name, so a wrapped
			// return element is still found.
			if (actual == null && soapObj instanceof SoapObject) {
				actual = ((SoapObject)soapObj).getName();
			}
					
			if ("return".equals(actual)) {
				MobileInquiryPollDTO o = createSoapObject(MobileInquiryPollDTO.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mReturn = o;
			}
		}

    }
}
