/*
 * Request to edit an answer, pairing the AnswerId to change with the MobileInquiryAnswerRequestDTO
 * holding the new content. Saving appends each non-null part as its own child element, answerId
 * before answerRequest; loading scans all properties and rebuilds each part from the child whose
 * name matches, so the order received doesn't matter.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EditAnswer extends ComplexSoapObject {
	public AnswerId mAnswerId;
	public MobileInquiryAnswerRequestDTO mAnswerRequest;

	public EditAnswer() {
    }

	public EditAnswer(AnswerId answerId, MobileInquiryAnswerRequestDTO answerRequest) {
		mAnswerId = answerId;
		mAnswerRequest = answerRequest;
    }
	
	public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (this.mAnswerId != null) {
    		// Each child gets a fresh SoapObject so the id's properties stay separate from the
    		// outer message.
    		SoapObject obj = new SoapObject("", "answerId");
    		this.mAnswerId.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
        if (this.mAnswerRequest != null) {
    		// Omitted when null, so the receiver sees no answerRequest element at all.
    		SoapObject obj = new SoapObject("", "answerRequest");
    		this.mAnswerRequest.saveToSoapObject(obj);
    		soapObj.addSoapObject(obj);
    	}
    }

    public void loadFromSoapObject(SoapObject object) {
    	super.loadFromSoapObject(object);
    	
		PropertyInfo info = new PropertyInfo();
		String actual;
		int N = object.getPropertyCount();
		for (int i = 0; i < N; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			actual = info.name;
			if (actual == null && soapObj instanceof SoapObject) {
				actual = ((SoapObject)soapObj).getName();
			}
					
			if ("answerId".equals(actual)) {
				AnswerId o = createSoapObject(AnswerId.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mAnswerId = o;
			}
			
			if ("answerRequest".equals(actual)) {
				// Both checks run for every property, and the names differ, so at most one branch
				// applies per entry.
				MobileInquiryAnswerRequestDTO o = createSoapObject(MobileInquiryAnswerRequestDTO.class, (SoapObject)soapObj);
				o.loadFromSoapObject((SoapObject)soapObj);
				this.mAnswerRequest = o;
			}
		}

    }
}
