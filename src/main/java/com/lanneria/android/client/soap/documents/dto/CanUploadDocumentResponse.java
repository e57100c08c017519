/*
 * Holds one Boolean result and maps it to and from a child property named "return". Save and load
 * use the same name, so a saved object reads back the same value.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CanUploadDocumentResponse extends ComplexSoapObject {

    public Boolean mReturn;

    public CanUploadDocumentResponse() {}

    public CanUploadDocumentResponse(Boolean mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null result writes no property at all, so a reader sees it as absent rather than
        // false.
        if(mReturn != null) {
            soapObj.addProperty("return", mReturn);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; ++i) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();

            String name = info.name;
            // An unnamed property whose value is a nested element is matched by that element's own
            // name instead.
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            if("return".equals(name)) {
                try {
                    // parseBoolean gives true only for the text true in any letter case, so "TRUE"
                    // gives true while "1" or "yes" gives false. A repeated "return" overwrites
                    // the earlier value.
                    mReturn = Boolean.parseBoolean(soapObj.toString());
                }catch (NumberFormatException e) {
                    mReturn = false;
                }
            }
        }
    }
}
