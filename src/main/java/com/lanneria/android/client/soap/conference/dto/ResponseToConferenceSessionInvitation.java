/*
 * Holds a conference session id and an invite response, and converts them to and from a ksoap2
 * SoapObject. saveToSoapObject writes the id as a nested element named "arg0" and the response as
 * a string property named "arg1". loadFromSoapObject looks for those same two names. If a name
 * changes in one method, it must change in the other too.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ResponseToConferenceSessionInvitation
    extends ComplexSoapObject
{

    /**
     * Written as the nested "arg0" element. When null it is left out of the output, and a later
     * load sets it only if an "arg0" element is present.
     */
    public ConferenceSessionId mArg0;
    /**
     * Sent as the text from saveToString and rebuilt on load through loadFromString.
     */
    public InviteResponseType mArg1;

    public ResponseToConferenceSessionInvitation() {
    }

    public ResponseToConferenceSessionInvitation(ConferenceSessionId conferenceSessionId, InviteResponseType inviteResponseType) {
        this.mArg0 = conferenceSessionId;
        this.mArg1 = inviteResponseType;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mArg0) {
            // The child gets an empty namespace, so loadFromSoapObject can recognise it only by
            // its name "arg0".
            SoapObject soapObjconferenceSessionId = new SoapObject("", "arg0");
            mArg0.saveToSoapObject(soapObjconferenceSessionId);
            soapObj.addSoapObject(soapObjconferenceSessionId);
        }
        if (null != mArg1) {
            soapObj.addProperty("arg1", mArg1.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = element.getPropertyCount(); i < size; i++) {
            element.getPropertyInfo(i, propertyInfo);
            Object object = propertyInfo.getValue();
            String propertyName = propertyInfo.name;
            // A property with no name falls back to the name of its nested SoapObject, which is
            // how children added with addSoapObject get matched.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("arg0".equals(propertyName)) {
                // The value must be a SoapObject at this point; a plain value under "arg0" makes
                // the cast throw ClassCastException.
                ConferenceSessionId conferenceSessionId = super.createSoapObject(ConferenceSessionId.class, (SoapObject) object);
                conferenceSessionId.loadFromSoapObject((SoapObject) object);
                this.mArg0 = conferenceSessionId;
            }
            if ("arg1".equals(propertyName)) {
                InviteResponseType inviteResponseType = new InviteResponseType();
                inviteResponseType.loadFromString(object.toString());
                this.mArg1 = inviteResponseType;
            }
        }
    }

}
