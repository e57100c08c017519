/*
 * Request wrapper for updating a non-periodical conference. On save it nests its one DTO under a
 * child element named conferenceSessionDTO, after the superclass content. Loading scans the
 * reply's properties for that name and rebuilds the DTO through createSoapObject, then through the
 * DTO's own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateNonPeriodicalConference extends ComplexSoapObject {

	public MobileNonPeriodicalConferenceForUpdateDTO mConferenceSessionDTO;

	public UpdateNonPeriodicalConference() {
	}

	public UpdateNonPeriodicalConference(
			MobileNonPeriodicalConferenceForUpdateDTO conferenceSessionDTO) {
		this.mConferenceSessionDTO = conferenceSessionDTO;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// A null DTO writes no child element at all, so the request then carries only the
		// superclass content.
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
			// An unnamed entry takes the nested object's element name, so the conferenceSessionDTO
			// child is still matched; any other name is ignored.
			if (propertyName == null && value instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) value;
				propertyName = soapObject.getName();
			}

			if ("conferenceSessionDTO".equals(propertyName)) {
				MobileNonPeriodicalConferenceForUpdateDTO newVar = createSoapObject(
						MobileNonPeriodicalConferenceForUpdateDTO.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mConferenceSessionDTO = newVar;
			}
		}

	}

}
