package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body for unsubscribing from a conference by its id; a null id is left out of the output.
 */
public class UnsubscribeConference
    extends ComplexSoapObject
{

    public ConferenceId mConferenceId;

    /**
     * Constructor
     */
    public UnsubscribeConference() {}

    /**
     * Constructor
     */
    public UnsubscribeConference(ConferenceId conferenceId) {
        mConferenceId = conferenceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null conference id writes no conferenceId element, so the request is sent without it.
        if (mConferenceId != null) {
            // Create SoapObject wrapper with field name
            member = new SoapObject("", "conferenceId");
            // Load data in
            mConferenceId.saveToSoapObject(member);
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

            // When the property name is missing, the element name of the SoapObject value is used
            // for matching.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Other property names are skipped, and a later conferenceId replaces an earlier one.
            if ("conferenceId".equals(pName)) {
                // Create complex object from SoapObject member
                ConferenceId member = createSoapObject(ConferenceId.class,
                    (SoapObject)pValue);
                // Load all fields of complex object from SoapObject member
                member.loadFromSoapObject((SoapObject)pValue);
                // Assign loaded complex object member
                this.mConferenceId = member;
            }
        }
    }

}
