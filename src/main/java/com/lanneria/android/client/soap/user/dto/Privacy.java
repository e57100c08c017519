/*
 * Holds one visibility level, PUBLIC, AUTHORIZED or NOBODY, and converts it to and from the
 * constant's name; equality and hashing depend only on that constant.
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class Privacy
    implements Serializable {

  public Value mValue;

  public Privacy() {
    super();
  }
  
  public Privacy(Value value) {
    super();
    mValue = value;
  }

  public enum Value {
    PUBLIC,
    AUTHORIZED,
    NOBODY
  }

  public void loadFromString(String value) {
    try {
      // Text that names no constant, such as lowercase public, leaves mValue null instead of
      // throwing.
      mValue = Value.valueOf(Value.class, value);
    } catch (IllegalArgumentException e) {
      mValue = null;
    }
  }

  public String saveToString() {
    // Null is written as the text null, which loadFromString maps back to null.
    return (mValue == null) ? "null" : mValue.toString(); 
  }

  @Override
  public boolean equals(Object obj) {
  
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Privacy other = (Privacy) obj;
    if (mValue != other.mValue) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
    result = prime*result + ((mValue == null) ? 0 : mValue.hashCode());
    return result;
  }

}
