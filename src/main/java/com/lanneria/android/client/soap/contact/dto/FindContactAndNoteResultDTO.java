/*
 * Extends the contact search result with one nested contact, sent under the element name contact.
 * Both directions call FindContactResultDTO first, so its profile and two flags are written or
 * read before the contact is handled. The load loop then scans every property again and acts only
 * on contact.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FindContactAndNoteResultDTO extends FindContactResultDTO {

    //-----------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------

    /**
     * Умолчальный конструктор
     */
    public FindContactAndNoteResultDTO(){
    }

    /**
     * Конструктор со всеми свойствами
     */
    public FindContactAndNoteResultDTO(ContactDTO contact) {
        // The contact is kept by reference, not copied.
        mContact = contact;
    }

    public ContactDTO mContact;

    //-----------------------------------------------------------------
    // Overrides
    //-----------------------------------------------------------------

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // A null contact produces no element at all.
        if (mContact != null){
            SoapObject value = new SoapObject("", "contact");
            mContact.saveToSoapObject(value);
            object.addSoapObject(value);
        }
    }

    /**
     * {@inheritDoc} Загружаем свойства из SoapObject
     */
    @Override
    public void loadFromSoapObject(SoapObject pSoapObject){
        super.loadFromSoapObject(pSoapObject);
        PropertyInfo info = new PropertyInfo();
        int size = pSoapObject.getPropertyCount();
        for(int idx = 0; idx < size; idx++) {
            pSoapObject.getPropertyInfo(idx, info);
            Object value = info.getValue();
            String name = info.name;
            // An unnamed property falls back to the element name of its nested SoapObject.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("contact".equals(name))
            {
                // Assumes the contact property is a nested SoapObject. Other names, including
                // those the parent already read, are ignored here, and a repeated contact element
                // leaves the last one.
                ContactDTO item = createSoapObject(ContactDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mContact = item;
            }			}
    }
}
