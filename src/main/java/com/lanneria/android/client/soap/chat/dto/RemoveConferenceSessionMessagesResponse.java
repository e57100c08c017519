/*
 * Response payload with no fields of its own: saving and loading delegate entirely to
 * ComplexSoapObject, so any content it carries is handled there and nowhere in this class.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveConferenceSessionMessagesResponse extends ComplexSoapObject
{

    // Constructors
    public RemoveConferenceSessionMessagesResponse() {
        super();
    }

    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
