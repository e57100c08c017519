/*
 * Moves a subscription record between public fields and a SoapObject. saveToSoapObject has the
 * parent write first, then appends one property for each field that is set: the id as a nested
 * "id" child, the state and conference type as constant-name text, and the rest as plain values.
 * loadFromSoapObject has the parent read first, then matches every property by name. Unreadable
 * numbers fall back to 0, booleans to false unless the text is "true", and nested values in string
 * fields load as empty strings.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class SubscriptionDTO extends MindDTO {

	/**
	 * Serialized as a nested child object, not as text, and read back through createSoapObject
	 * before its own loadFromSoapObject runs.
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
	 * Travels as the text of its constant name. An unrecognised name loads as a State whose value
	 * is null, not as a null field.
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
	
	public SubscriptionDTO() {}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		// Every check skips null fields, so absent values are left out of the message rather than
		// sent as empty. Output order follows the order of these checks.
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject element = new SoapObject("", "id");
			mId.saveToSoapObject(element);
			soapObj.addSoapObject(element);
		}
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

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		// One PropertyInfo is refilled for each index. Names that match no field are skipped, and
		// a name that appears twice leaves the later value in place.
		for (int i=0, size=object.getPropertyCount(); i<size; i++) {
			object.getPropertyInfo(i, pi);
			Object value = pi.getValue();
			String name = pi.name;
			// Unnamed entries holding a nested object are matched by that object's element name.
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			// The cast requires the "id" entry to be a nested SoapObject, not plain text.
			if ("id".equals(name)) {
				SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject)value);
				element.loadFromSoapObject((SoapObject)value);
				mId = element;
			}
			if ("name".equals(name)) {
				// A nested SoapObject here means no plain text was given, and the field becomes an
				// empty string rather than the object's text form.
				if (!(value instanceof SoapObject)) {
					mName = String.valueOf(value.toString());
				} else {
					mName = "";
				}
			}
			if ("title".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mTitle = String.valueOf(value.toString());
				} else {
					mTitle = "";
				}
			}
			if ("totalConference".equals(name)) {
				try {
					// Non-numeric text such as "ten" or "" sets 0, so after loading a bad value
					// cannot be told apart from a real zero.
					mTotalConference = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mTotalConference = 0;
				}
			}
			if ("maxUsersPerConference".equals(name)) {
				try {
					mMaxUsersPerConference = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mMaxUsersPerConference = 0;
				}
			}
			if ("totalAudio".equals(name)) {
				try {
					mTotalAudio = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mTotalAudio = 0;
				}
			}
			if ("totalWeb".equals(name)) {
				try {
					mTotalWeb = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mTotalWeb = 0;
				}
			}
			if ("pin".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mPin = String.valueOf(value.toString());
				} else {
					mPin = "";
				}
			}
			if ("state".equals(name)) {
				// The wrapper is always created for a "state" entry, even when its text names no
				// constant.
				State element = new State();
				element.loadFromString(value.toString());
				mState = element;
			}
			if ("conferenceType".equals(name)) {
				// Rebuilt from the value's text through ConferenceType.loadFromString.
				ConferenceType element = new ConferenceType();
				element.loadFromString(value.toString());
				mConferenceType = element;
			}
			if ("maxSpeakers".equals(name)) {
				try {
					mMaxSpeakers = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mMaxSpeakers = 0;
				}
			}
			if ("maxRecordingStorageDays".equals(name)) {
				try {
					mMaxRecordingStorageDays = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mMaxRecordingStorageDays = 0;
				}
			}
			if ("iframeEnabled".equals(name)) {
				try {
					// parseBoolean never throws. It returns true only for "true" in any case, so
					// "1" or "yes" load as false.
					mIframeEnabled = Boolean.parseBoolean(value.toString());
				}catch (NumberFormatException nfe){
					mIframeEnabled = false;
				}
			}
			if ("votingEnabled".equals(name)) {
				try {
					mVotingEnabled = Boolean.parseBoolean(value.toString());
				}catch (NumberFormatException nfe){
					mVotingEnabled = false;
				}
			}
			if ("brandingEnabled".equals(name)) {
				try {
					mBrandingEnabled = Boolean.parseBoolean(value.toString());
				}catch (NumberFormatException nfe){
					mBrandingEnabled = false;
				}
			}
			if ("useCount".equals(name)) {
				// Same zero fallback as the other counts, so "abc" loads as 0.
				try {
					mUseCount = Integer.parseInt(value.toString());
				}catch (NumberFormatException nfe){
					mUseCount = 0;
				}
			}
			if ("restrictionsIp".equals(name)) {
				// Loaded as raw text with no parsing or validation.
				if (!(value instanceof SoapObject)) {
					mRestrictionsIp = String.valueOf(value.toString());
				} else {
					mRestrictionsIp = "";
				}
			}
			if ("incomeCallToMsisdnRestriction".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mIncomeCallToMsisdnRestriction = String.valueOf(value.toString());
				} else {
					mIncomeCallToMsisdnRestriction = "";
				}
			}
			if ("serviceName".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mServiceName = String.valueOf(value.toString());
				} else {
					mServiceName = "";
				}
			}
		}
	}
	
}
