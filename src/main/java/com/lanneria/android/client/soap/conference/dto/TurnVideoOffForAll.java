package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body for turning video off for a whole conference session; a null session id is left out
 * of the output.
 */
public class TurnVideoOffForAll
    extends ComplexSoapObject
{

    public ConferenceSessionId mConferenceSessionId;

    /**
     * Constructor
     */
    public TurnVideoOffForAll() {}

    /**
     * Constructor
     */
    public TurnVideoOffForAll(ConferenceSessionId conferenceSessionId) {
        mConferenceSessionId = conferenceSessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null session id produces no conferenceSessionId element, rather than an empty one.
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

            // Nameless properties that carry a SoapObject are matched by that object's element
            // name instead.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Only conferenceSessionId is read; any other element is skipped, and later duplicates
            // replace earlier ones.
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
