/*
 * Wraps the PHONE/EMAIL enum so it can be sent as text. loadFromString parses an exact constant
 * name, saveToString writes it back, and equals and hashCode compare by the wrapped constant.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

/**
 * This class represents the SOAP object 'contactInfoType'.
 */
public class ContactInfoType implements Serializable {
  public Value mValue;

  public ContactInfoType() {
  }

  public ContactInfoType(final Value value) {
    this.mValue = value;
  }

  public void loadFromString(final String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (final IllegalArgumentException e) {
      // Unknown names such as Phone leave a null value instead of an exception.
      mValue = null;
    }
  }

  public String saveToString() {
    return (mValue == null) ? "null" : mValue.toString();
  }

  public boolean equals(final Object other) {
    // Two wrappers of the same class are equal when they hold the same constant, including when
    // both hold null.
    return (this == other)
        || ((other != null) && (getClass() == other.getClass()) && (mValue == ((ContactInfoType) other).mValue));
  }

  public int hashCode() {
    return (mValue == null ? 0 : mValue.hashCode());
  }

  public enum Value {
    PHONE, EMAIL
  }

}
