/*
 * Maps a SOAP fault that carries a single message string. Within this package it shadows
 * java.lang.IllegalStateException for unqualified references, and it is not a Throwable.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class IllegalStateException extends ComplexSoapObject {
  public String mMessage;

  public IllegalStateException() {
  }

  public IllegalStateException(String message) {
    mMessage = message;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    // A null message is left out entirely instead of being written as an empty element.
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
      if ("message".equals(name)) {
        // A scalar value keeps its text. A nested element turns the field into "" instead of null,
        // so after loading, null only means that no "message" property arrived.
        if (!(soapObj instanceof SoapObject)) {
          mMessage = String.valueOf(soapObj.toString());
        } else {
          mMessage = "";
        }
      }
    }
  }
}
