/*
 * Request carrying one planned session id, written as a nested "sessionId" element after the
 * superclass content. Load rebuilds the id from that element. The element name alone does not say
 * which id type it holds; the class being loaded decides that PlannedConferenceSessionId is built.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetFullConferenceSessionInfo2 extends ComplexSoapObject {
    /**
     * Optional; when null, the saved request has no sessionId child.
     */
    public PlannedConferenceSessionId mSessionId;

    public GetFullConferenceSessionInfo2() {
    }

    public GetFullConferenceSessionInfo2(PlannedConferenceSessionId aSessionId) {
        mSessionId = aSessionId;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mSessionId != null) {
            SoapObject obj = new SoapObject("", "sessionId");
            // The id fills the new child with its own fields before the child is attached.
            mSessionId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for(int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // If the property has no name, the nested element's name is used.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // Last match wins if the element repeats. A value that is not a nested object throws
            // ClassCastException on the cast.
            if("sessionId".equals(name)){
                final PlannedConferenceSessionId element = createSoapObject(PlannedConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSessionId = element;
            }
        }
    }
}
