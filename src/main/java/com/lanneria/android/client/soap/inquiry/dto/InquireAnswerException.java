/*
 * Maps a fault made of a reason code and a message. The reason goes over the wire as plain text:
 * InquireAnswerFaultReason.saveToString writes it, and loadFromString parses it back. The message
 * is copied as a string. Unset fields are omitted on save, and only properties named "reason" or
 * "message" are read on load.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class InquireAnswerException extends ComplexSoapObject {
  public InquireAnswerFaultReason mReason;
  public String mMessage;

  public InquireAnswerException() {
  }

  public InquireAnswerException(InquireAnswerFaultReason reason, String message) {
    mReason = reason;
    mMessage = message;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mReason != null) {
      // A reason whose mValue is null is written as the text "null". On load, "null" matches no
      // constant, so the result is a reason object holding null, not a null mReason.
      soapObj.addProperty("reason", mReason.saveToString());
    }
    if (mMessage != null) {
      soapObj.addProperty("message", mMessage);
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
      if ("reason".equals(name)) {
        InquireAnswerFaultReason element;
        element = new InquireAnswerFaultReason();
        // Any text that is not an exact constant name, for example "not_found", still produces a
        // non-null mReason whose mValue is null.
        element.loadFromString(soapObj.toString());
        mReason = element;
      }
      if ("message".equals(name)) {
        // Nested element content collapses to "", which separates it from an absent message
        // (null).
        if (!(soapObj instanceof SoapObject)) {
          mMessage = String.valueOf(soapObj.toString());
        } else {
          mMessage = "";
        }
      }
    }
  }
}
