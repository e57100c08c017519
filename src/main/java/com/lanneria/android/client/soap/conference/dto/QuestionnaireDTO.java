/*
 * Maps a questionnaire's polls, owner, result-visibility flag and answers between fields and a
 * SOAP object tree, after the fields that MindDTO handles. Polls and answers travel as repeated
 * child elements, each written and read by the element's own methods. The owner is a single nested
 * element, and the flag is a plain property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDTO extends MindDTO {
	public List<PollDTO> mPolls;
	public ProfileId mOwner;
	public Boolean mShowResultToAll;
	public List<AnswerDTO> mAnswerDTOs;

	/**
	 * Constructor.
	 */
	public QuestionnaireDTO() {
		mPolls = new ArrayList<>();
		mAnswerDTOs = new ArrayList<>();
	}

	/**
	 * The lists are kept as passed, not copied, so a later load appends into the caller's own
	 * lists.
	 */
	public QuestionnaireDTO(List<PollDTO> polls, ProfileId owner, Boolean showResultToAll, List<AnswerDTO> answerDTOs) {
		this.mPolls = polls;
		this.mOwner = owner;
		this.mShowResultToAll = showResultToAll;
		this.mAnswerDTOs = answerDTOs;
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		super.saveToSoapObject(object);
		// Each non-null poll is written as a separate "polls" child; null entries are skipped.
		for (PollDTO element : mPolls) {
			if (element != null) {
				SoapObject subObject = new SoapObject("", "polls");
				element.saveToSoapObject(subObject);
				object.addSoapObject(subObject);
			}
		}
		if (mOwner != null) {
			SoapObject subObject = new SoapObject("", "owner");
			mOwner.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mShowResultToAll != null) {
			object.addProperty("showResultToAll", mShowResultToAll);
			}
		for (AnswerDTO element : mAnswerDTOs) {
			if (element != null) {
				SoapObject subObject = new SoapObject("", "answerDTOs");
				element.saveToSoapObject(subObject);
				object.addSoapObject(subObject);
			}
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			name = propertyInfo.name;
			// Children written with an empty property name are matched by their element name, such
			// as "polls" or "owner".
			if(name == null) {
				if(value instanceof SoapObject) {
					name = ((SoapObject) value).getName();
				}
			}
			if ("polls".equals(name)) {
				PollDTO element = createSoapObject(PollDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				// Polls are appended, so loading two poll elements leaves the list two entries
				// longer than before.
				mPolls.add(element);
			}
			if ("owner".equals(name)) {
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mOwner = element;
			}
			if ("showResultToAll".equals(name)) {
				try {
					// True only for the text "true" in any letter case; anything else gives false.
					mShowResultToAll = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mShowResultToAll = false;
				}
			}
			if ("answerDTOs".equals(name)) {
				AnswerDTO element = createSoapObject(AnswerDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mAnswerDTOs.add(element);
			}
		}
	}
}
