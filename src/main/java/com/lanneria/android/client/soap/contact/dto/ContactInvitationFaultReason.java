/*
 * Wraps the two constants INVITATION_NOT_FOUND and NOT_INVITATION_OWNER so they can travel as
 * text. loadFromString parses the exact constant name, saveToString returns it, and equals and
 * hashCode use the held constant.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

/**
 * This class represents the SOAP object 'contactInvitationFaultReason'.
 */
public class ContactInvitationFaultReason implements Serializable {
  public Value mValue;

  public ContactInvitationFaultReason() {
  }

  public ContactInvitationFaultReason(final Value value) {
    this.mValue = value;
  }

  public void loadFromString(final String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (final IllegalArgumentException e) {
      // Names that match no constant, such as invitation_not_found in lower case, leave the value
      // null.
      mValue = null;
    }
  }

  public String saveToString() {
    // A null value is written as the literal text null, which loadFromString maps back to null.
    return (mValue == null) ? "null" : mValue.toString();
  }

  public boolean equals(final Object other) {
    return (this == other)
        || ((other != null)
            && (getClass() == other.getClass()) && (mValue == ((ContactInvitationFaultReason) other).mValue));
  }

  public int hashCode() {
    return (mValue == null ? 0 : mValue.hashCode());
  }

  public enum Value {
    INVITATION_NOT_FOUND, NOT_INVITATION_OWNER
  }

}
