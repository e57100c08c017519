/*
 * Extends the conference DTO with planning settings: owner, logo, run and conference types, chat
 * and recording flags, attendee rules, schedule, audio dial-in details and participants. Both
 * methods call the parent first, so the base conference properties come before these on save. On
 * load the parent's loop reads its names first, then this loop scans the same properties for the
 * rest. Nested DTOs and ids become named child SoapObjects, enum-like types become strings via
 * saveToString and loadFromString, and scalars become primitive properties parsed back with
 * defaults on bad input.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileConferencePlanningDTO extends MobileConferenceDTO {
  public ProfileId mOwner;
  public String mOwnerName;
  public ResourceId mLogoResourceId;
  public ConferenceRunType mRunType;
  public ConferenceType mConferenceType;
  public Boolean mShowNamesInChat;
  /**
   * Each rule is written as a repeated "attendeeRules" string property. Load appends in arrival
   * order and does not clear the list first.
   */
  public List<ConferencePermissionType> mAttendeeRules = new ArrayList<ConferencePermissionType>();
  public Boolean mPeriodical;
  public ScheduleDTO mSchedule;
  public String mInvitationText;
  public ConferenceTemplateAudioTranslationType mAudioTranslation;
  public String mAudioRoomPhone;
  public String mAudioRoomNumber;
  public Long mConferenceNumber;
  public MediaState mAttendeeMediaState;
  /**
   * Participants become repeated "participants" child objects. As with attendeeRules, loading into
   * a used instance appends to what is already there.
   */
  public List<ConferenceParticipantDTO> mParticipants = new ArrayList<ConferenceParticipantDTO>();
  public Boolean mIsAllowRecordAccess;

  @Override
  public void saveToSoapObject(final SoapObject soapObj) {
    // Parent properties are written first, MobileConferenceDTO's fields after whatever MindDTO
    // writes. The fields below then follow in declaration order.
    super.saveToSoapObject(soapObj);
    if (mOwner != null) {
      final SoapObject obj = new SoapObject("", "owner");
      mOwner.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mOwnerName != null) {
      soapObj.addProperty("ownerName", mOwnerName);
    }
    if (mLogoResourceId != null) {
      final SoapObject obj = new SoapObject("", "logoResourceId");
      mLogoResourceId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mRunType != null) {
      // Run and conference types are sent as their string form, not as nested objects, so load
      // rebuilds them from text with loadFromString.
      soapObj.addProperty("runType", mRunType.saveToString());
    }
    if (mConferenceType != null) {
      soapObj.addProperty("conferenceType", mConferenceType.saveToString());
    }
    if (mShowNamesInChat != null) {
      soapObj.addProperty("showNamesInChat", mShowNamesInChat);
    }
    for (final ConferencePermissionType element : mAttendeeRules) {
      if (element != null) {
        soapObj.addProperty("attendeeRules", element.saveToString());
      }
    }
    if (mPeriodical != null) {
      soapObj.addProperty("periodical", mPeriodical);
    }
    if (mSchedule != null) {
      final SoapObject obj = new SoapObject("", "schedule");
      mSchedule.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mInvitationText != null) {
      soapObj.addProperty("invitationText", mInvitationText);
    }
    if (mAudioTranslation != null) {
      soapObj.addProperty("audioTranslation", mAudioTranslation.saveToString());
    }
    if (mAudioRoomPhone != null) {
      soapObj.addProperty("audioRoomPhone", mAudioRoomPhone);
    }
    if (mAudioRoomNumber != null) {
      soapObj.addProperty("audioRoomNumber", mAudioRoomNumber);
    }
    if (mConferenceNumber != null) {
      // conferenceNumber is sent as a Long, while audioRoomNumber above stays a string.
      soapObj.addProperty("conferenceNumber", mConferenceNumber);
    }
    if (mAttendeeMediaState != null) {
      soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
    }
    for (final ConferenceParticipantDTO element : mParticipants) {
      if (element != null) {
        final SoapObject obj = new SoapObject("", "participants");
        element.saveToSoapObject(obj);
        soapObj.addSoapObject(obj);
      }
    }
    if (mIsAllowRecordAccess != null) {
      soapObj.addProperty("isAllowRecordAccess", mIsAllowRecordAccess);
    }
  }

  @Override
  public void loadFromSoapObject(final SoapObject object) {
    // The parent's pass reads id, name and the other base properties. This pass ignores those
    // names, so each property is applied once.
    super.loadFromSoapObject(object);
    PropertyInfo info = new PropertyInfo();
    int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      object.getPropertyInfo(i, info);
      Object soapObj = info.getValue();
      String name = info.name;
      // Nested children may carry their name only on the SoapObject, so that name replaces a
      // missing property name.
      if (name == null && (soapObj instanceof SoapObject)) {
        name = ((SoapObject) soapObj).getName();
      }

      if ("owner".equals(name)) {
        // Nested entries must arrive as SoapObjects; a primitive under "owner", "logoResourceId",
        // "schedule" or "participants" would fail the cast.
        ProfileId element = createSoapObject(ProfileId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mOwner = element;
      }

      if ("ownerName".equals(name)) {
        // A value that is itself a SoapObject yields an empty string rather than text.
        if (!(soapObj instanceof SoapObject)) {
          mOwnerName = String.valueOf(soapObj.toString());
        } else {
          mOwnerName = "";
        }
      }

      if ("logoResourceId".equals(name)) {
        ResourceId element = createSoapObject(ResourceId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mLogoResourceId = element;
      }

      if ("runType".equals(name)) {
        ConferenceRunType element = new ConferenceRunType();
        element.loadFromString(soapObj.toString());
        mRunType = element;
      }

      if ("conferenceType".equals(name)) {
        ConferenceType element = new ConferenceType();
        element.loadFromString(soapObj.toString());
        mConferenceType = element;
      }

      if ("showNamesInChat".equals(name)) {
        try {
          // Only "true", ignoring case, parses to true; any other text, including "1", gives
          // false.
          mShowNamesInChat = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mShowNamesInChat = false;
        }
      }

      if ("attendeeRules".equals(name)) {
        ConferencePermissionType element = new ConferencePermissionType();
        element.loadFromString(soapObj.toString());
        mAttendeeRules.add(element);
      }

      if ("periodical".equals(name)) {
        try {
          mPeriodical = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mPeriodical = false;
        }
      }

      if ("schedule".equals(name)) {
        ScheduleDTO element = createSoapObject(ScheduleDTO.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mSchedule = element;
      }

      if ("invitationText".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mInvitationText = String.valueOf(soapObj.toString());
        } else {
          mInvitationText = "";
        }
      }

      if ("audioTranslation".equals(name)) {
        ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
        element.loadFromString(soapObj.toString());
        mAudioTranslation = element;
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

      if ("conferenceNumber".equals(name)) {
        try {
          // Non-numeric or out-of-range text falls back to 0, e.g. "12a" gives 0L while "4501"
          // gives 4501L.
          mConferenceNumber = Long.parseLong(soapObj.toString());
        } catch (NumberFormatException e) {
          mConferenceNumber = 0L;
        }
      }

      // Media state, like run type, is rebuilt from its string property with a fresh instance each
      // time, so a repeated property leaves the last one.
      if ("attendeeMediaState".equals(name)) {
        MediaState element = new MediaState();
        element.loadFromString(soapObj.toString());
        mAttendeeMediaState = element;
      }

      if ("participants".equals(name)) {
        // Each participant element gets a fresh instance through createSoapObject. It is filled
        // from its own child object before being appended.
        ConferenceParticipantDTO element = createSoapObject(ConferenceParticipantDTO.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mParticipants.add(element);
      }

      if ("isAllowRecordAccess".equals(name)) {
        try {
          mIsAllowRecordAccess = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mIsAllowRecordAccess = false;
        }
      }

    }
  }
}
