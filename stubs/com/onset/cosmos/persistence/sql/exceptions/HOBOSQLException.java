// Stands in for the persistence library's database exception: a code (DB-002 for a database error) and a message; unchecked, as callers both catch it and let it pass.
package com.onset.cosmos.persistence.sql.exceptions;

public class HOBOSQLException extends RuntimeException
{
	private final String	code;

	public HOBOSQLException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
