/*
 * Wraps one MobileCreateConferenceDTO as a SOAP request and converts it to and from a ksoap2
 * SoapObject tree. saveToSoapObject nests the DTO under a child node named conference.
 * loadFromSoapObject finds that child again by name and rebuilds the DTO from it, so both methods
 * must use the same name.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateConference extends ComplexSoapObject {
    /**
     * conference
     */
    public MobileCreateConferenceDTO mConference;

    /**
     * Default constructor for <code>CreateConference</code> class
     */
    public CreateConference() {
    }

    /**
     * Prepared constructor for <code>CreateConference</code> class
     * @param conference - conference
     */
    public CreateConference(MobileCreateConferenceDTO conference) {
        this.mConference = conference;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The parent's properties are written before the conference child, so they come first in
        // the node.
        super.saveToSoapObject(soapObj);
        // A null conference writes no child at all rather than an empty one.
        if (this.mConference != null) {
            SoapObject obj = new SoapObject("", "conference");
            this.mConference.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        // Each property is copied into the one reused PropertyInfo. Properties with other names
        // are ignored, and a repeated conference child overwrites the earlier one.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("conference".equals(name)) {
                MobileCreateConferenceDTO element = createSoapObject(MobileCreateConferenceDTO.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mConference = element;
            }
        }
    }
}
