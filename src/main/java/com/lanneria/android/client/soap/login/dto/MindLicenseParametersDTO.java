/*
 * Holds license parameters (Boolean flags, Long and Integer counts, a list of domain strings and
 * two plain-string bounds) and converts them to and from a SOAP object. saveToSoapObject lets the
 * base class write first, then writes each non-null field as a named property, with one "domains"
 * property per list entry. loadFromSoapObject scans the incoming properties, matches each by name
 * and parses its text into the field's type. Where the text can't be used it substitutes false, 0
 * or an empty string. Fields that a message does not mention keep whatever value they had before.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MindLicenseParametersDTO extends MindDTO {
	/**
	 * Every scalar field uses a wrapper type so that null can mean "not set": saveToSoapObject
	 * omits null fields, and loadFromSoapObject assigns only the fields whose property appears.
	 */
	public Boolean mAllowConference;
	public Boolean mAllowWebinar;
	/**
	 * Sent and read as its own "confCount" property, separate from mConferenceCount's
	 * "conferenceCount"; the two never affect each other.
	 */
	public Long mConfCount;
	public Long mConferenceCount;
	public Long mWebinarCount;
	public Long mUserCount;
	/**
	 * A message carries domains as repeated "domains" elements, and each one becomes one entry
	 * here.
	 */
	public List<String> mDomains;
	public Boolean mDocumentEnabledConference;
	public Boolean mWhiteboardEnabledConference;
	public Boolean mPollEnabledConference;
	public Boolean mRecordingEnabledConference;
	
	public Boolean mDocumentEnabledWebinar;
	public Boolean mWhiteboardEnabledWebinar;
	public Boolean mPollEnabledWebinar;
	public Boolean mRecordingEnabledWebinar;
	/**
	 * Speaker and attendee counts are Integer, so text beyond int range such as "3000000000" loads
	 * as 0, while the Long counts accept it.
	 */
	public Integer mSpeakerCountConference;
	public Integer mAttendeeCountConference;
	public Integer mSpeakerCountWebinar;
	public Integer mAttendeeCountWebinar;
	public Boolean mDesktopsharingEnabledConference;
	public Boolean mDesktopsharingEnabledWebinar;
	public Boolean mIsExpired;
	/**
	 * Kept as the raw received text; no date parsing or checking happens in this class.
	 */
	public String mNotAfter;
	public String mNotBefore;

	public MindLicenseParametersDTO() {
		super();
		// Created here because both the save loop and the load append use the list without a null
		// check.
		mDomains = new ArrayList<String>();
	}

	public void setAllowConference(Boolean allowConference) {
		mAllowConference = allowConference;
	}

	public void setAllowWebinar(Boolean allowWebinar) {
		mAllowWebinar = allowWebinar;
	}

	public void setConferenceCount(Long conferenceCount) {
		mConferenceCount = conferenceCount;
	}

	public void setConfCount(Long confCount) {
		mConfCount = confCount;
	}

	public void setWebinarCount(Long webinarCount) {
		mWebinarCount = webinarCount;
	}

	public void setUserCount(Long userCount) {
		mUserCount = userCount;
	}

	public void setDocumentEnabledConference(Boolean documentEnabledConference) {
		mDocumentEnabledConference = documentEnabledConference;
	}

	public void setWhiteboardEnabledConference(Boolean whiteboardEnabledConference) {
		mWhiteboardEnabledConference = whiteboardEnabledConference;
	}

	public void setPollEnabledConference(Boolean pollEnabledConference) {
		mPollEnabledConference = pollEnabledConference;
	}

	public void setRecordingEnabledConference(Boolean recordingEnabledConference) {
		mRecordingEnabledConference = recordingEnabledConference;
	}

	public void setDocumentEnabledWebinar(Boolean documentEnabledWebinar) {
		mDocumentEnabledWebinar = documentEnabledWebinar;
	}

	public void setWhiteboardEnabledWebinar(Boolean whiteboardEnabledWebinar) {
		mWhiteboardEnabledWebinar = whiteboardEnabledWebinar;
	}

	public void setPollEnabledWebinar(Boolean pollEnabledWebinar) {
		mPollEnabledWebinar = pollEnabledWebinar;
	}

	public void setRecordingEnabledWebinar(Boolean recordingEnabledWebinar) {
		mRecordingEnabledWebinar = recordingEnabledWebinar;
	}

	public void setSpeakerCountConference(Integer speakerCountConference) {
		mSpeakerCountConference = speakerCountConference;
	}

	public void setAttendeeCountConference(Integer attendeeCountConference) {
		mAttendeeCountConference = attendeeCountConference;
	}

	public void setSpeakerCountWebinar(Integer speakerCountWebinar) {
		mSpeakerCountWebinar = speakerCountWebinar;
	}

	public void setAttendeeCountWebinar(Integer attendeeCountWebinar) {
		mAttendeeCountWebinar = attendeeCountWebinar;
	}

	public void setDesktopsharingEnabledConference(
			Boolean desktopsharingEnabledConference) {
		mDesktopsharingEnabledConference = desktopsharingEnabledConference;
	}

	public void setDesktopsharingEnabledWebinar(Boolean desktopsharingEnabledWebinar) {
		mDesktopsharingEnabledWebinar = desktopsharingEnabledWebinar;
	}

	public void setIsExpired(Boolean isExpired) {
		mIsExpired = isExpired;
	}

	public void setNotAfter(String notAfter) {
		mNotAfter = notAfter;
	}

	public void setNotBefore(String notBefore) {
		mNotBefore = notBefore;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		
		// Properties go out in a fixed order: allow flags, domains, counts, conference flags,
		// webinar flags, then expiry data. Loading matches by name, so it does not depend on this
		// order.
		if (mAllowConference != null) {
			soapObj.addProperty("allowConference", mAllowConference);
		}
		if (mAllowWebinar != null) {
			soapObj.addProperty("allowWebinar", mAllowWebinar);
		}
		// Null entries are skipped, so the list ["a", null, "b"] produces two "domains"
		// properties.
		for (String t : mDomains) {
			if (t != null) {
				soapObj.addProperty("domains", t);
			}
		}
		if (mConferenceCount != null) {
			soapObj.addProperty("conferenceCount", mConferenceCount);
		}
		if (mConfCount != null) {
			soapObj.addProperty("confCount", mConfCount);
		}
		if (mWebinarCount != null) {
			soapObj.addProperty("webinarCount", mWebinarCount);
		}
		if (mUserCount != null) {
			soapObj.addProperty("userCount", mUserCount);
		}
		if (mSpeakerCountConference != null) {
			soapObj.addProperty("speakerCountConference", mSpeakerCountConference);
		}
		if (mAttendeeCountConference != null) {
			soapObj.addProperty("attendeeCountConference", mAttendeeCountConference);
		}
		if (mSpeakerCountWebinar != null) {
			soapObj.addProperty("speakerCountWebinar", mSpeakerCountWebinar);
		}
		if (mAttendeeCountWebinar != null) {
			soapObj.addProperty("attendeeCountWebinar", mAttendeeCountWebinar);
		}
		if (mDocumentEnabledConference != null) {
			soapObj.addProperty("documentEnabledConference", mDocumentEnabledConference);
		}
		if (mWhiteboardEnabledConference != null) {
			soapObj.addProperty("whiteboardEnabledConference", mWhiteboardEnabledConference);
		}
		if (mPollEnabledConference != null) {
			soapObj.addProperty("pollEnabledConference", mPollEnabledConference);
		}
		if (mDesktopsharingEnabledConference != null) {
			soapObj.addProperty("desktopsharingEnabledConference", mDesktopsharingEnabledConference);
		}
		if (mRecordingEnabledConference != null) {
			soapObj.addProperty("recordingEnabledConference", mRecordingEnabledConference);
		}
		if (mDocumentEnabledWebinar != null) {
			soapObj.addProperty("documentEnabledWebinar", mDocumentEnabledWebinar);
		}
		if (mWhiteboardEnabledWebinar != null) {
			soapObj.addProperty("whiteboardEnabledWebinar", mWhiteboardEnabledWebinar);
		}
		if (mPollEnabledWebinar != null) {
			soapObj.addProperty("pollEnabledWebinar", mPollEnabledWebinar);
		}
		if (mDesktopsharingEnabledWebinar != null) {
			soapObj.addProperty("desktopsharingEnabledWebinar", mDesktopsharingEnabledWebinar);
		}
		if (mRecordingEnabledWebinar != null) {
			soapObj.addProperty("recordingEnabledWebinar", mRecordingEnabledWebinar);
		}
		if (mIsExpired != null) {
			soapObj.addProperty("isExpired", mIsExpired);
		}
		if (mNotAfter != null) {
			soapObj.addProperty("notAfter", mNotAfter);
		}
		if (mNotBefore != null) {
			soapObj.addProperty("notBefore", mNotBefore);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		
		// One PropertyInfo is reused for every index; getPropertyInfo fills it with the current
		// property, whose name and value are read into locals right away.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		// Each property is tested against every known name. A scalar name that appears twice is
		// applied twice, so the last occurrence wins. Unknown names are ignored.
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.getName();
			// Same fallback as in MindAccessControlException: an unnamed nested object is matched
			// by its element name.
			if (name == null) {
				if (soapObj instanceof SoapObject) {
					SoapObject temp = (SoapObject) soapObj;
					name = temp.getName();
				}
			}
			if ("allowConference".equals(name)) {
				Boolean value = false;
				try {
					// parseBoolean gives true only for "true" in any letter case; "1", "yes" and
					// empty text all give false.
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setAllowConference(value);
			}
			if ("allowWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setAllowWebinar(value);
			}
			if ("domains".equals(name)) {
				// Entries are appended without clearing the list, so loading into an object that
				// already holds domains keeps the old ones. A nested object under this name is
				// dropped.
				if (!(soapObj instanceof SoapObject)) {
					String value = String.valueOf(soapObj.toString());
					mDomains.add(value);
				}
			}
			if ("conferenceCount".equals(name)) {
				Long value = 0L;
				try {
					// Text that is not a whole number, or is out of range, falls back to 0 instead
					// of failing the load. For example, "12" gives 12, but "12.5" or "" gives 0,
					// so a stored 0 can't be told apart from bad input.
					value = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0L;
				}
				setConferenceCount(value);
			}
			if ("confCount".equals(name)) {
				Long value = 0L;
				try {
					value = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0L;
				}
				setConfCount(value);
			}
			if ("webinarCount".equals(name)) {
				Long value = 0L;
				try {
					value = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0L;
				}
				setWebinarCount(value);
			}
			if ("userCount".equals(name)) {
				Long value = 0L;
				try {
					value = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0L;
				}
				setUserCount(value);
			}
			if ("speakerCountConference".equals(name)) {
				Integer value = 0;
				try {
					// Same fallback, parsed as int: "2147483648" is one past Integer.MAX_VALUE and
					// becomes 0.
					value = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0;
				}
				setSpeakerCountConference(value);
			}
			if ("attendeeCountConference".equals(name)) {
				Integer value = 0;
				try {
					value = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0;
				}
				setAttendeeCountConference(value);
			}
			if ("speakerCountWebinar".equals(name)) {
				Integer value = 0;
				try {
					value = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0;
				}
				setSpeakerCountWebinar(value);
			}
			if ("attendeeCountWebinar".equals(name)) {
				Integer value = 0;
				try {
					value = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					value = 0;
				}
				setAttendeeCountWebinar(value);
			}
			// Each feature flag follows the allowConference rule: anything but "true" (ignoring
			// case) is false, and a missing element leaves the field null.
			if ("documentEnabledConference".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setDocumentEnabledConference(value);
			}
			if ("whiteboardEnabledConference".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setWhiteboardEnabledConference(value);
			}
			if ("pollEnabledConference".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setPollEnabledConference(value);
			}
			if ("desktopsharingEnabledConference".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setDesktopsharingEnabledConference(value);
			}
			if ("recordingEnabledConference".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setRecordingEnabledConference(value);
			}
			if ("documentEnabledWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setDocumentEnabledWebinar(value);
			}
			if ("whiteboardEnabledWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setWhiteboardEnabledWebinar(value);
			}
			if ("pollEnabledWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setPollEnabledWebinar(value);
			}
			if ("desktopsharingEnabledWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setDesktopsharingEnabledWebinar(value);
			}
			if ("recordingEnabledWebinar".equals(name)) {
				Boolean value = false;
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setRecordingEnabledWebinar(value);
			}
			if ("isExpired".equals(name)) {
				Boolean value = false;
				// Parsed the same way, so any value other than "true" reads as not expired.
				try {
					value = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					value = false;
				}
				setIsExpired(value);
			}
			if ("notAfter".equals(name)) {
				// A nested object in place of text stores an empty string, which differs from an
				// absent element, since that leaves the field null.
				if (!(soapObj instanceof SoapObject)) {
					String value = String.valueOf(soapObj.toString());
					setNotAfter(value);
				}
				else {
					setNotAfter("");
				}
			}
			if ("notBefore".equals(name)) {
				// Same rule as notAfter: plain text is stored as received, and a nested object
				// stores an empty string.
				if (!(soapObj instanceof SoapObject)) {
					String value = String.valueOf(soapObj.toString());
					setNotBefore(value);
				}
				else {
					setNotBefore("");
				}
			}
		}
	}


}
