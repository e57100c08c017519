package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body holding the conference session to turn audio on for; the session id is optional and
 * is simply left out of the output when null.
 */
public class TurnAudioOnForAll
    extends ComplexSoapObject
{

    public ConferenceSessionId mConferenceSessionId;

    /**
     * Constructor
     */
    public TurnAudioOnForAll() {}

    /**
     * Constructor
     */
    public TurnAudioOnForAll(ConferenceSessionId conferenceSessionId) {
        mConferenceSessionId = conferenceSessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null session id writes no child element, so the server receives an empty request
        // rather than an explicit null.
        if (mConferenceSessionId != null) {
            // Create SoapObject wrapper with field name
            member = new SoapObject("", "conferenceSessionId");
            // Load data in
            mConferenceSessionId.saveToSoapObject(member);
            // Add filled complex object to SoapObject as property
            soapObj.addSoapObject(member);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo pInfo = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i++) {
            object.getPropertyInfo(i, pInfo);
            String pName = pInfo.getName();
            Object pValue = pInfo.getValue();

            // Unnamed properties that wrap a SoapObject fall back to that object's own element
            // name, so nested elements still match.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Unknown property names are skipped; if the element repeats, the last occurrence
            // wins.
            if ("conferenceSessionId".equals(pName)) {
                // Create complex object from SoapObject member
                ConferenceSessionId member = createSoapObject(ConferenceSessionId.class,
                    (SoapObject)pValue);
                // Load all fields of complex object from SoapObject member
                member.loadFromSoapObject((SoapObject)pValue);
                // Assign loaded complex object member
                this.mConferenceSessionId = member;
            }
        }
    }

}
