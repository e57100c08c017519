/*
 * Base class for LoginAnswerDTO, MailDTO, the profile DTOs and MobileSipAccountInfo; it adds no
 * fields and only forwards both conversions to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindDTO
    extends ComplexSoapObject {

  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
  }

}
