/*
 * Holds the subscription list answering the active-subscriptions request and maps it to and from a
 * ksoap2 SoapObject through "return" elements. Each non-null entry is written as its own child.
 * Each "return" property read becomes a new entry appended to mReturn.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetActiveSubscriptionsResponse extends ComplexSoapObject {

	/**
	 * Starts empty; loading appends without clearing.
	 */
	public List<SubscriptionDTO> mReturn = new ArrayList<SubscriptionDTO>();

	public GetActiveSubscriptionsResponse() {
	}

	public GetActiveSubscriptionsResponse(List<SubscriptionDTO> ret) {
		mReturn = ret;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (SubscriptionDTO element : mReturn) {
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
		for (int index = 0; index < size; ++index) {
			object.getPropertyInfo(index, info);
			final Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("return".equals(name)) {
				// The element builds itself from the nested SoapObject before joining the list;
				// other property names are skipped.
				final SubscriptionDTO element = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mReturn.add(element);
			}

		}
	}
}
