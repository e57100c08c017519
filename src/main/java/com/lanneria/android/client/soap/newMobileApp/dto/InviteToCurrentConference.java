/*
 * Builds a request that invites a list of participants, with two optional flags,
 * mPerformOutgoingCall and mNotifyBySms. Each participant becomes its own repeated "participants"
 * element, followed by the flags as simple properties. Loading reverses this by appending one
 * MobileParticipantInvitationDTO per "participants" property and parsing the flags from their
 * text. The list must exist before either method runs, which the no-argument constructor ensures.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class InviteToCurrentConference extends ComplexSoapObject {
    public List<MobileParticipantInvitationDTO> mParticipants;
    public Boolean mPerformOutgoingCall;
    public Boolean mNotifyBySms;

    public InviteToCurrentConference() {
        super();
        // Starts with an empty list so loadFromSoapObject can append and saveToSoapObject can
        // iterate. The other constructor stores whatever list it is given.
        mParticipants = new ArrayList<>();
    }

    public InviteToCurrentConference(List<MobileParticipantInvitationDTO> mParticipants, Boolean mPerformOutgoingCall, Boolean mNotifyBySms) {
        super();

        this.mParticipants = mParticipants;
        this.mPerformOutgoingCall = mPerformOutgoingCall;
        this.mNotifyBySms = mNotifyBySms;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        for (MobileParticipantInvitationDTO element: mParticipants) {
            // Null entries are skipped, so a list of three with one null yields two participants
            // elements.
            if (element != null) {
                SoapObject obj = new SoapObject("", "participants");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
        if (mPerformOutgoingCall != null) {
            soapObj.addProperty("performOutgoingCall", mPerformOutgoingCall);
        }
        if (mNotifyBySms != null) {
            soapObj.addProperty("notifyBySms", mNotifyBySms);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; ++i) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("participants".equals(name)) {
                MobileParticipantInvitationDTO element =
                        createSoapObject(MobileParticipantInvitationDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                // Entries are appended, so loading into an object that already holds participants
                // keeps the old ones too.
                this.mParticipants.add(element);
            }
            if ("performOutgoingCall".equals(name)) {
                try {
                    // Text other than "true" in any letter case, such as "1", parses to false.
                    mPerformOutgoingCall = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mPerformOutgoingCall = false;
                }
            }
            if ("notifyBySms".equals(name)) {
                try {
                    mNotifyBySms = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mNotifyBySms = false;
                }
            }
        }
    }
}
