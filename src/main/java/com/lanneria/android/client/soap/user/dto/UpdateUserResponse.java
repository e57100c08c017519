/*
 * Empty response to the update-user request; it declares no fields and both SOAP methods only
 * delegate to ComplexSoapObject, so it carries only what the base class handles.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateUserResponse extends ComplexSoapObject {
	
    public UpdateUserResponse() {
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
