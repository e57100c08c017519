/*
 * Bundles what a client receives to join a conference session: the full session info, a token
 * string and a numeric conference number, each mapped to a SoapObject property. The session info
 * nests a complete MobileConferenceSessionInfoDTO, so saving and loading recurse into that class's
 * own property handling. Absent properties leave fields unchanged, and null fields are left out on
 * save.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceSessionSystemJoinDTO extends MindDTO {
    public MobileConferenceSessionInfoDTO mConferenceSessionInfo;
    public String mConferenceSystemToken;
    public Long mConferenceNumber;

    public MobileConferenceSessionSystemJoinDTO() {
        super();
    }

    /**
     * Keeps the given session info object by reference, so later changes to it show up in what
     * this object saves.
     */
    public MobileConferenceSessionSystemJoinDTO(MobileConferenceSessionInfoDTO conferenceSessionInfo, String conferenceSystemToken, Long conferenceNumber) {
        super();
        mConferenceSessionInfo = conferenceSessionInfo;
        mConferenceSystemToken = conferenceSystemToken;
        mConferenceNumber = conferenceNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject parent) {
        super.saveToSoapObject(parent);

        if (mConferenceSessionInfo != null) {
            // The nested info writes all of its properties into this wrapper, which becomes a
            // "conferenceSessionInfo" child of parent.
            SoapObject propertyInfo = new SoapObject("", "conferenceSessionInfo");
            mConferenceSessionInfo.saveToSoapObject(propertyInfo);
            parent.addSoapObject(propertyInfo);
        }
        if (mConferenceSystemToken != null) {
            parent.addProperty("conferenceSystemToken", mConferenceSystemToken);
        }
        if (mConferenceNumber != null) {
            parent.addProperty("conferenceNumber", mConferenceNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soap) {
        super.loadFromSoapObject(soap);

        PropertyInfo info = new PropertyInfo();

        for (int i = 0, size = soap.getPropertyCount(); i < size; i++) {
            soap.getPropertyInfo(i, info);
            Object value = info.getValue();
            String name = info.name;
            if (name == null && value instanceof SoapObject) {
                // Unnamed properties fall back to the nested object's element name
                name = ((SoapObject) value).getName();
            }
            if ("conferenceSessionInfo".equals(name)) {
                // A fresh info object is built for each matching child, so a repeated element
                // replaces the earlier one; the value must be a SoapObject or the cast throws.
                MobileConferenceSessionInfoDTO element = createSoapObject(MobileConferenceSessionInfoDTO.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionInfo = element;
            }
            if ("conferenceSystemToken".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    // A nested object under the token name is stored as an empty string.
                    mConferenceSystemToken = String.valueOf(value.toString());
                } else {
                    mConferenceSystemToken = "";
                }
            }
            if ("conferenceNumber".equals(name)) {
                try {
                    // Non-numeric text such as "N/A" gives 0L, while "42" gives 42.
                    mConferenceNumber = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    mConferenceNumber = 0L;
                }
            }
        }
    }
}
