/*
 * Carries one conference participant's settings and converts them to and from ksoap2 SoapObject
 * trees, with MindDTO handling the inherited part at each step. Saving writes only the fields that
 * are non-null. Plain values are added directly, small typed values as the text from their
 * saveToString, and the profile id and permission map as nested elements. Loading walks the
 * element's properties in order and dispatches on each property's name, so unknown names are
 * ignored. Fields absent from the input keep whatever they held before the call.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Boxed field types let null mean "not set", and saveToSoapObject uses that to leave the element
 * out entirely.
 */
public class AbstractParticipantDTO extends MindDTO {

    public ProfileId mProfileId;
    public String mName;
    public String mEmail;
    public String mPhone;
    public Boolean mDialAtStart;
    public Boolean mNotifyBySms;
    public Boolean mDeleted;
    public Boolean mUnsubscribed;
    public String mColor;
    /**
     * Initialized to an empty list so loading can append roles directly and saving can iterate it
     * without a null check; null elements are skipped on save.
     */
    public List<ConferenceRoleType> mRoles = new ArrayList<ConferenceRoleType>();
    /**
     * Hashtable rejects null keys and values, which is why loading only puts an entry once both
     * its key and value were read.
     */
    public Map<ConferencePermissionType, Boolean> mCustomPermissions = new Hashtable<ConferencePermissionType, Boolean>();
    public InviteResponseType mInviteResponseType;
    /**
     * Kept as the raw text from the service; nothing here parses it as a date.
     */
    public String mInviteResponseDate;
    public MediaState mMediaState;
    public Boolean mSelfRegistered;
    public CascadeType mCascadeType;
    public Integer mLayoutId;
    public Long mMaxBitrate;
    public Boolean mVvoIpShowOwnVideo;
    public Integer mVvoIpVolume;
    public Boolean mHasEmail;
    public Boolean mHasPhoneNumber;
    public Boolean mHasVVoIPAddress;
    public VideoCodec mMainStreamVideoCodec;
    public AudioCodec mMainStreamAudioCodec;
    public VideoCodec mAdditionalStreamVideoCodec;
    public VideoPreset mVideoPreset;

