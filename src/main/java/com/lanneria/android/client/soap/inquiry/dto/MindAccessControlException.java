/*
 * Maps an access-control fault made of a detail message and a reason code. The reason is sent as
 * the name text from MindAccessControlFaultReason and parsed back from it. Null fields are not
 * written. Load reads only the "detailMessage" and "reason" properties and ignores any others.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
  public String mDetailMessage;
  public MindAccessControlFaultReason mReason;

  public MindAccessControlException() {
  }

  public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
    mDetailMessage = detailMessage;
    mReason = reason;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    // The detail text is written under the property name "detailMessage", not "message" as the
    // other faults here use.
    if (mDetailMessage != null) {
      soapObj.addProperty("detailMessage", mDetailMessage);
    }
    if (mReason != null) {
      // A reason holding no value is written as "null".
      soapObj.addProperty("reason", mReason.saveToString());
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
      if ("detailMessage".equals(name)) {
        // A nested element gives "", while a missing property leaves the field null.
        if (!(soapObj instanceof SoapObject)) {
          mDetailMessage = String.valueOf(soapObj.toString());
        } else {
          mDetailMessage = "";
        }
      }
      if ("reason".equals(name)) {
        MindAccessControlFaultReason element;
        element = new MindAccessControlFaultReason();
        // Text that matches none of the ten constants produces a non-null reason with a null
        // mValue.
        element.loadFromString(soapObj.toString());
        mReason = element;
      }
    }
  }
}
