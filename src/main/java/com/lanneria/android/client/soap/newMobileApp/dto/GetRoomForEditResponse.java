/*
 * Holds an EditRoomDTO under the nested element "return", converting between the field and a
 * SoapObject. Saving writes the base-class content, then the DTO element when present. Loading
 * scans each property and, for the one named "return", creates an EditRoomDTO and fills it from
 * that element.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetRoomForEditResponse extends ComplexSoapObject {
    public EditRoomDTO mReturn;

    public GetRoomForEditResponse() {
        super();
    }

    public GetRoomForEditResponse(EditRoomDTO mReturn) {
        super();

        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Skipped entirely when mReturn is null.
        if (mReturn != null) {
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
            // Falls back to the child element's name when the property itself has none. Names
            // other than "return" are ignored.
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("return".equals(name)) {
                EditRoomDTO element =
                        createSoapObject(EditRoomDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mReturn = element;
            }
        }
    }
}
