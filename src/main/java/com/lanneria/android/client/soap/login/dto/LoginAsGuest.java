/*
 * Carries the four text fields of a guest login request between Java fields and a SoapObject.
 * Saving writes only the non-null fields, each under its own property name, after the superclass's
 * output. Loading scans all properties of the given object by name and copies the matching ones,
 * so property order in the incoming object does not matter.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginAsGuest extends ComplexSoapObject {

	/** ticketLink */
	public String mTicketLink;

	/** guestName */
	public String mGuestName;

	/** guestDescription */
	public String mGuestDescription;

	/** host */
	public String mHost;


    public LoginAsGuest() {
	}

	public LoginAsGuest(final String ticketLink, final String guestName, final String guestDescription,
			final String host) {
		this.mTicketLink = ticketLink;
		this.mGuestName = guestName;
		this.mGuestDescription = guestDescription;
		this.mHost = host;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
    	super.saveToSoapObject(soapObj);
    	// Each field is checked separately, so any subset may be sent; for example, with only
    	// mHost set, one property named host is added.
    	if (mTicketLink != null) {
    		soapObj.addProperty("ticketLink", mTicketLink);
		}
    	if (mGuestName != null) {
    		soapObj.addProperty("guestName", mGuestName);
		}
    	if (mGuestDescription != null) {
    		soapObj.addProperty("guestDescription", mGuestDescription);
		}
    	if (mHost != null) {
    		soapObj.addProperty("host", mHost);
		}
	}
    
    @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);	
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		String key = null;
		// Fields with no matching property keep their current values, and if a name repeats, the
		// last occurrence wins.
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object property = pi.getValue();
			key = pi.name;
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("ticketLink".equals(key)) {
				// A nested SoapObject under a known name is stored as an empty string.
				if (!(property instanceof SoapObject)) {
					mTicketLink = String.valueOf(property.toString());				
				} else {
					mTicketLink = "";
				}
			}		
			if ("guestName".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mGuestName = String.valueOf(property.toString());				
				} else {
					mGuestName = "";
				}
			}		
			if ("guestDescription".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mGuestDescription = String.valueOf(property.toString());				
				} else {
					mGuestDescription = "";
				}
			}		
			if ("host".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mHost = String.valueOf(property.toString());				
				} else {
					mHost = "";
				}
			}
		}
	}
    
}
