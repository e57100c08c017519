/*
 * Carries a participant id and a maximum media profile number to and from a SoapObject. The id
 * travels as a nested "participantId" element and the number as a plain "maxMediaProfile"
 * property. Fields that are null are not written, and on load each one is set only when its name
 * is present.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetMaxMediaProfile
    extends ComplexSoapObject
{

    public ConferenceSessionParticipantId mParticipantId;
    /**
     * Sent unchanged; no range is checked here.
     */
    public Integer mMaxMediaProfile;

    public SetMaxMediaProfile() {
    }

    public SetMaxMediaProfile(ConferenceSessionParticipantId participantId, Integer maxMediaProfile) {
        this.mParticipantId = participantId;
        this.mMaxMediaProfile = maxMediaProfile;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mParticipantId) {
            SoapObject soapObjParticipantId = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(soapObjParticipantId);
            soapObj.addSoapObject(soapObjParticipantId);
        }
        if (null != mMaxMediaProfile) {
            // Added as an Integer value. On load it is read back from its string form.
            soapObj.addProperty("maxMediaProfile", mMaxMediaProfile);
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
            // The value must be a nested SoapObject, or the cast throws ClassCastException. If the
            // name repeats, the last element wins.
            if ("participantId".equals(propertyName)) {
                ConferenceSessionParticipantId conferenceSessionParticipantId = super.createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) object);
                conferenceSessionParticipantId.loadFromSoapObject((SoapObject) object);
                this.mParticipantId = conferenceSessionParticipantId;
            }
            if ("maxMediaProfile".equals(propertyName)) {
                try {
                    // Parsing uses the value's toString, so "3" gives 3. Text that is not an
                    // integer, or a number beyond int range such as "3000000000", gives 0, which
                    // looks the same as a zero that was actually sent.
                    this.mMaxMediaProfile = Integer.parseInt(object.toString());
                } catch (NumberFormatException ignored) {
                    this.mMaxMediaProfile = 0;
                }
            }
        }
    }

}
