/*
 * Describes one media stream as primary and secondary subscribe URLs, a MediaState and a
 * ParticipantType, mapped to and from SOAP properties of the same names. The two enum wrappers
 * travel as plain text through their saveToString and loadFromString methods, not as nested
 * elements. Saving writes the parent's data first and then only the non-null fields. Loading
 * visits each incoming property and ignores names it does not know.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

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
        // A non-null wrapper holding a null constant is still written, as the text "null".
        if (mState != null) {
            soapObj.addProperty("state", mState.saveToString());
        }
        if (mParticipantType != null) {
            soapObj.addProperty("participantType", mParticipantType.saveToString());
        }
    }
    
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo inf = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int cnt=0; cnt < size; cnt ++) {
            object.getPropertyInfo(cnt, inf);
            Object propObj = inf.getValue();
            String propName = inf.name;
            if (propName == null && propObj instanceof SoapObject) {
                propName = ((SoapObject) propObj).getName();
            }
            
            if ("subscribeUrl".equals(propName)) {
                // A nested object instead of text yields an empty URL; an absent property leaves
                // the field unchanged.
                if (!(propObj instanceof SoapObject)) {
                    mSubscribeUrl = propObj.toString();
                } else {
                    mSubscribeUrl = "";
                }
            }

            if ("subscribeUrlSecondary".equals(propName)) {
                if (!(propObj instanceof SoapObject)) {
                    mSubscribeUrlSecondary = propObj.toString();
                } else {
                    mSubscribeUrlSecondary = "";
                }
            }

            // A fresh wrapper is made for each match, so an unrecognised name such as "audio"
            // still sets mState, only with a null value inside.
            if ("state".equals(propName)) {
                MediaState myobject = new MediaState();
                myobject.loadFromString(propObj.toString());
                mState = myobject;
            }

            // How participantType text is turned into a value depends entirely on
            // ParticipantType.loadFromString; this branch only wraps the result.
            if ("participantType".equals(propName)) {
                ParticipantType myobject = new ParticipantType();
                myobject.loadFromString(propObj.toString());
                mParticipantType = myobject;
            }
        }
    }
}
