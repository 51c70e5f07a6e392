package com.quasavik.component.date.event;

import java.util.Date;
import java.util.EventObject;

/**
 * An event of a DateSelectionModel: the selection, the selection mode, the disabled dates or the
 * empty selection flag changed, or a disabled date was to be selected. The first and last dates
 * bound the dates concerned; either may be null when the change concerns no particular date.
 */
public class DateSelectionEvent extends EventObject {
	/**
	 * Either date may be null; nothing here checks their order.
	 */
	private Date firstDate;
	private Date lastDate;

	public DateSelectionEvent(Object source, Date firstDate, Date lastDate) {
		super(source);
		this.firstDate = firstDate;
		this.lastDate = lastDate;
	}

	/**
	 * Returns the first date of the changed range.
	 */
	public Date getFirstDate() {
		return firstDate;
	}

	/**
	 * Returns the last date of the changed range.
	 */
	public Date getLastDate() {
		return lastDate;
	}

	public String toString() {
		// Prints the range and the source; a null date shows as "null".
		return getClass().getName() + "[" + firstDate + " - " + lastDate + "] on " + source;
	}
}
