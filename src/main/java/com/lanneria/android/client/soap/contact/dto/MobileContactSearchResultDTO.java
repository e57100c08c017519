/*
 * Search result grouping matched contacts and contact directories. Each non-null entry is saved as
 * its own nested element, "contacts" or "directories". Loading rebuilds one object per such
 * element and appends it in the order received, so two contacts and one directory round-trip as
 * three elements.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileContactSearchResultDTO extends MindDTO {

	public MobileContactSearchResultDTO() {
		super();
	}
	
	/**
	 * The given lists are stored as they are, so later changes by the caller show up here.
	 */
	public MobileContactSearchResultDTO(List<MobileContactDTO> contacts, List<ContactDirectoryDTO> directories) {
		this.mContacts = contacts;
		this.mDirectories = directories;
	}
	
	/**
	 * Empty by default; loading adds to these lists without clearing them first, so loading twice
	 * duplicates entries.
	 */
	public List<MobileContactDTO> mContacts = new ArrayList<MobileContactDTO>();
	public List<ContactDirectoryDTO> mDirectories = new ArrayList<ContactDirectoryDTO>();
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (MobileContactDTO entry : mContacts) {
			if (entry != null) {
				SoapObject resultItem = new SoapObject("", "contacts");
				entry.saveToSoapObject(resultItem);
				soapObj.addSoapObject(resultItem);
			}
		}
		for (ContactDirectoryDTO entry : mDirectories) {
			if (entry != null) {
				SoapObject resultItem = new SoapObject("", "directories");
				entry.saveToSoapObject(resultItem);
				soapObj.addSoapObject(resultItem);
			}
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
		
		PropertyInfo pi = new PropertyInfo();
		int propertyCount = soapObj.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			soapObj.getPropertyInfo(i, pi);
			Object pv = pi.getValue();
			String propertyName = pi.name;
			if (propertyName == null && pv instanceof SoapObject) {
				propertyName = ((SoapObject) pv).getName();
			} 
			if ("contacts".equals(propertyName)) {
				// createSoapObject supplies the instance, which is then filled from the same
				// nested element before being appended.
				MobileContactDTO field = super.createSoapObject(MobileContactDTO.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mContacts.add(field);
			}
			if ("directories".equals(propertyName)) {
				ContactDirectoryDTO field = super.createSoapObject(ContactDirectoryDTO.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mDirectories.add(field);
			}
		}
	}
	

}
