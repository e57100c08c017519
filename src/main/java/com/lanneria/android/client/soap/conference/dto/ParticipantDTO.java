/*
 * Extends participation info with optional audio and web details, each stored as a nested DTO.
 * Saving writes the inherited properties, then "audioInfo" and "webInfo" child objects for
 * whichever are set. Loading lets the superclass read first, then finds those two names and builds
 * each nested DTO from its child object.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ParticipantDTO extends ParticipationInfoDTO {

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public AudioParticipantInfoDTO mAudioInfo;

    /**
     * Like mAudioInfo, this may stay null, and then no "webInfo" element is written.
     */
    public WebParticipantInfoDTO mWebInfo;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public ParticipantDTO() {
    }

    public ParticipantDTO(AudioParticipantInfoDTO mAudioInfo, WebParticipantInfoDTO mWebInfo) {
        this.mAudioInfo = mAudioInfo;
        this.mWebInfo = mWebInfo;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Inherited participation properties are written before the nested audio and web objects.
        super.saveToSoapObject(soapObj);

        // Each detail object is written into its own named child, so its properties stay separate
        // from this object's flat properties.
        if (mAudioInfo != null) {
            SoapObject obj = new SoapObject("", "audioInfo");
            mAudioInfo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mWebInfo != null) {
            SoapObject obj = new SoapObject("", "webInfo");
            mWebInfo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // The superclass fills the inherited fields from the same object. The loop below only
        // reacts to "audioInfo" and "webInfo".
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed property that is a nested SoapObject is identified by that object's own
            // name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("audioInfo".equals(name)) {
                // The instance comes from createSoapObject and is then filled from the child
                // object. A repeated "audioInfo" replaces the earlier result.
                AudioParticipantInfoDTO element = createSoapObject(AudioParticipantInfoDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mAudioInfo = element;
            }
            if ("webInfo".equals(name)) {
                // Built the same way as audioInfo, and a later "webInfo" replaces an earlier one.
                WebParticipantInfoDTO element = createSoapObject(WebParticipantInfoDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mWebInfo = element;
            }
        }
    }
}
