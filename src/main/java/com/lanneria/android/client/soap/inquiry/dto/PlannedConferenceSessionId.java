/*
 * Extends a conference session identifier with a session number, writing it after the base
 * properties and reading it back from a "sessionNumber" property.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PlannedConferenceSessionId extends ConferenceSessionId {
	/**
	 * Null means the number is absent, and saving then writes no property for it.
	 */
	public Integer mSessionNumber;

	public PlannedConferenceSessionId() {

		super();
	}

	public PlannedConferenceSessionId(Integer pSessionNumber) {
		this();
		mSessionNumber = pSessionNumber;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		if (null != mSessionNumber) {
			soapObj.addProperty("sessionNumber", mSessionNumber);
		}

	}

	/**
	 * The base class reads its own properties first, and this loop only picks out "sessionNumber".
	 */
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);

		PropertyInfo inf = new PropertyInfo();

		for (int i = 0, count = object.getPropertyCount(); i < count; i++) {
			object.getPropertyInfo(i, inf);
			Object val = inf.getValue();

			String name = inf.name;
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("sessionNumber".equals(name)) {
				try {
					// Text that is not an integer, such as "2a", becomes 0 rather than failing the
					// load.
					this.mSessionNumber = Integer.parseInt(val.toString());
				} catch (NumberFormatException e) {
					this.mSessionNumber = 0;
				}
			}

		}
	}

}
