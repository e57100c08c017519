/*
 * Response wrapper that holds one poll record under a "return" element. Saving nests the poll's
 * own serialized properties in that child. Loading finds the child by name, builds a
 * MobileInquiryPollDTO through createSoapObject and lets it fill itself.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveInquiryResponse extends ComplexSoapObject {
	public MobileInquiryPollDTO mReturn;

	public RemoveInquiryResponse() {
		super();
	}

	public RemoveInquiryResponse(MobileInquiryPollDTO pReturn) {
		this();
		mReturn = pReturn;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// A null poll produces a response with no "return" child.
		if (null != mReturn) {
			SoapObject item = new SoapObject("", "return");
			mReturn.saveToSoapObject(item);
			soapObj.addSoapObject(item);
		}

	}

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

			// If several "return" children arrive, the last one wins.
			if ("return".equals(name)) {
				MobileInquiryPollDTO result = createSoapObject(MobileInquiryPollDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mReturn = result;
			}

		}
	}

}
