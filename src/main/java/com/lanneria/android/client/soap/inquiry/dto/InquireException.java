/*
 * Maps a fault made of a reason code and a message. The reason travels as text produced by
 * InquireFaultReason.saveToString and is parsed back with loadFromString. The message is a plain
 * string. Null fields are skipped on save, and load recognises only the "reason" and "message"
 * property names.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class InquireException extends ComplexSoapObject {
  public InquireFaultReason mReason;
  public String mMessage;

  public InquireException() {
  }

  public InquireException(InquireFaultReason reason, String message) {
    mReason = reason;
    mMessage = message;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mReason != null) {
      // A reason with a null value is sent as the literal "null".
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
        InquireFaultReason element;
        element = new InquireFaultReason();
        // This reason type has only two constants, so text such as "ALREADY_SUBMITTED" loads as a
        // reason object whose mValue is null.
        element.loadFromString(soapObj.toString());
        mReason = element;
      }
      if ("message".equals(name)) {
        // A nested element gives "", so null after loading means the message was absent.
        if (!(soapObj instanceof SoapObject)) {
          mMessage = String.valueOf(soapObj.toString());
        } else {
          mMessage = "";
        }
      }
    }
  }
}
