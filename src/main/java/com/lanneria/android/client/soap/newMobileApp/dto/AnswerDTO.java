/*
 * Holds an answer's text, owner, choices and poll reference and maps them to and from a SoapObject
 * after MindDTO handles the inherited part. Saving emits only non-null fields, with owner, pollId
 * and each choice as nested elements. Loading dispatches on property names and appends each
 * choices element to the list.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class AnswerDTO extends MindDTO {

    public String mText;
    public ProfileId mOwner;
    public String mOwnerName;
    /**
     * Starts empty and is only appended to on load, so choices from the input add to any already
     * present.
     */
    public List<ChoiceDTO> mChoices = new ArrayList<ChoiceDTO>();
    public PollId mPollId;
    public Boolean mAvailableForAll;

    public AnswerDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mText != null) {
            soapObj.addProperty("text", mText);
        }
        if (mOwner != null) {
            SoapObject obj = new SoapObject("", "owner");
            mOwner.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mOwnerName != null) {
            soapObj.addProperty("ownerName", mOwnerName);
        }
        // Each non-null choice is written as its own sibling element named choices, filled by
        // ChoiceDTO, with no wrapper element.
        for (ChoiceDTO element : mChoices) {
            if (element != null) {
                SoapObject obj = new SoapObject("", "choices");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
        if (mPollId != null) {
            SoapObject obj = new SoapObject("", "pollId");
            mPollId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mAvailableForAll != null) {
            soapObj.addProperty("availableForAll", mAvailableForAll);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("text".equals(name)) {
                // A nested element in place of text sets the field to an empty string instead of
                // its toString.
                if (!(soapObj instanceof SoapObject))
                    mText = String.valueOf(soapObj.toString());
                else
                    mText = "";
            }
            if ("owner".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mOwner = element;
            }
            if ("ownerName".equals(name)) {
                if (!(soapObj instanceof SoapObject))
                    mOwnerName = String.valueOf(soapObj.toString());
                else
                    mOwnerName = "";
            }
            if ("choices".equals(name)) {
                // Every choices property adds one ChoiceDTO, so the list keeps the input order.
                ChoiceDTO element = createSoapObject(ChoiceDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mChoices.add(element);
            }
            if ("pollId".equals(name)) {
                PollId element = createSoapObject(PollId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mPollId = element;
            }
            if ("availableForAll".equals(name)) {
                try {
                    // parseBoolean returns true only for a case-insensitive "true"; any other
                    // text, such as "1", gives false.
                    mAvailableForAll = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAvailableForAll = false;
                }
            }
        }
    }

}
