/*
 * Both overrides forward straight to MindDTO without touching any property, so this element is
 * read and written exactly as its parent does. Mapping a field would need matching code in both
 * methods.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Disk usage of the domain in the client settings (element diskUtilizationInfo). Nothing in the
 * client reads it, so no field is mapped; the attributes are kept by MindDTO.
 */
public class DiskUtilizationInfoDTO extends MindDTO {

    public DiskUtilizationInfoDTO() {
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
