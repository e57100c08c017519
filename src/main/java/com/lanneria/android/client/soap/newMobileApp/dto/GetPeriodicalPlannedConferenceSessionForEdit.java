/*
 * Carries a PlannedConferenceSessionId as the request argument, nested under the element name
 * "plannedConferenceSessionId". Saving writes the base-class content first and then the id element
 * if one is set. Loading walks each property of the received object and rebuilds the id from the
 * property with that name, using the element's own name when the property has none.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPeriodicalPlannedConferenceSessionForEdit extends ComplexSoapObject {
    public PlannedConferenceSessionId mPlannedConferenceSessionId;

    public GetPeriodicalPlannedConferenceSessionForEdit() {
        super();
    }

    public GetPeriodicalPlannedConferenceSessionForEdit(PlannedConferenceSessionId mPlannedConferenceSessionId) {
        super();

        this.mPlannedConferenceSessionId = mPlannedConferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // With no id set, the request carries no plannedConferenceSessionId element.
        if (mPlannedConferenceSessionId != null) {
            SoapObject obj = new SoapObject("", "plannedConferenceSessionId");
            mPlannedConferenceSessionId.saveToSoapObject(obj);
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
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            // The matching value is cast to SoapObject, so this expects the id as a nested
            // element. Any other property name is ignored, and the last match wins.
            if ("plannedConferenceSessionId".equals(name)) {
                PlannedConferenceSessionId element =
                        createSoapObject(PlannedConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                this.mPlannedConferenceSessionId = element;
            }
        }
    }
}
