/*
 * Response wrapper for a non-periodical conference edit record, sent under the element name
 * "return". Save nests the record when it is set. Load rebuilds it through createSoapObject and
 * then lets it read its own fields from that child.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetNonPeriodicalConferenceForEditResponse extends ComplexSoapObject {
	
	public MobileNonPeriodicalConferenceForEditDTO mReturn;
	
	public GetNonPeriodicalConferenceForEditResponse() {
		super();
	}
	
	public GetNonPeriodicalConferenceForEditResponse(MobileNonPeriodicalConferenceForEditDTO r) {
		super();
		mReturn = r;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		// With no record held, only the inherited properties are written.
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
			// The property name may come from the nested object when the property info has none.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("return".equals(propertyName)) {
				// When several "return" elements arrive, each replaces the previous one and the
				// last is kept.
				mReturn = createSoapObject(MobileNonPeriodicalConferenceForEditDTO.class, (SoapObject) soapObj);
				mReturn.loadFromSoapObject((SoapObject) soapObj);
			}
		}
	}

}// end GetNonPeriodicalConferenceForEditResponse
