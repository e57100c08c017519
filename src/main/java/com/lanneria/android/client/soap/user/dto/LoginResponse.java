/*
 * Response wrapper for login that carries one LoginAnswerDTO under a child element named return.
 * Saving writes that child only when mReturn is set. Loading scans the received properties and,
 * for the one named return, builds a LoginAnswerDTO through the inherited createSoapObject and
 * fills it from that node.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginResponse
    extends ComplexSoapObject {

  public LoginAnswerDTO mReturn;

  public LoginResponse() {
    super();
  }
  
  public LoginResponse(LoginAnswerDTO _return) {
    super();
    mReturn = _return;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mReturn != null) {
      SoapObject _return = new SoapObject("", "return");
      mReturn.saveToSoapObject(_return);
      soapObj.addSoapObject(_return);
    }
  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo property = new PropertyInfo();
    // If several return properties arrive, each one replaces the previous, so the last one
    // processed ends up in mReturn.
    for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
      object.getPropertyInfo(i, property);
      Object value = property.getValue();
      String name = property.name;
      if (name == null && value instanceof SoapObject) {
        name = ((SoapObject) value).getName();
      }
      if ("return".equals(name)) {
        LoginAnswerDTO tmp = createSoapObject(LoginAnswerDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mReturn = tmp;
      }
    }
  }

}
