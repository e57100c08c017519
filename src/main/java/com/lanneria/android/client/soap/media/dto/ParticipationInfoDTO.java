/*
 * Carries one conference participant's details between the client and a SOAP service, converting
 * them to and from a ksoap2 SoapObject tree. saveToSoapObject lets the base class write first. It
 * then adds each non-null field as a named property, with nested identifiers as child elements and
 * enum-like fields in their string form. loadFromSoapObject also lets the base class read first,
 * then walks every property of the incoming object and fills the field whose element name matches.
 * Null fields are left out on save, and fields with no matching property keep their current value
 * on load.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ParticipationInfoDTO extends MindDTO {
    public ConferenceSessionParticipantId mId;
    public String mName;
    public Boolean mModeratorOfAllSessions;
    public String mColor;
    /**
     * Starts as an empty list rather than null, so saving can iterate it directly; loading appends
     * to it, so a reused instance keeps roles from earlier loads.
     */
    public List<ConferenceRoleType> mRoles = new ArrayList<>();
    public Boolean mReceiveMediaPermission;
    public Integer mLayoutId;
    public ResourceId mAvatarResource;
    public MediaState mMediaState;
    public Boolean mUserIsGuest;
    public ProfileId mProfileId;

    public ParticipationInfoDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null field is skipped entirely, so the receiver cannot tell null from absent; nested
        // identifiers go into a child element named after the field, with an empty namespace.
        if (mId != null) {
            SoapObject obj = new SoapObject("", "id");

            mId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }

        if (mName != null) {
            soapObj.addProperty("name", mName);
        }

        if (mModeratorOfAllSessions != null) {
            soapObj.addProperty("moderatorOfAllSessions", mModeratorOfAllSessions);
        }

        if (mColor != null) {
            soapObj.addProperty("color", mColor);
        }

        // Each role becomes its own repeated "roles" property, so two roles produce two sibling
        // elements; null entries are dropped.
        for (ConferenceRoleType element : mRoles) {
            if (element != null) {
                soapObj.addProperty("roles", element.saveToString());
            }
        }

        if (mReceiveMediaPermission != null) {
            soapObj.addProperty("receiveMediaPermission", mReceiveMediaPermission);
        }

        if (mLayoutId != null) {
            soapObj.addProperty("layoutId", mLayoutId);
        }

        if (mAvatarResource != null) {
            SoapObject obj = new SoapObject("", "avatarResource");

            mAvatarResource.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }

        if (mMediaState != null) {
            soapObj.addProperty("mediaState", mMediaState.saveToString());
        }

        if (mUserIsGuest != null) {
            soapObj.addProperty("userIsGuest", mUserIsGuest);
        }

        if (mProfileId != null) {
            SoapObject obj = new SoapObject("", "profileId");

            mProfileId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        Object soapObj;

        String name;
        int size = object.getPropertyCount();

        // Each property is checked against every name in turn; a name seen twice overwrites a
        // scalar field, while "roles" accumulates.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            name = info.name;
            // An unnamed property that is a nested object falls back to that object's own name, so
            // child elements still match the names below.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("id".equals(name)) {
                // Assumes "id" arrives as a nested element, since the value is cast to SoapObject
                // before use.
                final ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mId = element;
            }

            if ("name".equals(name)) {
                // A nested element in place of text gives an empty string, not the element's
                // contents.
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }

            if ("moderatorOfAllSessions".equals(name)) {
                try {
                    // parseBoolean yields true only for "true" in any letter case, so "yes" or "1"
                    // loads as false.
                    mModeratorOfAllSessions = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mModeratorOfAllSessions = false;
                }
            }

            if ("color".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mColor = String.valueOf(soapObj.toString());
                } else {
                    mColor = "";
                }
            }

            if ("roles".equals(name)) {
                final ConferenceRoleType element = new ConferenceRoleType();

                element.loadFromString(soapObj.toString());

                mRoles.add(element);
            }

            if ("receiveMediaPermission".equals(name)) {
                try {
                    mReceiveMediaPermission = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mReceiveMediaPermission = false;
                }
            }

            if ("layoutId".equals(name)) {
                try {
                    // For example "12" loads as 12, while "12a" throws and falls back to 0.
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mLayoutId = 0;
                }
            }

            if ("avatarResource".equals(name)) {
                final ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mAvatarResource = element;
            }

            if ("mediaState".equals(name)) {
                final MediaState element = new MediaState();

                element.loadFromString(soapObj.toString());

                mMediaState = element;
            }

            if ("userIsGuest".equals(name)) {
                try {
                    mUserIsGuest = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mUserIsGuest = false;
                }
            }

            if ("profileId".equals(name)) {
                final ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mProfileId = element;
            }
        }
    }
}
