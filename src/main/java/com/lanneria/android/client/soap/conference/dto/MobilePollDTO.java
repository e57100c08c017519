/*
 * Holds a poll's id, text, order, answer flags, answer type, choices, rating data and visibility
 * flags, and translates them to and from a ksoap2 SoapObject. saveToSoapObject adds the base-class
 * properties, then each non-null field, and writes the choices as one repeated choiceSet element
 * per entry. loadFromSoapObject reads properties by name, parses numbers and flags from text,
 * rebuilds nested DTOs from child elements and appends each choice to mChoiceSet in input order.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobilePollDTO extends MindDTO {
    public PollId mId;
    public String mText;
    public Integer mPollOrder;
    public Boolean mRequired;
    public Boolean mAllowsReAnswer;
    public Boolean mShowResultsAfterAnswer;
    public AnswerTypeEnum mAnswerType;
    /**
     * Starts empty rather than null, so the save loop can iterate it directly and loading can
     * append to it.
     */
    public List<ChoiceDTO> mChoiceSet = new ArrayList<ChoiceDTO>();
    public AnswersRatingDTO mAnswersRatingDTO;
    public Boolean mAnonymous;
    public Boolean mShowResultsOnlyAuthor;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mId != null) {
            SoapObject item = new SoapObject("", "id");
            mId.saveToSoapObject(item);
            soapObj.addSoapObject(item);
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
            soapObj.addProperty("showResultsAfterAnswer", mShowResultsAfterAnswer);
        }
        if (mAnswerType != null) {
            // The answer type travels as the string produced by saveToString and is rebuilt with
            // loadFromString when read.
            soapObj.addProperty("answerType", mAnswerType.saveToString());
        }
        // Null entries are skipped; every other choice gets its own child element, so three
        // choices produce three sibling choiceSet elements in list order.
        for (ChoiceDTO item : mChoiceSet) {
            if (item != null) {
                SoapObject child = new SoapObject("", "choiceSet");
                item.saveToSoapObject(child);
                soapObj.addSoapObject(child);
            }
        }
        if (mAnswersRatingDTO != null) {
            SoapObject item = new SoapObject("", "answersRatingDTO");
            mAnswersRatingDTO.saveToSoapObject(item);
            soapObj.addSoapObject(item);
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

        PropertyInfo propertyInfo = new PropertyInfo();
        int propertyCount = object.getPropertyCount();

        for (int i = 0; i < propertyCount; ++i){
            object.getPropertyInfo(i, propertyInfo);

            Object value = propertyInfo.getValue();
            // Unnamed properties take the name of their nested SoapObject; if neither exists, the
            // name is null and no branch below runs.
            String name = propertyInfo.name != null ? propertyInfo.name : (value instanceof SoapObject ? ((SoapObject)value).getName() : null);

            if ("id".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                PollId item = createSoapObject(PollId.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mId = item;
            }
            if ("text".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    // A SoapObject in a text slot is not converted to text; mText becomes an empty
                    // string instead.
                    this.mText = String.valueOf(value.toString());
                } else {
                    this.mText = "";
                }
            }
            if ("pollOrder".equals(name)) {
                try {
                    // A pollOrder that is not a valid int, such as "first", is stored as 0, while
                    // "3" becomes 3.
                    this.mPollOrder = Integer.parseInt(value.toString());
                } catch (NumberFormatException exception) {
                    this.mPollOrder = 0;
                }
            }
            if ("required".equals(name)) {
                try {
                    // parseBoolean yields true only for "true" in any letter case, so "1" or "yes"
                    // read as false.
                    this.mRequired = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mRequired = false;
                }
            }
            if ("allowsReAnswer".equals(name)) {
                try {
                    this.mAllowsReAnswer = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mAllowsReAnswer = false;
                }
            }
            if ("showResultsAfterAnswer".equals(name)) {
                try {
                    this.mShowResultsAfterAnswer = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mShowResultsAfterAnswer = false;
                }
            }
            if ("answerType".equals(name)) {
                AnswerTypeEnum item = new AnswerTypeEnum();

                item.loadFromString(value.toString());
                this.mAnswerType = item;
            }
            if ("choiceSet".equals(name)) {
                // Each choiceSet element adds a new entry and this method does not clear the list,
                // so loading into an object that already holds choices keeps the old ones ahead of
                // the new.
                SoapObject soapObject = (SoapObject)value;
                ChoiceDTO item = createSoapObject(ChoiceDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                mChoiceSet.add(item);
            }
            if ("answersRatingDTO".equals(name)) {
                // Expects a nested SoapObject; the rating DTO is created by createSoapObject and
                // then fills itself from that element.
                SoapObject soapObject = (SoapObject)value;
                AnswersRatingDTO item = createSoapObject(AnswersRatingDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mAnswersRatingDTO = item;
            }
            if ("anonymous".equals(name)) {
                try {
                    this.mAnonymous = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mAnonymous = false;
                }
            }
            if ("showResultsOnlyAuthor".equals(name)) {
                try {
                    this.mShowResultsOnlyAuthor = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mShowResultsOnlyAuthor = false;
                }
            }
        }
    }
}
