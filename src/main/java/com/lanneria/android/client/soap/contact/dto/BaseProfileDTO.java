/*
 * Holds a profile reference made of an id and a name, on top of the properties MindDTO handles.
 * Save writes the id as a nested id element and the name as a plain property, each only when
 * non-null. Load scans all properties in any order and assigns whichever of the two names it
 * finds.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * This class represents the SOAP object 'baseProfileDTO'.
 */
public class BaseProfileDTO extends MindDTO {
  public ProfileId mId;
  public String mName;

  public BaseProfileDTO() {
  }

  public BaseProfileDTO(final ProfileId id, final String name) {
    this.mId = id;
    this.mName = name;
  }

  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mId != null) {
      // The id is written as its own child element so ProfileId can add its properties inside it.
      final SoapObject tempSO = new SoapObject("", "id");
      mId.saveToSoapObject(tempSO);
      soapObj.addSoapObject(tempSO);
    }
    if (mName != null) {
      soapObj.addProperty("name", mName);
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
      // Children read without a property name are identified by their element name instead.
      if ((name == null) && (value instanceof SoapObject)) {
        name = ((SoapObject) value).getName();
      }
      // If it is the 'id' property
      if ("id".equals(name)) {
        final ProfileId tempData = this.<ProfileId> createSoapObject(
            ProfileId.class, (SoapObject) value);
        tempData.loadFromSoapObject((SoapObject) value);
        this.mId = tempData;
      }
      // If it is the 'name' property
      if ("name".equals(name)) {
        // A text value becomes the name; a name that arrives as a nested element has its contents
        // dropped and is set to an empty string.
        if (!(value instanceof SoapObject)) {
          this.mName = String.valueOf(value.toString());
        } else {
          this.mName = "";
        }
      }
    }
  }

}
