/*
 * Carries one web conference participant between SOAP object trees and Java fields, in both
 * directions. saveToSoapObject writes the inherited part first, then each set field as a named
 * child, skipping nulls so an unset field is absent rather than empty; the stream map becomes a
 * participantStreams element of entry children, each holding a key string and a nested value.
 * loadFromSoapObject walks the children once and matches each by name, so child order does not
 * matter and unknown names are skipped. Enum-like fields go through saveToString and
 * loadFromString, and nested objects delegate to their own save and load methods.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class WebParticipantInfoDTO extends MindDTO {

    /**
     * Keyed by stream type; as a Hashtable it holds no null keys or values, and load only puts
     * pairs where both were found. Loading adds to this map without clearing it, so a second load
     * merges, with matching keys replaced.
     */
    public Map<MediaStreamType, MediaStreamInfoDTO> mParticipantStreams = new Hashtable<MediaStreamType, MediaStreamInfoDTO>();

    public MediaConferenceId mMediaConferenceId;

    public Boolean mHandState;

    public Integer mMaxMediaProfile;

    public ProtocolFamily mProtocol;

    public String mIp;

    public String mCreatedDate;

    public Integer mCurrentProfile;

    public String mUserAgent;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mParticipantStreams != null) {
            // Each map entry becomes an entry element holding a key and a value child; for example
            // two streams give one participantStreams element with two entry children. An empty
            // map still writes an empty participantStreams element.
            SoapObject mapObj = new SoapObject("", "participantStreams");
            for (Iterator<Map.Entry<MediaStreamType, MediaStreamInfoDTO>> i = mParticipantStreams.entrySet()
                    .iterator(); i.hasNext();) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                Map.Entry<MediaStreamType, MediaStreamInfoDTO> entry = i.next();
                MediaStreamType mKey = entry.getKey();
                MediaStreamInfoDTO mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey.saveToString());
                }
                if (mValue != null) {
                    SoapObject obj = new SoapObject("", "value");
                    mValue.saveToSoapObject(obj);
                    keyValueSoapObject.addSoapObject(obj);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        if (mMediaConferenceId != null) {
            SoapObject obj = new SoapObject("", "mediaConferenceId");
            mMediaConferenceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mHandState != null) {
            soapObj.addProperty("handState", mHandState);
        }
        if (mMaxMediaProfile != null) {
            soapObj.addProperty("maxMediaProfile", mMaxMediaProfile);
        }
        if (mProtocol != null) {
            soapObj.addProperty("protocol", mProtocol.saveToString());
        }
        if (mIp != null) {
            soapObj.addProperty("ip", mIp);
        }
        if (mCreatedDate != null) {
            soapObj.addProperty("createdDate", mCreatedDate);
        }
        if (mCurrentProfile != null) {
            soapObj.addProperty("currentProfile", mCurrentProfile);
        }
        if (mUserAgent != null) {
            soapObj.addProperty("userAgent", mUserAgent);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // One PropertyInfo is reused for every child; getPropertyInfo refills it each time, so its
        // value and name are read before moving to the next index.
        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; ++i) {
            object.getPropertyInfo(i, info);

            Object soapObj = info.getValue();

            // Unnamed children that are nested objects fall back to the element's own name, so
            // property-style and object-style children are matched by the same name checks below.
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("participantStreams".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject)soapObj;
                for (int j = 0, listSize = listSoapObject.getPropertyCount(); j < listSize; ++j) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);

                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }

                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();

                        // Key and value may arrive in either order; both are collected first and
                        // the pair is stored only when both were found, so an entry missing its
                        // key or its value adds nothing.
                        MediaStreamType mKey = null;
                        MediaStreamInfoDTO mValue = null;
                        for (int k = 0,  keyValueSize = entrySoapObject.getPropertyCount(); k < keyValueSize; ++k) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);

                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject)keyValueSoapObject).getName();
                            }

                            if ("key".equals(keyValueName)) {
                                MediaStreamType element = new MediaStreamType();
                                element.loadFromString(keyValueSoapObject.toString());
                                mKey = element;
                            }

                            if ("value".equals(keyValueName)) {
                                MediaStreamInfoDTO element = createSoapObject(MediaStreamInfoDTO.class, (SoapObject) keyValueSoapObject);
                                element.loadFromSoapObject((SoapObject) keyValueSoapObject);
                                mValue = element;
                            }
                        }

                        if (mKey != null && mValue != null) {
                            mParticipantStreams.put(mKey, mValue);
                        }
                    }
                }
            }

            // The nested id object is built by createSoapObject and then fills itself from the
            // element, the same two steps used for stream values.
            if ("mediaConferenceId".equals(name)) {
                MediaConferenceId element = createSoapObject(MediaConferenceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mMediaConferenceId = element;
            }

            if ("handState".equals(name)) {
                try {
                    // parseBoolean yields true only for the text true in any letter case; any
                    // other text, such as 1 or yes, becomes false.
                    mHandState = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException nfe) {
                    mHandState = false;
                }
            }

            // Non-numeric text such as 12a falls back to 0 instead of failing the whole load;
            // currentProfile follows the same rule.
            if ("maxMediaProfile".equals(name)) {
                try {
                    mMaxMediaProfile = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException nfe) {
                    mMaxMediaProfile = 0;
                }
            }

            if ("protocol".equals(name)) {
                ProtocolFamily element = new ProtocolFamily();
                element.loadFromString(soapObj.toString());
                mProtocol = element;
            }

            // A nested element where plain text is expected becomes an empty string rather than
            // the element's text; createdDate and userAgent follow the same rule.
            if ("ip".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mIp = String.valueOf(soapObj.toString());
                } else {
                    mIp = "";
                }
            }

            if ("createdDate".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mCreatedDate = String.valueOf(soapObj.toString());
                } else {
                    mCreatedDate = "";
                }
            }

            if ("currentProfile".equals(name)) {
                try {
                    mCurrentProfile = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException nfe) {
                    mCurrentProfile = 0;
                }
            }

            if ("userAgent".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mUserAgent = String.valueOf(soapObj.toString());
                } else {
                    mUserAgent = "";
                }
            }
        }
    }

}
