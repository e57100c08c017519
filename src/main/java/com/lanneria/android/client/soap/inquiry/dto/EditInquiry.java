/*
 * Request to edit an inquiry, naming it by InquiryId and carrying the replacement
 * MobileInquiryRequestDTO plus an optional auto-begin flag. Saving writes id, inquiryRequest and
 * autoBegin in that order, skipping any null field; loading reads each by name from the incoming
 * properties. The id and request travel as nested elements, while autoBegin is a plain property
 * value.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EditInquiry extends ComplexSoapObject {
	public InquiryId mId;
	public MobileInquiryRequestDTO mInquiryRequest;
	public Boolean mAutoBegin;

	public EditInquiry() {
    }
	
	public EditInquiry(InquiryId inquiryId, MobileInquiryRequestDTO inquiryRequest, Boolean autoBegin) {
		mId = inquiryId;
		mInquiryRequest = inquiryRequest;
		mAutoBegin = autoBegin;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (this.mId != null) {
    		// The id is wrapped in an element named id, which loadFromSoapObject must match
    		// exactly.
    		SoapObject obj = new SoapObject("", "id");
    		this.mId.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
        if (this.mInquiryRequest != null) {
    		SoapObject obj = new SoapObject("", "inquiryRequest");
    		this.mInquiryRequest.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
		// Added as a plain value, not a nested element, so on load it is parsed from its text.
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
					
			// The cast requires the id to arrive as a nested element; the new InquiryId then loads
			// its own properties.
			if ("id".equals(actual)) {
				InquiryId o = createSoapObject(InquiryId.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mId = o;
			}
					
			if ("inquiryRequest".equals(actual)) {
				MobileInquiryRequestDTO o = createSoapObject(MobileInquiryRequestDTO.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mInquiryRequest = o;
			}
			
			if ("autoBegin".equals(actual)) {
				try {
					// Any text other than "true" in any letter case, including "1", gives false.
					this.mAutoBegin = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mAutoBegin = false;
				}
			}
		}

    }
}
