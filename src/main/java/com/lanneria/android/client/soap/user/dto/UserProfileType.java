/*
 * Wraps one Value role constant for SOAP text. saveToString writes "null" for a missing value, and
 * loadFromString turns any text that names no constant back into null, so that round trip gives
 * null again.
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class UserProfileType implements Serializable {
	
    public Value mValue;
    
    public UserProfileType() {
    }
    
    public UserProfileType(final Value value) {
        mValue = value;
    }
                                     
    public void loadFromString(final String string) {
        try {
        	mValue = Value.valueOf(Value.class, string);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final UserProfileType that = (UserProfileType) o;
        // Enum constants are singletons, so comparing identity is enough; two wrappers that both
        // hold null are equal and both hash to 0.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
    
	public static enum Value {
		ADMIN, SUPER_ADMIN, USER, OPERATOR, ADMIN_MIND_LABS, DOMAIN_ADMIN;
	}
}
