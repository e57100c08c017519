/*
 * Wraps a FindContactQueryDTO as the request body, nested under the element name query. Save
 * writes the parent's properties, then the query element if one is set. Load walks the incoming
 * properties and rebuilds the query from the matching child, using FindContactQueryDTO's own load
 * to fill the email and phone.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindPersonalContactAndNote extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindPersonalContactAndNote(){
		
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindPersonalContactAndNote(FindContactQueryDTO query) {
		// Kept by reference, so changes made to the query after construction are what gets saved.
		mQuery = query;
	}
	
	/**
	 * Поисковый запрос
	 */
	public FindContactQueryDTO mQuery;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // Without a query no element is written, and the request then carries only the parent's
        // properties.
        if (mQuery != null){
            SoapObject value = new SoapObject("", "query");
            mQuery.saveToSoapObject(value);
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
                // An unnamed property takes the element name of its nested SoapObject.
                name = ((SoapObject)value).getName();
            }
            if ("query".equals(name))
            {
                // Expects query to be a nested SoapObject; the new query object replaces any
                // earlier one.
                FindContactQueryDTO item = createSoapObject(FindContactQueryDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mQuery = item;
            }			}
    }
}
