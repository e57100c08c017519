/*
 * Request body for rejecting an invitation, carrying one NotificationId. The id is written as a
 * child element named "invitationId" and read back from an element with that name.
 * ComplexSoapObject's own save and load run first. A null id is simply left out of the message.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RejectInvitation
        extends ComplexSoapObject {

    public NotificationId mInvitationId;

    /**
     * Leaves the id null, so saving writes only what ComplexSoapObject writes.
     */
    public RejectInvitation () {
    }

    public RejectInvitation(NotificationId invitationId) {
        mInvitationId = invitationId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mInvitationId) {
            SoapObject element = new SoapObject("", "invitationId");
            mInvitationId.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propInfo = new PropertyInfo();
        int size = object.getPropertyCount();
        int i = 0;
        while (i < size) {
            object.getPropertyInfo(i, propInfo);
            Object objProp = propInfo.getValue();
            String name = propInfo.name;
            // An unnamed nested object is matched by its own element name, so the child element
            // still reaches the "invitationId" branch.
            if ((null == name) && (objProp instanceof SoapObject)) {
                name = ((SoapObject) objProp).getName();
            }
            if ("invitationId".equals(name)) {
                // createSoapObject supplies the NotificationId, which then reads itself from the
                // nested object. If the message repeats "invitationId", the last one wins.
                NotificationId element =
                        createSoapObject(NotificationId.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mInvitationId =  element;
            }
            i++;
        }
    }
}
