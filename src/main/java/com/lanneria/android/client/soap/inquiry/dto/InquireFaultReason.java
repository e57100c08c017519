/*
 * Wraps one of two fault constants and converts it to and from the constant's name. Equality and
 * hash code depend only on that constant.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import java.io.Serializable;

public class InquireFaultReason implements Serializable {
  public Value mValue;

  public InquireFaultReason() {
  }

  public InquireFaultReason(Value value) {
    mValue = value;
  }

  /**
   * Exact, case-sensitive match: "ILLEGAL_STATE" sets that constant, while "NOT_FOUND " with a
   * trailing space clears mValue to null. A null argument throws, because only
   * IllegalArgumentException is caught.
   */
  public void loadFromString(String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (IllegalArgumentException e) {
      mValue = null;
    }
  }

  public String saveToString() {
    // Null is written as the text "null", which loadFromString turns back into null.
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

    InquireFaultReason that = (InquireFaultReason) o;

    return mValue == that.mValue;
  }

  @Override
  public int hashCode() {
    return mValue != null ? mValue.hashCode() : 0;
  }

  public static enum Value {
    NOT_FOUND, ILLEGAL_STATE;
  }
}
