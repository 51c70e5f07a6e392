package com.quasavik.component.date;

import java.text.DateFormat;
import java.util.Date;

/**
 * Turns the free text of a date component into a date.
 */
public interface DateParser {
	/**
	 * Parses a specified date string with the given format.
	 * 
	 * @param string The string date to parse
	 * @param origDate the original date
	 * @param format the format used to parse the string
	 * @throws DateParserException if the parsing failed
	 * @return the resulting date from the parse
	 */
	public Date parse(String string, Date origDate, DateFormat format) throws DateParserException;
}
