/*
 * Converts a poll to and from a ksoap2 SoapObject: its text, ordering, answer options, display
 * flags, answer type and rating data. saveToSoapObject writes MindDTO's properties and then each
 * non-null field, with one choiceSet element per non-null choice. loadFromSoapObject matches
 * received elements by name in any order, so the write order places no constraint on the reader.
 * Nested ids, choices and rating data are created with createSoapObject and filled by their own
 * loadFromSoapObject.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class PollDTO extends MindDTO {

	public PollId mId;
	public String mText;
	/**
	 * Starts empty so saving can iterate directly; loading appends, so a reused instance keeps its
	 * earlier choices ahead of the new ones.
	 */
	public List<ChoiceDTO> mChoiceSet = new ArrayList<ChoiceDTO>();
	public Integer mPollOrder;
	public Boolean mRequired;
	public Boolean mAllowsReAnswer;
	public Boolean mShowResultsAfterAnswer;
	/**
	 * Sent as the string from its saveToString, and rebuilt on load through a fresh instance's
	 * loadFromString.
	 */
	public AnswerTypeEnum mAnswerType;
	public AnswersRatingDTO mAnswersRatingDTO;
	public Boolean mAnonymous;
	public Boolean mShowResultsOnlyAuthor;

	public PollDTO() {
		super();
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mText != null) {
			soapObj.addProperty("text", mText);
		}
		if (mPollOrder != null) {
			soapObj.addProperty("pollOrder", mPollOrder);
		}
		if (mRequired != null) {
			soapObj.addProperty("required", mRequired);
		}
		if (mAllowsReAnswer != null) {
			soapObj.addProperty("allowsReAnswer", mAllowsReAnswer);
		}
		if (mShowResultsAfterAnswer != null) {
			soapObj.addProperty("showResultsAfterAnswer",
					mShowResultsAfterAnswer);
		}
		if (mAnswerType != null) {
			soapObj.addProperty("answerType", mAnswerType.saveToString());
		}
		// Each non-null choice becomes its own choiceSet sibling element; null entries and an
		// empty list write nothing.
		for (ChoiceDTO element : mChoiceSet) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "choiceSet");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		if (mAnswersRatingDTO != null) {
			SoapObject obj = new SoapObject("", "answersRatingDTO");
			mAnswersRatingDTO.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mAnonymous != null) {
			soapObj.addProperty("anonymous", mAnonymous);
		}
		if (mShowResultsOnlyAuthor != null) {
			soapObj.addProperty("showResultsOnlyAuthor", mShowResultsOnlyAuthor);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PollId element;
		String not_validated_String;
		Integer not_validated_Integer;
		Boolean not_validated_Boolean;
		AnswerTypeEnum answerTypeEnum;
		ChoiceDTO choiceDTO;
		AnswersRatingDTO answersRatingDTO;
		PropertyInfo info = new PropertyInfo();
		String name;
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			final Object soapObj = info.getValue();
			// Elements with no name in the info fall back to the nested object's element name;
			// names that match no branch are ignored.
			name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
			// The id, choiceSet and answersRatingDTO elements must arrive as SoapObjects, because
			// each is cast before being loaded.
			if ("id".equals(name)) {
				element = createSoapObject(PollId.class,
						(SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			if ("text".equals(name)) {
				// A nested SoapObject in place of plain text yields an empty string rather than
				// null.
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mText = not_validated_String;
				} else {
					mText = "";
				}
			}
			// "3" parses to 3; a non-integer such as "three" gives 0.
			if ("pollOrder".equals(name)) {
				try {
					not_validated_Integer = Integer.parseInt(soapObj
							.toString());
					mPollOrder = not_validated_Integer;
				} catch (NumberFormatException e) {
					mPollOrder = 0;
				}
			}
			// Boolean.parseBoolean treats only "true", in any letter case, as true; "1", "yes" or
			// an empty value all read as false.
			if ("required".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					mRequired = not_validated_Boolean;
				} catch (NumberFormatException e) {
					mRequired = false;
				}
			}
			if ("allowsReAnswer".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					mAllowsReAnswer = not_validated_Boolean;
				} catch (NumberFormatException e) {
					mAllowsReAnswer = false;
				}
			}
			if ("showResultsAfterAnswer".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					mShowResultsAfterAnswer = not_validated_Boolean;
				} catch (NumberFormatException e) {
					mShowResultsAfterAnswer = false;
				}
			}
			// The element's text is passed straight to AnswerTypeEnum, with no SoapObject check as
			// the string fields have.
			if ("answerType".equals(name)) {
				answerTypeEnum = new AnswerTypeEnum();
				answerTypeEnum.loadFromString(soapObj.toString());
				mAnswerType = answerTypeEnum;
			}
			// Choices are appended in the order their elements arrive.
			if ("choiceSet".equals(name)) {
				choiceDTO = createSoapObject(ChoiceDTO.class,
						(SoapObject) soapObj);
				choiceDTO.loadFromSoapObject((SoapObject) soapObj);
				mChoiceSet.add(choiceDTO);
			}
			if ("answersRatingDTO".equals(name)) {
				answersRatingDTO = createSoapObject(AnswersRatingDTO.class,
						(SoapObject) soapObj);
				answersRatingDTO.loadFromSoapObject((SoapObject) soapObj);
				mAnswersRatingDTO = answersRatingDTO;
			}
			if ("anonymous".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					mAnonymous = not_validated_Boolean;
				} catch (NumberFormatException e) {
					mAnonymous = false;
				}
			}
			if ("showResultsOnlyAuthor".equals(name)) {
				try {
					not_validated_Boolean = Boolean.parseBoolean(soapObj
							.toString());
					mShowResultsOnlyAuthor = not_validated_Boolean;
				} catch (NumberFormatException e) {
					mShowResultsOnlyAuthor = false;
				}
			}
		}
	}

}
