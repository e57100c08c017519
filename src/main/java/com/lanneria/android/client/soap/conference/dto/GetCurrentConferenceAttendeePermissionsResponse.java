/*
 * Moves one attendee permissions record to and from a SOAP object. Save writes it as a nested
 * element named "return" after the superclass content. Load scans every incoming property, finds
 * that name and rebuilds the record from the nested object.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Wrapper class to hold return value for CurrentConferenceAttendeePermissions WebMethod.
 * See {@link MobileAttendeePermissionsDTO} class for details.
 */
public class GetCurrentConferenceAttendeePermissionsResponse extends ComplexSoapObject {
    /**
     * Stays null until the constructor or a load sets it. While null, save writes no "return"
     * element at all.
     */
    public MobileAttendeePermissionsDTO mReturn;

    public GetCurrentConferenceAttendeePermissionsResponse() {
    }

    public GetCurrentConferenceAttendeePermissionsResponse(MobileAttendeePermissionsDTO aReturn) {
        mReturn = aReturn;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            SoapObject obj = new SoapObject("", "return");
            mReturn.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        // The single PropertyInfo is passed into getPropertyInfo on each pass and then read, so
        // its values hold only for the current index.
        for(int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // When ksoap leaves the property name empty, the nested element's own name is used
            // instead.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // A later "return" overwrites an earlier one, so the last match wins. If none is
            // present, the field keeps its previous value. A matched value that is not a
            // SoapObject makes the cast throw ClassCastException.
            if("return".equals(name)) {
                final MobileAttendeePermissionsDTO element = createSoapObject(MobileAttendeePermissionsDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn = element;
            }
        }
    }
}
