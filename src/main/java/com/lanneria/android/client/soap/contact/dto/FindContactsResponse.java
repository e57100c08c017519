/*
 * Wraps the reply to a contact search: a single nested result under the element name return. Save
 * adds that element after the parent's properties when the result is set. Load scans the incoming
 * properties and rebuilds the result from the one named return; if several appear, the last one
 * wins.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindContactsResponse extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindContactsResponse(){
		
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindContactsResponse(MobileContactSearchResultDTO theReturn) {
		// Held by reference, and null means no return element is written.
		mReturn = theReturn;
	}
	
	/**
	 * Возвращаемые результаты
	 */
	public MobileContactSearchResultDTO mReturn;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        if (mReturn != null){
            // The child has an empty namespace and the name return, the same name the load loop
            // looks for.
            SoapObject value = new SoapObject("", "return");
            mReturn.saveToSoapObject(value);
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
            // An unnamed property is matched by the nested object's own element name.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("return".equals(name))
            {
                // The cast assumes return holds a nested SoapObject. A fresh result object is
                // filled from it before it replaces mReturn.
                MobileContactSearchResultDTO item = createSoapObject(MobileContactSearchResultDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mReturn = item;
            }			}
    }
}
