/*
 * Holds the list of session info items returned by a room lookup and maps it to and from a ksoap2
 * SoapObject through repeated "return" elements.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindRoomsResponse extends ComplexSoapObject {

	public List<MobileConferenceSessionInfoDTO> mReturn = new ArrayList<MobileConferenceSessionInfoDTO>();

	public FindRoomsResponse() {
	}

	public FindRoomsResponse(List<MobileConferenceSessionInfoDTO> ret) {
		// Stores the given list reference as is; loading appends to it.
		mReturn = ret;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Every non-null item is serialized into a fresh element with an empty namespace and added
		// after the inherited content.
		for (MobileConferenceSessionInfoDTO element : mReturn) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "return");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		final int size = object.getPropertyCount();
		// Iterates the properties by index, reusing one PropertyInfo that is refilled at each
		// step.
		for (int index = 0; index < size; ++index) {
			object.getPropertyInfo(index, info);
			final Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			// Items arrive in document order; names other than "return" are ignored.
			if ("return".equals(name)) {
				final MobileConferenceSessionInfoDTO element = createSoapObject(MobileConferenceSessionInfoDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mReturn.add(element);
			}

		}
	}
}
