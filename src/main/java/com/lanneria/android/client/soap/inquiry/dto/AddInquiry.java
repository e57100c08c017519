/*
 * Request body for adding an inquiry, holding the inquiry request and an optional auto-begin flag.
 * Saving nests the request under an element named inquiryRequest and adds autoBegin as a plain
 * property; loading walks the properties, rebuilding the request from its nested object and
 * parsing the flag. Fields left null are omitted on save and left untouched on load.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddInquiry extends ComplexSoapObject {
	public MobileInquiryRequestDTO mInquiryRequest;
	public Boolean mAutoBegin;

	public AddInquiry() {
    }
	
	public AddInquiry(MobileInquiryRequestDTO inquiryRequest, Boolean autoBegin) {
		mInquiryRequest = inquiryRequest;
		mAutoBegin = autoBegin;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (this.mInquiryRequest != null) {
    		// This element name must match the string checked in loadFromSoapObject, or a saved
    		// message won't load back.
    		SoapObject obj = new SoapObject("", "inquiryRequest");
    		this.mInquiryRequest.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
		if (mAutoBegin != null) {
			soapObj.addProperty("autoBegin", mAutoBegin);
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
			if (actual == null && soapObj instanceof SoapObject) {
				actual = ((SoapObject)soapObj).getName();
			}
					
			if ("inquiryRequest".equals(actual)) {
				// The matched value is cast to SoapObject, so this key expects a nested element;
				// createSoapObject builds the instance, which then fills itself.
				MobileInquiryRequestDTO o = createSoapObject(MobileInquiryRequestDTO.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mInquiryRequest = o;
			}
			
			if ("autoBegin".equals(actual)) {
				try {
					// parseBoolean gives true only for "true" in any letter case; "1" or "yes"
					// yields false.
					this.mAutoBegin = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mAutoBegin = false;
				}
			}
		}

    }
}
