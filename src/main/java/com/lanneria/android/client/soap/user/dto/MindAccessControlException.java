/*
 * Access-control fault data holding a detail message and a reason code, both carried as plain
 * string properties in a SoapObject. The reason travels as its constant name, written by
 * MindAccessControlFaultReason.saveToString and parsed back with loadFromString.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException
    extends ComplexSoapObject {

  public String mDetailMessage;
  public MindAccessControlFaultReason mReason;

  public MindAccessControlException() {
      super();
  }
  
  public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
      super();
      mDetailMessage = detailMessage;
      mReason = reason;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mDetailMessage != null) {
      soapObj.addProperty("detailMessage", mDetailMessage);
    }
    if (mReason != null) {
      // A reason holder whose mValue is null is written as the text null, which loads back as a
      // holder whose mValue is null.
      soapObj.addProperty("reason", mReason.saveToString());
    }
  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo property = new PropertyInfo();
    for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
      object.getPropertyInfo(i, property);
      Object value = property.getValue();
      String name = property.name;
      if (name == null && value instanceof SoapObject) {
        name = ((SoapObject) value).getName();
      }
      if ("detailMessage".equals(name)) {
        if (value instanceof SoapObject) {
          mDetailMessage = "";
        } else {
          mDetailMessage = String.valueOf(value.toString());
        }
      }
      // An unrecognised reason string still yields a non-null mReason; only its mValue is null, so
      // callers have to check both levels.
      if ("reason".equals(name)) {
        MindAccessControlFaultReason tmp = new MindAccessControlFaultReason();
        tmp.loadFromString(value.toString());
        mReason = tmp;
      }
    }
  }

}
