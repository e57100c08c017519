/*
 * Request for the inquiries of one conference session within an index range. Saving nests the
 * session id under conferenceSessionId, then adds startIndex and endIndex as plain properties,
 * each only when non-null; loading matches those three names in any order. Nothing here checks the
 * two indices against each other, so their values pass through as given.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindInquiryListForConferenceRecord extends ComplexSoapObject {
	public ConferenceSessionId mConferenceSessionId;
	public Integer mStartIndex;
	public Integer mEndIndex;

	public FindInquiryListForConferenceRecord() {
    }

	public FindInquiryListForConferenceRecord(ConferenceSessionId conferenceSessionId, Integer startIndex, Integer endIndex) {
		mConferenceSessionId = conferenceSessionId;
		mStartIndex = startIndex;
		mEndIndex = endIndex;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (this.mConferenceSessionId != null) {
    		// The child element's name is the key loadFromSoapObject uses to find the session id
    		// again.
    		SoapObject obj = new SoapObject("", "conferenceSessionId");
    		this.mConferenceSessionId.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
        // A null index is left out, so a reloaded object keeps that index null.
        if (mStartIndex != null) {
			soapObj.addProperty("startIndex", mStartIndex);
		}
		if (mEndIndex != null) {
			soapObj.addProperty("endIndex", mEndIndex);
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
					
			if ("conferenceSessionId".equals(actual)) {
				// The value is cast to SoapObject, so the session id must arrive as a nested
				// element.
				ConferenceSessionId o = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mConferenceSessionId = o;
			}
			
			if ("startIndex".equals(actual)) {
				try {
					// Text like "20" gives 20; non-numeric or decimal text like "x" or "2.0" falls
					// back to 0, and endIndex below follows the same rule.
					this.mStartIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mStartIndex = 0;
				}
			}
			
			if ("endIndex".equals(actual)) {
				try {
					this.mEndIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					this.mEndIndex = 0;
				}
			}
		}

    }
}
