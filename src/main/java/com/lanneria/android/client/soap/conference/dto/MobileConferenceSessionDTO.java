/*
 * Maps one session of a conference to and from a ksoap2 SoapObject, with its id, parent conference
 * id, timing, state, questionnaire and audio dial-in details. saveToSoapObject adds each non-null
 * field after the superclass's properties, nesting ids and the questionnaire as named children and
 * writing the state and audio translation as strings. loadFromSoapObject scans every property and
 * dispatches on its name. Unlike the conference planning DTO, it extends the base directly and
 * holds no lists, so repeated properties simply overwrite the field with the last value.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceSessionDTO extends MindDTO {
  public ConferenceSessionId mId;
  public String mName;
  public String mDescription;
  /**
   * Nested under "conferenceId", separate from this session's own "id" child; each is rebuilt as
   * its own id type on load.
   */
  public ConferenceId mConferenceId;
  public String mStartDate;
  public Integer mSessionNumber;
  public ConferenceSessionState mState;
  public Long mDuration;
  public String mInvitationText;
  public QuestionnaireDTO mQuestionnaireDTO;
  public ConferenceTemplateAudioTranslationType mAudioTranslation;
  public String mAudioRoomPhone;
  public String mAudioRoomNumber;
  public Long mConferenceNumber;
  public Boolean mRoom;

  @Override
  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mId != null) {
      final SoapObject obj = new SoapObject("", "id");
      mId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mName != null) {
      soapObj.addProperty("name", mName);
    }
    if (mDescription != null) {
      soapObj.addProperty("description", mDescription);
    }
    if (mConferenceId != null) {
      final SoapObject obj = new SoapObject("", "conferenceId");
      mConferenceId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mStartDate != null) {
      soapObj.addProperty("startDate", mStartDate);
    }
    if (mSessionNumber != null) {
      // sessionNumber is sent as an Integer property, matching the Integer.parseInt used when it
      // is read back.
      soapObj.addProperty("sessionNumber", mSessionNumber);
    }
    if (mState != null) {
      // The state travels as its string form and is rebuilt on load with a new
      // ConferenceSessionState and loadFromString.
      soapObj.addProperty("state", mState.saveToString());
    }
    if (mDuration != null) {
      soapObj.addProperty("duration", mDuration);
    }
    if (mInvitationText != null) {
      soapObj.addProperty("invitationText", mInvitationText);
    }
    if (mQuestionnaireDTO != null) {
      final SoapObject obj = new SoapObject("", "questionnaireDTO");
      mQuestionnaireDTO.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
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
      soapObj.addProperty("conferenceNumber", mConferenceNumber);
    }
    // The room flag goes out only when set. A null leaves the element out, and load then keeps
    // whatever mRoom already held.
    if (mRoom != null) {
      soapObj.addProperty("room", mRoom);
    }
  }

  @Override
  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo info = new PropertyInfo();
    int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      object.getPropertyInfo(i, info);
      Object soapObj = info.getValue();
      String name = info.name;
      // Children added through addSoapObject may come without a property name, so the child
      // SoapObject's own name is used instead.
      if (name == null && (soapObj instanceof SoapObject)) {
        name = ((SoapObject) soapObj).getName();
      }

      if ("id".equals(name)) {
        // The value must be a SoapObject; a primitive under "id" would fail the cast.
        ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mId = element;
      }

      if ("name".equals(name)) {
        // Text fields take the value's string form, but a value that is a SoapObject gives an
        // empty string.
        if (!(soapObj instanceof SoapObject)) {
          mName = String.valueOf(soapObj.toString());
        } else {
          mName = "";
        }
      }

      if ("description".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mDescription = String.valueOf(soapObj.toString());
        } else {
          mDescription = "";
        }
      }

      if ("conferenceId".equals(name)) {
        ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mConferenceId = element;
      }

      if ("startDate".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mStartDate = String.valueOf(soapObj.toString());
        } else {
          mStartDate = "";
        }
      }

      if ("sessionNumber".equals(name)) {
        try {
          // A value past the int range, e.g. "2147483648", throws NumberFormatException and loads
          // as 0, as does non-numeric text.
          mSessionNumber = Integer.parseInt(soapObj.toString());
        } catch (NumberFormatException e) {
          mSessionNumber = 0;
        }
      }

      if ("state".equals(name)) {
        ConferenceSessionState element = new ConferenceSessionState();
        element.loadFromString(soapObj.toString());
        mState = element;
      }

      if ("duration".equals(name)) {
        try {
          // Duration and conferenceNumber fall back to 0L on unparseable text, e.g. "90" loads as
          // 90L but "90 min" as 0L.
          mDuration = Long.parseLong(soapObj.toString());
        } catch (NumberFormatException e) {
          mDuration = 0L;
        }
      }

      if ("invitationText".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mInvitationText = String.valueOf(soapObj.toString());
        } else {
          mInvitationText = "";
        }
      }

      if ("questionnaireDTO".equals(name)) {
        QuestionnaireDTO element = createSoapObject(QuestionnaireDTO.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mQuestionnaireDTO = element;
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
          mConferenceNumber = Long.parseLong(soapObj.toString());
        } catch (NumberFormatException e) {
          mConferenceNumber = 0L;
        }
      }

      if ("room".equals(name)) {
        try {
          // parseBoolean yields true only for "true" in any letter case; any other value loads as
          // false.
          mRoom = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mRoom = false;
        }
      }

    }
  }
}
