// Stands in for the persistence library's ErrorMessage: the error of a facade call (code DB-044 stale object, DB-002 any other database error).
package com.onset.cosmos.persistence.pojos;

public class ErrorMessage
{
	private final String	code;

	private final String	message;

	private final Exception	exception;

	public ErrorMessage(String code, String message, Exception exception)
	{
		this.code = code;
		this.message = (message == null) ? code : message;
		this.exception = exception;
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public Exception getException()
	{
		return exception;
	}
}
