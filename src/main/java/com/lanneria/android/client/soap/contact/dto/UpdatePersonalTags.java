/*
 * Request body that replaces a contact's tag list, mapping a ContactId and a list of strings to
 * and from a ksoap2 SoapObject. Tags are written as repeated tags properties, one per non-null
 * entry. They are read back by appending each matching property to mTags.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class UpdatePersonalTags extends ComplexSoapObject {

    public ContactId mContactId;

    /**
     * Starts empty; the two-argument constructor stores the caller's list itself, so later changes
     * to either one are shared.
     */
    public List<String> mTags = new ArrayList<String>();

    public UpdatePersonalTags() {
    }

    public UpdatePersonalTags(ContactId contactId, List<String> tags) {
        mContactId = contactId;
        mTags = tags;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mContactId != null) {
            SoapObject so3 = new SoapObject("", "contactId");
            mContactId.saveToSoapObject(so3);
            soapObj.addSoapObject(so3);
        }
        // Order is kept and nulls are dropped: [a, null, b] becomes two tags properties, a then b.
        for (int i = 0; i < mTags.size(); i++) {
            if (mTags.get(i) != null) {
                soapObj.addProperty("tags", mTags.get(i));
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo p = new PropertyInfo();
        for (int i = 0, count = object.getPropertyCount(); i < count; i++) {
            object.getPropertyInfo(i, p);
            Object soap = p.getValue();
            // name为null时，若值为SoapObject，则用其元素名代替
            String name = p.name;
            if (name == null && soap instanceof SoapObject) {
                name = ((SoapObject) soap).getName();
            }
            if ("contactId".equals(name)) {
                ContactId element = createSoapObject(ContactId.class, (SoapObject) soap);
                element.loadFromSoapObject((SoapObject) soap);
                mContactId = element;
            }
            // Values are appended without clearing mTags first, so loading into a non-empty list
            // keeps the old tags. Complex tags elements are skipped.
            if ("tags".equals(name)) {
                if (!(soap instanceof SoapObject)) {
                    mTags.add(String.valueOf(soap.toString()));
                }
            }
        }
    }
}
