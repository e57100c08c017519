/*
 * Request payload that holds message text and an optional target participant. Saving writes the
 * superclass part, then message as a plain property and targetParticipantId as a nested element.
 * Loading reads the superclass part, then walks every property once and fills whichever of the two
 * fields matches by name.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SendChatMessage extends ComplexSoapObject
{
	
	public String mMessage;
	
	public ConferenceSessionParticipantId mTargetParticipantId;

    // Constructors
    public SendChatMessage() {
        super();
    }

	public SendChatMessage(
		String message,
		ConferenceSessionParticipantId targetParticipantId
	) {
		super();
		this.mMessage = message;
		this.mTargetParticipantId = targetParticipantId;
	}
	
    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Only null is skipped; an empty message string is still written as a message property.
        if (mMessage != null) {
            soapObj.addProperty("message", mMessage);
        }
        // A null target writes no targetParticipantId element.
        if (mTargetParticipantId != null) {
            SoapObject subObj = new SoapObject("", "targetParticipantId");
            mTargetParticipantId.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String name = pi.name;
            // Unnamed properties holding a nested element are matched by that element's tag name
            // instead.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
           if ("message".equals(name)) {
                // If message arrives as a nested element rather than plain text, the field becomes
                // the empty string instead of that element's text.
                if(!(soapObj instanceof SoapObject)) {
                    mMessage = String.valueOf(soapObj.toString());
                } else {
                    mMessage = "";
                }
            }
 
           // The target is obtained through createSoapObject and then filled from its nested
           // element; a repeated property leaves the last one.
           if ("targetParticipantId".equals(name)) {
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mTargetParticipantId = element;
            }
        }
    }

}
