/*
 * Request that starts a conference at once from a single parameter object, nested under the
 * element "params". The object is written only when set and rebuilt by name when read.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StartNewConferenceNow extends ComplexSoapObject {
    /**
     * Stays null when no parameters are given, in which case nothing but the base content is
     * saved.
     */
    public MobileCreateConferenceParamsDTO mParams;

    public StartNewConferenceNow() {
    }

    public StartNewConferenceNow(MobileCreateConferenceParamsDTO params) {
        mParams = params;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // The parameters are written into their own "params" child rather than directly into
        // soapObj.
        if (null != mParams) {
            SoapObject innerObj = new SoapObject("", "params");
            mParams.saveToSoapObject(innerObj);
            soapObj.addSoapObject(innerObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object prop = pi.getValue();
            String name = pi.name;
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            // Expects the entry to be a nested SoapObject. A later "params" element replaces an
            // earlier one.
            if ("params".equals(name)) {
                MobileCreateConferenceParamsDTO v = createSoapObject(MobileCreateConferenceParamsDTO.class, (SoapObject) prop);
                v.loadFromSoapObject((SoapObject) prop);
                mParams = v;
            }
        }
    }
}
