package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * The BindTicket2 request, carrying the conference ticketLink and 
 * passcode strings.
 *
 */
public class BindTicket2 extends ComplexSoapObject {

	public String mTicketLink;
	public String mPasscode;
	
	/**
	 * Instantiates a new bind ticket dto 
	 * 
	 */
	public BindTicket2() {

	}
	
	/**
	 * Instantiates a new bind ticket dto.
	 *
	 * @param mTicketLink the ticket link
	 * @param mPasscode the conference passcode (can be null)
	 */
	public BindTicket2(String mTicketLink, String mPasscode) {
		this.mTicketLink = mTicketLink;
		this.mPasscode = mPasscode;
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
		if (mTicketLink != null) {
			soapObject.addProperty("ticketLink", mTicketLink);
		}
		// A null passcode is simply left out of the request.
		if (mPasscode != null) {
			soapObject.addProperty("passcode", mPasscode);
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
				mTicketLink = !(soapObject instanceof SoapObject) ? String.valueOf(soapObject.toString()) : "";
			}
			if ("passcode".equals(tagName)) {
				// A missing passcode stays null, while a nested object in its place becomes the
				// empty string.
				mPasscode = !(soapObject instanceof SoapObject) ? String.valueOf(soapObject.toString()) : "";
			}
		}
	}

}
