/*
 * Request that submits one answer to an inquiry, pairing the inquiry identifier with the answer
 * content. Saving writes the base properties, then an "inquiryId" child and then an
 * "answerRequest" child, each only when set and each filled by its own saveToSoapObject. Loading
 * reads the base properties, then rebuilds each part from the child with the matching name through
 * createSoapObject.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SubmitAnswer extends ComplexSoapObject {
	public InquiryId mInquiryId;
	public MobileInquiryAnswerRequestDTO mAnswerRequest;

	public SubmitAnswer() {
		super();
	}

	public SubmitAnswer(InquiryId pInquiryId, MobileInquiryAnswerRequestDTO pAnswerRequest) {
		this();
		mInquiryId = pInquiryId;
		mAnswerRequest = pAnswerRequest;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		// The write order is fixed, with the identifier before the answer.
		if (null != mInquiryId) {
			SoapObject item = new SoapObject("", "inquiryId");
			mInquiryId.saveToSoapObject(item);
			soapObj.addSoapObject(item);
		}

		if (null != mAnswerRequest) {
			SoapObject item = new SoapObject("", "answerRequest");
			mAnswerRequest.saveToSoapObject(item);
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
			// Unnamed children are identified by their element name.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("inquiryId".equals(name)) {
				InquiryId result = createSoapObject(InquiryId.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mInquiryId = result;
			}

			if ("answerRequest".equals(name)) {
				// Both recognized entries must be nested objects, because each value is cast to
				// SoapObject.
				MobileInquiryAnswerRequestDTO result = createSoapObject(MobileInquiryAnswerRequestDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mAnswerRequest = result;
			}

		}
	}

}
