/*
 * Holds one JDBC connection to a MySQL database: the constructor loads the MySQL driver class, and
 * connect opens the connection that select, insert and disconnect then share through the
 * connection field, so connect must succeed first. SQL failures are rethrown as MySQL_Exception
 * carrying the URL or SQL text.
 */
package com.velnevo.SQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class 
MySQLAccess 
{
	private Connection c=null;
	private String username;
	
	public 
	MySQLAccess() throws MySQL_Exception
	{
		try 
		 {
			 Class.forName ("com.mysql.jdbc.Driver");
		 }
		 catch (ClassNotFoundException ex)
		 {
			throw new MySQL_Exception("Class not found com.mysql.jdbc.Driver");
		 }
	}
	
	public void
	connect (String host, String dbname, String username, String password) throws MySQL_Exception
	{
		String s = String.format("jdbc:mysql://%s/%s?user=%s&password=%s",host,dbname,username,password);
		
		try
		{
			c = DriverManager.getConnection (s);
			this.username = username;
		}
		catch (SQLException ex)
		{
			throw new MySQL_Exception(s);
		}
	}
	
	public void
	disconnect()
	{
		try 
		{
			// Pending work is committed only when auto-commit is off, because JDBC rejects commit
			// in auto-commit mode; any error while committing or closing is ignored.
			if(!c.getAutoCommit())
			{
				c.commit();
			}
			c.close();
		} catch (SQLException ex)
		{
		}
	}
	
	public ResultSet
	select (String what, String from) throws MySQL_Exception
	{
		return select (what,from,null);
	}
		
	public ResultSet
	select (String what, String from, String where) throws MySQL_Exception
	{
		ResultSet resultSet = null;
		String sql; 
		// A null where clause, as passed by the two-argument overload, selects every row without
		// filtering.
		if(where!=null)
		{
			sql = String.format("select %s from %s where %s", what,from,where);
		}
		else
		{
			sql = String.format("select %s from %s", what,from);
		}
		try
		{
			Statement statement = c.createStatement();
			resultSet = statement.executeQuery(sql);
		}
		catch (SQLException ex) 
		{
			throw new MySQL_Exception(sql);
		}
		return resultSet;
	}
	
	public void
	insert (ArrayList<Data> da, String into) throws MySQL_Exception
	{
		String param = "";
		String val = "";
		
		int i=0;
		// Builds the column list and one "?" per column, so columns a and b into table t give
		// "insert into t (a,b) values (?,?)".
		for(Data d: da)
		{
			if(i++>0)
			{
				param += ",";
				val+=",";

			}
			param += d.getColumnName();
			val += "?";
		}
		String sql = String.format("insert into %s (%s) values (%s)", into,param,val);
		try
		{
			PreparedStatement ps = c.prepareStatement(sql);
			// JDBC parameter indices start at 1; a value that is neither String nor Float aborts
			// before the update runs.
			i=1;
			for(Data d: da)
			{
				Object o = d.getValue();
				if(o instanceof String)
				{
					ps.setString(i, (String)o);
				}
				else
				if(o instanceof Float)
				{
					ps.setFloat(i, (Float)o);
				}
				else throw new MySQL_Exception("Type not supported " + o.getClass());
				i++;
			}
			ps.executeUpdate();
		}
		catch (SQLException ex) 
		{
			throw new MySQL_Exception(sql);
		}
	}
}
