package com.velnevo;

public enum CountryCode 
{
	US(0),
	EU(1),
	JP(2),
	CN(3);

	private final int value;

	CountryCode(int value)
	{
		this.value = value;
	}

	// The number of "{ Config country N }"; null for a number that is not known
	public static CountryCode byValue(int value)
	{
		for(CountryCode c : values())
		{
			if(c.value == value)
			{
				return c;
			}
		}
		return null;
	}
}
