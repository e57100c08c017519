/*
 * Pairs one conference session's details with two extra values, a token string and a number, and
 * converts the pair to and from a SOAP object tree. Saving nests the session details in a child
 * element named "conferenceSessionInfo", whose own saveToSoapObject fills it, then adds the token
 * and number as flat properties, skipping any that are null. Loading reads each property by name,
 * hands the nested child to a session-details instance to load itself, and converts the two flat
 * values. A non-numeric or out-of-range number loads as 0.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceSessionSystemJoinDTO extends MindDTO {
    public MobileConferenceSessionInfoDTO mConferenceSessionInfo;
    public String mConferenceSystemToken;
    public Long mConferenceNumber;
    

    public MobileConferenceSessionSystemJoinDTO() {
    }

	/**
	 * Stores the three arguments as given, and nulls are allowed: a null field is simply left out
	 * when saved.
	 */
	public MobileConferenceSessionSystemJoinDTO(MobileConferenceSessionInfoDTO conferenceSessionInfo, String conferenceSystemToken, Long conferenceNumber) {
		super();
		mConferenceSessionInfo = conferenceSessionInfo;
		mConferenceSystemToken = conferenceSystemToken;
		mConferenceNumber = conferenceNumber;
	}

    
    /**
     * Base-class properties are written first, then the nested session details, token and number
     * in that order.
     */
    public void saveToSoapObject(SoapObject rootObject) {
        super.saveToSoapObject(rootObject);
        if (mConferenceSessionInfo != null) {
            // The session details are written into their own child element rather than spread over
            // rootObject, so their property names cannot collide with this object's.
            SoapObject conferenceSessionInfoObject = new SoapObject("", "conferenceSessionInfo");
            mConferenceSessionInfo.saveToSoapObject(conferenceSessionInfoObject);
            rootObject.addSoapObject(conferenceSessionInfoObject);
        }
        if (mConferenceSystemToken != null) {
            rootObject.addProperty("conferenceSystemToken", mConferenceSystemToken);
        }
        if (mConferenceNumber != null) {
            rootObject.addProperty("conferenceNumber", mConferenceNumber);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            if ("conferenceSessionInfo".equals(attrName)) {
                // The nested value must arrive as a SoapObject; the instance obtained through
                // createSoapObject then runs the full session-details load on it, including its
                // repeated roles and moderators.
                MobileConferenceSessionInfoDTO element = createSoapObject(MobileConferenceSessionInfoDTO.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mConferenceSessionInfo = element;
            }
            if ("conferenceSystemToken".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    // The token is kept as text; if it arrives as a nested SoapObject instead, it
                    // becomes "".
                    mConferenceSystemToken = String.valueOf(obj.toString());
                } else {
                    mConferenceSystemToken = "";
                }
            }
            if ("conferenceNumber".equals(attrName)) {
                try {
                    // For example "1234567" loads as 1234567; any text that does not parse as a
                    // long sets 0.
                    mConferenceNumber = Long.parseLong(obj.toString());
                } catch (NumberFormatException e) {
                    mConferenceNumber = 0L;
                }
            }
        }
    }
}
