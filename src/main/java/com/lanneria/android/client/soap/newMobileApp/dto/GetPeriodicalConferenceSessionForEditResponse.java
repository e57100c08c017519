/*
 * Wraps one MobileLoadPeriodicalConferenceSessionForEditDTO as a nested SOAP element named
 * "return" and converts it both ways. saveToSoapObject lets the base class write first and then
 * appends the element when mReturn is set. loadFromSoapObject scans every property of the received
 * object and rebuilds mReturn from the one named "return".
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPeriodicalConferenceSessionForEditResponse extends ComplexSoapObject {
    public MobileLoadPeriodicalConferenceSessionForEditDTO mReturn;

    public GetPeriodicalConferenceSessionForEditResponse() {
        super();
    }

    public GetPeriodicalConferenceSessionForEditResponse(MobileLoadPeriodicalConferenceSessionForEditDTO mReturn) {
        super();

        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null mReturn writes no "return" element at all, rather than an empty one.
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
            // A property read without a name takes the nested element's own name, so an unnamed
            // child element can still match "return".
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("return".equals(name)) {
                MobileLoadPeriodicalConferenceSessionForEditDTO element =
                        createSoapObject(MobileLoadPeriodicalConferenceSessionForEditDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mReturn = element;
            }
        }
    }
}
