/*
 * Request body for a personal contact search, carrying one MobileFindContactQueryDTO nested under
 * the element name query. Save writes the parent's properties and then, when the query is set, the
 * query element. Load scans the incoming properties and builds a new query object from the child
 * named query.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindPersonalContacts extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindPersonalContacts(){
		
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindPersonalContacts(MobileFindContactQueryDTO query) {
		// Stored by reference; null is allowed and leaves the query element out.
		mQuery = query;
	}
	
	/**
	 * Поисковой запрос
	 */
	public MobileFindContactQueryDTO mQuery;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        if (mQuery != null){
            // The child has an empty namespace and the name query, and load matches the same
            // string.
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
            // A property without a name takes the nested object's element name.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("query".equals(name))
            {
                // The cast assumes a nested SoapObject, and a later query element overwrites an
                // earlier one.
                MobileFindContactQueryDTO item = createSoapObject(MobileFindContactQueryDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mQuery = item;
            }			}
    }
}
