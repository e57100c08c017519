/*
 * Adds no fields to FsNodeDTO; its save and load overrides only delegate to the parent, so a
 * folder node serialises exactly like the base node.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FolderResourceDto extends FsNodeDTO {
    
    public FolderResourceDto()
    {
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
