// Stands in for the persistence library's stale object exception (code DB-044): a save of an outdated version, carrying the object as the database now holds it.
package com.onset.cosmos.persistence.sql.exceptions;

public class HOBOStaleObjectStateException extends HOBOSQLException
{
	public static final String	CODE	= "DB-044";

	private final Object		refreshedObject;

	public HOBOStaleObjectStateException(String message, Object refreshedObject)
	{
		super(CODE, message, null);
		this.refreshedObject = refreshedObject;
	}

	public Object getRefreshedObject()
	{
		return refreshedObject;
	}
}
