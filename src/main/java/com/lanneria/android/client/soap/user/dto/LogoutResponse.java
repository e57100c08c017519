/*
 * Empty response for the logout operation: it carries no fields, and both conversion methods just
 * call the inherited ComplexSoapObject implementations.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LogoutResponse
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
