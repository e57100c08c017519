/*
 * Request to list inquiries that carries no parameters; saving and loading defer entirely to
 * ComplexSoapObject, so it adds no properties of its own.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindInquiryList extends ComplexSoapObject {
	public FindInquiryList() {
    }

	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    public void loadFromSoapObject(SoapObject object) {
    	super.loadFromSoapObject(object);
    }
}
