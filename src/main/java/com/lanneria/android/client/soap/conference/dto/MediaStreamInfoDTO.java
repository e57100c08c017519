package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Stream subscription details. A null field is left out of the message when saving.
 */
public class MediaStreamInfoDTO extends MindDTO {
    
    public String mSubscribeUrl;
    public String mSubscribeUrlSecondary;
    public MediaState mState;
    public ParticipantType mParticipantType;
    
    public MediaStreamInfoDTO() {
    }
    
    public MediaStreamInfoDTO(String subscribeUrl, String subscribeUrlSecondary, MediaState state, ParticipantType participantType) {
        mSubscribeUrl = subscribeUrl;
        mSubscribeUrlSecondary = subscribeUrlSecondary;
        mState = state;
        mParticipantType = participantType;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mSubscribeUrl != null) {
            soapObj.addProperty("subscribeUrl", mSubscribeUrl);
        }
        if (mSubscribeUrlSecondary != null) {
            soapObj.addProperty("subscribeUrlSecondary", mSubscribeUrlSecondary);
        }
        if (mState != null) {
            // Enum holders are written as their constant name, and as "null" if the holder's value
            // is null.
            soapObj.addProperty("state", mState.saveToString());
        }
        if (mParticipantType != null) {
            soapObj.addProperty("participantType", mParticipantType.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i++) {
            object.getPropertyInfo(i, pi);
            Object propertyObject = pi.getValue();
            String propertyName = pi.getName();
            // Nested elements may be named only on the SoapObject itself.
            if (propertyName == null && propertyObject instanceof SoapObject) {
                propertyName = ((SoapObject) propertyObject).getName();
            }
            if ("subscribeUrl".equals(propertyName)){
                // A complex element where text was expected, for example an empty or nil element,
                // gives "" rather than its structure as text.
                if (!(propertyObject instanceof SoapObject)) {
                    mSubscribeUrl = String.valueOf(propertyObject.toString());
                } else {
                    mSubscribeUrl = "";
                }
            }
            if ("subscribeUrlSecondary".equals(propertyName)){
                if (!(propertyObject instanceof SoapObject)) {
                    mSubscribeUrlSecondary = String.valueOf(propertyObject.toString());
                } else {
                    mSubscribeUrlSecondary = "";
                }
            }
            if ("state".equals(propertyName)) {
                // An unknown state still yields a non-null MediaState whose mValue is null.
                MediaState element = new MediaState();
                element.loadFromString(propertyObject.toString());
                mState = element;
            }
            if ("participantType".equals(propertyName)) {
                ParticipantType element = new ParticipantType();
                element.loadFromString(propertyObject.toString());
                mParticipantType = element;
            }
        }
    }
}
