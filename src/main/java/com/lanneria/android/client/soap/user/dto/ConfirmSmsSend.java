/*
 * Request that confirms or declines sending delayed SMS messages, which are identified by a list
 * of ids. Saving writes confirm as a plain property and each non-null id as its own nested
 * delayedSmsIds element. Loading reads confirm and appends one DelayedSmsId for each matching
 * element.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class ConfirmSmsSend extends ComplexSoapObject {
	
	// Поля.
	public Boolean				mConfirm;
	public List<DelayedSmsId>	mDelayedSmsIds;

	public ConfirmSmsSend() {
		// Starts with an empty list so that loadFromSoapObject can append to it; the other
		// constructor stores the caller's list itself, so later changes to that list show up in
		// the next save.
		mDelayedSmsIds = new ArrayList<DelayedSmsId>();
	}
	
	public ConfirmSmsSend(Boolean pConfirm, List<DelayedSmsId> pDelayedSmsIds) {
		mConfirm = pConfirm;
		mDelayedSmsIds = pDelayedSmsIds;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
        if (mConfirm != null) {
        	pSoapObject.addProperty("confirm", mConfirm);
        }
		// Repeated sibling elements with the same name form the list on the wire; for example, two
		// ids give two delayedSmsIds elements.
		for(DelayedSmsId foo : mDelayedSmsIds) {
			if (foo != null) {
				SoapObject soapObject = new SoapObject("", "delayedSmsIds");
				foo.saveToSoapObject(soapObject);
				pSoapObject.addSoapObject(soapObject);
			}
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле confirm.
			if ("confirm".equals(propertyName)) {
				try {
					// parseBoolean yields true only for "true" in any letter case; any other text,
					// such as "1", gives false.
					mConfirm = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException ex) {
					mConfirm = false;
				}
			}
			
			// Поле delayedSmsIds.
			if ("delayedSmsIds".equals(propertyName)) {
				DelayedSmsId foo = createSoapObject(DelayedSmsId.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				// Entries are appended, in document order, to whatever the list already holds.
				mDelayedSmsIds.add(foo);
			}
		}
	}

}
