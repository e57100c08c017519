/*
 * Holds one poll answer: its text, owning profile and that owner's display name, the chosen
 * options, the poll id and an availability flag, and maps them to and from a SOAP tree. Saving
 * writes MindDTO's part first, then each non-null field, with ids and choices as nested elements.
 * Loading reads MindDTO's part, then walks every property once, filling fields by name and
 * appending choices.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class AnswerDTO extends MindDTO
{
	
	public String mText;
	
	public ProfileId mOwner;
	
	public String mOwnerName;
	
	/**
	 * Load only appends here, so reading twice into one instance keeps the choices from both
	 * reads.
	 */
	public List<ChoiceDTO> mChoices = new ArrayList<ChoiceDTO>();
	
	public PollId mPollId;
	
	public Boolean mAvailableForAll;

    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mText != null) {
            soapObj.addProperty("text", mText);
        }
        if (mOwner != null) {
            SoapObject subObj = new SoapObject("", "owner");
            mOwner.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
        if (mOwnerName != null) {
            soapObj.addProperty("ownerName", mOwnerName);
        }
        // Each non-null choice becomes its own repeated choices element: two choices give two
        // sibling elements, and an empty list writes none.
        for (ChoiceDTO element : mChoices) {
            if (element != null) {
                SoapObject subObj = new SoapObject("", "choices");
                element.saveToSoapObject(subObj);
                soapObj.addSoapObject(subObj);
            }
        }
        if (mPollId != null) {
            SoapObject subObj = new SoapObject("", "pollId");
            mPollId.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
        if (mAvailableForAll != null) {
            soapObj.addProperty("availableForAll", mAvailableForAll);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String name = pi.name;
            // An unnamed property holding a nested element is matched by that element's tag name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
           if ("text".equals(name)) {
                // Text sent as a nested element rather than plain text becomes the empty string.
                if(!(soapObj instanceof SoapObject)) {
                    mText = String.valueOf(soapObj.toString());
                } else {
                    mText = "";
                }
            }
 
           if ("owner".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mOwner = element;
            }
 
           if ("ownerName".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mOwnerName = String.valueOf(soapObj.toString());
                } else {
                    mOwnerName = "";
                }
            }
 
           // Every choices element adds one ChoiceDTO, obtained through createSoapObject and then
           // filled, so document order and duplicates are kept.
           if ("choices".equals(name)) {
                ChoiceDTO element = createSoapObject(ChoiceDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mChoices.add(element);
            }
 
           if ("pollId".equals(name)) {
                PollId element = createSoapObject(PollId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mPollId = element;
            }
 
           // Only the text true in any letter case gives true; any other value, such as 1, gives
           // false.
           if ("availableForAll".equals(name)) {
                try {
                    mAvailableForAll = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAvailableForAll = false;
                }
            }
        }
    }

}
