/*
 * Typed inquiry identifier that adds no fields. Its save and load delegate entirely to EntityId,
 * so its wire form is the same as EntityId's.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class InquiryId extends EntityId {
  public InquiryId() {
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
