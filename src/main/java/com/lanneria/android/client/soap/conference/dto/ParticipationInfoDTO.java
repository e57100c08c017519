/*
 * Describes one participant in a conference, including identity, display data, roles, permissions,
 * layout, avatar, media state and profile, and maps it to and from a SOAP object. Saving writes
 * each non-null field in a fixed order. Identifiers and the avatar go out as nested objects,
 * enum-like values as strings, and each role as a separate repeated "roles" property. Loading lets
 * the superclass read the same object first, then walks all properties and fills the fields whose
 * names match. Subclasses call these methods through super before handling their own properties.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ParticipationInfoDTO extends MindDTO {

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public ConferenceSessionParticipantId mId;

    public String mName;

    public Boolean mModeratorOfAllSessions;

    public String mColor;

    /**
     * Roles travel as repeated flat "roles" properties rather than a wrapper element. Loading
     * appends to this list and never clears it.
     */
    public List<ConferenceRoleType> mRoles = new ArrayList<ConferenceRoleType>();

    public Boolean mReceiveMediaPermission;

    public Integer mLayoutId;

    public ResourceId mAvatarResource;

    public MediaState mMediaState;

    public Boolean mUserIsGuest;

    public ProfileId mProfileId;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public ParticipationInfoDTO() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The superclass writes first, so its properties come before this class's properties.
        super.saveToSoapObject(soapObj);

        // The identifier is written as a nested object named "id" and filled by the identifier
        // itself.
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
        // One "roles" property is written per non-null element, in list order. An empty list
        // writes nothing.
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
        // The superclass reads its part first. The loop matches only the names handled here, and a
        // repeated scalar name keeps the last value.
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed property that is a nested SoapObject is identified by that object's own
            // name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("id".equals(name)) {
                // The instance comes from createSoapObject and is then filled from the nested
                // object.
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mId = element;
            }
            if ("name".equals(name)) {
                // A plain value is kept as its text. If the value arrived as a nested SoapObject,
                // for example an element with child content, the name becomes the empty string
                // instead.
                mName = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
            }
            if ("moderatorOfAllSessions".equals(name)) {
                try {
                    // Only "true", ignoring case, gives true. Any other text gives false.
                    mModeratorOfAllSessions = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mModeratorOfAllSessions = false;
                }
            }
            if ("color".equals(name)) {
                // Follows the same rule as name: text is kept, and a nested object becomes "".
                mColor = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
            }
            // Each occurrence adds one element, so three "roles" properties produce three list
            // entries. Duplicates are kept.
            if ("roles".equals(name)) {
                ConferenceRoleType element = new ConferenceRoleType();
                element.loadFromString(soapObj.toString());
                mRoles.add(element);
            }
            if ("receiveMediaPermission".equals(name)) {
                try {
                    mReceiveMediaPermission = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mReceiveMediaPermission = false;
                }
            }
            if ("layoutId".equals(name)) {
                try {
                    // Text that is not a valid int, such as "x" or "2147483648", sets the layout
                    // to 0.
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mLayoutId = 0;
                }
            }
            if ("avatarResource".equals(name)) {
                // Built the same way as id, through createSoapObject followed by
                // loadFromSoapObject on the child.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mAvatarResource = element;
            }
            if ("mediaState".equals(name)) {
                MediaState element = new MediaState();
                // The state text is parsed by MediaState.loadFromString into a fresh instance.
                element.loadFromString(soapObj.toString());
                mMediaState = element;
            }
            if ("userIsGuest".equals(name)) {
                try {
                    mUserIsGuest = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mUserIsGuest = false;
                }
            }
            if ("profileId".equals(name)) {
                // Filled like the other nested identifiers. A later "profileId" replaces an
                // earlier one.
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mProfileId = element;
            }
        }
    }
}
