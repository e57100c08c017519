/*
 * Holds the contact list reply as a list of MobileContactDTO, each sent as a repeated element
 * named return. Save writes the parent's properties, then one return element for each non-null
 * contact in list order. Load scans the incoming properties and appends one freshly filled contact
 * for each return element.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetContactListResponse extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public GetContactListResponse(){
		// Starts empty so the save loop and the load appends work on a fresh instance.
		mReturn = new ArrayList<MobileContactDTO>();
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public GetContactListResponse(List<MobileContactDTO> theReturn) {
		// The list is used by reference and must be non-null for save and load.
		mReturn = theReturn;
	}
	
	/**
	 * Возвращаемые результаты
	 */
	public List<MobileContactDTO> mReturn;

	//-----------------------------------------------------------------
	// Overrides 
	//-----------------------------------------------------------------			

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // Null contacts are skipped, so the count of return elements can be lower than the list
        // size.
        for (MobileContactDTO value : mReturn){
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
                // An unnamed property takes its nested object's element name.
                name = ((SoapObject)value).getName();
            }
            if ("return".equals(name))
            {
                // Contacts are appended in input order to whatever the list already holds, so
                // loading twice into one instance repeats them.
                MobileContactDTO item = createSoapObject(MobileContactDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mReturn.add(item);
            }			}
    }
}
