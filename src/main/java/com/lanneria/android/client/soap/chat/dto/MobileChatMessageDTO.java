/*
 * Describes one chat message: its identifiers, author, optional target, text, send time and status
 * flags, mapped field by field to SOAP. Identifier fields are written as nested child objects
 * named after the field, and each one is filled by its own EntityId subclass; text and flag fields
 * are plain properties. Every field is optional: null fields are skipped on save, and fields
 * absent on load keep their current values. LoadChatHistoryResponse builds one instance per return
 * child and calls loadFromSoapObject on it.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for MobileChatMessageDTO complex type.
 */
public class MobileChatMessageDTO extends MindDTO {

    /**
     * Identifier objects are written as nested children; ProfileId serves both the author profile
     * and the message target.
     */
    public ChatMessageId mId;
    public ConferenceSessionId mConferenceSessionId;
    public ConferenceSessionParticipantId mAuthorId;
    public ProfileId mAuthorProfileId;
    public String mAuthorName;
    /**
     * Boolean wrappers rather than primitives, so null can mean the flag was not sent, and such a
     * flag is left out on save.
     */
    public Boolean mIsAuthorGuest;
    public String mColor;
    public ProfileId mTargetId;
    public String mTargetName;
    public String mMessage;
    /**
     * Kept as raw text; no date parsing or formatting is done here.
     */
    public String mSendDate;
    public Boolean mModerated;
    public Boolean mBlocked;
    public Boolean mShowName;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Each id gets a fresh child element named after the field, and the id type writes its own
        // id property into it.
        if (mId != null) {
            SoapObject newObject = new SoapObject("", "id");
            mId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        if (mConferenceSessionId != null) {
            SoapObject newObject = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        if (mAuthorId != null) {
            SoapObject newObject = new SoapObject("", "authorId");
            mAuthorId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        if (mAuthorProfileId != null) {
            SoapObject newObject = new SoapObject("", "authorProfileId");
            mAuthorProfileId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        // Strings and Booleans are added as direct properties, and the output order follows the
        // order of these statements.
        if (mAuthorName != null) {
            soapObj.addProperty("authorName", mAuthorName);
        }

        if (mIsAuthorGuest != null) {
            soapObj.addProperty("isAuthorGuest", mIsAuthorGuest);
        }

        if (mColor != null) {
            soapObj.addProperty("color", mColor);
        }

        if (mTargetId != null) {
            SoapObject newObject = new SoapObject("", "targetId");
            mTargetId.saveToSoapObject(newObject);
            soapObj.addSoapObject(newObject);
        }

        if (mTargetName != null) {
            soapObj.addProperty("targetName", mTargetName);
        }

        if (mMessage != null) {
            soapObj.addProperty("message", mMessage);
        }

        if (mSendDate != null) {
            soapObj.addProperty("sendDate", mSendDate);
        }

        if (mModerated != null) {
            soapObj.addProperty("moderated", mModerated);
        }

        if (mBlocked != null) {
            soapObj.addProperty("blocked", mBlocked);
        }

        if (mShowName != null) {
            soapObj.addProperty("showName", mShowName);
        }

    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // One PropertyInfo is reused for every index, so each read overwrites the previous name
        // and value.
        PropertyInfo p = new PropertyInfo();
        int fieldsNumber = object.getPropertyCount();
        for (int i = 0; i < fieldsNumber; i++) {
            object.getPropertyInfo(i, p);

            Object value = p.getValue();

            String propertyName = p.getName();
            // Nested children may arrive without a property name; their element name is used
            // instead, so the id fields still match.
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            // The value is cast to SoapObject and the parsed id replaces any earlier one, so a
            // later duplicate property wins.
            if ("id".equals(propertyName)) {
                ChatMessageId element = createSoapObject(ChatMessageId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mId = element;
            }

            if ("conferenceSessionId".equals(propertyName)) {
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceSessionId = element;
            }

            if ("authorId".equals(propertyName)) {
                ConferenceSessionParticipantId element =
                        createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mAuthorId = element;
            }

            if ("authorProfileId".equals(propertyName)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mAuthorProfileId = element;
            }

            if ("authorName".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mAuthorName = String.valueOf(value.toString());
                } else {
                    mAuthorName = "";
                }
            }

            // parseBoolean gives true only for the text true, in any case; any other text, such as
            // 1, yields false.
            if ("isAuthorGuest".equals(propertyName)) {
                try {
                    mIsAuthorGuest = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mIsAuthorGuest = false;
                }
            }

            if ("color".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mColor = String.valueOf(value.toString());
                } else {
                    mColor = "";
                }
            }

            // targetId uses the same ProfileId type as authorProfileId, and the two are told apart
            // only by element name.
            if ("targetId".equals(propertyName)) {
                ProfileId element = createSoapObject(ProfileId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mTargetId = element;
            }

            if ("targetName".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mTargetName = String.valueOf(value.toString());
                } else {
                    mTargetName = "";
                }
            }

            // An element given as a nested object rather than text leaves an empty message, not
            // null.
            if ("message".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mMessage = String.valueOf(value.toString());
                } else {
                    mMessage = "";
                }
            }

            // Stored exactly as received, so its format is whatever the other side sends.
            if ("sendDate".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    mSendDate = String.valueOf(value.toString());
                } else {
                    mSendDate = "";
                }
            }

            // Same rule as isAuthorGuest: only the text true, in any case, sets the flag.
            if ("moderated".equals(propertyName)) {
                try {
                    mModerated = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mModerated = false;
                }
            }

            if ("blocked".equals(propertyName)) {
                try {
                    mBlocked = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mBlocked = false;
                }
            }

            if ("showName".equals(propertyName)) {
                try {
                    mShowName = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException nfe) {
                    mShowName = false;
                }
            }

        }
    }
}
