/*
 * Bundles a poll, every submitted answer and the current answer into one SoapObject tree and back.
 * Each part is written as a named child object that the part fills with its own saveToSoapObject.
 * On loading, each named child is rebuilt through createSoapObject and then filled by the part's
 * own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInquiryResultsDTO extends MindDTO {
	public MobileInquiryAnswerDTO mCurrentAnswer;
	public List<MobileInquiryAnswerDTO> mAllAnswers = new ArrayList<MobileInquiryAnswerDTO>();
	public MobileInquiryPollDTO mInquiryPoll;

	public MobileInquiryResultsDTO() {
		super();
	}

	/**
	 * The list is stored as given, not copied, so later loads append into the caller's list. It
	 * must not be null, because saving iterates it.
	 */
	public MobileInquiryResultsDTO(MobileInquiryPollDTO pMobileInquiryPollDTO, List<MobileInquiryAnswerDTO> pAllAnswers,
			MobileInquiryAnswerDTO pCurrentAnswer) {
		this();
		mInquiryPoll = pMobileInquiryPollDTO;
		mAllAnswers = pAllAnswers;
		mCurrentAnswer = pCurrentAnswer;

	}

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		if (null != mInquiryPoll) {
			SoapObject item = new SoapObject("", "inquiryPoll");
			mInquiryPoll.saveToSoapObject(item);
			soapObj.addSoapObject(item);
		}

		// Every non-null answer becomes a separate "allAnswers" child in list order, and an empty
		// list writes none.
		for (MobileInquiryAnswerDTO item : mAllAnswers) {
			if (item == null) {
				continue;
			}
			SoapObject soItem = new SoapObject("", "allAnswers");
			item.saveToSoapObject(soItem);
			soapObj.addSoapObject(soItem);
		}

		if (null != mCurrentAnswer) {
			SoapObject item = new SoapObject("", "currentAnswer");
			mCurrentAnswer.saveToSoapObject(item);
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
			// Children may have no name in PropertyInfo, so their element name decides which field
			// they fill.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("inquiryPoll".equals(name)) {
				MobileInquiryPollDTO result = createSoapObject(MobileInquiryPollDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mInquiryPoll = result;
			}

			// Each "allAnswers" child is appended, so three such children add three entries.
			if ("allAnswers".equals(name)) {
				MobileInquiryAnswerDTO result = createSoapObject(MobileInquiryAnswerDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mAllAnswers.add(result);
			}

			if ("currentAnswer".equals(name)) {
				// If several "currentAnswer" children arrive, only the last one is kept.
				MobileInquiryAnswerDTO result = createSoapObject(MobileInquiryAnswerDTO.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mCurrentAnswer = result;
			}

		}
	}

}
