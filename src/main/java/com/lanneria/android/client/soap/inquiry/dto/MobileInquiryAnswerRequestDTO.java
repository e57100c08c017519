/*
 * Request body for submitting an answer: optional free text plus zero or more choices. Save writes
 * "freeTextAnswer" once and "choiceAnswers" once per non-null choice. Load reverses this by
 * property name, appending choices to the existing list.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInquiryAnswerRequestDTO extends MindDTO {
  public String mFreeTextAnswer;
  public List<String> mChoiceAnswers = new ArrayList<>();

  public MobileInquiryAnswerRequestDTO() {
  }


  /**
   * Stores the caller's list reference; a null list makes saveToSoapObject throw
   * NullPointerException when it iterates.
   */
  public MobileInquiryAnswerRequestDTO(String freeTextAnswer, List<String> choiceAnswers) {
    mFreeTextAnswer = freeTextAnswer;
    mChoiceAnswers = choiceAnswers;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mFreeTextAnswer != null) {
      soapObj.addProperty("freeTextAnswer", mFreeTextAnswer);
    }
    // Null entries are skipped. For example, ["B", null] writes a single "choiceAnswers" property.
    for (String element : mChoiceAnswers) {
      if (element != null) {
        soapObj.addProperty("choiceAnswers", element);
      }
    }

  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo info = new PropertyInfo();
    int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      object.getPropertyInfo(i, info);
      Object soapObj = info.getValue();
      String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
      if ("freeTextAnswer".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          // Nested element content becomes "", so null after loading means no free text was sent.
          mFreeTextAnswer = String.valueOf(soapObj.toString());
        } else {
          mFreeTextAnswer = "";
        }
      }
      if ("choiceAnswers".equals(name)) {
        // Appends without clearing, and drops choices that arrive as nested elements.
        if (!(soapObj instanceof SoapObject)) {
          mChoiceAnswers.add(String.valueOf(soapObj.toString()));
        }
      }
    }
  }
}
