/*
 * Base type for the mobile inquiry DTOs. It adds no properties, so its save and load only pass
 * through to ComplexSoapObject for subclasses that call super.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindDTO extends ComplexSoapObject {
  public MindDTO() {
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);

  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
  }
}
