/*
 * Request carrying one conference session id. Save writes the id as a nested "sessionId" element
 * after the superclass content. Load scans the properties for that element and rebuilds the id
 * from it.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetFullConferenceSessionInfo extends ComplexSoapObject {
    /**
     * When null, save writes no sessionId element.
     */
    public ConferenceSessionId mSessionId;

    public GetFullConferenceSessionInfo() {
    }

    public GetFullConferenceSessionInfo(ConferenceSessionId aSessionId) {
        mSessionId = aSessionId;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mSessionId != null) {
            // The child is named "sessionId" with an empty namespace, which is the name load looks
            // for.
            SoapObject obj = new SoapObject("", "sessionId");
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
            // Unnamed properties fall back to the nested element's name for matching.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // A plain value under this name fails the SoapObject cast. A repeated element
            // overwrites the earlier one, so the last one wins.
            if("sessionId".equals(name)){
                final ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSessionId = element;
            }
        }
    }
}
