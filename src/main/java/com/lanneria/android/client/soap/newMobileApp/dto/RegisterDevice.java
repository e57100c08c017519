/*
 * Carries a device token and an operating system type string as a SOAP payload built on
 * ComplexSoapObject rather than MindDTO. Each string is written only when it is non-null. On load,
 * each string is matched by element name, and unknown elements are ignored.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RegisterDevice extends ComplexSoapObject {

	public String mDeviceToken;
	public String mOperationSystemType;

	public RegisterDevice() {
		super();
	}

	public RegisterDevice(String deviceToken, String operationSystemType) {
		mDeviceToken = deviceToken;
		mOperationSystemType = operationSystemType;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// A null field is omitted, so the receiver gets no element at all rather than an empty
		// one.
		if (mDeviceToken != null) {
			soapObj.addProperty("deviceToken", mDeviceToken);
		}
		if (mOperationSystemType != null) {
			soapObj.addProperty("operationSystemType", mOperationSystemType);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String not_validated_String;
		PropertyInfo info = new PropertyInfo();
		String name;
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			final Object soapObj = info.getValue();
			// Unnamed nested objects fall back to their own element name.
			name = info.name != null ? info.name
					: ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj)
							.getName() : null);
			// A nested SoapObject where text is expected yields an empty string; a plain value is
			// stored as its string form.
			if ("deviceToken".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mDeviceToken = not_validated_String;
				} else {
					mDeviceToken = "";
				}
			}
			if ("operationSystemType".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mOperationSystemType = not_validated_String;
				} else {
					mOperationSystemType = "";
				}
			}
		}
	}

}
