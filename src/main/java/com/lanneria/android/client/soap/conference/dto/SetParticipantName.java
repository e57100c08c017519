/*
 * Carries a participant id and a new name to and from a SoapObject. The id travels as a nested
 * "participantId" element and the name as a plain "newName" string property. Null fields are
 * omitted on save. On load, properties are matched by name in any order, and the last one read
 * wins if a name repeats.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetParticipantName
    extends ComplexSoapObject
{

    public ConferenceSessionParticipantId mParticipantId;
    /**
     * Sent as plain text under "newName" and left out when null.
     */
    public String mNewName;

    public SetParticipantName() {
    }

    public SetParticipantName(ConferenceSessionParticipantId participantId, String newName) {
        this.mParticipantId = participantId;
        this.mNewName = newName;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // The child gets an empty namespace, so load matches it only by the name "participantId".
        if (null != mParticipantId) {
            SoapObject soapObjParticipantId = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(soapObjParticipantId);
            soapObj.addSoapObject(soapObjParticipantId);
        }
        if (null != mNewName) {
            soapObj.addProperty("newName", mNewName);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = element.getPropertyCount(); i < size; i++) {
            element.getPropertyInfo(i, propertyInfo);
            Object object = propertyInfo.getValue();
            String propertyName = propertyInfo.name;
            // A property with no name takes the name of its nested SoapObject, so the id element
            // added with addSoapObject can be matched.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("participantId".equals(propertyName)) {
                ConferenceSessionParticipantId conferenceSessionParticipantId = super.createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) object);
                conferenceSessionParticipantId.loadFromSoapObject((SoapObject) object);
                this.mParticipantId = conferenceSessionParticipantId;
            }
            if ("newName".equals(propertyName)) {
                // A nested object under "newName" is not taken as text. In that case the name is
                // set to an empty string instead of the object's toString form.
                if (!(object instanceof SoapObject)) {
                    this.mNewName = String.valueOf(object.toString());
                } else {
                    this.mNewName = "";
                }
            }
        }
    }

}
