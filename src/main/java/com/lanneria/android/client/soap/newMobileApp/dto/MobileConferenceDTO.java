/*
 * Carries a conference's id, name, description, start date, duration and questionnaire to and from
 * a SOAP service. saveToSoapObject lets the parent write its fields first, then adds each non-null
 * field of this class to the same SoapObject, with the id and questionnaire as nested child
 * elements. loadFromSoapObject also lets the parent read first, then walks every property of the
 * received object and fills the field whose name matches. Fields whose names do not appear keep
 * their current values.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceDTO extends MindDTO   {

    public ConferenceId mId;
    public String mName;
    public String mDescription;
    public String mStartDate;
    /**
     * Boxed so that null means "not set"; a null duration is left out of the saved object
     * entirely.
     */
    public Long mDuration;
    public QuestionnaireDTO mQuestionnaireDTO;

    @Override
    public void saveToSoapObject(final SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mId != null) {
            // Each nested DTO is written into its own child element with an empty namespace and
            // the name the loader tests for, so the save and load names must stay in step.
            SoapObject ibSoapObject = new SoapObject("", "id");
            mId.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        if (mName != null) {
            soapObj.addProperty("name", mName);
        }

        if (mDescription != null) {
            soapObj.addProperty("description", mDescription);
        }

        if (mStartDate != null) {
            soapObj.addProperty("startDate", mStartDate);
        }

        if (mDuration != null) {
            soapObj.addProperty("duration", mDuration);
        }

        if (mQuestionnaireDTO != null) {
            SoapObject ibSoapObject = new SoapObject("", "questionnaireDTO");
            mQuestionnaireDTO.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo ibPropertyInfo = new PropertyInfo();
        // One PropertyInfo is reused for every index, because getPropertyInfo overwrites it; the
        // value and name are read out before the next iteration.
        for(int i = 0, size = object.getPropertyCount(); i < size; i++)
        {
            object.getPropertyInfo(i, ibPropertyInfo);
            Object soapObj = ibPropertyInfo.getValue();
            String name = ibPropertyInfo.name;
            // Child objects added without a property name are matched by their element name
            // instead.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }

            if ("id".equals(name)) {
                // The cast needs the value to be a SoapObject; a primitive value under this name
                // throws ClassCastException.
                ConferenceId mVal = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mId = mVal;
            }
            if ("name".equals(name)) {
                // A string field whose value arrives as a SoapObject rather than a primitive is
                // stored as an empty string, not as the object's text.
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }
            if ("description".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mDescription = String.valueOf(soapObj.toString());
                } else {
                    mDescription = "";
                }
            }
            if ("startDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mStartDate = String.valueOf(soapObj.toString());
                } else {
                    mStartDate = "";
                }
            }
            if ("duration".equals(name)) {
                // Text that is not a whole number makes parseLong throw, and the duration falls
                // back to 0. For example, "3600" gives 3600 and "1.5" gives 0.
                try {
                    mDuration = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }
            }
            if ("questionnaireDTO".equals(name)) {
                QuestionnaireDTO mVal = createSoapObject(QuestionnaireDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mQuestionnaireDTO = mVal;
            }
        }
    }
}
