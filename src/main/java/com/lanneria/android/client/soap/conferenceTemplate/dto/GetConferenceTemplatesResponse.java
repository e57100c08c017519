/*
 * Holds the conference templates returned by getConferenceTemplates as a list read from repeated
 * return elements, one element per template, in the order received.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetConferenceTemplatesResponse extends ComplexSoapObject {

    public List<MobileConferenceTemplateDTO> mReturn = new ArrayList<MobileConferenceTemplateDTO>();

    public GetConferenceTemplatesResponse() {
    }

    /**
     * Stores the given list itself, not a copy, so later loads append to the caller's list.
     */
    public GetConferenceTemplatesResponse(List<MobileConferenceTemplateDTO> mReturn) {
        this.mReturn = mReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null entries are skipped, so a list of three with one null writes two return elements.
        for (MobileConferenceTemplateDTO element : mReturn) {
            if (element != null) {
                SoapObject obj = new SoapObject("", "return");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();

        // Each child named return becomes a new template appended to mReturn; other names are
        // ignored, and since the list is not cleared, loading twice doubles the entries.
        for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
            object.getPropertyInfo(i, info);

            Object soapObj = info.getValue();

            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("return".equals(name)) {
                com.lanneria.android.client.soap.conferenceTemplate.dto.MobileConferenceTemplateDTO element = createSoapObject(com.lanneria.android.client.soap.conferenceTemplate.dto.MobileConferenceTemplateDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn.add(element);
            }
        }
    }

}
