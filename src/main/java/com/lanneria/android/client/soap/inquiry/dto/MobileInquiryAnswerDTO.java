/*
 * Describes one submitted answer: an answer id, optional free text, any number of choices, an
 * owner id and name, and a version number. Save writes each non-null field, with the two ids as
 * nested child elements and each choice as a separate repeated "choiceAnswers" property. Load
 * walks the properties once and sets each field by name, appending choices as it goes.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileInquiryAnswerDTO extends MindDTO {
  public AnswerId mAnswerId;
  public String mFreeTextAnswer;
  /**
   * Load appends to this list, so loading twice into one instance repeats the choices.
   */
  public List<String> mChoiceAnswers = new ArrayList<>();
  public ProfileId mOwnerId;
  public String mOwnerName;
  public Integer mVersion;

  public MobileInquiryAnswerDTO() {
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mAnswerId != null) {
      // The id becomes a child element named "answerId", filled by AnswerId's own save.
      SoapObject obj = new SoapObject("", "answerId");
      mAnswerId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mFreeTextAnswer != null) {
      soapObj.addProperty("freeTextAnswer", mFreeTextAnswer);
    }
    // Null choices are skipped. For example, ["A", null, "C"] produces two "choiceAnswers"
    // properties.
    for (String element : mChoiceAnswers) {
      if (element != null) {
        soapObj.addProperty("choiceAnswers", element);
      }
    }

    if (mOwnerId != null) {
      SoapObject obj = new SoapObject("", "ownerId");
      mOwnerId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mOwnerName != null) {
      soapObj.addProperty("ownerName", mOwnerName);
    }
    if (mVersion != null) {
      // The boxed Integer is passed directly as the property value.
      soapObj.addProperty("version", mVersion);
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
      if ("answerId".equals(name)) {
        AnswerId element;
        // Expects "answerId" to hold a nested element, since the cast is unchecked.
        element = createSoapObject(AnswerId.class, (SoapObject) soapObj);
        element.loadFromSoapObject((SoapObject) soapObj);
        mAnswerId = element;
      }
      if ("freeTextAnswer".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mFreeTextAnswer = String.valueOf(soapObj.toString());
        } else {
          mFreeTextAnswer = "";
        }
      }
      if ("choiceAnswers".equals(name)) {
        // A choice that arrives as a nested element is dropped, unlike the single string fields,
        // which become "".
        if (!(soapObj instanceof SoapObject)) {
          mChoiceAnswers.add(String.valueOf(soapObj.toString()));
        }
      }
      if ("ownerId".equals(name)) {
        ProfileId element;
        // Expects "ownerId" to be a nested element, because it is cast without a check.
        element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
        element.loadFromSoapObject((SoapObject) soapObj);
        mOwnerId = element;
      }
      if ("ownerName".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mOwnerName = String.valueOf(soapObj.toString());
        } else {
          mOwnerName = "";
        }
      }
      if ("version".equals(name)) {
        try {
          // "12" gives 12, while "abc" or "" gives 0, so after loading, 0 can mean either a
          // version of 0 or unparseable text.
          mVersion = Integer.parseInt(soapObj.toString());
        } catch (NumberFormatException e) {
          mVersion = 0;
        }
      }
    }
  }
}
