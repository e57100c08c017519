/*
 * Request body that wraps one MobileCreateConferenceDTO in a child element named conference.
 * Saving nests the DTO's own output under that child; loading finds the child by name and rebuilds
 * the DTO from it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateConference extends ComplexSoapObject {

    /**
     * Left out of the message entirely when null.
     */
    public MobileCreateConferenceDTO mConference;

    public CreateConference() {
    }

    public CreateConference(MobileCreateConferenceDTO conference) {
        this.mConference = conference;
    }

    /**
     * Superclass output comes first, then the conference node, which the DTO fills itself.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConference != null) {
            SoapObject conferenceSoapObject = new SoapObject("", "conference");
            mConference.saveToSoapObject(conferenceSoapObject);
            soapObj.addSoapObject(conferenceSoapObject);
        }
    }

    /**
     * Other child names are ignored. If several conference children appear, the last one read is
     * kept.
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("conference".equals(name)) {
                // The inherited createSoapObject helper supplies the instance before it is filled
                // from the node.
                MobileCreateConferenceDTO element = createSoapObject(MobileCreateConferenceDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mConference = element;
            }
        }
    }

}
