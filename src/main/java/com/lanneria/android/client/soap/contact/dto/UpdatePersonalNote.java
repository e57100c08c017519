/*
 * Request body for a contact's personal note, carrying a ContactId and the note text through a
 * ksoap2 SoapObject in both directions. Saving appends a nested contactId element and a note
 * property after whatever the base class writes into the caller-supplied object. Loading reads
 * them back by name.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdatePersonalNote extends ComplexSoapObject {

    public ContactId mContactId;

    public String mNote;

    public UpdatePersonalNote() {
    }

    public UpdatePersonalNote(ContactId contactId, String note) {
        mContactId = contactId;
        mNote = note;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Because null fields are skipped, saving and then reloading an empty request leaves both
        // fields null.
        if (mContactId != null) {
            SoapObject so3 = new SoapObject("", "contactId");
            mContactId.saveToSoapObject(so3);
            soapObj.addSoapObject(so3);
        }
        if (mNote != null) {
            soapObj.addProperty("note", mNote);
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
            // Text content becomes the note; a complex element in its place gives an empty note,
            // never null.
            if ("note".equals(name)) {
                if (!(soap instanceof SoapObject)) {
                    mNote = (String.valueOf(soap.toString()));
                } else {
                    mNote = "";
                }
            }
        }
    }
}
