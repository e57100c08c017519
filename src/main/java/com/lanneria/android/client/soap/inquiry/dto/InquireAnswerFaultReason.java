/*
 * Wraps one of three fault constants and converts it to and from the constant's exact name for
 * SOAP transport. Equality and hash code depend only on the wrapped constant.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import java.io.Serializable;

public class InquireAnswerFaultReason implements Serializable {
  public Value mValue;

  public InquireAnswerFaultReason() {
  }

  public InquireAnswerFaultReason(Value value) {
    mValue = value;
  }

  /**
   * Enum.valueOf is case-sensitive: "ALREADY_SUBMITTED" sets that constant, while
   * "already_submitted" or "null" clears mValue. A null argument throws NullPointerException,
   * which is not caught here.
   */
  public void loadFromString(String value) {
    try {
      mValue = Value.valueOf(Value.class, value);
    } catch (IllegalArgumentException e) {
      mValue = null;
    }
  }

  public String saveToString() {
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

    InquireAnswerFaultReason that = (InquireAnswerFaultReason) o;

    // Each enum constant is a singleton, so comparing identity is enough.
    return mValue == that.mValue;
  }

  @Override
  public int hashCode() {
    return mValue != null ? mValue.hashCode() : 0;
  }

  public static enum Value {
    NOT_FOUND, ILLEGAL_STATE, ALREADY_SUBMITTED;
  }
}
