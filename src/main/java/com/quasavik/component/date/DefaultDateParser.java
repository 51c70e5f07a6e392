package com.quasavik.component.date;

import java.text.DateFormat;
import java.util.Date;

public class DefaultDateParser implements DateParser {
	/**
	 * Parses a specified date string with the given format.
	 * 
	 * @param string The string date to parse
	 * @param origDate the original date
	 * @param format the format used to parse the string
	 * @throws DateParserException if the parsing failed
	 * @return the resulting date from the parse
	 */
	public Date parse(String string, Date origDate, DateFormat format) throws DateParserException {		
		try {
			return format.parse(string);
		} catch (Exception exception) {
			// Any exception from the format becomes a DateParserException with the input text in
			// the message; the cause is not attached.
			throw new DateParserException("Cannot produce a date from '" + string + "'");
		}
	}
}
