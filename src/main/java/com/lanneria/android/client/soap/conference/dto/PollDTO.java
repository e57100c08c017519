/*
 * Maps a poll between its fields and a SOAP object tree. saveToSoapObject writes the inherited
 * fields first, then each set field as a named property or a nested child element.
 * loadFromSoapObject walks the properties of a received object and fills whichever field matches
 * each name. Nested ids, choices and the rating are written and read by their own save and load
 * methods, and the answer type by saveToString and loadFromString.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class PollDTO extends MindDTO {
	public PollId mId;
	public String mText;
	public Integer mPollOrder;
	public Boolean mRequired;
	public Boolean mAllowsReAnswer;
	public Boolean mShowResultsAfterAnswer;
	public AnswerTypeEnum mAnswerType;
	/**
	 * The constructor fills this with an empty list, so save can loop over it without a null
	 * check; each "choiceSet" element read during load is appended here.
	 */
	public List<ChoiceDTO> mChoiceSet;
	public AnswersRatingDTO mAnswersRatingDTO;
	public Boolean mAnonymous;
	public Boolean mShowResultsOnlyAuthor;

	/**
	 * Constructor.
	 */
	public PollDTO() {
		mChoiceSet = new ArrayList<>();
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		// Parent fields are written first, so they come before the poll's own properties in the
		// written object.
		super.saveToSoapObject(object);
		// A null field is left out entirely rather than written empty, here and for every field
		// below.
		if (mId != null) {
			SoapObject subObject = new SoapObject("", "id");
			mId.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mText != null) {
			object.addProperty("text", mText);
		}
		if (mPollOrder != null) {
			object.addProperty("pollOrder", mPollOrder);
		}
		if (mRequired != null) {
			object.addProperty("required", mRequired);
		}
		if (mAllowsReAnswer != null) {
			object.addProperty("allowsReAnswer", mAllowsReAnswer);
		}
		if (mShowResultsAfterAnswer != null) {
			object.addProperty("showResultsAfterAnswer", mShowResultsAfterAnswer);
		}
		if (mAnswerType != null) {
			object.addProperty("answerType", mAnswerType.saveToString());
		}
		// Each non-null choice becomes its own repeated "choiceSet" child and null entries are
		// skipped, so a list of three with one null writes two children.
		for (ChoiceDTO element : mChoiceSet) {
			if (element != null) {
				SoapObject subObject = new SoapObject("", "choiceSet");
				element.saveToSoapObject(subObject);
				object.addSoapObject(subObject);
			}
		}
		if (mAnswersRatingDTO != null) {
			SoapObject subObject = new SoapObject("", "answersRatingDTO");
			mAnswersRatingDTO.saveToSoapObject(subObject);
			object.addSoapObject(subObject);
		}
		if (mAnonymous != null) {
			object.addProperty("anonymous", mAnonymous);
		}
		if (mShowResultsOnlyAuthor != null) {
			object.addProperty("showResultsOnlyAuthor", mShowResultsOnlyAuthor);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name = null;
		// One PropertyInfo is reused, and getPropertyInfo refills it on each pass.
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			name = propertyInfo.name;
			// Child elements written with an empty property name are matched by the child object's
			// own name instead, such as the "id" element that save writes.
			if(name == null) {
				if(value instanceof SoapObject) {
					name = ((SoapObject) value).getName();
				}
			}
			if ("id".equals(name)) {
				PollId element = createSoapObject(PollId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mId = element;
			}
			if ("text".equals(name)) {
				// If the value arrives as a nested object rather than plain text, the text is set
				// to an empty string.
				if(!(value instanceof SoapObject)) {
					mText = String.valueOf(value.toString());
				} else {
					mText = "";
				}
			}
			if ("pollOrder".equals(name)) {
				try {
					// Non-numeric text falls back to zero: "3" gives 3, "abc" gives 0.
					mPollOrder = Integer.parseInt(value.toString());
				} catch (NumberFormatException nfe) {
					mPollOrder = 0;
				}
			}
			if ("required".equals(name)) {
				try {
					// parseBoolean gives true only for "true" in any letter case; any other text,
					// such as "1" or "yes", gives false.
					mRequired = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mRequired = false;
				}
			}
			if ("allowsReAnswer".equals(name)) {
				try {
					mAllowsReAnswer = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mAllowsReAnswer = false;
				}
			}
			if ("showResultsAfterAnswer".equals(name)) {
				try {
					mShowResultsAfterAnswer = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mShowResultsAfterAnswer = false;
				}
			}
			if ("answerType".equals(name)) {
				AnswerTypeEnum element = new AnswerTypeEnum();
				element.loadFromString(value.toString());
				mAnswerType = element;
			}
			if ("choiceSet".equals(name)) {
				ChoiceDTO element = createSoapObject(ChoiceDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				// Choices are appended, not replaced, so loading into an object that already holds
				// choices keeps the old ones and adds the new ones.
				mChoiceSet.add(element);
			}
			if ("answersRatingDTO".equals(name)) {
				AnswersRatingDTO element = createSoapObject(AnswersRatingDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mAnswersRatingDTO = element;
			}
			if ("anonymous".equals(name)) {
				try {
					mAnonymous = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mAnonymous = false;
				}
			}
			if ("showResultsOnlyAuthor".equals(name)) {
				try {
					mShowResultsOnlyAuthor = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException nfe) {
					mShowResultsOnlyAuthor = false;
				}
			}
		}
	}
}
