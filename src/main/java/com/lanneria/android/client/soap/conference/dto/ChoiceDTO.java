/*
 * Maps one poll choice between its fields and a ksoap2 SoapObject. Saving lets MindDTO write first
 * and then adds only the non-null fields, with the two ids nested as child objects. Loading walks
 * every property of the incoming object and fills the field whose name matches. Element order
 * therefore does not matter, and a missing element leaves its field untouched. Each id is created
 * through createSoapObject and then filled by its own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * One poll choice, holding its id, position, text and the id of its poll.
 */
public class ChoiceDTO extends MindDTO {
    public ChoiceId mId;
    public Integer mChoiceOrder;
    public String mChoiceValue;
    public PollId mPoll;

    public ChoiceDTO() {
    }

    public ChoiceDTO(ChoiceId id, Integer choiceOrder, String choiceValue, PollId poll) {
        mId = id;
        mChoiceOrder = choiceOrder;
        mChoiceValue = choiceValue;
        mPoll = poll;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mId != null) {
            // Nested ids are written as child elements named "id" and "poll". The load below must
            // use the same names.
            SoapObject obj = new SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // choiceOrder and choiceValue are added as plain properties, unlike the two ids.
        if(mChoiceOrder != null) {
            soapObj.addProperty("choiceOrder", mChoiceOrder);
        }
        if(mChoiceValue != null) {
            soapObj.addProperty("choiceValue", mChoiceValue);
        }
        if(mPoll != null) {
            SoapObject obj = new SoapObject("", "poll");
            mPoll.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        // Each match simply overwrites its field, so if a name appears twice the later element
        // wins.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            // A property without a name takes the name of its nested SoapObject, so an unnamed
            // complex child is still matched. An unnamed primitive gets null and matches none of
            // the four names.
            String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
            if("id".equals(name)) {
                // The cast assumes "id" arrives as a complex element. A primitive value would
                // throw ClassCastException.
                ChoiceId element = createSoapObject(ChoiceId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mId = element;
            }
            if("choiceOrder".equals(name)) {
                try {
                    // A bad order value becomes 0, which then cannot be told apart from a real
                    // first position of 0.
                    mChoiceOrder = Integer.parseInt(soapObj.toString());
                } catch(NumberFormatException e) {
                    mChoiceOrder = 0;
                }
            }
            if("choiceValue".equals(name)) {
                // A nested element gives "" instead of the text.
                mChoiceValue = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
            }
            if("poll".equals(name)) {
                // Like id, poll is read as a nested object and fully loaded before it replaces
                // mPoll.
                PollId element = createSoapObject(PollId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mPoll = element;
            }
        }
    }
}
