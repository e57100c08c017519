/*
 * Subscription record with limits, feature flags and restriction text that converts to and from a
 * SoapObject on top of the MindDTO base fields. saveToSoapObject writes each non-null field in a
 * fixed order: the id as a nested child element, State and ConferenceType as their string forms,
 * and numbers, booleans and strings as plain properties. loadFromSoapObject walks the properties
 * in document order and sets whichever field matches each name. A repeated name therefore keeps
 * the last value, and a field whose name is absent keeps its current value. Numbers that do not
 * parse load as 0, and boolean text other than "true" loads as false.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * No constructor is declared, so a new instance starts with every field null, and saving it writes
 * only what the base writes.
 */
public class SubscriptionDTO extends MindDTO
{
    /**
     * Sent as a nested "id" child element rather than a flat property, and rebuilt from that child
     * on load.
     */
    public SubscriptionId mId;
    public String mName;
    public String mTitle;
    public Integer mTotalConference;
    public Integer mMaxUsersPerConference;
    public Integer mTotalAudio;
    public Integer mTotalWeb;
    public String mPin;
    /**
     * Saved through State.saveToString, so a State holding a null value goes out as the text
     * "null". It comes back as a State whose value is null, not as a null field.
     */
    public State mState;
    public ConferenceType mConferenceType;
    public Integer mMaxSpeakers;
    public Integer mMaxRecordingStorageDays;
    public Boolean mIframeEnabled;
    public Boolean mVotingEnabled;
    public Boolean mBrandingEnabled;
    public Integer mUseCount;
    public String mRestrictionsIp;
    public String mIncomeCallToMsisdnRestriction;
    public String mServiceName;

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        // A fresh child element named "id" holds the id's own fields, so they stay separate from
        // this record's properties.
        if (mId != null)
        {
            SoapObject obj = new SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mName != null)
        {
            soapObj.addProperty("name", mName);
        }
        if (mTitle != null)
        {
            soapObj.addProperty("title", mTitle);
        }
        if (mTotalConference != null)
        {
            soapObj.addProperty("totalConference", mTotalConference);
        }
        if (mMaxUsersPerConference != null)
        {
            soapObj.addProperty("maxUsersPerConference", mMaxUsersPerConference);
        }
        if (mTotalAudio != null)
        {
            soapObj.addProperty("totalAudio", mTotalAudio);
        }
        if (mTotalWeb != null)
        {
            soapObj.addProperty("totalWeb", mTotalWeb);
        }
        if (mPin != null)
        {
            soapObj.addProperty("pin", mPin);
        }
        if (mState != null)
        {
            soapObj.addProperty("state", mState.saveToString());
        }
        if (mConferenceType != null)
        {
            soapObj.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mMaxSpeakers != null)
        {
            soapObj.addProperty("maxSpeakers", mMaxSpeakers);
        }
        if (mMaxRecordingStorageDays != null)
        {
            soapObj.addProperty("maxRecordingStorageDays", mMaxRecordingStorageDays);
        }
        if (mIframeEnabled != null)
        {
            soapObj.addProperty("iframeEnabled", mIframeEnabled);
        }
        if (mVotingEnabled != null)
        {
            soapObj.addProperty("votingEnabled", mVotingEnabled);
        }
        if (mBrandingEnabled != null)
        {
            soapObj.addProperty("brandingEnabled", mBrandingEnabled);
        }
        if (mUseCount != null)
        {
            soapObj.addProperty("useCount", mUseCount);
        }
        if (mRestrictionsIp != null)
        {
            soapObj.addProperty("restrictionsIp", mRestrictionsIp);
        }
        if (mIncomeCallToMsisdnRestriction != null)
        {
            soapObj.addProperty("incomeCallToMsisdnRestriction", mIncomeCallToMsisdnRestriction);
        }
        if (mServiceName != null)
        {
            soapObj.addProperty("serviceName", mServiceName);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        // Every property is checked against every name below, so the order of the properties in
        // the document does not matter except when a name repeats.
        for (int i = 0; i < size; i++)
        {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // A property with no name whose value is a nested object is matched by that object's
            // element name instead.
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }

            if ("id".equals(name))
            {
                {
                    // The "id" value is treated as a nested element: it is cast to SoapObject and
                    // given to a new SubscriptionId, which reads its own fields from it.
                    SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject) soapObj);
                    element.loadFromSoapObject((SoapObject) soapObj);
                    mId = element;
                }
            }
            if ("name".equals(name))
            {
                {
                    // When the value arrives as a nested SoapObject instead of text, the field is
                    // set to the empty string. After a load, "" can therefore stand for structured
                    // content as well as an actual empty name.
                    if (!(soapObj instanceof SoapObject))
                    {
                        mName = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mName = "";
                    }
                }
            }
            if ("title".equals(name))
            {
                {
                    if (!(soapObj instanceof SoapObject))
                    {
                        mTitle = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mTitle = "";
                    }
                }
            }
            // Each count falls back to 0 when the text does not parse. For example, "12" loads 12,
            // while "" or "12.5" loads 0, so 0 is ambiguous between a real zero and bad input.
            if ("totalConference".equals(name))
            {
                try
                {
                    mTotalConference = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mTotalConference = 0;
                }
            }
            if ("maxUsersPerConference".equals(name))
            {
                try
                {
                    mMaxUsersPerConference = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mMaxUsersPerConference = 0;
                }
            }
            if ("totalAudio".equals(name))
            {
                try
                {
                    mTotalAudio = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mTotalAudio = 0;
                }
            }
            if ("totalWeb".equals(name))
            {
                try
                {
                    mTotalWeb = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mTotalWeb = 0;
                }
            }
            if ("pin".equals(name))
            {
                {
                    if (!(soapObj instanceof SoapObject))
                    {
                        mPin = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mPin = "";
                    }
                }
            }
            // An unknown state name gives a State whose value is null. The field itself is null
            // only when no "state" property was present.
            if ("state".equals(name))
            {
                State element = new State();
                element.loadFromString(soapObj.toString());
                mState = element;
            }
            // Same handling as state: the conference type is rebuilt from its string form, and the
            // wrapper object is kept even when the name is not recognized.
            if ("conferenceType".equals(name))
            {
                ConferenceType element = new ConferenceType();
                element.loadFromString(soapObj.toString());
                mConferenceType = element;
            }
            if ("maxSpeakers".equals(name))
            {
                try
                {
                    mMaxSpeakers = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mMaxSpeakers = 0;
                }
            }
            if ("maxRecordingStorageDays".equals(name))
            {
                try
                {
                    mMaxRecordingStorageDays = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mMaxRecordingStorageDays = 0;
                }
            }
            if ("iframeEnabled".equals(name))
            {
                try
                {
                    // Only "true", ignoring case, gives true; "1", "yes" or an empty value all
                    // load as false. The same holds for the voting and branding flags below.
                    mIframeEnabled = Boolean.parseBoolean(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mIframeEnabled = false;
                }
            }
            if ("votingEnabled".equals(name))
            {
                try
                {
                    mVotingEnabled = Boolean.parseBoolean(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mVotingEnabled = false;
                }
            }
            if ("brandingEnabled".equals(name))
            {
                try
                {
                    mBrandingEnabled = Boolean.parseBoolean(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mBrandingEnabled = false;
                }
            }
            if ("useCount".equals(name))
            {
                try
                {
                    mUseCount = Integer.parseInt(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mUseCount = 0;
                }
            }
            // The restriction strings are stored exactly as received, with no splitting or
            // checking; like the other strings, a nested element loads as "".
            if ("restrictionsIp".equals(name))
            {
                {
                    if (!(soapObj instanceof SoapObject))
                    {
                        mRestrictionsIp = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mRestrictionsIp = "";
                    }
                }
            }
            if ("incomeCallToMsisdnRestriction".equals(name))
            {
                {
                    if (!(soapObj instanceof SoapObject))
                    {
                        mIncomeCallToMsisdnRestriction = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mIncomeCallToMsisdnRestriction = "";
                    }
                }
            }
            if ("serviceName".equals(name))
            {
                {
                    if (!(soapObj instanceof SoapObject))
                    {
                        mServiceName = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mServiceName = "";
                    }
                }
            }
        }
    }
}
