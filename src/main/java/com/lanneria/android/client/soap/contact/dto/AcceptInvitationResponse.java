/*
 * Has no fields of its own: save and load only delegate to the inherited versions, so it carries
 * whatever the parent class reads and writes.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * This class represents the SOAP object 'acceptInvitationResponse'.
 */
public class AcceptInvitationResponse extends ComplexSoapObject {
  public AcceptInvitationResponse() {
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
  }

  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
  }

}
