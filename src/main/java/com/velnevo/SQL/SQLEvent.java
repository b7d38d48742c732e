/*
 * Holds a type tag picked from a letter ('F' or 'S') and a list of boxed values that are stored
 * and read back by position.
 */
package com.velnevo.SQL;

import java.util.ArrayList;

public class SQLEvent 
{
	public static enum DataType
	{
		STRING,
		INT,
		FLOAT	
	
	};
	
	private DataType d;	
	private ArrayList<Object> value;
	
	public SQLEvent(char c)
	{
		value = new ArrayList<Object>();
		switch(c)
		{
		case 'F':
			d = DataType.FLOAT;
			break;
		case 'S':
			d = DataType.STRING;
			break;
		}
	}
	
	public DataType 
	getType()
	{
		return d;
	}
	/**
	 * add inserts rather than replaces, so the index must not exceed the current size, and every
	 * later entry shifts up one place.
	 */
	public void setInt(int i, int v)
	{
		value.add(i,new Integer(v));
	}
	
	public float getInt(int i)
	{
		return((Integer)value.get(i)).intValue();
	}
	
	public void setFloat(int i, float v)
	{
		value.add(i,new Float(v));
	}
	
	public float getFloat(int i)
	{
		return (Float)value.get(i);
	}
	
	public void setString(int i, String v)
	{
		value.add(i,v);
	}
	
	public String getString(int i)
	{
		return (String)value.get(i);
	}
	

}
