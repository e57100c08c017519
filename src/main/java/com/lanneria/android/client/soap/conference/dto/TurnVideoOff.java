package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body naming the contact whose video is turned off; a null contact id is left out of the
 * output.
 */
public class TurnVideoOff
    extends ComplexSoapObject
{

    public ContactId mContactId;

    /**
     * Constructor
     */
    public TurnVideoOff() {}

    /**
     * Constructor
     */
    public TurnVideoOff(ContactId contactId) {
        mContactId = contactId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // Without this check a null contact would throw; skipping it sends no contactId element at
        // all.
        if (mContactId != null) {
            // Create SoapObject wrapper with field name
            member = new SoapObject("", "contactId");
            // Load data in
            mContactId.saveToSoapObject(member);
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

            // When a property has no name but its value is a SoapObject, the element name of that
            // object is used for matching.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Other property names are ignored; a repeated contactId element overwrites the
            // earlier one.
            if ("contactId".equals(pName)) {
                // Create complex object from SoapObject member
                ContactId member = createSoapObject(ContactId.class,
                    (SoapObject)pValue);
                // Load all fields of complex object from SoapObject member
                member.loadFromSoapObject((SoapObject)pValue);
                // Assign loaded complex object member
                this.mContactId = member;
            }
        }
    }

}
