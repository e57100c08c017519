/*
 * Wraps the four kinds FOREIGN, COMPANY, DIRECTORY and NOTE so they can travel as text, parsed by
 * exact name and written back by saveToString; equality and hash follow the held constant.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

/**
 * This class represents the SOAP object 'contactType'.
 */
public class ContactType implements Serializable {
  public Value mValue;

  public ContactType() {
  }

  public ContactType(final Value value) {
    this.mValue = value;
  }

  public void loadFromString(final String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (final IllegalArgumentException e) {
      // An unmatched name leaves the value null rather than throwing.
      mValue = null;
    }
  }

  public String saveToString() {
    return (mValue == null) ? "null" : mValue.toString();
  }

  public boolean equals(final Object other) {
    // Because of the getClass check, a subclass instance never equals a plain ContactType.
    return (this == other)
        || ((other != null) && (getClass() == other.getClass()) && (mValue == ((ContactType) other).mValue));
  }

  public int hashCode() {
    return (mValue == null ? 0 : mValue.hashCode());
  }

  public enum Value {
    FOREIGN, COMPANY, DIRECTORY, NOTE
  }

}
