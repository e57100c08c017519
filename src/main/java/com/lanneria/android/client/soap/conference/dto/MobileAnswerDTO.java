/*
 * Converts a poll answer's fields to and from a ksoap2 SoapObject tree. saveToSoapObject lets the
 * superclass write first, then adds each non-null field, nesting owner, pollId and every choice as
 * child SoapObjects named after the property. loadFromSoapObject walks every property of a
 * received object and fills the matching field, building nested types and loading them from their
 * child objects. Null fields are left out on save, and absent properties leave fields untouched on
 * load.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileAnswerDTO extends MindDTO {
  public String mText;
  public ProfileId mOwner;
  public String mOwnerName;
  /**
   * Saving writes one "choices" child per non-null entry, in list order. Loading appends without
   * clearing, so loading twice into the same instance doubles the list.
   */
  public List<ChoiceDTO> mChoices = new ArrayList<ChoiceDTO>();
  public PollId mPollId;
  public Boolean mAvailableForAll;

  @Override
  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mText != null) {
      soapObj.addProperty("text", mText);
    }
    if (mOwner != null) {
      final SoapObject obj = new SoapObject("", "owner");
      mOwner.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mOwnerName != null) {
      soapObj.addProperty("ownerName", mOwnerName);
    }
    for (final ChoiceDTO element : mChoices) {
      if (element != null) {
        final SoapObject obj = new SoapObject("", "choices");
        element.saveToSoapObject(obj);
        soapObj.addSoapObject(obj);
      }
    }
    if (mPollId != null) {
      final SoapObject obj = new SoapObject("", "pollId");
      mPollId.saveToSoapObject(obj);
      soapObj.addSoapObject(obj);
    }
    if (mAvailableForAll != null) {
      soapObj.addProperty("availableForAll", mAvailableForAll);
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
      // Children added through addSoapObject, as on the save side, may carry their name only on
      // the SoapObject itself, so that name stands in when info.name is null.
      if (name == null && (soapObj instanceof SoapObject)) {
        name = ((SoapObject) soapObj).getName();
      }

      if ("text".equals(name)) {
        // A value that arrives as a SoapObject rather than a primitive gives an empty string
        // instead of its text.
        if (!(soapObj instanceof SoapObject)) {
          mText = String.valueOf(soapObj.toString());
        } else {
          mText = "";
        }
      }

      if ("owner".equals(name)) {
        // The value must be a SoapObject here; a primitive value under "owner" would fail the
        // cast.
        ProfileId element = createSoapObject(ProfileId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mOwner = element;
      }

      if ("ownerName".equals(name)) {
        if (!(soapObj instanceof SoapObject)) {
          mOwnerName = String.valueOf(soapObj.toString());
        } else {
          mOwnerName = "";
        }
      }

      if ("choices".equals(name)) {
        ChoiceDTO element = createSoapObject(ChoiceDTO.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mChoices.add(element);
      }

      if ("pollId".equals(name)) {
        PollId element = createSoapObject(PollId.class, (SoapObject)soapObj);
        element.loadFromSoapObject((SoapObject)soapObj);
        mPollId = element;
      }

      if ("availableForAll".equals(name)) {
        try {
          // parseBoolean returns true only for "true" in any letter case, so "1" or "yes" load as
          // false.
          mAvailableForAll = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mAvailableForAll = false;
        }
      }

    }
  }
}
