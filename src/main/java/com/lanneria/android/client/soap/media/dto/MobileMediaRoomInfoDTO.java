/*
 * Holds the state of a media room and converts it to and from a ksoap2 SoapObject tree. That state
 * covers participants, the current session and presentation, audio-room details, publish URLs,
 * permissions and several enum-like settings. saveToSoapObject lets the superclass write its
 * properties first, then adds each non-null field either as a nested child element or as a simple
 * property. loadFromSoapObject walks the incoming properties and dispatches on the element name.
 * The names used by both methods must match exactly for a field to survive a round trip.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileMediaRoomInfoDTO extends MindDTO {

    /**
     * Starts as an empty list so saving can iterate without a null check and loading can append
     * repeated "participants" elements.
     */
    public List<ParticipantDTO> mParticipants = new ArrayList<>();
    public String mExternalStream;
    /**
     * Boxed Integer, so null means absent and the property is then left out of the SOAP output.
     */
    public Integer mFrameCount;
    public PrivateRoomInfoDTO mPrivateRoomInfo;
    public ConferenceSessionParticipantId mCurrentConferenceSessionParticipantId;
    public MediaRoomState mCurrentRoomState;
    public String mAudioRoomNumber;
    public String mAudioRoomPhone;
    public String mAudioRoomPassword;
    /**
     * Boxed Boolean, so null means absent and is not written, unlike false.
     */
    public Boolean mAudioTranslationAllowed;
    public String mSpeakerStreamPublishUrl;
    public String mScreenShareStreamPublishUrl;
    public ProtocolFamily mProtocol;
    public MediaState mSubscribeLimit;
    public Integer mParticipantCount;

    public PresentationDTO mPresentation;

    public LiveConferenceSessionDTO mCurrentSession;
    public Boolean mInquiriesActive;

    /**
     * Starts empty; each "permissions" element read is appended here in document order.
     */
    public List<ConferencePermissionType> mPermissions = new ArrayList<>();
    public MediaPresetLevel mActivePreset;
    public MobileMediaRoomInfoDTO() {

    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Superclass properties are written first, so they come before this class's elements in
        // the output.
        super.saveToSoapObject(soapObj);
        if (null != mCurrentConferenceSessionParticipantId) {
            // Nested DTOs get their own child SoapObject with an empty namespace and the element
            // name that loadFromSoapObject matches on.
            SoapObject obj = new SoapObject("", "currentConferenceSessionParticipantId");
            mCurrentConferenceSessionParticipantId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // Each non-null participant becomes a separate repeated "participants" element; null
        // entries are skipped and an empty list writes nothing.
        for (ParticipantDTO element : mParticipants) {
            if (null != element) {
                SoapObject obj = new SoapObject("", "participants");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
        if (null != mCurrentRoomState) {
            // Enum-like wrappers are written as their saveToString text, which loadFromString on
            // the same type parses back.
            soapObj.addProperty("currentRoomState", mCurrentRoomState.saveToString());
        }
        if (null != mPresentation) {
            SoapObject obj = new SoapObject("", "presentation");
            mPresentation.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (null != mCurrentSession) {
            SoapObject obj = new SoapObject("", "currentSession");
            mCurrentSession.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (null != mInquiriesActive) {
            soapObj.addProperty("inquiriesActive", mInquiriesActive);
        }
        // Permissions are written as repeated simple "permissions" properties, one per non-null
        // entry.
        for (ConferencePermissionType element : mPermissions) {
            if (null != element) {
                soapObj.addProperty("permissions", element.saveToString());
            }
        }
        if (null != mActivePreset) {
            soapObj.addProperty("activePreset", mActivePreset.saveToString());
        }
        if (null != mPrivateRoomInfo) {
            SoapObject obj = new SoapObject("", "privateRoomInfo");
            mPrivateRoomInfo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // The boxed Integer is added as is; a null count was already filtered out above, so no
        // empty element appears.
        if (null != mParticipantCount) {
            soapObj.addProperty("participantCount", mParticipantCount);
        }
        if (null != mFrameCount) {
            soapObj.addProperty("frameCount", mFrameCount);
        }
        if (null != mExternalStream) {
            soapObj.addProperty("externalStream", mExternalStream);
        }
        if (null != mAudioRoomPhone) {
            soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
        }
        if (null != mAudioRoomNumber) {
            soapObj.addProperty("audioRoomNumber", mAudioRoomNumber);
        }
        if (null != mAudioRoomPassword) {
            soapObj.addProperty("audioRoomPassword", mAudioRoomPassword);
        }
        if (null != mAudioTranslationAllowed) {
            soapObj.addProperty("audioTranslationAllowed", mAudioTranslationAllowed);
        }
        if (null != mSpeakerStreamPublishUrl) {
            soapObj.addProperty("speakerStreamPublishUrl", mSpeakerStreamPublishUrl);
        }
        if (null != mScreenShareStreamPublishUrl) {
            soapObj.addProperty("screenShareStreamPublishUrl", mScreenShareStreamPublishUrl);
        }
        if (null != mProtocol) {
            soapObj.addProperty("protocol", mProtocol.saveToString());
        }
        if (null != mSubscribeLimit) {
            soapObj.addProperty("subscribeLimit", mSubscribeLimit.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        // A single PropertyInfo is reused; getPropertyInfo refills it for each index before its
        // value and name are read.
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // When a property has no name but its value is a nested SoapObject, the nested
            // element's own name is used for matching.
            if (null == name && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            // The branches are independent ifs; each property is tested against every name, at
            // most one matches, and unknown names are ignored.
            if ("currentConferenceSessionParticipantId".equals(name)) {
                // Complex branches cast the value to SoapObject and require a nested element
                // there. The instance comes from the inherited createSoapObject factory and is
                // then filled by its own loader.
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mCurrentConferenceSessionParticipantId = element;
            }
            if ("participants".equals(name)) {
                ParticipantDTO element = createSoapObject(ParticipantDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                // Appends rather than replaces, so loading into an instance that already holds
                // participants adds to them.
                mParticipants.add(element);
            }
            if ("currentRoomState".equals(name)) {
                // Enum-like fields are rebuilt from the property's text by a fresh wrapper's
                // loadFromString.
                MediaRoomState element = new MediaRoomState();
                element.loadFromString(soapObj.toString());
                mCurrentRoomState = element;
            }
            if ("presentation".equals(name)) {
                PresentationDTO element = createSoapObject(PresentationDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mPresentation = element;
            }
            if ("currentSession".equals(name)) {
                LiveConferenceSessionDTO element = createSoapObject(LiveConferenceSessionDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mCurrentSession = element;
            }
            if ("inquiriesActive".equals(name)) {
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; for
                    // example "TRUE" gives true and "1" gives false.
                    mInquiriesActive = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mInquiriesActive = false;
                }
            }
            if ("permissions".equals(name)) {
                ConferencePermissionType element = new ConferencePermissionType();
                element.loadFromString(soapObj.toString());
                mPermissions.add(element);
            }
            if ("activePreset".equals(name)) {
                MediaPresetLevel element = new MediaPresetLevel();
                element.loadFromString(soapObj.toString());
                mActivePreset = element;
            }
            if ("privateRoomInfo".equals(name)) {
                PrivateRoomInfoDTO element = createSoapObject(PrivateRoomInfoDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mPrivateRoomInfo = element;
            }
            if ("participantCount".equals(name)) {
                try {
                    // Text "42" gives 42; text such as "4.5" or "abc" raises NumberFormatException
                    // and the count becomes 0.
                    mParticipantCount = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mParticipantCount = 0;
                }
            }
            if ("frameCount".equals(name)) {
                try {
                    mFrameCount = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mFrameCount = 0;
                }
            }
            if ("externalStream".equals(name)) {
                // String fields take the text value as is; if the value arrived as a nested
                // SoapObject, the field is set to "" instead of that object's text.
                if (!(soapObj instanceof SoapObject)) {
                    mExternalStream = String.valueOf(soapObj.toString());
                } else {
                    mExternalStream = "";
                }
            }
            if ("audioRoomPhone".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mAudioRoomPhone = String.valueOf(soapObj.toString());
                } else {
                    mAudioRoomPhone = "";
                }
            }
            if ("audioRoomNumber".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mAudioRoomNumber = String.valueOf(soapObj.toString());
                } else {
                    mAudioRoomNumber = "";
                }
            }
            if ("audioRoomPassword".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mAudioRoomPassword = String.valueOf(soapObj.toString());
                } else {
                    mAudioRoomPassword = "";
                }
            }
            if ("audioTranslationAllowed".equals(name)) {
                try {
                    mAudioTranslationAllowed = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAudioTranslationAllowed = false;
                }
            }
            if ("speakerStreamPublishUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSpeakerStreamPublishUrl = String.valueOf(soapObj.toString());
                } else {
                    mSpeakerStreamPublishUrl = "";
                }
            }
            if ("screenShareStreamPublishUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mScreenShareStreamPublishUrl = String.valueOf(soapObj.toString());
                } else {
                    mScreenShareStreamPublishUrl = "";
                }
            }
            if ("protocol".equals(name)) {
                ProtocolFamily element = new ProtocolFamily();
                element.loadFromString(soapObj.toString());
                mProtocol = element;
            }
            if ("subscribeLimit".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mSubscribeLimit = element;
            }
        }
    }

}
