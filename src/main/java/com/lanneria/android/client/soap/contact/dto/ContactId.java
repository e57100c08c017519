/*
 * Adds nothing to EntityId: save and load delegate straight to it, so it reads and writes the
 * single id text property.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * This class represents the SOAP object 'contactId'.
 */
public class ContactId extends EntityId {
  public ContactId() {
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
  }

  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
  }

}
