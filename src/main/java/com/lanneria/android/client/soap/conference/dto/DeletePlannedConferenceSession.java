/*
 * Request naming one planned conference session to delete. It writes a single
 * PlannedConferenceSessionId as a plannedConferenceSessionId child node and reads it back by that
 * name, which both methods must keep identical.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeletePlannedConferenceSession extends ComplexSoapObject {
    /**
     * plannedConferenceSessionId
     */
    public PlannedConferenceSessionId mPlannedConferenceSessionId;

    /**
     * Default constructor for <code>DeletePlannedConferenceSession</code> class
     */
    public DeletePlannedConferenceSession() {
    }

    /**
     * Prepared constructor for <code>DeletePlannedConferenceSession</code> class
     * @param plannedConferenceSessionId - plannedConferenceSessionId
     */
    public DeletePlannedConferenceSession(PlannedConferenceSessionId plannedConferenceSessionId) {
        this.mPlannedConferenceSessionId = plannedConferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null id means no child node is added, so the request holds only the parent's
        // properties.
        if (this.mPlannedConferenceSessionId != null) {
            SoapObject obj = new SoapObject("", "plannedConferenceSessionId");
            this.mPlannedConferenceSessionId.saveToSoapObject(obj);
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
            // If the PropertyInfo has no name, the nested node's own name is used, so an unnamed
            // plannedConferenceSessionId child still matches.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            // Properties with other names are skipped. If the child appears twice, the later one
            // replaces the earlier id, and if it is missing, the field keeps its prior value.
            if ("plannedConferenceSessionId".equals(name)) {
                PlannedConferenceSessionId element = createSoapObject(PlannedConferenceSessionId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mPlannedConferenceSessionId = element;
            }
        }
    }
}
