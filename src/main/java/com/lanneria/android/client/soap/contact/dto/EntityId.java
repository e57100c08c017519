/*
 * Holds a single id string and maps it to an id property, after the inherited handling in both
 * directions. Save adds the id only when it is non-null, and load takes the text of any id
 * property it finds.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * This class represents the SOAP object 'entityId'.
 */
public class EntityId extends ComplexSoapObject {
  /**
   * A plain text identifier that stays null until it is set by the constructor or by a load that
   * finds an id property.
   */
  public String mId;

  public EntityId() {
  }

  public EntityId(final String id) {
    this.mId = id;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mId != null) {
      // The string is added as a property of soapObj itself, so callers such as ContactDTO first
      // wrap it in their own id child element.
      soapObj.addProperty("id", mId);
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
      // If it is the 'id' property
      if ("id".equals(name)) {
        if (!(value instanceof SoapObject)) {
          // The text is stored as received; an id delivered as a nested element gives an empty
          // string instead.
          this.mId = String.valueOf(value.toString());
        } else {
          this.mId = "";
        }
      }
    }
  }

}
