package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request body naming the contact whose video is turned on; a null contact id is left out of the
 * output.
 */
public class TurnVideoOn
    extends ComplexSoapObject
{

    public ContactId mContactId;

    /**
     * Constructor
     */
    public TurnVideoOn() {}

    /**
     * Constructor
     */
    public TurnVideoOn(ContactId contactId) {
        mContactId = contactId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        SoapObject member;

        // A null contact writes no element at all, so nothing is dereferenced.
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

            // Unnamed SoapObject properties are matched by their own element name, so nested
            // values are still found.
            if (pName == null && pValue instanceof SoapObject) {
                pName = ((SoapObject)pValue).getName();
            }

            // Non-matching properties are ignored; if contactId appears twice, the last one is
            // kept.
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
