/*
 * Identifier for an answer that adds nothing to EntityId; it saves and loads only the inherited id
 * property under a distinct type.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class AnswerId extends EntityId {
	public AnswerId() {
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
    	super.loadFromSoapObject(object);
    }
}
