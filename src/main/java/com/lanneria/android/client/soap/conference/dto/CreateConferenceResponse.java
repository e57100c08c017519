/*
 * Holds the reply to a conference-creation call: one MobileConferencePlanningDTO carried under a
 * child node named return. Saving writes that child only when mReturn is set. Loading scans the
 * node's properties, picks the one named return and fills a new DTO from it.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateConferenceResponse extends ComplexSoapObject {
    /**
     * return
     */
    public MobileConferencePlanningDTO mReturn;

    /**
     * Default constructor for <code>CreateConferenceResponse</code> class
     */
    public CreateConferenceResponse() {
    }

    /**
     * Prepared constructor for <code>CreateConferenceResponse</code> class
     * @param return_ - return
     */
    public CreateConferenceResponse(MobileConferencePlanningDTO return_) {
        this.mReturn = return_;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // When mReturn is null, only what the parent class writes ends up in the node.
        if (this.mReturn != null) {
            SoapObject obj = new SoapObject("", "return");
            this.mReturn.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            // A property may arrive with no name in its PropertyInfo. In that case the nested
            // SoapObject's own name is used, so a return child still matches.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            // If no return child is present, mReturn keeps whatever value it had before the call.
            if ("return".equals(name)) {
                MobileConferencePlanningDTO element = createSoapObject(MobileConferencePlanningDTO.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mReturn = element;
            }
        }
    }
}
