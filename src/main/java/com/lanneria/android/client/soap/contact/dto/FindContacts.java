/*
 * Builds the request for a contact search: a query string, a list of directories to search, a
 * limit, and a list of mobile contacts already invited. Save writes the fields in that order, with
 * each list entry as its own repeated child element under a shared name. Load reads them back by
 * name and appends list entries in the order they appear. The default constructor creates empty
 * lists, which the save loops and the load appends depend on; the other constructor takes the
 * given lists by reference.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindContacts extends ComplexSoapObject {
	
	//-----------------------------------------------------------------
	// Fields 
	//-----------------------------------------------------------------			

	/**
	 * Умолчальный конструктор
	 */
	public FindContacts(){
		// The lists start empty so saveToSoapObject can iterate them and loadFromSoapObject can
		// append to them on a fresh instance.
		mDirectories = new ArrayList<ContactDirectoryDTO>();
		mAlreadyInvited = new ArrayList<MobileContactDTO>();
	}
	
	/**
	 * Конструктор для мандаторных и обратных связей
	 */
	public FindContacts(String query, List<ContactDirectoryDTO> directories, Integer
               limit, List<MobileContactDTO> alreadyInvited) {
		// The lists are shared with the caller, so later changes on either side show in both. Both
		// lists must be non-null before saving or loading list entries.
		mQuery = query;
		mDirectories = directories;
		mLimit = limit;
		mAlreadyInvited = alreadyInvited;
	}
	
	/**
	 * Критерия поиска
	 */
	public String mQuery;
	
	/**
	 * Справочники, по которым происходит поиск.
	 */
	public List<ContactDirectoryDTO> mDirectories;
	
	/**
	 * Количество записей
	 */
	public Integer mLimit;
	
	/**
	 * Список контактов, с которыми уже создана связь
	 */
	public List<MobileContactDTO> mAlreadyInvited;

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
            object.addProperty("query", mQuery);
        }
        // Each non-null directory becomes its own directories element, so three entries give three
        // sibling elements; null entries are skipped.
        for (ContactDirectoryDTO value : mDirectories){
            if (value != null){
                SoapObject querySoapObject = new SoapObject("", "directories");
                value.saveToSoapObject(querySoapObject);
                object.addSoapObject(querySoapObject);
            }
        }
        // The limit is sent as a number only when it is set; zero is still sent.
        if (mLimit != null){
            object.addProperty("limit", mLimit);
        }
        // Follows the same rule as directories: one alreadyInvited element per non-null entry, in
        // list order.
        for (MobileContactDTO value : mAlreadyInvited){
            if (value != null){
                SoapObject querySoapObject = new SoapObject("", "alreadyInvited");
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
                name = ((SoapObject)value).getName();
            }
            if ("query".equals(name)){
                if (!(value instanceof SoapObject)){
                    mQuery = String.valueOf(value.toString());
                } else {
                    mQuery = "";
                }
            }
            if ("directories".equals(name))
            {
                // Each directories element is appended, so loading into an object that already
                // holds entries adds to them instead of replacing them.
                ContactDirectoryDTO item = createSoapObject(ContactDirectoryDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mDirectories.add(item);
            }
            if ("limit".equals(name)){
                try
                {
                    // Text that is not a number, such as ten, is caught and sets the limit to 0,
                    // while 25 gives 25.
                    mLimit = Integer.parseInt(value.toString());
                }
                catch (NumberFormatException ex)
                {
                    mLimit = 0;
                }
            }
            // Built and appended the same way as directories, which keeps the order of the input.
            if ("alreadyInvited".equals(name))
            {
                MobileContactDTO item = createSoapObject(MobileContactDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mAlreadyInvited.add(item);
            }			}
    }
}
