/*
 * Holds the reply to a personal contact-and-note search as a list of FindContactAndNoteResultDTO,
 * each sent as a repeated element named return. Save writes one return element for each non-null
 * entry after the parent's properties. Load appends one entry for each return element found, in
 * input order, and each entry reads its own profile, flags and contact.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindPersonalContactAndNoteResponse extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindPersonalContactAndNoteResponse(){
		// Starts empty so the save loop and the load appends work on a fresh instance.
		mReturn = new ArrayList<FindContactAndNoteResultDTO>();
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindPersonalContactAndNoteResponse(List<FindContactAndNoteResultDTO> theReturn) {
		// The given list is used directly and must be non-null for save to iterate it or load to
		// append to it.
		mReturn = theReturn;
	}
	
	/**
	 * Возвращаемые результаты
	 */
	public List<FindContactAndNoteResultDTO> mReturn;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // Two non-null entries and one null give two return elements; the null is dropped, so
        // positions can shift between save and load.
        for (FindContactAndNoteResultDTO value : mReturn){
            if (value != null){
                SoapObject querySoapObject = new SoapObject("", "return");
                value.saveToSoapObject(querySoapObject);
                object.addSoapObject(querySoapObject);
            }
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
                // An unnamed property is matched by its nested object's element name.
                name = ((SoapObject)value).getName();
            }
            if ("return".equals(name))
            {
                // Entries are added to whatever the list already holds, so loading twice into the
                // same instance doubles them.
                FindContactAndNoteResultDTO item = createSoapObject(FindContactAndNoteResultDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mReturn.add(item);
            }			}
    }
}
