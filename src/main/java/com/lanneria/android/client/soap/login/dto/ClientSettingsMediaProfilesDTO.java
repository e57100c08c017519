/*
 * Passes the mediaProfiles element through SOAP reading and writing as a bare MindDTO. Both
 * overrides only call super, so no content beyond what MindDTO handles is read or written.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Media profiles of the client settings (element mediaProfiles). Nothing in the client reads them,
 * so no field is mapped; the attributes are kept by MindDTO.
 */
public class ClientSettingsMediaProfilesDTO extends MindDTO {

    public ClientSettingsMediaProfilesDTO() {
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
