package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * The Class implements BindTicket2 response - empty soap object.
 *
 */
public class BindTicket2Response extends ComplexSoapObject {
	
	/**
	 * Instantiates a new bind ticket2 response 
	 * (there is no parameters)
	 */
	public BindTicket2Response() {

	}

		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObj) {
		// This type has no fields of its own, so only the base class data is written.
		super.saveToSoapObject(soapObj);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void loadFromSoapObject(SoapObject object) {
		// Only base class data is read, and any other child elements are ignored.
		super.loadFromSoapObject(object);
	}
	
}
