package com.quasavik.component.date;

import com.quasavik.component.date.event.DateListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * The date edited in a date component, held field by field (Calendar field constants), so that a
 * field can be set or cleared on its own.
 */
public interface DateModel {
	/**
	 * The zone in which the date is split into its fields.
	 */
	public void setTimeZone(TimeZone timeZone);

	public TimeZone getTimeZone();

	/**
	 * True if the field holds a value.
	 */
	public boolean isSet(int field);

	/**
	 * Clears the field.
	 */
	public void clear(int field);

	/**
	 * Lowest value the field takes for the given date.
	 */
	public int getMinimumAllowed(int field, Date date);

	/**
	 * Highest value the field takes for the given date.
	 */
	public int getMaximumAllowed(int field, Date date);

	public void set(int field, int value);

	public int get(int field);

	/**
	 * Marks whether the field is part of the date shown.
	 */
	public void setUsed(int field, boolean state);

	public boolean isUsed(int field);

	/**
	 * Replaces every field with the fields of the date.
	 */
	public void setDate(Date date);

	/**
	 * Returns the date of the fields, or null if a used field is cleared.
	 */
	public Date getDate();

	/**
	 * Specifies whether a two-digit year is completed to a century.
	 */
	public void setAutoCentury(boolean autoCentury);

	public boolean isAutoCentury();

	/**
	 * Sets the first year of the hundred years to which two-digit years are completed.
	 */
	public void setAutoCenturyYear(int autoCenturyYear);

	public int getAutoCenturyYear();

	public boolean isDateValid();

	/**
	 * Listeners hear changes of the whole date and of single fields, and the clearing of a field.
	 */
	public void addDateListener(DateListener l);

	public void removeDateListener(DateListener l);
}
