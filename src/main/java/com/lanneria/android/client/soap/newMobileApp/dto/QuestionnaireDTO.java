/*
 * Converts a questionnaire, with its polls, owner, result-visibility flag and answers, to and from
 * a ksoap2 SoapObject. Saving writes MindDTO's properties, then one polls element per non-null
 * poll, the owner, the flag, and one answerDTOs element per non-null answer. Loading matches
 * elements by name in any order and appends to the lists.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDTO extends MindDTO {

	/**
	 * Default empty lists; the four-argument constructor replaces them with the caller's lists.
	 */
	public List<PollDTO> mPolls = new ArrayList<PollDTO>();
	public ProfileId mOwner;
	public Boolean mShowResultToAll;
	public List<AnswerDTO> mAnswerDTOs = new ArrayList<AnswerDTO>();

	public QuestionnaireDTO() {
		super();
	}

	/**
	 * The given lists are kept by reference rather than copied, and must not be null, because
	 * saveToSoapObject iterates them directly and would throw NullPointerException.
	 */
	public QuestionnaireDTO(List<PollDTO> pollDTOs, ProfileId owner,
			Boolean showResultToAll, List<AnswerDTO> answerDTOs) {

		mPolls = pollDTOs;
		mOwner = owner;
		mShowResultToAll = showResultToAll;
		mAnswerDTOs = answerDTOs;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (PollDTO element : mPolls) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "polls");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		if (mOwner != null) {
			SoapObject obj = new SoapObject("", "owner");
			mOwner.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}

		if (mShowResultToAll != null) {
			soapObj.addProperty("showResultToAll", mShowResultToAll);
		}

		for (AnswerDTO element : mAnswerDTOs) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "answerDTOs");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);

		PollDTO pollDTO;
		ProfileId owner;
		Boolean not_validated_Boolean;
		AnswerDTO answerDTO;
		PropertyInfo info = new PropertyInfo();
		String name;
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			final Object soapObj = info.getValue();
			name = info.name != null ? info.name
					: ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj)
							.getName() : null);
			// Each polls element is built as a full PollDTO, so its choices and flags load
			// recursively; a value that is not a SoapObject here would fail the cast.
			if ("polls".equals(name)) {
				pollDTO = createSoapObject(PollDTO.class, (SoapObject) soapObj);
				pollDTO.loadFromSoapObject((SoapObject) soapObj);
				QuestionnaireDTO.this.mPolls.add(pollDTO);
			}

			if ("owner".equals(name)) {
				owner = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				owner.loadFromSoapObject((SoapObject) soapObj);
				QuestionnaireDTO.this.mOwner = owner;
			}

			// Only "true", in any letter case, sets the flag; any other text reads as false.
			if ("showResultToAll".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					QuestionnaireDTO.this.mShowResultToAll = not_validated_Boolean;
				} catch (NumberFormatException e) {
					QuestionnaireDTO.this.mShowResultToAll = false;
				}
			}

			if ("answerDTOs".equals(name)) {
				answerDTO = createSoapObject(AnswerDTO.class,
						(SoapObject) soapObj);
				answerDTO.loadFromSoapObject((SoapObject) soapObj);
				QuestionnaireDTO.this.mAnswerDTOs.add(answerDTO);
			}
		}
	}

}
