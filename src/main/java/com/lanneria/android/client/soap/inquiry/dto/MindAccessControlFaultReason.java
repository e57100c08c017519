/*
 * Wraps one of ten access-control fault constants and converts it to and from its name. Equality
 * and hash code depend only on the wrapped constant.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {
  public Value mValue;

  public MindAccessControlFaultReason() {
  }

  public MindAccessControlFaultReason(Value value) {
    mValue = value;
  }

  /**
   * Only exact constant names parse. For example, "LICENSE_RESTRICTION" sets that constant, while
   * "license_restriction" sets null. A null argument throws NullPointerException, which this catch
   * does not cover.
   */
  public void loadFromString(String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (IllegalArgumentException e) {
      mValue = null;
    }
  }

  public String saveToString() {
    // Null is encoded as the literal "null", which loads back as null because it matches no
    // constant.
    return mValue == null ? "null" : mValue.toString();
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MindAccessControlFaultReason that = (MindAccessControlFaultReason) o;

    return mValue == that.mValue;
  }

  @Override
  public int hashCode() {
    return mValue != null ? mValue.hashCode() : 0;
  }

  public static enum Value {
    INSUFFICIENT_RIGHTS, NOT_IN_CONFERENCE_SESSION, NOT_IN_PRESENTATION, ILLEGAL_STATE, ILLEGAL_ARGUMENT, FEATURE_NOT_SUPPORTED, BILLING_RESTRICTION, LICENSE_RESTRICTION,
    NUMBER_OF_ATTEMPTS_EXCEEDED, FS_LIMIT_RESTRICTION;
  }
}
