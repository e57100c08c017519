/*
 * Carries a new and an old password to and from a SoapObject. saveToSoapObject lets the superclass
 * write first and then adds each non-null field as a named property. loadFromSoapObject walks
 * every property by index and fills the field whose name matches.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ChangePassword extends ComplexSoapObject {
	
	// Поля.
	public String			mNewPassword;
	public String			mOldPassword;

	public ChangePassword() {
	}
	
	public ChangePassword(String pNewPassword, String pOldPassword) {
		mNewPassword = pNewPassword;
		mOldPassword = pOldPassword;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		// Runs before the field properties are added, so anything the superclass writes comes
		// before newPassword and oldPassword.
		super.saveToSoapObject(pSoapObject);
		
        // A null field is left out entirely rather than sent empty, so loading on the other side
        // leaves that field null.
        if (mNewPassword != null) {
        	pSoapObject.addProperty("newPassword", mNewPassword);
        }
        if (mOldPassword != null) {
        	pSoapObject.addProperty("oldPassword", mOldPassword);
        }
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		// One PropertyInfo is reused for every index and refilled by getPropertyInfo on each pass.
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			// An unnamed property whose value is a nested SoapObject is matched by that object's
			// own name instead.
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле newPassword.
			if ("newPassword".equals(propertyName)) {
				// A nested element in place of plain text is read as an empty string rather than
				// as text.
				if (!(value instanceof SoapObject)) {
					mNewPassword = String.valueOf(value.toString());
				} else {
					mNewPassword = "";
				}
			}
			
			// Поле oldPassword.
			if ("oldPassword".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mOldPassword = String.valueOf(value.toString());
				} else {
					mOldPassword = "";
				}
			}
		}
	}

}
