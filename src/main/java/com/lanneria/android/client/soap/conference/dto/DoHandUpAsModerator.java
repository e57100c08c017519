/*
 * Pairs a ConferenceSessionParticipantId with an isHandUp flag and maps both to and from a
 * SoapObject. The id travels as a nested participantId node and the flag as a plain isHandUp
 * property. Each is written only when non-null and read back by name in any order.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DoHandUpAsModerator extends ComplexSoapObject {
    /**
     * participantId
     */
    public ConferenceSessionParticipantId mParticipantId;
    /**
     * isHandUp
     */
    public Boolean mIsHandUp;

    /**
     * Default constructor for <code>DoHandUpAsModerator</code> class
     */
    public DoHandUpAsModerator() {
    }

    /**
     * Prepared constructor for <code>DoHandUpAsModerator</code> class
     * @param participantId - participantId
     * @param isHandUp - isHandUp
     */
    public DoHandUpAsModerator(ConferenceSessionParticipantId participantId, Boolean isHandUp) {
        this.mParticipantId = participantId;
        this.mIsHandUp = isHandUp;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // The id is written before the flag; loading does not depend on that order.
        if (this.mParticipantId != null) {
            SoapObject obj = new SoapObject("", "participantId");
            this.mParticipantId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (this.mIsHandUp != null) {
            soapObj.addProperty("isHandUp", this.mIsHandUp);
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
            // Only nested nodes can supply a missing name. A plain property without a name matches
            // neither branch and is skipped.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("participantId".equals(name)) {
                // The nested node is passed to createSoapObject, and then the result is loaded
                // from that same node.
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mParticipantId = element;
            }
            if ("isHandUp".equals(name)) {
                try {
                    // Any text other than "true" in some letter case yields false, so "1" becomes
                    // false.
                    this.mIsHandUp = Boolean.parseBoolean(soapObj.toString());
                } catch(NumberFormatException e) {
                    this.mIsHandUp = false;
                }
            }
        }
    }
}
