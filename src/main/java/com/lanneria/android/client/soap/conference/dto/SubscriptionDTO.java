/*
 * Maps a subscription record to and from a SoapObject. saveToSoapObject writes each non-null field
 * as a named property, with the id nested as a child element, and loadFromSoapObject walks the
 * incoming properties and sets the field whose name matches. Both methods call the base class
 * first, so its part of the data is handled before these fields. A null field means unset: it is
 * skipped on write, and on read it keeps its current value unless a property with its name
 * arrives.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class SubscriptionDTO extends MindDTO {
	
	//Object
	public SubscriptionId mId;
	
	//String
	public String mName;
	public String mTitle;
	public String mPin;
	public String mRestrictionsIp;
	public String mIncomeCallToMsisdnRestriction;
	public String mServiceName;
	
	//Integer
	public Integer mTotalConference;
	public Integer mMaxUsersPerConference;
	public Integer mTotalAudio;
	public Integer mTotalWeb;
	public Integer mMaxSpeakers;
	public Integer mMaxRecordingStorageDays;
	public Integer mUseCount;
	
	//enum
	public State mState;
	public ConferenceType mConferenceType;
	
	//boolean
	public Boolean mIframeEnabled;
	public Boolean mVotingEnabled;
	public Boolean mBrandingEnabled;
	
	
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The id is not a flat property: it gets its own child SoapObject with an empty namespace
		// and the name "id", which SubscriptionId fills before it is attached.
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id"); 
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// Each scalar is added only when non-null, so an unset field produces no element at all.
		// Properties are appended in this fixed sequence, which differs from the order the fields
		// are declared in.
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mTitle != null) {
			soapObj.addProperty("title", mTitle);
		}
		if (mTotalConference != null) {
			soapObj.addProperty("totalConference", mTotalConference);
		}
		if (mMaxUsersPerConference != null) {
			soapObj.addProperty("maxUsersPerConference", mMaxUsersPerConference);
		}
		if (mTotalAudio != null) {
			soapObj.addProperty("totalAudio", mTotalAudio);
		}
		if (mTotalWeb != null) {
			soapObj.addProperty("totalWeb", mTotalWeb);
		}
		if (mPin != null) {
			soapObj.addProperty("pin", mPin);
		}
		// Enum-like fields go out as the text returned by saveToString, not as nested objects.
		if (mState != null) {
			soapObj.addProperty("state", mState.saveToString());
		}
		if (mConferenceType != null) {
			soapObj.addProperty("conferenceType", mConferenceType.saveToString());
		}
		if (mMaxSpeakers != null) {
			soapObj.addProperty("maxSpeakers", mMaxSpeakers);
		}
		if (mMaxRecordingStorageDays != null) {
			soapObj.addProperty("maxRecordingStorageDays", mMaxRecordingStorageDays);
		}
		if (mIframeEnabled != null) {
			soapObj.addProperty("iframeEnabled", mIframeEnabled);
		}
		if (mVotingEnabled != null) {
			soapObj.addProperty("votingEnabled", mVotingEnabled);
		}
		if (mBrandingEnabled != null) {
			soapObj.addProperty("brandingEnabled", mBrandingEnabled);
		}
		if (mUseCount != null) {
			soapObj.addProperty("useCount", mUseCount);
		}
		if (mRestrictionsIp != null) {
			soapObj.addProperty("restrictionsIp", mRestrictionsIp);
		}
		if (mIncomeCallToMsisdnRestriction != null) {
			soapObj.addProperty("incomeCallToMsisdnRestriction", mIncomeCallToMsisdnRestriction);
		}
		if (mServiceName != null) {
			soapObj.addProperty("serviceName", mServiceName);
		}
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name;
		Object soapObj;
		// A single PropertyInfo is reused for every index, and getPropertyInfo refills it each
		// time. Its value and name must therefore be taken out before the next iteration.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			name = info.name;
			// A nested element may arrive without a property name. In that case the child
			// SoapObject's own name is used, which is how the "id" child is recognised.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject)soapObj).getName();
			}
			// Each check below runs independently and assigns on a match. If a property name
			// appears twice, the value from its last occurrence is kept.
			if ("id".equals(name)) {
				// The id is obtained through createSoapObject for the nested object and then
				// loaded from that same object before it replaces mId.
				SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mId = element;
			}
			if ("name".equals(name)) {
				// A value that is itself a SoapObject, meaning nested content rather than text, is
				// stored as an empty string instead of its text.
				if (!(soapObj instanceof SoapObject)) {
					mName = String.valueOf(soapObj.toString());
				} else {
					mName = "";
				}
			}
			if ("title".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mTitle = String.valueOf(soapObj.toString());
				} else {
					mTitle = "";
				}
			}
			if ("totalConference".equals(name)) {
				// Text that is not a number falls back to 0. For example, "12" gives 12, while
				// "abc" or "" gives 0, so the field is not left null once its property appears.
				try {
					mTotalConference = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mTotalConference = 0;
				}
			}
			if ("maxUsersPerConference".equals(name)) {
				try {
					mMaxUsersPerConference = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mMaxUsersPerConference = 0;
				}
			}
			if ("totalAudio".equals(name)) {
				try {
					mTotalAudio = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mTotalAudio = 0;
				}
			}
			if ("totalWeb".equals(name)) {
				try {
					mTotalWeb = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mTotalWeb = 0;
				}
			}
			if ("pin".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mPin = String.valueOf(soapObj.toString());
				} else {
					mPin = "";
				}
			}
			if ("state".equals(name)) {
				// A fresh State is built and loaded from the text each time, replacing any
				// previous one.
				State element = new State();
				element.loadFromString(soapObj.toString());
				mState = element;
			}
			if ("conferenceType".equals(name)) {
				ConferenceType element = new ConferenceType();
				element.loadFromString(soapObj.toString());
				mConferenceType = element;
			}
			if ("maxSpeakers".equals(name)) {
				try {
					mMaxSpeakers = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mMaxSpeakers = 0;
				}
			}
			if ("maxRecordingStorageDays".equals(name)) {
				try {
					mMaxRecordingStorageDays = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mMaxRecordingStorageDays = 0;
				}
			}
			if ("iframeEnabled".equals(name)) {
				try {
					// Boolean.parseBoolean yields true only for "true" in any letter case. So
					// "TRUE" gives true, while "yes" or "1" gives false.
					mIframeEnabled = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mIframeEnabled = false;
				}
			}
			if ("votingEnabled".equals(name)) {
				try {
					mVotingEnabled = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mVotingEnabled = false;
				}
			}
			if ("brandingEnabled".equals(name)) {
				try {
					mBrandingEnabled = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mBrandingEnabled = false;
				}
			}
			if ("useCount".equals(name)) {
				try {
					mUseCount = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mUseCount = 0;
				}
			}
			if ("restrictionsIp".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mRestrictionsIp = String.valueOf(soapObj.toString());
				} else {
					mRestrictionsIp = "";
				}
			}
			if ("incomeCallToMsisdnRestriction".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mIncomeCallToMsisdnRestriction = String.valueOf(soapObj.toString());
				} else {
					mIncomeCallToMsisdnRestriction = "";
				}
			}
			if ("serviceName".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mServiceName = String.valueOf(soapObj.toString());
				} else {
					mServiceName = "";
				}
			}
		}
	}	
}
