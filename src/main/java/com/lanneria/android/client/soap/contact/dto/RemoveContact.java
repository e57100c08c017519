/*
 * Request body for removing contacts, built around a list of ContactId. On save, each non-null
 * entry becomes a "contactIds" child element, in list order. On load, one ContactId is appended
 * for each matching element, and other property names are ignored. ComplexSoapObject handles its
 * own part first in both directions.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class RemoveContact
        extends ComplexSoapObject {

    /**
     * Starts empty. Load appends to the existing contents rather than clearing them.
     */
    public List<ContactId> mContactIds = new ArrayList<ContactId>();

    public RemoveContact () {
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list change
     * what is sent. Save iterates the list, so it must not be null.
     */
    public RemoveContact(List<ContactId> contactIds) {
        mContactIds = contactIds;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        for (ContactId element : mContactIds) {
            // Null entries are skipped, so a list of three ids with one null produces two
            // elements.
            if (null != element) {
                SoapObject item = new SoapObject("", "contactIds");
                element.saveToSoapObject(item);
                soapObj.addSoapObject(item);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propInfo = new PropertyInfo();
        int size = object.getPropertyCount();
        int i = 0;
        while (i < size) {
            object.getPropertyInfo(i, propInfo);
            Object objProp = propInfo.getValue();
            String name = propInfo.name;
            if ((null == name) && (objProp instanceof SoapObject)) {
                name = ((SoapObject) objProp).getName();
            }
            if ("contactIds".equals(name)) {
                // Each "contactIds" element yields a new ContactId appended in message order, so
                // three elements give three entries.
                ContactId element =
                        createSoapObject(ContactId.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mContactIds.add(element);
            }
            i++;
        }
    }
}