    public AbstractParticipantDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The inherited properties are added before anything else, so they precede this class's
        // elements in the output.
        super.saveToSoapObject(soapObj);
        if (mProfileId != null) {
            // The profile id goes out as a nested element named profileId in the empty namespace,
            // filled by ProfileId itself, rather than as a flat property.
            SoapObject obj = new SoapObject("", "profileId");
            mProfileId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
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
        // Each role becomes its own repeated roles property, so two roles produce two sibling
        // roles elements; unlike customPermissions there is no wrapper element.
        for (ConferenceRoleType element : mRoles) {
            if (element != null) {
                soapObj.addProperty("roles", element.saveToString());
            }
        }
        // Only a null map is skipped; an empty map still writes an empty customPermissions
        // element.
        if (mCustomPermissions != null) {
            SoapObject mapObj = new SoapObject("", "customPermissions");
            for (Map.Entry<ConferencePermissionType, Boolean> entry : mCustomPermissions.entrySet()) {
                // Each map entry becomes an entry child with key and value children; a null key or
                // value just leaves that child out while the entry itself is still written. Entry
                // order follows the map's iteration order, which Hashtable does not fix.
                SoapObject keyValueSoapObject = new SoapObject("", "entry");

                ConferencePermissionType mKey = entry.getKey();
                Boolean mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey.saveToString());
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }

                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        if (mInviteResponseType != null) {
            // Typed values such as this are sent as the text from their saveToString, not as
            // nested elements.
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
        super.loadFromSoapObject(object);
        // One PropertyInfo is reused for every property; each getPropertyInfo call overwrites it,
        // so only the value and name extracted in the same iteration are used.
        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // Nested elements can arrive without a property name, in which case the element's own
            // name is used for the dispatch below.
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("profileId".equals(name)) {
                // The cast assumes profileId arrives as a nested element; the ProfileId instance
                // then fills itself from it.
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mProfileId = element;
            }
            if ("name".equals(name)) {
                // A SoapObject value here means the element did not arrive as plain text, and the
                // field is set to an empty string instead of its toString.
                if (!(soapObj instanceof SoapObject))
                    mName = String.valueOf(soapObj.toString());
                else
                    mName = "";
            }
            if ("email".equals(name)) {
                if (!(soapObj instanceof SoapObject))
                    mEmail = String.valueOf(soapObj.toString());
                else
                    mEmail = "";
            }
            if ("phone".equals(name)) {
                if (!(soapObj instanceof SoapObject))
                    mPhone = String.valueOf(soapObj.toString());
                else
                    mPhone = "";
            }
            if ("dialAtStart".equals(name)) {
                try {
                    // Boolean.parseBoolean returns true only for a case-insensitive "true", so
                    // "TRUE" gives true while "1" or "yes" give false. The same holds for every
                    // boolean field below.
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
                if (!(soapObj instanceof SoapObject))
                    mColor = String.valueOf(soapObj.toString());
                else
                    mColor = "";
            }
            if ("roles".equals(name)) {
                // Roles are appended, not replaced, so each roles property adds one entry, and
                // loading into an object that already holds roles adds to them.
                ConferenceRoleType element = new ConferenceRoleType();
                element.loadFromString(soapObj.toString());
                mRoles.add(element);
            }
            if ("customPermissions".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                // customPermissions must be a nested element holding entry children; each entry's
                // key and value are collected first and combined afterwards.
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int k = 0, size2 = listSoapObject.getPropertyCount(); k < size2; k++) {
                    listSoapObject.getPropertyInfo(k, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    // Unnamed children fall back to their element name, the same rule as for the
                    // top-level properties.
                    if (listEntryInfoName == null)
                        listEntryInfoName = ((SoapObject) listEntryInfo.getValue()).getName();
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();

                        // Reset for each entry so that a key or value from a previous entry never
                        // carries into this one.
                        ConferencePermissionType mKey = null;
                        Boolean mValue = null;

                        for (int k2 = 0; k2 < entrySoapObject.getPropertyCount(); k2++) {
                            entrySoapObject.getPropertyInfo(k2, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject) keyValueSoapObject).getName();
                            }
                            if ("key".equals(keyValueName)) {
                                ConferencePermissionType element = new ConferencePermissionType();
                                element.loadFromString(keyValueSoapObject.toString());
                                mKey = element;
                            }
                            if ("value".equals(keyValueName)) {
                                try {
                                    mValue = Boolean.parseBoolean(keyValueSoapObject.toString());
                                } catch (NumberFormatException e) {
                                    mValue = false;
                                }
                            }
                        }
                        // An entry missing either half is dropped, and a later entry whose key
                        // equals an earlier one replaces its value through put.
                        if (mKey != null && mValue != null) {
                            mCustomPermissions.put(mKey, mValue);
                        }
                    }
                }
            }
            if ("inviteResponseType".equals(name)) {
                InviteResponseType element = new InviteResponseType();
                element.loadFromString(soapObj.toString());
                mInviteResponseType = element;
            }
            if ("inviteResponseDate".equals(name)) {
                if (!(soapObj instanceof SoapObject))
                    mInviteResponseDate = String.valueOf(soapObj.toString());
                else
                    mInviteResponseDate = "";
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
            if ("layoutId".equals(name)) {
                try {
                    // Unparsable text falls back to 0 rather than leaving the field null; for
                    // example "abc", or "3000000000", which exceeds the int range, both yield 0.
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mLayoutId = 0;
                }
            }
            if ("maxBitrate".equals(name)) {
                try {
                    // Parsed as a long, so a value like 3000000000 that the int fields would
                    // reject is kept; only text that is not a valid long falls back to 0.
                    mMaxBitrate = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMaxBitrate = 0l;
                }
            }
            if ("vvoIpShowOwnVideo".equals(name)) {
                try {
                    mVvoIpShowOwnVideo = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mVvoIpShowOwnVideo = false;
                }
            }
            if ("vvoIpVolume".equals(name)) {
                try {
                    // Same fallback as layoutId: text that is not a valid int, including
                    // out-of-range numbers, becomes 0.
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
            if ("mainStreamVideoCodec".equals(name)) {
                // Codec and preset values are rebuilt from their text form through loadFromString,
                // mirroring how saveToSoapObject writes them with saveToString.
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
                // The additional stream reuses VideoCodec, so it is read from the same kind of
                // text as the main stream video codec.
                VideoCodec element = new VideoCodec();
                element.loadFromString(soapObj.toString());
                mAdditionalStreamVideoCodec = element;
            }
            if ("videoPreset".equals(name)) {
                VideoPreset element = new VideoPreset();
                element.loadFromString(soapObj.toString());
                mVideoPreset = element;
            }
        }
    }
}
