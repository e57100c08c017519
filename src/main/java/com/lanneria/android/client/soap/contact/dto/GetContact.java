/*
 * Request to fetch a single contact by its ContactId, nested under the element name id. Save
 * writes the parent's properties and then the id element when an id is set. Load scans the
 * incoming properties and rebuilds the id from the child named id.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetContact extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public GetContact(){
		
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public GetContact(ContactId id) {
		// Stored by reference; a null id sends a request without an id element.
		mId = id;
	}
	
	/**
	 * Идентификатор контакта
	 */
	public ContactId mId;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        if (mId != null){
            // The child has an empty namespace and the name id, which is the string the load loop
            // matches.
            SoapObject value = new SoapObject("", "id");
            mId.saveToSoapObject(value);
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
            if (name == null && value instanceof SoapObject){
                // An unnamed property is matched by the nested object's element name.
                name = ((SoapObject)value).getName();
            }
            if ("id".equals(name))
            {
                // The cast assumes id holds a nested SoapObject, and a repeated id element leaves
                // the last one.
                ContactId item = createSoapObject(ContactId.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mId = item;
            }			}
    }
}
