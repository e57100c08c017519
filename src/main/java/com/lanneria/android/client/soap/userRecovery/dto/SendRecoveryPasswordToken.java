/*
 * The request body of the sendRecoveryPasswordToken call, holding two strings. The binding calls
 * saveToSoapObject to fill its request with them as arg0 and arg1. loadFromSoapObject reads the
 * same names back. It matches a property by its own name or, if that is missing, by the nested
 * object's name.
 */
package com.lanneria.android.client.soap.userRecovery.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SendRecoveryPasswordToken  extends ComplexSoapObject {
	
	public String mArg0;

	public String mArg1;

	public SendRecoveryPasswordToken() {
		super();
	}

	public  SendRecoveryPasswordToken(String arg0, String arg1) {
		super();
		this.mArg0 = arg0;
		this.mArg1 = arg1;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// A null argument is left out of the request, not sent as an empty element.
		if (mArg0 != null) {
			soapObj.addProperty("arg0", mArg0);
		}
		if (mArg1 != null) {
			soapObj.addProperty("arg1", mArg1);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, info);
			Object obj = info.getValue();
			String elementName =  info.name;
			if (elementName == null && obj instanceof SoapObject) {
				SoapObject soapObj = (SoapObject)obj;
				elementName = soapObj.getName();
			}
			if ("arg0".equals(elementName)) {
				if (!(obj instanceof SoapObject)) {
					mArg0 = String.valueOf(obj.toString());
				} else {
					// A nested element gives an empty string. A missing arg0 or arg1 keeps its
					// current value.
					mArg0 = "";
				}
			}
			if ("arg1".equals(elementName)) {
				if (!(obj instanceof SoapObject)) {
					mArg1 = String.valueOf(obj.toString());
				} else {
					mArg1 = "";
				}
			}
		}
	}

}
