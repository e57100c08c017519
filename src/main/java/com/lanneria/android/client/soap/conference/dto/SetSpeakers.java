/*
 * Request payload that carries a list of participant ids and an optional speaker flag, converted
 * to and from a ksoap2 SoapObject. saveToSoapObject writes one nested "participantIds" child for
 * each non-null id and then the flag. loadFromSoapObject walks the properties of a received object
 * and rebuilds both fields by matching element names.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class SetSpeakers extends ComplexSoapObject {
    /**
     * Starts empty, so saving a default instance writes no participant children. Loading appends
     * to this list rather than replacing it, and the constructor stores the caller's list itself.
     */
    public List<ConferenceSessionParticipantId> mParticipantIds = new ArrayList<ConferenceSessionParticipantId>();
    /**
     * Left null unless set, and a null flag is left out of the output.
     */
    public Boolean mIsSpeaker;

    public SetSpeakers() {
    }

    public SetSpeakers(List<ConferenceSessionParticipantId> participantIds, Boolean isSpeaker) {
        mParticipantIds = participantIds;
        mIsSpeaker = isSpeaker;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each id becomes its own sibling element under the same repeated name, so three ids give
        // three participantIds children. Null entries are skipped, and the list must be non-null
        // because the loop iterates it.
        for (ConferenceSessionParticipantId element : mParticipantIds) {
            if (element != null) {
                SoapObject sObj = new SoapObject("", "participantIds");
                element.saveToSoapObject(sObj);
                soapObj.addSoapObject(sObj);
            }
        }
        if (null != mIsSpeaker) {
            soapObj.addProperty("isSpeaker", mIsSpeaker);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        ConferenceSessionParticipantId tParticipantIds;
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object prop = pi.getValue();
            String name = pi.name;
            // An unnamed entry falls back to the name of its nested object, so children added with
            // addSoapObject still match the checks below.
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            if ("participantIds".equals(name)) {
                // Expects the entry to be a nested SoapObject. The instance comes from
                // createSoapObject and is then filled from that same element.
                tParticipantIds = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) prop);
                tParticipantIds.loadFromSoapObject((SoapObject) prop);
                mParticipantIds.add(tParticipantIds);
            }
            if ("isSpeaker".equals(name)) {
                try {
                    // parseBoolean returns true only for "true" in any letter case, so "TRUE"
                    // gives true and "1" gives false.
                    mIsSpeaker = Boolean.parseBoolean(prop.toString());
                } catch (NumberFormatException e) {
                    mIsSpeaker = false;
                }
            }
        }
    }
}
