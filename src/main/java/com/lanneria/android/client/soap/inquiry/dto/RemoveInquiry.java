/*
 * Request object naming the inquiry to remove. Saving writes ComplexSoapObject's properties and
 * then, if set, the identifier as an "inquiryId" child object. Loading reads the base properties
 * and rebuilds the identifier from a child with that name.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveInquiry  extends ComplexSoapObject {
	public InquiryId mInquiryId;

	public RemoveInquiry() {
		super();
	}

	public RemoveInquiry(InquiryId pInquiryId) {
		this();
		mInquiryId = pInquiryId;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// Without an identifier, the request carries no inquiry element at all.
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
			// Falls back to the child's element name when the property itself has no name.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("inquiryId".equals(name)) {
				// The value is cast to SoapObject, so an "inquiryId" entry must be a nested
				// object.
				InquiryId result = createSoapObject(InquiryId.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mInquiryId = result;
			}

		}
	}

}
