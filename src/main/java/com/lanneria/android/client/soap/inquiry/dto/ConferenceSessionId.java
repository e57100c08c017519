/*
 * Identifier for a conference session that adds nothing to EntityId; saving and loading handle
 * only the inherited id property.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ConferenceSessionId extends EntityId {
	public ConferenceSessionId() {
	}

	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
    	super.loadFromSoapObject(object);
    }
}
