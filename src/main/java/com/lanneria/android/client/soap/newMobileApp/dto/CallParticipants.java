/*
 * Holds a list of conference participant ids and converts it to and from a SoapObject. There is no
 * wrapping list element: each id becomes one repeated "participantIds" child of the object being
 * written. On load, every child with that name is rebuilt through createSoapObject and appended in
 * document order.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class CallParticipants extends ComplexSoapObject {
    /**
     * Ids are kept in order, and the list may hold nulls. Nulls are dropped when saving.
     */
    public List<com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId> mParticipantIds = new ArrayList<com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId>();

    public CallParticipants() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public CallParticipants(List<com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId> participantIds) {
        
        mParticipantIds = participantIds;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Writes one element per non-null id. A list [a, null, b] produces two "participantIds"
        // children and reloads as a two-item list.
        for(com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId element : mParticipantIds) {
            if(element != null) {
                SoapObject obj = new SoapObject("", "participantIds");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
            // Each matching child is appended to the current list, which is not cleared. Loading
            // twice therefore doubles the entries.
            if("participantIds".equals(name)) {
                com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId element = createSoapObject(com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mParticipantIds.add(element);
            }
        }
    }
}
