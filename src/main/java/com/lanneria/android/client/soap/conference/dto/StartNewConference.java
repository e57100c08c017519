/*
 * Request that starts a conference from a template and invites a list of contacts.
 * saveToSoapObject writes the template id as one nested "templateId" element, then one
 * "invitedUsers" element for each non-null contact. loadFromSoapObject reverses this by matching
 * each property's name and rebuilding the nested objects.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class StartNewConference extends ComplexSoapObject {
    public ConferenceTemplateId mTemplateId;
    /**
     * Starts empty, so a default instance saves no invitees. The constructor stores the caller's
     * list itself, and the list must be non-null before saving.
     */
    public List<ContactId> mInvitedUsers = new ArrayList<ContactId>();

    public StartNewConference() {
    }

    public StartNewConference(ConferenceTemplateId templateId, List<ContactId> invitedUsers) {
        mTemplateId = templateId;
        mInvitedUsers = invitedUsers;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mTemplateId) {
            SoapObject innerObj = new SoapObject("", "templateId");
            mTemplateId.saveToSoapObject(innerObj);
            soapObj.addSoapObject(innerObj);
        }
        // Two contacts give two sibling invitedUsers elements, in list order, after the templateId
        // element.
        for (ContactId element : mInvitedUsers) {
            if (element != null) {
                SoapObject sObj = new SoapObject("", "invitedUsers");
                element.saveToSoapObject(sObj);
                soapObj.addSoapObject(sObj);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object prop = pi.getValue();
            String name = pi.name;
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            // Both branches expect the entry to be a nested SoapObject. The instance comes from
            // createSoapObject and is then filled from that same element.
            if ("templateId".equals(name)) {
                ConferenceTemplateId v = createSoapObject(ConferenceTemplateId.class, (SoapObject) prop);
                v.loadFromSoapObject((SoapObject) prop);
                mTemplateId = v;
            }
            if ("invitedUsers".equals(name)) {
                ContactId tInvitedUsers = createSoapObject(ContactId.class, (SoapObject) prop);
                tInvitedUsers.loadFromSoapObject((SoapObject) prop);
                // Appended, so loading into an object that already holds invitees keeps the
                // earlier entries.
                mInvitedUsers.add(tInvitedUsers);
            }
        }
    }
}
