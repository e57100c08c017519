/*
 * Carries a single invitation id to and from a SOAP element. Saving writes the inherited
 * properties first and then, when the id is set, a nested child element called invitationId.
 * Loading walks every property and rebuilds the id from any child with that name.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * This class represents the SOAP object 'acceptInvitation'.
 */
public class AcceptInvitation extends ComplexSoapObject {
  /**
   * Stays null when no invitationId child is read, and a null value is left out on save.
   */
  public NotificationId mInvitationId;

  public AcceptInvitation() {
  }

  public AcceptInvitation(final NotificationId invitationId) {
    this.mInvitationId = invitationId;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mInvitationId != null) {
      // An empty namespace is passed, so the child is written as a plain invitationId element.
      final SoapObject tempSO = new SoapObject("", "invitationId");
      mInvitationId.saveToSoapObject(tempSO);
      soapObj.addSoapObject(tempSO);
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
      // Unnamed properties that hold a nested element are matched by that element's own name.
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'invitationId' property
      if ("invitationId".equals(name)) {
        // The object returned by createSoapObject is filled from the same nested element before it
        // replaces the field, so with a repeated invitationId child the last one read wins.
        final NotificationId tempData = this.<NotificationId> createSoapObject(
            NotificationId.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mInvitationId = tempData;
      }
    }
  }

}
