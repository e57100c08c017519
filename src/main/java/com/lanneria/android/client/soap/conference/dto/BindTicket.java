package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * The BindTicket request, carrying the conference ticket link string.
 *
 */
public class BindTicket extends ComplexSoapObject {

	public String mTicketLink;

	/**
	 * Instantiates a new bind ticket dto 
	 * 
	 */
	public BindTicket() {

	}

	/**
	 * Instantiates a new bind ticket dto.
	 *
	 * @param mTicketLink the ticket link
	 */
	public BindTicket(String mTicketLink) {
		this.mTicketLink = mTicketLink;
	}

		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		// A null link is left out, so loading that output leaves mTicketLink null.
		if (mTicketLink != null) {
			soapObject.addProperty("ticketLink", mTicketLink);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, pi);
			Object soapObject = pi.getValue();
			String tagName = (pi.name != null) ? pi.name : (soapObject instanceof SoapObject) ? ((SoapObject) soapObject).getName() : null;
			if ("ticketLink".equals(tagName)) {
				// A plain value is taken as text, and a nested object becomes the empty string
				// rather than null.
				mTicketLink = !(soapObject instanceof SoapObject) ? String.valueOf(soapObject.toString()) : "";
			}
		}
	}
	
}
