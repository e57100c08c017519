/*
 * Empty reply to a session deletion. Saving and loading only delegate to ComplexSoapObject, and no
 * property of the node is read here.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteConferenceSessionResponse extends ComplexSoapObject {

    /**
     * Default constructor for <code>DeleteConferenceSessionResponse</code> class
     */
    public DeleteConferenceSessionResponse() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
