/*
 * Carries a reason constant and a message text on top of the inherited ComplexSoapObject
 * properties. Save writes the reason as its constant name and the message as plain text, each only
 * when non-null. Load scans all properties and assigns each by name.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * This class represents the SOAP object 'contactInvitationException'.
 */
public class ContactInvitationException extends ComplexSoapObject {
  public ContactInvitationFaultReason mReason;
  public String mMessage;

  public ContactInvitationException() {
  }

  public ContactInvitationException(
      final ContactInvitationFaultReason reason, final String message) {
    this.mReason = reason;
    this.mMessage = message;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mReason != null) {
      // A set wrapper holding no constant is written as the text null, which reads back as a
      // wrapper with a null value.
      soapObj.addProperty("reason", mReason.saveToString());
    }
    if (mMessage != null) {
      soapObj.addProperty("message", mMessage);
    }
  }

  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
    final PropertyInfo propertyInfo = new PropertyInfo();
    final int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      // Get the property
      object.getPropertyInfo(i, propertyInfo);
      // Get the property value
      final Object value = propertyInfo.getValue();
      // Get the property name
      String name = propertyInfo.name;
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'reason' property
      if ("reason".equals(name)) {
        // Text such as INVITATION_NOT_FOUND maps to that constant; any other text, including null,
        // leaves the reason wrapper present but empty.
        final ContactInvitationFaultReason tempData = new ContactInvitationFaultReason();
        tempData.loadFromString(value.toString());
        this.mReason = tempData;
      }
      // If it is the 'message' property
      if ("message".equals(name)) {
        // A message received as a nested element becomes an empty string, not its contents.
        if (!(value instanceof SoapObject)) {
          this.mMessage = String.valueOf(value.toString());
        } else {
          this.mMessage = "";
        }
      }
    }
  }

}
