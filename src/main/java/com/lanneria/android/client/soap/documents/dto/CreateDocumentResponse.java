/*
 * Wraps one DocumentResourceDto result as a nested child element named return. Save serializes it
 * into a fresh child. Load locates that child by name and rebuilds it through createSoapObject,
 * then the element's own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateDocumentResponse extends ComplexSoapObject {

    public DocumentResourceDto mReturn;

    public CreateDocumentResponse() {}

    public CreateDocumentResponse(DocumentResourceDto mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null result adds no child. The nested element is filled before being attached.
        if(mReturn != null) {
            SoapObject obj = new SoapObject("", "return");
            mReturn.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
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
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            if("return".equals(name)) {
                // The value must be a nested SoapObject, or the cast throws ClassCastException. A
                // repeated return child overwrites the earlier one, and an absent one leaves
                // mReturn as it was.
                DocumentResourceDto element = createSoapObject(DocumentResourceDto.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn = element;
            }
        }
    }
}
