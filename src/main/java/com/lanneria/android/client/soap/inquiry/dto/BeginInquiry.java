/*
 * Request to begin an existing inquiry, identified by an InquiryId. Saving wraps the id in a child
 * element named inquiryId after the parent's properties; loading finds that element by name and
 * rebuilds the id from it, leaving mInquiryId null when it is absent.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class BeginInquiry extends ComplexSoapObject {
	public InquiryId mInquiryId;

	public BeginInquiry() {
    }
	
	public BeginInquiry(InquiryId inquiryId) {
		mInquiryId = inquiryId;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (this.mInquiryId != null) {
    		// An empty namespace is passed; the element name is what loadFromSoapObject later
    		// matches.
    		SoapObject obj = new SoapObject("", "inquiryId");
    		this.mInquiryId.saveToSoapObject(obj);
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
			if (actual == null && soapObj instanceof SoapObject) {
				actual = ((SoapObject)soapObj).getName();
			}
					
			if ("inquiryId".equals(actual)) {
				// The value is cast to SoapObject, so this name must carry a nested element rather
				// than plain text.
				InquiryId o = createSoapObject(InquiryId.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mInquiryId = o;
			}
		}

    }
}
