/*
 * Request that turns a demonstration on or off and can carry a WhiteboardStateDTO. The flag is a
 * plain "active" property, and the state is a nested "newState" element.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetWhiteboardDemonstration extends ComplexSoapObject {
	
// constructors //

	public SetWhiteboardDemonstration() {
	}

	public SetWhiteboardDemonstration(Boolean active, WhiteboardStateDTO newState) {
		mActive = active;
		mNewState = newState;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// A null flag is left out entirely, which is not the same as sending false.
		if(mActive != null) {
			soapObj.addProperty("active", mActive);
		}
		if(mNewState != null) {
			// The state is written into its own child SoapObject with an empty namespace, named so
			// that loadFromSoapObject can find it.
			SoapObject object = new SoapObject("", "newState");
			mNewState.saveToSoapObject(object);
			soapObj.addSoapObject(object);
		}
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName = null;
		Object propertyObj = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		int n = object.getPropertyCount();
		for (int i = 0; i < n; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			propertyObj = propertyInfo.getValue();
			propertyName = propertyInfo.name;
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("active".equals(propertyName)) {
				try {
					// Boolean.parseBoolean gives true only for "true" in any letter case; "1",
					// "yes" and empty text all give false.
					mActive = Boolean.parseBoolean(propertyObj.toString());
				} catch (NumberFormatException e) {
					mActive = false;
				}
			}
			if ("newState".equals(propertyName)) {
				// The "newState" entry must be a SoapObject; the created state is filled from it
				// and replaces any earlier one.
				WhiteboardStateDTO propertyDTO = createSoapObject(WhiteboardStateDTO.class, (SoapObject)propertyObj);
				propertyDTO.loadFromSoapObject((SoapObject)propertyObj);
				mNewState = propertyDTO;
			}
		}
	}
	
// fields //
	
	public Boolean mActive;
	public WhiteboardStateDTO mNewState;
}
