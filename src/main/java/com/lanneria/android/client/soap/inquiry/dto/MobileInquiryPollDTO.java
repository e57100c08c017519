/*
 * Converts a poll record between its fields and a ksoap2 SoapObject in both directions.
 * saveToSoapObject writes the base MindDTO properties first, then each non-null field under a
 * fixed element name. loadFromSoapObject reads the base properties, then scans every child
 * property and matches it to a field by name. Nested identifiers travel as child SoapObjects,
 * enums travel as strings through their saveToString and loadFromString, and choice answers travel
 * as repeated properties that share one name.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInquiryPollDTO extends MindDTO {
	public Boolean mAllowsReAnswer;
	public InquiryId mInquiryId;
	public Boolean mAnonymous;
	public AnswerTypeEnum mAnswerType;
	public Boolean mShowResultsAfterAnswer;
	public QuizStateType mState;
	public String mText;
	public Boolean mShowResultsOnlyAuthor;
	public Integer mTotalParticipants;
	public ProfileId mOwnerId;
	/**
	 * Starts empty rather than null, so the save loop and the load appends need no checks. Loading
	 * adds to whatever the list already holds.
	 */
	public List<String> mChoiceAnswers = new ArrayList<String>();
	public String mOwnerName;

	/**
	 * Null fields are left out rather than written as empty elements, so a reader sees absence,
	 * not a blank value.
	 */
	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		if (null != mInquiryId) {
			// The empty namespace plus an element name lets loadFromSoapObject find this child
			// through getName when the property carries no name.
			SoapObject item = new SoapObject("", "inquiryId");
			mInquiryId.saveToSoapObject(item);
			soapObj.addSoapObject(item);
		}

		if (null != mState) {
			soapObj.addProperty("state", mState.saveToString());
		}

		if (null != mText) {
			soapObj.addProperty("text", mText);
		}

		if (null != mAnswerType) {
			soapObj.addProperty("answerType", mAnswerType.saveToString());
		}

		// Each non-null answer becomes its own "choiceAnswers" property. A list of ["Yes", null,
		// "No"] yields two properties, and an empty list yields none.
		for (String item : mChoiceAnswers) {
			if (item == null) {
				continue;
			}
			soapObj.addProperty("choiceAnswers", item);
		}

		if (null != mOwnerId) {
			SoapObject item = new SoapObject("", "ownerId");
			mOwnerId.saveToSoapObject(item);
			soapObj.addSoapObject(item);
		}

		if (null != mOwnerName) {
			soapObj.addProperty("ownerName", mOwnerName);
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

		if (null != mTotalParticipants) {
			soapObj.addProperty("totalParticipants", mTotalParticipants);
		}

	}

	/**
	 * Each property is checked against every name with independent ifs. A repeated name overwrites
	 * single fields, so the last one wins, but it appends to mChoiceAnswers.
	 */
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);

		PropertyInfo inf = new PropertyInfo();

		for (int i = 0, count = object.getPropertyCount(); i < count; i++) {
			object.getPropertyInfo(i, inf);
			Object val = inf.getValue();

			String name = inf.name;
			// Nested objects may arrive without a property name, so the child's own element name
			// is used instead.
			if (name == null && val instanceof SoapObject) {
				name = ((SoapObject) val).getName();
			}

			if ("inquiryId".equals(name)) {
				// The value must be a nested SoapObject here. It is built through createSoapObject
				// and then filled from the same object.
				InquiryId result = createSoapObject(InquiryId.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mInquiryId = result;
			}

			if ("state".equals(name)) {
				QuizStateType result = new QuizStateType();
				result.loadFromString(val.toString());
				this.mState = result;
			}

			if ("text".equals(name)) {
				// A nested object where text is expected is stored as an empty string.
				if (!(val instanceof SoapObject)) {
					this.mText = String.valueOf(val.toString());
				} else {
					this.mText = "";
				}
			}

			if ("answerType".equals(name)) {
				AnswerTypeEnum result = new AnswerTypeEnum();
				result.loadFromString(val.toString());
				this.mAnswerType = result;
			}

			if ("choiceAnswers".equals(name)) {
				// Nested-object values are dropped rather than added as text.
				if (!(val instanceof SoapObject)) {
					this.mChoiceAnswers.add(String.valueOf(val.toString()));
				}
			}

			if ("ownerId".equals(name)) {
				ProfileId result = createSoapObject(ProfileId.class, (SoapObject) val);
				result.loadFromSoapObject((SoapObject) val);
				this.mOwnerId = result;
			}

			if ("ownerName".equals(name)) {
				if (!(val instanceof SoapObject)) {
					this.mOwnerName = String.valueOf(val.toString());
				} else {
					this.mOwnerName = "";
				}
			}

			// parseBoolean gives true only for "true" in any letter case, so "1" or "yes" give
			// false.
			if ("allowsReAnswer".equals(name)) {
				try {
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

			if ("totalParticipants".equals(name)) {
				try {
					// Text that is not an integer, such as "n/a", falls back to 0, while "12"
					// gives 12.
					this.mTotalParticipants = Integer.parseInt(val.toString());
				} catch (NumberFormatException e) {
					this.mTotalParticipants = 0;
				}
			}

		}
	}

}
