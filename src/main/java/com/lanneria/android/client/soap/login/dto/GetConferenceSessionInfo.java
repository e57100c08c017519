/*
 * Request wrapper holding one conference ticket identifier, written to and read from a SOAP object
 * as a ticketId text property. Saving skips the property when the field is null. Loading scans all
 * properties and sets the field only when one named ticketId is found.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetConferenceSessionInfo
 */
@SuppressWarnings("unused")
public class GetConferenceSessionInfo
    extends ComplexSoapObject
{
    public String mTicketId; //Conference ticket

    public GetConferenceSessionInfo() {
    }

    public GetConferenceSessionInfo(String ticketId) {
        mTicketId = ticketId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mTicketId != null) {
            soapObj.addProperty("ticketId", mTicketId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            // The shared PropertyInfo is refilled at each index, and an unnamed property takes the
            // name of the child object it carries.
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("ticketId".equals(name)) {
                String ticketId = null;
                // If ticketId arrives as a nested object instead of text, the field becomes an
                // empty string rather than null.
                if(!(value instanceof SoapObject)) {
                    ticketId = String.valueOf(value.toString());
                } else {
                    ticketId = "";
                }
                mTicketId = ticketId;
            }
        }
    }
}
