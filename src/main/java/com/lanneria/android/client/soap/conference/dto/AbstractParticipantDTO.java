/*
 * Holds one conference participant's profile link, contact details, flags, roles, permission
 * overrides, invite answer and media settings, and converts them to and from a SOAP tree. Writing
 * lets MindDTO go first, then emits each non-null field as a property or nested element in
 * declaration order. Reading lets MindDTO load first, then walks every property once and
 * dispatches by name. Boxed fields use null for absent, so absent values are neither written nor
 * reset on load. Roles and permissions accumulate across loads, while single-valued fields are
 * overwritten by the last matching property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbstractParticipantDTO extends MindDTO
{
	
	/**
	 * Profile reference, written as a nested profileId element rather than a plain property.
	 */
	public ProfileId mProfileId;
	
	public String mName;
	
	public String mEmail;
	
	public String mPhone;
	
	/**
	 * The Boolean, Integer and Long fields are boxed so that null can mean not set; a null value
	 * is skipped on save and stays null on load when its property is absent.
	 */
	public Boolean mDialAtStart;
	
	public Boolean mNotifyBySms;
	
	public Boolean mDeleted;
	
	public Boolean mUnsubscribed;
	
	public String mColor;
	
	/**
	 * loadFromSoapObject only appends to this list, so loading twice into one instance keeps the
	 * roles from both loads, duplicates included.
	 */
	public List<ConferenceRoleType> mRoles = new ArrayList<ConferenceRoleType>();
	
	/**
	 * Hashtable rejects null keys and values, which is why load only puts entries whose key and
	 * value both parsed; like mRoles this map is added to, not cleared, on load.
	 */
	public Map<ConferencePermissionType, Boolean> mCustomPermissions = new Hashtable<ConferencePermissionType, Boolean>();
	
	public InviteResponseType mInviteResponseType;
	
	/**
	 * Kept as the raw text received; no date parsing or format check happens here.
	 */
	public String mInviteResponseDate;
	
	public MediaState mMediaState;
	
	public Boolean mSelfRegistered;
	
	public CascadeType mCascadeType;
	
	public Integer mLayoutId;
	
	public Long mMaxBitrate;
	
	public Boolean mVvoIpShowOwnVideo;
	
	public Integer mVvoIpVolume;
	
	/**
	 * These three flags are sent and read on their own, apart from mEmail and mPhone; nothing in
	 * this class keeps them consistent with those fields.
	 */
	public Boolean mHasEmail;
	
	public Boolean mHasPhoneNumber;
	
	public Boolean mHasVVoIPAddress;
	
	public VideoCodec mMainStreamVideoCodec;
	
	public AudioCodec mMainStreamAudioCodec;
	
	public VideoCodec mAdditionalStreamVideoCodec;
	
	public VideoPreset mVideoPreset;

    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Superclass properties are written first, so they come before this class's fields in the
        // element.
        super.saveToSoapObject(soapObj);
        if (mProfileId != null) {
            SoapObject subObj = new SoapObject("", "profileId");
            mProfileId.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
        // Strings are added as they are; an empty string is still written, only null is skipped.
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mEmail != null) {
            soapObj.addProperty("email", mEmail);
        }
        if (mPhone != null) {
            soapObj.addProperty("phone", mPhone);
        }
        if (mDialAtStart != null) {
            soapObj.addProperty("dialAtStart", mDialAtStart);
        }
        if (mNotifyBySms != null) {
            soapObj.addProperty("notifyBySms", mNotifyBySms);
        }
        if (mDeleted != null) {
            soapObj.addProperty("deleted", mDeleted);
        }
        if (mUnsubscribed != null) {
            soapObj.addProperty("unsubscribed", mUnsubscribed);
        }
        if (mColor != null) {
            soapObj.addProperty("color", mColor);
        }
        // Each non-null role becomes its own repeated roles property holding its string form:
        // three roles give three sibling roles properties, and an empty list writes none.
        for (ConferenceRoleType element : mRoles) {
            if (element != null) {
                soapObj.addProperty("roles", element.saveToString());
            }
        }
        // Permissions go into one customPermissions element with one entry child per map pair,
        // each holding key and value properties; an empty map still writes an empty
        // customPermissions element.
        if (mCustomPermissions != null) {
            SoapObject subObj = new SoapObject("", "customPermissions");
			Set < Map.Entry < ConferencePermissionType, Boolean >> entrySet = mCustomPermissions.entrySet();
			for (Map.Entry < ConferencePermissionType, Boolean > entry: entrySet) {
				SoapObject entrySoap = new SoapObject("", "entry");
				ConferencePermissionType key = entry.getKey();
				Boolean value = entry.getValue();
                    // An entry whose key or value is null is still added, just without that
                    // property, and loading later drops such an entry.
                    if (key != null) {
                        entrySoap.addProperty("key", key.saveToString());
                    }
                    if (value != null) {
                        entrySoap.addProperty("value", value);
                    }
                    subObj.addSoapObject(entrySoap);
            }
            soapObj.addSoapObject(subObj);
        }
        // Enum-like fields are sent as the text from their saveToString, while plain Booleans and
        // numbers are added as they are.
        if (mInviteResponseType != null) {
            soapObj.addProperty("inviteResponseType", mInviteResponseType.saveToString());
        }
        if (mInviteResponseDate != null) {
            soapObj.addProperty("inviteResponseDate", mInviteResponseDate);
        }
        if (mMediaState != null) {
            soapObj.addProperty("mediaState", mMediaState.saveToString());
        }
        if (mSelfRegistered != null) {
            soapObj.addProperty("selfRegistered", mSelfRegistered);
        }
        if (mCascadeType != null) {
            soapObj.addProperty("cascadeType", mCascadeType.saveToString());
        }
        if (mLayoutId != null) {
            soapObj.addProperty("layoutId", mLayoutId);
        }
        if (mMaxBitrate != null) {
            soapObj.addProperty("maxBitrate", mMaxBitrate);
        }
        if (mVvoIpShowOwnVideo != null) {
            soapObj.addProperty("vvoIpShowOwnVideo", mVvoIpShowOwnVideo);
        }
        if (mVvoIpVolume != null) {
            soapObj.addProperty("vvoIpVolume", mVvoIpVolume);
        }
        if (mHasEmail != null) {
            soapObj.addProperty("hasEmail", mHasEmail);
        }
        if (mHasPhoneNumber != null) {
            soapObj.addProperty("hasPhoneNumber", mHasPhoneNumber);
        }
        if (mHasVVoIPAddress != null) {
            soapObj.addProperty("hasVVoIPAddress", mHasVVoIPAddress);
        }
        if (mMainStreamVideoCodec != null) {
            soapObj.addProperty("mainStreamVideoCodec", mMainStreamVideoCodec.saveToString());
        }
        if (mMainStreamAudioCodec != null) {
            soapObj.addProperty("mainStreamAudioCodec", mMainStreamAudioCodec.saveToString());
        }
        if (mAdditionalStreamVideoCodec != null) {
            soapObj.addProperty("additionalStreamVideoCodec", mAdditionalStreamVideoCodec.saveToString());
        }
        if (mVideoPreset != null) {
            soapObj.addProperty("videoPreset", mVideoPreset.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // Base fields load first; the loop below then sees every property, including ones the
        // superclass handles, and passes over names it does not know.
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        // One PropertyInfo is refilled at each index instead of a new one per property.
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String name = pi.name;
            // A property without a name but holding a nested element takes that element's tag
            // name, so children matched only by tag still dispatch.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
           if ("profileId".equals(name)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mProfileId = element;
            }
 
           if ("name".equals(name)) {
                // A string field whose value is a nested element rather than plain text is read as
                // the empty string instead of that element's text.
                if(!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }
 
           if ("email".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mEmail = String.valueOf(soapObj.toString());
                } else {
                    mEmail = "";
                }
            }
 
           if ("phone".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mPhone = String.valueOf(soapObj.toString());
                } else {
                    mPhone = "";
                }
            }
 
           if ("dialAtStart".equals(name)) {
                // Boolean.parseBoolean gives true only for the text true in any letter case;
                // anything else, such as yes or 1, gives false.
                try {
                    mDialAtStart = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDialAtStart = false;
                }
            }
 
           if ("notifyBySms".equals(name)) {
                try {
                    mNotifyBySms = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mNotifyBySms = false;
                }
            }
 
           if ("deleted".equals(name)) {
                try {
                    mDeleted = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDeleted = false;
                }
            }
 
           if ("unsubscribed".equals(name)) {
                try {
                    mUnsubscribed = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mUnsubscribed = false;
                }
            }
 
           if ("color".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mColor = String.valueOf(soapObj.toString());
                } else {
                    mColor = "";
                }
            }
 
            // Every roles property appends one role, so the list keeps document order and
            // duplicates; the value is turned into text and given to loadFromString.
            if ("roles".equals(name)) {
                ConferenceRoleType element = new ConferenceRoleType();
                element.loadFromString(soapObj.toString());
                mRoles.add(element);
            }
            // customPermissions is read as a nested element whose entry children each hold a key
            // and a value property; children with other names are skipped.
            if ("customPermissions".equals(name)) {
                PropertyInfo subPi = new PropertyInfo();
				SoapObject subObj = (SoapObject) soapObj;
				for(int j = 0; j < subObj.getPropertyCount(); j++) {
					subObj.getPropertyInfo(j, subPi);
					String subName = subPi.name;
					if (subName == null) {
						subName = ((SoapObject) subPi.getValue()).getName();
                    }
                    if ("entry".equals(subName)) {
                        SoapObject subSoapObj = (SoapObject) subPi.getValue();
                        PropertyInfo subSubPi = new PropertyInfo();
                        // Key and value restart as null for each entry so that a missing part can
                        // be detected after the inner loop.
                        ConferencePermissionType keyElement = null;
                        Boolean valueElement = null;
                        for (int k = 0; k < subSoapObj.getPropertyCount(); k++) {
                            subSoapObj.getPropertyInfo(k, subSubPi);
                            Object subSubSoapObj = subSubPi.getValue();
                            String subSubName = subSubPi.name;
                            if (subSubName == null && subSubSoapObj instanceof SoapObject) {
                                subSubName = ((SoapObject) subSubSoapObj).getName();
                            }
                            // If an entry repeats key or value, the last one read is used.
                            if ("key".equals(subSubName)) {
                                ConferencePermissionType element = new ConferencePermissionType();
                                element.loadFromString(subSubSoapObj.toString());
                                keyElement = element;
                            }
                            if ("value".equals(subSubName)) {
                                try {
                                    valueElement = Boolean.parseBoolean(subSubSoapObj.toString());
                                } catch (NumberFormatException e) {
                                    valueElement = false;
                                }
                            }
                        }
                        // Incomplete entries are dropped, and a later entry with the same key
                        // replaces the earlier value: entries A true then A false leave A mapped
                        // to false.
                        if ((keyElement != null) && (valueElement != null)) {
                            mCustomPermissions.put(keyElement, valueElement);
                        }
                    }
                }
            }
 
           // Each enum-like value is built empty and then filled from the property text through
           // loadFromString.
           if ("inviteResponseType".equals(name)) {
                InviteResponseType element = new InviteResponseType();
                element.loadFromString(soapObj.toString());
                mInviteResponseType = element;
            }
 
           if ("inviteResponseDate".equals(name)) {
                if(!(soapObj instanceof SoapObject)) {
                    mInviteResponseDate = String.valueOf(soapObj.toString());
                } else {
                    mInviteResponseDate = "";
                }
            }
 
           if ("mediaState".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mMediaState = element;
            }
 
           if ("selfRegistered".equals(name)) {
                try {
                    mSelfRegistered = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSelfRegistered = false;
                }
            }
 
           if ("cascadeType".equals(name)) {
                CascadeType element = new CascadeType();
                element.loadFromString(soapObj.toString());
                mCascadeType = element;
            }
 
           // Text that is not a decimal integer, such as 12a or an empty string, falls back to 0
           // instead of failing the whole load; 42 reads as 42.
           if ("layoutId".equals(name)) {
                try {
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mLayoutId = 0;
                }
            }
 
           // Parsed as a long, so a value above the int range such as 3000000000 loads intact;
           // text that does not parse becomes 0.
           if ("maxBitrate".equals(name)) {
                try {
                    mMaxBitrate = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMaxBitrate = 0L;
                }
            }
 
           if ("vvoIpShowOwnVideo".equals(name)) {
                try {
                    mVvoIpShowOwnVideo = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mVvoIpShowOwnVideo = false;
                }
            }
 
           // Volume follows the same rule as layoutId: 75 reads as 75, while text that does not
           // parse becomes 0.
           if ("vvoIpVolume".equals(name)) {
                try {
                    mVvoIpVolume = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mVvoIpVolume = 0;
                }
            }
 
           if ("hasEmail".equals(name)) {
                try {
                    mHasEmail = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mHasEmail = false;
                }
            }
 
           if ("hasPhoneNumber".equals(name)) {
                try {
                    mHasPhoneNumber = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mHasPhoneNumber = false;
                }
            }
 
           if ("hasVVoIPAddress".equals(name)) {
                try {
                    mHasVVoIPAddress = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mHasVVoIPAddress = false;
                }
            }
 
           // Main and additional stream video codecs share the VideoCodec type but come from
           // different property names, so each name fills only its own field.
           if ("mainStreamVideoCodec".equals(name)) {
                VideoCodec element = new VideoCodec();
                element.loadFromString(soapObj.toString());
                mMainStreamVideoCodec = element;
            }
 
           if ("mainStreamAudioCodec".equals(name)) {
                AudioCodec element = new AudioCodec();
                element.loadFromString(soapObj.toString());
                mMainStreamAudioCodec = element;
            }
 
           if ("additionalStreamVideoCodec".equals(name)) {
                VideoCodec element = new VideoCodec();
                element.loadFromString(soapObj.toString());
                mAdditionalStreamVideoCodec = element;
            }
 
           // videoPreset is the last name checked; any property that matches none of the names
           // above is passed over without error.
           if ("videoPreset".equals(name)) {
                VideoPreset element = new VideoPreset();
                element.loadFromString(soapObj.toString());
                mVideoPreset = element;
            }
        }
    }

}
