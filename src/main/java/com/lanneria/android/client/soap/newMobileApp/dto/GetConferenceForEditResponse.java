/*
 * Response wrapper holding one conference edit record under the element name "return". Save writes
 * the record as a nested child when it is set. Load rebuilds it through createSoapObject and then
 * lets it load its own fields from that child.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceForEditResponse extends ComplexSoapObject {
	
	public MobileConferenceEditDTO mReturn;
	
	public GetConferenceForEditResponse() {
		super();
	}
	
	public GetConferenceForEditResponse(MobileConferenceEditDTO r) {
		super();
		mReturn = r;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		// When no record is held, only the inherited properties are written.
		if (mReturn != null) {
			dots = new SoapObject("", "return");
			mReturn.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// The name may come from the nested object itself when the property info carries none.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("return".equals(propertyName)) {
				// If several "return" elements arrive, the last one read is kept.
				mReturn = createSoapObject(MobileConferenceEditDTO.class, (SoapObject) soapObj);
				mReturn.loadFromSoapObject((SoapObject) soapObj);
			}
		}
	}

}// end GetConferenceForEditResponse
