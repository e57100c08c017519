/*
 * Holds one MobileLoadPeriodicalConferenceSessionForEditDTO under the nested element name
 * "return". Saving writes the base-class content first, then the DTO element if one is set.
 * Loading looks through the received object's properties and builds a new DTO from the property
 * named "return". It leaves mReturn as it was when no such property exists.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPeriodicalPlannedConferenceSessionForEditResponse extends ComplexSoapObject {
    public MobileLoadPeriodicalConferenceSessionForEditDTO mReturn;

    public GetPeriodicalPlannedConferenceSessionForEditResponse() {
        super();
    }

    public GetPeriodicalPlannedConferenceSessionForEditResponse(MobileLoadPeriodicalConferenceSessionForEditDTO mReturn) {
        super();

        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Nothing is added for a null mReturn.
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
            String name = info.name;
            // Unnamed properties borrow the nested element's name, so the match below also works
            // when the property info carries no name.
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            // If several "return" properties appear, the last one read wins.
            if ("return".equals(name)) {
                MobileLoadPeriodicalConferenceSessionForEditDTO element =
                        createSoapObject(MobileLoadPeriodicalConferenceSessionForEditDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mReturn = element;
            }
        }
    }
}
