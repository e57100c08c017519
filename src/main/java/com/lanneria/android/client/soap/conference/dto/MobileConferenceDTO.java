/*
 * Maps a conference's identity, text, timing and questionnaire to and from a ksoap2 SoapObject,
 * and serves as the base that the planning DTO extends. Saving appends properties after the
 * superclass's own, skipping nulls and nesting the id and questionnaire as named child objects.
 * Loading walks all properties and picks out only the names it knows, so a subclass can run this
 * loop and then its own over the same object.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileConferenceDTO extends MindDTO {
  public ConferenceId mId;
  public String mName;
  public String mDescription;
  /**
   * The start date is carried as raw text; no parsing or format check happens here in either
   * direction.
   */
  public String mStartDate;
  public Long mDuration;
  public QuestionnaireDTO mQuestionnaireDTO;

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
    if (mStartDate != null) {
      soapObj.addProperty("startDate", mStartDate);
    }
    if (mDuration != null) {
      // Duration goes out as a Long property. On load a non-numeric value such as "1h" becomes 0
      // rather than throwing, while "3600" loads as 3600.
      soapObj.addProperty("duration", mDuration);
    }
    if (mQuestionnaireDTO != null) {
      final SoapObject obj = new SoapObject("", "questionnaireDTO");
      mQuestionnaireDTO.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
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
      // Named children written with addSoapObject may arrive without a property name, so the
      // child's own name is used.
      if (name == null && (soapObj instanceof SoapObject)) {
        name = ((SoapObject) soapObj).getName();
      }

      if ("id".equals(name)) {
        ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mId = element;
      }

      if ("name".equals(name)) {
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

      if ("startDate".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mStartDate = String.valueOf(soapObj.toString());
        } else {
          mStartDate = "";
        }
      }

      if ("duration".equals(name)) {
        try {
          mDuration = Long.parseLong(soapObj.toString());
        } catch (NumberFormatException e) {
          mDuration = 0L;
        }
      }

      if ("questionnaireDTO".equals(name)) {
        QuestionnaireDTO element = createSoapObject(QuestionnaireDTO.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mQuestionnaireDTO = element;
      }

    }
  }
}
