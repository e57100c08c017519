/*
 * Carries a single conference-session identifier through SOAP. saveToSoapObject writes the base
 * class's data and then, if the id is set, one nested child element named "conferenceSessionId";
 * loadFromSoapObject reverses this by scanning the properties for that name. The nested fields
 * themselves are written and read by ConferenceSessionId's own save and load.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UnsubscribeConferenceSession
    extends ComplexSoapObject
{

    public ConferenceSessionId mConferenceSessionId;

    /**
     * Constructor
     */
    public UnsubscribeConferenceSession() {}

    /**
     * Constructor
     */
    public UnsubscribeConferenceSession(ConferenceSessionId conferenceSessionId) {
        mConferenceSessionId = conferenceSessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null id is left out entirely rather than written as an empty element, so loading that
        // output leaves the field null.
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

        // One PropertyInfo is reused for every index; getPropertyInfo refills it on each pass.
        PropertyInfo pInfo = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i++) {
            object.getPropertyInfo(i, pInfo);
            String pName = pInfo.getName();
            Object pValue = pInfo.getValue();

            // A nameless property holding a nested SoapObject is matched by that object's own
            // element name instead.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Other names are skipped; if "conferenceSessionId" occurs twice, the later one
            // overwrites the earlier.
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
