/*
 * Wraps one access-control reason constant and converts it to and from its name string; equality
 * and hashing depend only on that constant.
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason
    implements Serializable {

  public Value mValue;

  public MindAccessControlFaultReason() {
    super();
  }
  
  public MindAccessControlFaultReason(Value value) {
    super();
    mValue = value;
  }


  public enum Value {
    INSUFFICIENT_RIGHTS,
    NOT_IN_CONFERENCE_SESSION,
    NOT_IN_PRESENTATION,
    ILLEGAL_STATE,
    ILLEGAL_ARGUMENT,
    FEATURE_NOT_SUPPORTED,
    BILLING_RESTRICTION,
    LICENSE_RESTRICTION,
    NUMBER_OF_ATTEMPTS_EXCEEDED,
    FS_LIMIT_RESTRICTION
  }

  public void loadFromString(String value) {
    try {
      // Text that is not exactly a constant name, for example one in a different letter case,
      // makes valueOf throw IllegalArgumentException, and mValue becomes null.
      mValue = Value.valueOf(Value.class, value);
    } catch (IllegalArgumentException e) {
      mValue = null;
    }
  }

  public String saveToString() {
    return (mValue == null) ? "null" : mValue.toString(); 
  }

  @Override
  public boolean equals(Object obj) {
  
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    MindAccessControlFaultReason other = (MindAccessControlFaultReason) obj;
    if (mValue != other.mValue) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
    // Because result starts at 0, the multiplication has no effect, so the hash is the constant's
    // own hash, or 0 when unset.
    result = prime*result + ((mValue == null) ? 0 : mValue.hashCode());
    return result;
  }

}
