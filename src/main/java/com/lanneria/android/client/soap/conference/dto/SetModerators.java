/*
 * Applies one moderator flag to a group of participants. Each id goes out as a repeated nested
 * "participantIds" element and the flag as an "isModerator" property. Load rebuilds the id list in
 * element order and parses the flag from its text, ignoring properties with any other name.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class SetModerators
    extends ComplexSoapObject
{

    /**
     * Must not be null, because save iterates over it and load adds to it. Load appends without
     * clearing, so loading twice into one instance duplicates the ids.
     */
    public List<ConferenceSessionParticipantId> mParticipantIds = new ArrayList<>();;
    public Boolean mIsModerator;

    public SetModerators() {
    }

    public SetModerators(List<ConferenceSessionParticipantId> participantIds, Boolean isModerator) {
        this.mParticipantIds = participantIds;
        this.mIsModerator = isModerator;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null ids are skipped, so a list of two with one null sends a single element.
        for (ConferenceSessionParticipantId item : mParticipantIds) {
            if (null != item) {
                SoapObject soapObject = new SoapObject("", "participantIds");
                item.saveToSoapObject(soapObject);
                soapObj.addSoapObject(soapObject);
            }
        }
        if (null != mIsModerator) {
            // Sent as a Boolean and omitted entirely when null.
            soapObj.addProperty("isModerator", mIsModerator);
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
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("participantIds".equals(propertyName)) {
                // Each element becomes one id built through createSoapObject. The value must be a
                // SoapObject, or the cast throws ClassCastException.
                ConferenceSessionParticipantId conferenceSessionParticipantId = super.createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) object);
                conferenceSessionParticipantId.loadFromSoapObject((SoapObject) object);
                this.mParticipantIds.add(conferenceSessionParticipantId);
            }
            if ("isModerator".equals(propertyName)) {
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. "1",
                    // "yes" or any other text gives false.
                    this.mIsModerator = Boolean.parseBoolean(object.toString());
                } catch (NumberFormatException ignored) {
                    this.mIsModerator = false;
                }
            }
        }
    }

}
