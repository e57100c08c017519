/*
 * Request that starts a conference from a template, with invited contacts and a subscription id.
 * saveToSoapObject writes the fields in order: one nested templateId, one invitedUsers element for
 * each non-null contact, then subscriptionId. Null single fields are left out. loadFromSoapObject
 * matches each received property by name and rebuilds the nested objects, so the order of the
 * elements does not matter when reading.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class StartNewConference2 extends ComplexSoapObject {
    public ConferenceTemplateId mTemplateId;
    /**
     * Starts empty and is appended to while loading. The constructor stores the caller's list
     * itself, and it must be non-null before saving.
     */
    public List<ContactId> mInvitedUsers = new ArrayList<ContactId>();
    public SubscriptionId mSubscriptionId;

    public StartNewConference2() {
    }

    public StartNewConference2(ConferenceTemplateId templateId, List<ContactId> invitedUsers, SubscriptionId subscriptionId) {
        mTemplateId = templateId;
        mInvitedUsers = invitedUsers;
        mSubscriptionId = subscriptionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mTemplateId) {
            SoapObject innerObj = new SoapObject("", "templateId");
            mTemplateId.saveToSoapObject(innerObj);
            soapObj.addSoapObject(innerObj);
        }
        // One sibling element per non-null contact: for the list [a, null, b], two invitedUsers
        // children are written.
        for (ContactId element : mInvitedUsers) {
            if (element != null) {
                SoapObject sObj = new SoapObject("", "invitedUsers");
                element.saveToSoapObject(sObj);
                soapObj.addSoapObject(sObj);
            }
        }
        // Written last, so for a full instance the children appear as templateId, invitedUsers,
        // and so on, then subscriptionId.
        if (null != mSubscriptionId) {
            SoapObject innerObj = new SoapObject("", "subscriptionId");
            mSubscriptionId.saveToSoapObject(innerObj);
            soapObj.addSoapObject(innerObj);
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
            // An unnamed property takes its nested object's name, which lets addSoapObject
            // children be matched.
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            if ("templateId".equals(name)) {
                ConferenceTemplateId v = createSoapObject(ConferenceTemplateId.class, (SoapObject) prop);
                v.loadFromSoapObject((SoapObject) prop);
                mTemplateId = v;
            }
            if ("invitedUsers".equals(name)) {
                ContactId tInvitedUsers = createSoapObject(ContactId.class, (SoapObject) prop);
                tInvitedUsers.loadFromSoapObject((SoapObject) prop);
                mInvitedUsers.add(tInvitedUsers);
            }
            // Like the other branches, this expects a nested SoapObject. If the element appears
            // more than once, the last one wins for single fields, while invitees accumulate.
            if ("subscriptionId".equals(name)) {
                SubscriptionId v = createSoapObject(SubscriptionId.class, (SoapObject) prop);
                v.loadFromSoapObject((SoapObject) prop);
                mSubscriptionId = v;
            }
        }
    }
}
