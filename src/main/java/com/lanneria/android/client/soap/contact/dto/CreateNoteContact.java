/*
 * Carries one MobileContactDTO in a nested contact element. Save writes the inherited properties
 * and then, if set, the contact as a child element. Load finds the child by name and rebuilds it,
 * leaving the field untouched when no contact child exists.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * This class represents the SOAP object 'createNoteContact'.
 */
public class CreateNoteContact extends ComplexSoapObject {
  /**
   * A null value means no contact child is written on save.
   */
  public MobileContactDTO mContact;

  public CreateNoteContact() {
  }

  public CreateNoteContact(final MobileContactDTO contact) {
    this.mContact = contact;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mContact != null) {
      // The contact's own properties go inside this child rather than directly into soapObj,
      // keeping them apart from the outer element's properties.
      final SoapObject tempSO = new SoapObject("", "contact");
      mContact.saveToSoapObject(tempSO);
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
      // Unnamed nested elements are recognised by their element name.
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'contact' property
      if ("contact".equals(name)) {
        // The object returned by createSoapObject is filled from the child, so a second contact
        // child replaces the first.
        final MobileContactDTO tempData = this.<MobileContactDTO> createSoapObject(
            MobileContactDTO.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mContact = tempData;
      }
    }
  }

}
