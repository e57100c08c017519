package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body for turning video on for an entire conference session; a null session id is left
 * out of the output.
 */
public class TurnVideoOnForAll
    extends ComplexSoapObject
{

    public ConferenceSessionId mConferenceSessionId;

    /**
     * Constructor
     */
    public TurnVideoOnForAll() {}

    /**
     * Constructor
     */
    public TurnVideoOnForAll(ConferenceSessionId conferenceSessionId) {
        mConferenceSessionId = conferenceSessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null session id is skipped, so the request then carries no child element.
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

            // Unnamed properties that hold a SoapObject fall back to that object's element name
            // for matching.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Only this element is read; others are ignored, and repeated elements overwrite one
            // another.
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
