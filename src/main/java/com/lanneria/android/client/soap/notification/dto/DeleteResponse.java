/*
 * Reply of the delete operation with no fields: load and save only run the base logic, so a
 * returned instance just means the reply body was an object and not a fault.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteResponse extends ComplexSoapObject {

    public DeleteResponse() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
    }

}
