package com.quasavik.component.date;

/**
 * Thrown when a DateParser cannot produce a date from a string.
 */
public class DateParserException extends Exception {
	/**
	 * The message tells why the string gave no date.
	 */
	public DateParserException(String message) {
		super(message);
	}
}
