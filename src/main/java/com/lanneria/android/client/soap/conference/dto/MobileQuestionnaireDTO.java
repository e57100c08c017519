/*
 * Describes a questionnaire through its poll questions, owner, whether results are shown to
 * everyone and the answers given, and converts all of it to and from a ksoap2 SoapObject. Polls
 * and answers are written as repeated polls and answerDTOs child elements, each built by that
 * item's own saveToSoapObject, and reading appends each such element to the matching list. The
 * owner is a single nested element and the show-results flag is a plain property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileQuestionnaireDTO extends MindDTO {
    /** Вопросы анкеты */
    public List<MobilePollDTO> mPolls = new ArrayList<MobilePollDTO>();
    /** Владелец анкеты */
    public ProfileId mOwner;
    /** Показывать ли результаты всем */
    public Boolean mShowResultToAll;
    /** Ответы */
    public List<MobileAnswerDTO> mAnswerDTOs = new ArrayList<MobileAnswerDTO>();

    public MobileQuestionnaireDTO() {
    }

    /**
     * Stores the given lists by reference, not as copies, so changes the caller later makes
     * through those lists appear here and in what is saved.
     */
    public MobileQuestionnaireDTO(List<MobilePollDTO> polls,
            ProfileId owner,
            Boolean isShowResultToAll,
            List<MobileAnswerDTO> answerDTOs) {
        mPolls = polls;
        mOwner = owner;
        mShowResultToAll = isShowResultToAll;
        mAnswerDTOs = answerDTOs;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Null polls are skipped; each other poll becomes a separate polls element, and list order
        // is kept.
        for (MobilePollDTO item : mPolls) {
            if (item != null) {
                SoapObject child = new SoapObject("", "polls");
                item.saveToSoapObject(child);
                soapObj.addSoapObject(child);
            }
        }
        if (mOwner != null) {
            SoapObject item = new SoapObject("", "owner");
            mOwner.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mShowResultToAll != null) {
            soapObj.addProperty("showResultToAll", mShowResultToAll);
        }
        for (MobileAnswerDTO item : mAnswerDTOs) {
            if (item != null) {
                SoapObject child = new SoapObject("", "answerDTOs");
                item.saveToSoapObject(child);
                soapObj.addSoapObject(child);
            }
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
            // Unnamed properties are identified by their nested SoapObject name, so a child
            // element named polls is still recognised.
            String name = propertyInfo.name != null ? propertyInfo.name : (value instanceof SoapObject ? ((SoapObject)value).getName() : null);

            if ("polls".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                MobilePollDTO item = createSoapObject(MobilePollDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                // The item is appended rather than assigned, and this method does not clear the
                // list, so polls present before loading stay in front of the loaded ones.
                mPolls.add(item);
            }
            if ("owner".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                ProfileId item = createSoapObject(ProfileId.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mOwner = item;
            }
            if ("showResultToAll".equals(name)) {
                try {
                    // Any text other than "true" in some letter case, including "1", sets the flag
                    // to false.
                    this.mShowResultToAll = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mShowResultToAll = false;
                }
            }
            if ("answerDTOs".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                MobileAnswerDTO item = createSoapObject(MobileAnswerDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                mAnswerDTOs.add(item);
            }
        }
    }
}
