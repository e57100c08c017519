/*
 * Serializable holder for one invitation answer, converted to and from the name of its enum
 * constant as a string.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class InviteResponseType implements Serializable
{
	public Value mValue;

	public InviteResponseType() 
	{
		super();
	}
	
	public InviteResponseType(final Value value) 
	{
		super();
		mValue = value;
	}
	
	public void loadFromString(final String value)
	{
		try
		{
			// Matching is exact and case-sensitive: "APPROVE" gives APPROVE, while "approve" or
			// any unknown name leaves mValue null.
			mValue = Value.valueOf(Value.class, value);
		}
		catch (IllegalArgumentException exc)
		{
			mValue = null;
		}
	}
	
	public String saveToString()
	{
		// An unset value is written as the text "null", which loads back as null because no
		// constant has that name.
		return mValue == null ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(final Object object) 
	{
		if (this == object)
			return true;
	    if (object == null || getClass() != object.getClass())
	    	return false;
	    
	    InviteResponseType that = (InviteResponseType) object;
	    return (mValue == that.mValue);
	}
	
	@Override
	public int hashCode() 
	{
	    return mValue != null ? mValue.hashCode() : 0;
	}
	
	public static enum Value 
	{
		NONE, APPROVE, REJECT, MAYBE
	}
}
