/*
 * Moves one full session record to and from SOAP. Save appends it as a child named "return" after
 * the superclass content. Load searches every property for that name and rebuilds the record,
 * using createSoapObject for the instance and then loadFromSoapObject to fill it.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Wrapper class to hold return value for FullConferenceSessionInfo2 WebMethod.
 * See {@link FullConferenceSessionDTO} class for details.
 */
public class GetFullConferenceSessionInfo2Response extends ComplexSoapObject {
    /**
     * Null until set. When null, save emits no "return" child, and a load without one keeps the
     * current value.
     */
    public FullConferenceSessionDTO mReturn;

    public GetFullConferenceSessionInfo2Response() {
    }

    public GetFullConferenceSessionInfo2Response(FullConferenceSessionDTO aReturn) {
        mReturn = aReturn;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The empty namespace and the name "return" must match the name load checks for, or a
            // saved response would not reload.
            SoapObject obj = new SoapObject("", "return");
            mReturn.saveToSoapObject(obj);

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
            // A property without a name is matched by its nested element's name.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // Each match replaces the field, so the last "return" is kept. A non-object value
            // fails the cast with ClassCastException.
            if("return".equals(name)) {
                final FullConferenceSessionDTO element = createSoapObject(FullConferenceSessionDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn = element;
            }
        }
    }
}
