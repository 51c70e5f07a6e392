// Stands in for the persistence library's DatabaseStatus: whether the tables are known to exist; false makes the next use check (and create) them again.
package com.onset.cosmos.persistence.sql.util;

public class DatabaseStatus
{
	private static final DatabaseStatus	INSTANCE	= new DatabaseStatus();

	private volatile boolean			tablesExist;

	public static DatabaseStatus getInstance()
	{
		return INSTANCE;
	}

	public boolean isTablesExist()
	{
		return tablesExist;
	}

	public void setTablesExist(boolean tablesExist)
	{
		this.tablesExist = tablesExist;
	}
}
