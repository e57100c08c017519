/*
 * Request wrapper for updating a periodical conference. Saving writes the superclass content, then
 * the conference DTO as a child element named conferenceDTO. Loading finds that child by name and
 * rebuilds the DTO from it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdatePeriodicalConference extends ComplexSoapObject {

	public MobileConferenceForUpdateDTO mConferenceDTO;

	public UpdatePeriodicalConference() {
	}

	public UpdatePeriodicalConference(
			MobileConferenceForUpdateDTO conferenceDTO) {
		this.mConferenceDTO = conferenceDTO;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// Without a DTO the child element is omitted rather than sent empty.
		if (mConferenceDTO != null) {
			SoapObject conferenceDTO = new SoapObject("", "conferenceDTO");
			mConferenceDTO.saveToSoapObject(conferenceDTO);
			soapObj.addSoapObject(conferenceDTO);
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

			// The DTO is created through createSoapObject from the matched child, then fills
			// itself from that same object. If the name appears more than once, the last
			// occurrence wins.
			if ("conferenceDTO".equals(propertyName)) {
				MobileConferenceForUpdateDTO newVar = createSoapObject(
						MobileConferenceForUpdateDTO.class, (SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mConferenceDTO = newVar;
			}
		}

	}

}
