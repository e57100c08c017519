/*
 * Extends ParticipationInfoDTO with optional audio and web detail objects and maps them to a
 * SoapObject. saveToSoapObject lets the superclass write its properties first, then adds
 * "audioInfo" and "webInfo" as nested child elements when they are non-null. loadFromSoapObject
 * runs the superclass loader, then scans the same properties for those two names. It builds each
 * nested DTO through createSoapObject and fills it with that DTO's own loader.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ParticipantDTO extends ParticipationInfoDTO {

    public AudioParticipantInfoDTO mAudioInfo;
    public WebParticipantInfoDTO mWebInfo;


    public ParticipantDTO() {

    }

    /**
     * Either argument may be null; a null part is simply omitted when saving.
     */
    public ParticipantDTO(AudioParticipantInfoDTO audioInfo, WebParticipantInfoDTO webInfo) {
        mAudioInfo = audioInfo;
        mWebInfo = webInfo;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mAudioInfo) {
            SoapObject obj = new SoapObject("", "audioInfo");
            mAudioInfo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (null != mWebInfo) {
            SoapObject webObj = new SoapObject("", "webInfo");
            mWebInfo.saveToSoapObject(webObj);
            soapObj.addSoapObject(webObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // Unnamed properties are matched by the name of their nested element, when the value
            // is a SoapObject.
            if (null == name && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("audioInfo".equals(name)) {
                // Both branches require the value to be a nested SoapObject, since it is cast
                // before loading; a repeated element overwrites the earlier one.
                AudioParticipantInfoDTO element = createSoapObject(AudioParticipantInfoDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mAudioInfo = element;
            }
            if ("webInfo".equals(name)) {
                WebParticipantInfoDTO element = createSoapObject(WebParticipantInfoDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mWebInfo = element;
            }
        }
    }

}
