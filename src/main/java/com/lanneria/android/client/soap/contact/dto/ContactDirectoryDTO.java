/*
 * Pairs a numeric index with a contact type on top of the MindDTO properties. Save writes each as
 * a plain property when set, with the type as its constant name. Load reads them back by name in
 * any order.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * This class represents the SOAP object 'contactDirectoryDTO'.
 */
public class ContactDirectoryDTO extends MindDTO {
  public Integer mCurrentIndex;
  public ContactType mContactType;

  public ContactDirectoryDTO() {
  }

  public ContactDirectoryDTO(final Integer currentIndex,
      final ContactType contactType) {
    this.mCurrentIndex = currentIndex;
    this.mContactType = contactType;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mCurrentIndex != null) {
      // The Integer is added as an object; a null index omits the property rather than writing
      // zero.
      soapObj.addProperty("currentIndex", mCurrentIndex);
    }
    if (mContactType != null) {
      soapObj.addProperty("contactType", mContactType.saveToString());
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
      // If it is the 'currentIndex' property
      if ("currentIndex".equals(name)) {
        try {
          // Text that is not a valid int falls back to 0: "12" gives 12, but "12a" or an
          // out-of-range "3000000000" gives 0. A loaded 0 can therefore mean either a real zero or
          // unreadable input.
          this.mCurrentIndex = Integer.parseInt(value.toString());
        } catch (final NumberFormatException e) {
          this.mCurrentIndex = 0;
        }
      }
      // If it is the 'contactType' property
      if ("contactType".equals(name)) {
        // The wrapper is created whenever the property is present; text naming no ContactType
        // constant leaves its inner value null.
        final ContactType tempData = new ContactType();
        tempData.loadFromString(value.toString());
        this.mContactType = tempData;
      }
    }
  }

}
