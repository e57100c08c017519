/*
 * Request wrapper for editing one session of a periodical conference. It uses the same element
 * name, conferenceSessionDTO, as the non-periodical update but carries a different DTO type. Save
 * nests the DTO after the superclass content; load locates the child by name and rebuilds the DTO
 * from it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdatePeriodicalConferenceSession extends ComplexSoapObject {

	public MobileUpdatePeriodicalConferenceSessionForEditDTO mConferenceSessionDTO;

	public UpdatePeriodicalConferenceSession() {
	}

	public UpdatePeriodicalConferenceSession(
			MobileUpdatePeriodicalConferenceSessionForEditDTO conferenceSessionDTO) {
		this.mConferenceSessionDTO = conferenceSessionDTO;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// A null DTO leaves the request with superclass content only.
		if (mConferenceSessionDTO != null) {
			SoapObject conferenceSessionDTO = new SoapObject("",
					"conferenceSessionDTO");
			mConferenceSessionDTO.saveToSoapObject(conferenceSessionDTO);
			soapObj.addSoapObject(conferenceSessionDTO);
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
			// An entry without a property name falls back to the nested object's element name.
			// Without this, the child could be skipped and the field would stay unchanged.
			if (propertyName == null && value instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) value;
				propertyName = soapObject.getName();
			}

			if ("conferenceSessionDTO".equals(propertyName)) {
				MobileUpdatePeriodicalConferenceSessionForEditDTO newVar = createSoapObject(
						MobileUpdatePeriodicalConferenceSessionForEditDTO.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mConferenceSessionDTO = newVar;
			}
		}

	}

}
