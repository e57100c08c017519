/*
 * Carries the details of a storage fault, a reason code and a message, as SOAP data. It extends
 * ComplexSoapObject rather than Throwable, so it is read and written like the other messages and
 * cannot be thrown. The reason travels as its constant name and the message as plain text, and
 * each is omitted when null.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StorageException extends ComplexSoapObject {

	public StorageExceptionFaultReason mReason;
	public String mMessage;
	
	public StorageException() {
		super();
	}
	
	public StorageException(StorageExceptionFaultReason reason, String message) {
		super();
		this.mReason = reason;
		this.mMessage = message;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
		if (mReason != null) soapObject.addProperty("reason", mReason.saveToString());
		if (mMessage != null) soapObject.addProperty("message", mMessage);
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObject) {
		super.loadFromSoapObject(soapObject);
		PropertyInfo propertyInfo = new PropertyInfo();
		int numProperties = soapObject.getPropertyCount();
		for (int i = 0; i < numProperties; i++) {
			soapObject.getPropertyInfo(i, propertyInfo);
			Object property = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && property instanceof SoapObject) {
				propertyName = ((SoapObject)property).getName();
			}
			// An unknown reason name still produces a wrapper, with mValue null.
			if ("reason".equals(propertyName)) {
				StorageExceptionFaultReason storageExceptionFaultReason = new StorageExceptionFaultReason();
				storageExceptionFaultReason.loadFromString(property.toString());
				this.mReason = storageExceptionFaultReason;
			}
			if ("message".equals(propertyName)) {
				// A message sent as a nested object rather than as text becomes an empty string.
				if (!(property instanceof SoapObject)) {
					this.mMessage = String.valueOf(property.toString());
				} else {
					this.mMessage = "";
				}
			}
		}
	}
}
