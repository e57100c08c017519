/*
 * Holds a list of conference session participant records and moves it to and from a SOAP object.
 * Saving runs the superclass step first, then writes each record as a child element named
 * "return". Loading runs the superclass step first, then scans every property and rebuilds a
 * record from each child named "return".
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetConferenceSessionParticipants2Response extends ComplexSoapObject {

    /**
     * Starts as an empty list, so a response built with the no-argument constructor saves no
     * children, and load can append without a null check.
     */
    public List<MobileConferenceSessionParticipantDTO> mReturn = new ArrayList<MobileConferenceSessionParticipantDTO>();

    public GetConferenceSessionParticipants2Response() {
    }

    public GetConferenceSessionParticipants2Response(List<MobileConferenceSessionParticipantDTO> aReturn) {
        // The given list is stored by reference, so later changes to it show up in what save
        // writes.
        mReturn = aReturn;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        for(MobileConferenceSessionParticipantDTO element: mReturn) {
            // Null entries are skipped, so a list of three records with one null writes two
            // "return" children.
            if(element != null) {
                SoapObject obj = new SoapObject("", "return");
                element.saveToSoapObject(obj);

                soapObj.addSoapObject(obj);
            }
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
            // When the property carries no name, the nested element's own name is used for
            // matching.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            if("return".equals(name)) {
                final MobileConferenceSessionParticipantDTO element = createSoapObject(MobileConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);

                // Records are appended without clearing the list first, so loading twice into the
                // same instance holds both sets.
                mReturn.add(element);
            }
        }
    }
}
