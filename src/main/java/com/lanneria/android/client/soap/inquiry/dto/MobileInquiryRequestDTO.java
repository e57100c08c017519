/*
 * Carries the fields for creating a poll and maps them to and from a ksoap2 SoapObject. It follows
 * the same pattern as the poll record but has no identifiers, owner, state or counts. Saving
 * writes the base MindDTO properties, then each non-null field. Loading reads the base properties,
 * then matches each child property to a field by name.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInquiryRequestDTO extends MindDTO {
	public Boolean mAllowsReAnswer;
	public Boolean mAnonymous;
	public AnswerTypeEnum mAnswerType;
	public Boolean mShowResultsAfterAnswer;
	public Boolean mShowResultsOnlyAuthor;
	public String mText;
	/**
	 * Kept non-null so serialization can iterate it directly. Loads append to the existing
	 * entries, so a reused instance keeps its earlier choices.
	 */
	public List<String> mChoiceAnswers = new ArrayList<String>();

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		if (null != mText) {
			soapObj.addProperty("text", mText);
		}

		if (null != mAnswerType) {
			soapObj.addProperty("answerType", mAnswerType.saveToString());
		}

		// Writes one "choiceAnswers" property per non-null entry, in list order, and skips null
		// entries.
		for (String item : mChoiceAnswers) {
			if (item == null) {
				continue;
			}
			soapObj.addProperty("choiceAnswers", item);
		}

		if (null != mAllowsReAnswer) {
			soapObj.addProperty("allowsReAnswer", mAllowsReAnswer);
		}

		if (null != mShowResultsAfterAnswer) {
			soapObj.addProperty("showResultsAfterAnswer", mShowResultsAfterAnswer);
		}

		if (null != mAnonymous) {
			soapObj.addProperty("anonymous", mAnonymous);
		}

		if (null != mShowResultsOnlyAuthor) {
			soapObj.addProperty("showResultsOnlyAuthor", mShowResultsOnlyAuthor);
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
			// An unnamed entry that holds a nested object is identified by that object's name.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("text".equals(name)) {
				// A nested object where text is expected yields "" instead of its string form.
				if (!(val instanceof SoapObject)) {
					this.mText = String.valueOf(val.toString());
				} else {
					this.mText = "";
				}
			}

			if ("answerType".equals(name)) {
				AnswerTypeEnum result = new AnswerTypeEnum();
				// The enum is rebuilt from its string form, and AnswerTypeEnum.loadFromString
				// decides how unknown text is handled.
				result.loadFromString(val.toString());
				this.mAnswerType = result;
			}

			if ("choiceAnswers".equals(name)) {
				if (!(val instanceof SoapObject)) {
					this.mChoiceAnswers.add(String.valueOf(val.toString()));
				}
			}

			if ("allowsReAnswer".equals(name)) {
				try {
					// Only "true", ignoring case, sets true, and any other text, such as "1", sets
					// false.
					this.mAllowsReAnswer = Boolean.parseBoolean(val.toString());
				} catch (NumberFormatException e) {
					this.mAllowsReAnswer = false;
				}
			}

			if ("showResultsAfterAnswer".equals(name)) {
				try {
					this.mShowResultsAfterAnswer = Boolean.parseBoolean(val.toString());
				} catch (NumberFormatException e) {
					this.mShowResultsAfterAnswer = false;
				}
			}

			if ("anonymous".equals(name)) {
				try {
					this.mAnonymous = Boolean.parseBoolean(val.toString());
				} catch (NumberFormatException e) {
					this.mAnonymous = false;
				}
			}

			if ("showResultsOnlyAuthor".equals(name)) {
				try {
					this.mShowResultsOnlyAuthor = Boolean.parseBoolean(val.toString());
				} catch (NumberFormatException e) {
					this.mShowResultsOnlyAuthor = false;
				}
			}

		}
	}

}
