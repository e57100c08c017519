/*
 * Request wrapper for a room update that sends two positional arguments as nested child elements,
 * after the superclass content. arg0 holds the room details and arg1 the conference session id.
 * Loading maps each child back by its name, so either may be absent or appear in any order.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateRoom extends ComplexSoapObject {

	public UpdateRoomDTO mArg0;

	public ConferenceSessionId mArg1;

	public UpdateRoom() {
	}

	public UpdateRoom(UpdateRoomDTO arg0, ConferenceSessionId arg1) {
		this.mArg0 = arg0;
		this.mArg1 = arg1;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// Each argument is written only when set, so a null one produces no arg element for the
		// receiver.
		if (mArg0 != null) {
			SoapObject arg0 = new SoapObject("", "arg0");
			mArg0.saveToSoapObject(arg0);
			soapObj.addSoapObject(arg0);
		}

		if (mArg1 != null) {
			SoapObject arg1 = new SoapObject("", "arg1");
			mArg1.saveToSoapObject(arg1);
			soapObj.addSoapObject(arg1);
		}

	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo propertyInfo = new PropertyInfo();
		final int propertyCount = object.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && value instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) value;
				propertyName = soapObject.getName();
			}

			// Both branches build the typed object through createSoapObject, then let it read its
			// own children from the same SoapObject.
			if ("arg0".equals(propertyName)) {
				UpdateRoomDTO newVar = createSoapObject(UpdateRoomDTO.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mArg0 = newVar;
			}

			if ("arg1".equals(propertyName)) {
				ConferenceSessionId newVar = createSoapObject(
						ConferenceSessionId.class, (SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mArg1 = newVar;
			}
		}

	}

}
