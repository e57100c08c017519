/*
 * Request naming the inquiry to stop. Saving adds the base properties and, when an identifier is
 * present, an "inquiryId" child filled by that identifier. Loading rebuilds the identifier from a
 * child with that name.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StopInquiry extends ComplexSoapObject {
	public InquiryId mInquiryId;

	public StopInquiry() {
		super();
	}

	public StopInquiry(InquiryId pInquiryId) {
		this();
		mInquiryId = pInquiryId;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// Left out entirely when unset, so the receiver sees no element instead of an empty one.
		if (null != mInquiryId) {
			SoapObject item = new SoapObject("", "inquiryId");
			mInquiryId.saveToSoapObject(item);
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
			// Unnamed children are matched by their own element name.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("inquiryId".equals(name)) {
				// An "inquiryId" entry must be a nested object, because its value is cast to
				// SoapObject.
				InquiryId result = createSoapObject(InquiryId.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mInquiryId = result;
			}

		}
	}

}
