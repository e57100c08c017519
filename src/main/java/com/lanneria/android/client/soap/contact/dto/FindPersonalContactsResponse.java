/*
 * Holds the reply to a personal contact search as a list of MobileFindContactResultDTO, each sent
 * as a repeated element named return. Save writes the parent's properties, then one return element
 * for each non-null entry in list order. Load walks the incoming properties and appends a freshly
 * filled result for each return element.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindPersonalContactsResponse extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindPersonalContactsResponse(){
		// Starts empty so a fresh instance can be saved or loaded straight away.
		mReturn = new ArrayList<MobileFindContactResultDTO>();
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindPersonalContactsResponse(List<MobileFindContactResultDTO> theReturn) {
		// The list is shared with the caller, not copied, and must be non-null for save and load.
		mReturn = theReturn;
	}
	
	/**
	 * Возвращаемые результаты
	 */
	public List<MobileFindContactResultDTO> mReturn;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // Null entries are skipped, so a list of four with one null produces three return
        // elements.
        for (MobileFindContactResultDTO value : mReturn){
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
            // An unnamed property is matched by the nested object's own element name.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("return".equals(name))
            {
                // Each return element is appended; the list is never cleared, so reloading into
                // the same instance adds duplicates.
                MobileFindContactResultDTO item = createSoapObject(MobileFindContactResultDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mReturn.add(item);
            }			}
    }
}
