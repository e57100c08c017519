/*
 * Base identifier holding a single string id, extended by AnswerId and ConferenceSessionId. It
 * writes id as a plain property when set, and on load takes the text of the property named id.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
	public String mId;
	
	public EntityId() {
    }
	
	public EntityId(String id) {
		mId = id;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mId != null) {
			soapObj.addProperty("id", mId);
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
					
			if ("id".equals(actual)) {
				// A plain value such as "42" becomes the id text; if id arrives as a nested
				// element instead, mId is set to an empty string rather than that element's
				// content.
				if (!(soapObj instanceof SoapObject)) {
					this.mId = String.valueOf(soapObj.toString());
				} else {
					this.mId = "";
				}
			}
		}

    }
}
