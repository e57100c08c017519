/*
 * Represents a folder node with no fields beyond the inherited file-system node ones; both
 * conversions only delegate to the superclass.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FolderResourceDto extends FsNodeDTO {

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
