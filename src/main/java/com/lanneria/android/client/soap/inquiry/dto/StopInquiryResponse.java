/*
 * Response wrapper whose single "return" child carries poll results: the poll, all answers and the
 * current answer. Saving nests the output of MobileInquiryResultsDTO in that child. Loading
 * rebuilds it through createSoapObject and its own loadFromSoapObject, which in turn loads the
 * nested parts.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StopInquiryResponse extends ComplexSoapObject {
	public MobileInquiryResultsDTO mReturn;

	public StopInquiryResponse() {
		super();
	}

	public StopInquiryResponse(MobileInquiryResultsDTO pReturn) {
		this();
		mReturn = pReturn;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// No child is written when there are no results.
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

			// If the "return" element repeats, the last child wins.
			if ("return".equals(name)) {
				MobileInquiryResultsDTO result = createSoapObject(MobileInquiryResultsDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mReturn = result;
			}

		}
	}

}
