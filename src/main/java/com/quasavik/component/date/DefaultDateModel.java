package com.quasavik.component.date;

import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds a date as separate Calendar field values, each with set, used and changed flags, and
 * rebuilds a Date from them on demand in getDate.
 */
public class DefaultDateModel implements DateModel {
	/**
	 * Order matters. getDate applies changed fields in this order, and Calendar resolves
	 * conflicting fields by the most recently set, so YEAR, MONTH, DAY_OF_MONTH and the time
	 * fields, listed last, win over the week and day-of-year fields.
	 */
	protected static int[] FIELDS = new int[] {
		Calendar.ERA, Calendar.WEEK_OF_YEAR, Calendar.WEEK_OF_MONTH,
		Calendar.DATE, Calendar.DAY_OF_YEAR,
		Calendar.DAY_OF_WEEK, Calendar.DAY_OF_WEEK_IN_MONTH, Calendar.AM_PM,
		Calendar.ZONE_OFFSET, Calendar.DST_OFFSET, Calendar.YEAR,
		Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR,
		Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
		
	private List listeners;
	private boolean autoCentury;
	private Calendar calendar;
	/**
	 * All four maps are keyed by the Integer of a Calendar field constant. isSet and get expect an
	 * entry, which setDate creates for every field in FIELDS.
	 */
	private Map fieldSetFlags;
	private Map fieldUsedFlags;
	private Map fieldChangedFlags;
	private Map fieldValues;	
	private TimeZone timeZone;
    private int autoCenturyYear;
    private boolean initialized = false;
    
	public DefaultDateModel() {
		listeners = new ArrayList();
		fieldSetFlags = new HashMap();
		fieldUsedFlags = new HashMap();
		fieldChangedFlags = new HashMap();
		fieldValues = new HashMap();
		timeZone = TimeZone.getDefault();
		calendar = Calendar.getInstance(timeZone);

		// set all to false
		for (int i=0; i < FIELDS.length; i++){setUsed(FIELDS[i], false);}

        // month, year and day of month are used by default
		setUsed(Calendar.DAY_OF_MONTH, true);
		setUsed(Calendar.MONTH, true);
		setUsed(Calendar.YEAR, true);
		// Called while initialized is false, so setDate skips its equality check and loads every
		// field from the current time.
		setDate(calendar.getTime());
        autoCentury = !false;
        // Base year for expanding two-digit years; see getDate.
        autoCenturyYear = 1930;
        initialized = true;
	}
	
	/**
	 * Sets the time zone for this model to the specified timeZone.
	 * @param timeZone the time zone to set for this model
	 */
	public void setTimeZone(TimeZone timeZone) {
		// Compared by reference. The current instant is read in the old zone, then the fields are
		// reloaded in the new zone with initialized off, so setDate does not first compare against
		// getDate.
		if (this.timeZone != timeZone)
		{
			this.timeZone = timeZone;
			Date d = getDate();
			calendar.setTimeZone(timeZone);
			boolean wasInitialized = initialized;
			initialized = false;
			setDate(d);
			initialized = wasInitialized;
		}
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	private void markFieldCleared(int field) {
		// A cleared field stays in the maps but counts as unset, so getDate returns null while a
		// used field is cleared.
		fieldSetFlags.put(new Integer(field), Boolean.FALSE);
		fieldChangedFlags.put(new Integer(field), Boolean.TRUE);
	}
	
	public boolean isSet(int field) {
		// Throws NullPointerException for a field with no entry, that is, one not in FIELDS.
		return ((Boolean) fieldSetFlags.get(new Integer(field))).booleanValue();
	}	
			
	public void clear(int field) {
		if (isSet(field)) {
			markFieldCleared(field);
			fireDateFieldCleared(new DateEvent(this, field));
		} 
	}
	
	public int getMinimumAllowed(int field, Date date) {
		if (field==Calendar.MONTH) {
			// set accepts -1 for MONTH; getDate stores negative values as 0.
			return -1;
		}
	  
		return 0;
	}	
	
	public int getMaximumAllowed(int field, Date date) {
        
        if (field==Calendar.YEAR) {
            return 9999;
        } else if (field==Calendar.HOUR) {
            // This is one above Calendar's HOUR maximum of 11, so 12 can be entered; getDate maps
            // 12 to 0.
            return 12;
        }
        
        Calendar c = Calendar.getInstance(getTimeZone());
		if (date == null) {			
			// With no date, this is the field's largest value in any period, such as 31 for
			// DAY_OF_MONTH. With a date, it is the largest for that date, such as 28 for February
			// 2023.
			return c.getMaximum(field);
		} else {
			c.setTime(date);					
			return c.getActualMaximum(field);							
		}
	}
	
	public void set(int field, int value) {
		// do some verification; min <= value <= max
		if (value < getMinimumAllowed(field, null) || value > getMaximumAllowed(field, null)) {
		   // Out-of-range values are dropped without an event. No date is passed, so DAY_OF_MONTH
		   // accepts up to 31 here and getDate clamps it.
		   return;
		}    
		int oldValue = get(field);
		// The field is marked set even when the value is unchanged. Only a real change flags it
		// and fires an event.
		fieldSetFlags.put(new Integer(field), Boolean.TRUE);
		if (oldValue != value) {	
			fieldChangedFlags.put(new Integer(field), Boolean.TRUE);		
			fieldValues.put(new Integer(field), new Integer(value));		
			fireDateFieldChanged(new DateEvent(this, field, oldValue, value));	
		}
	}

	public int get(int field) {
		Integer i = (Integer) fieldValues.get(new Integer(field));
		return i.intValue();
	}

	public void setUsed(int field, boolean state) {
		// put a mapping to a boolean value that signifies
		// whether the datefield is used or not.
		fieldUsedFlags.put(new Integer(field), state ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean isUsed(int field) {
		Boolean b = (Boolean) fieldUsedFlags.get(new Integer(field));
		// Fields never registered count as unused.
		return (b == null) ? false : b.booleanValue();
	}
		
	public void setDate(Date d) {
		if (initialized) {
			Date date = getDate();
		
			if (d != null & date != null) 
			{
				// This is exact millisecond equality, so another time on the same day still
				// reloads every field.
				if (d.equals(date)) {
					return;
				}
			}
		}

		if (d != null) {
			// if date is not null, get the values of the date's
			// fields and update the internal date as well
			calendar.setTime(d);
			
			// initialize the fields via the internal calendar
			// (and map)
			for (int i=0; i < FIELDS.length; i++)
			{
				int field = FIELDS[i];			
				int value = calendar.get(FIELDS[i]);
				fieldValues.put(new Integer(field), new Integer(value));
				fieldSetFlags.put(new Integer(field), Boolean.TRUE);
				fieldChangedFlags.put(new Integer(field), Boolean.FALSE);			
			}
		} else {
			// if date is null, mark the date and time fields
			// as cleared
			markFieldCleared(Calendar.YEAR);
			markFieldCleared(Calendar.MONTH);			
			markFieldCleared(Calendar.DAY_OF_MONTH);
			markFieldCleared(Calendar.HOUR);
			markFieldCleared(Calendar.MINUTE);
			markFieldCleared(Calendar.SECOND);
			markFieldCleared(Calendar.MILLISECOND);		
		}

		fireDateChanged(new DateEvent(this, d));
	}

	public Date getDate() {
		if (!isDateValid()) {
			return null;
		}
		
		for (int i=0; i < FIELDS.length; i++)
		{
			int field = FIELDS[i];
			if (!isUsed(field)) 
			{
				// Unused, unset fields default to 0 so they do not make the date incomplete.
				if (!isSet(field)) 
				{
				   set(field, 0);
				}
			}
		}
		// make sure every required fields are set
		Iterator i = fieldSetFlags.keySet().iterator();
		while (i.hasNext()) 
		{
			Integer element = (Integer) i.next();
			if (!((Boolean) fieldSetFlags.get(element)).booleanValue()) 
			{
				// A used field that is still cleared makes the date incomplete.
				return null;
			}
		}
		
		// all really needed fields are now present so let's
		// set them in a calendar
		for (int index=0; index < FIELDS.length; index++)
		{
			int field = FIELDS[index];
			boolean updated = ((Boolean) fieldChangedFlags.get(new Integer(field))).booleanValue();
			if (updated) 
			{
                if (field == Calendar.YEAR && autoCentury == true) {
                    int year = get(field);
                    // Two-digit years map into the hundred years starting at autoCenturyYear. With
                    // 1930, 25 becomes 2025, 45 becomes 1945, and 2010 stays 2010.
                    int baseYear = autoCenturyYear % 100;
                    if (year < baseYear) {                        
                        calendar.set(field, autoCenturyYear - baseYear + 100 + year);
                    } else if (year < 100) {
                        calendar.set(field, autoCenturyYear - baseYear + year);
                    } else {
                        calendar.set(field, year);
                    }
                } else {
                    if (field == Calendar.AM_PM) {
                        // re-apply HOUR before changing AM_PM so that
                        // HOUR is processed again together with the
                        // new AM_PM value.
                        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR));
                    }
		    // Negative values, such as the -1 allowed for MONTH, are written as 0.
		    calendar.set(field, get(field) < 0 ? 0 : get(field));
                    if (field == Calendar.DAY_OF_MONTH) {
                        if (get(field) <= 0) {
                            // The day is clamped into the month given by the model's YEAR and
                            // MONTH, so day 31 in February 2023 becomes 28.
                            calendar.set(field, 1);
                        }
                        Calendar c = Calendar.getInstance(timeZone);                   

                        c.set(get(Calendar.YEAR), get(Calendar.MONTH), 1);
                        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                        if (get(field) > maxDay) {
                            calendar.set(field, maxDay);
                        }
                    }
                    
                    // In the 12-hour field, 12 stands for hour 0 of its half day, so 12 with PM
                    // gives noon.
                    if (field == Calendar.HOUR && get(field) == 12)
                        calendar.set(field, 0);
                }
			}
		}				
		
		return calendar.getTime();
	}

    public void setAutoCentury(boolean autoCentury) {
        this.autoCentury = autoCentury;
    }

    public boolean isAutoCentury() {
        return autoCentury;
    }

    public void setAutoCenturyYear(int autoCenturyYear) {
        this.autoCenturyYear = autoCenturyYear;
    }
    
    public int getAutoCenturyYear() {
        return autoCenturyYear;
    }
	
	public boolean isDateValid() {
		// getDate returns null first when this is false; here it is always true.
		return true;
	}

	public synchronized void addDateListener(DateListener l) {
		listeners.add(l);	
	}
	
	public synchronized void removeDateListener(DateListener l) {
		listeners.remove(l); 	
	}
	
	/**
	 * Fires the dateChanged event to all listeners
	 * @param evt the event to fire
	 * @see DateListener#dateChanged 
	 */
	protected void fireDateChanged(DateEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) { 
			((DateListener) listeners[i]).dateChanged(evt);
		}		
	}

	/**
	 * Fires the dateFieldChanged event to all listeners
	 * @param evt the event to fire
	 * @see DateListener#dateFieldChanged 
	 */
	protected void fireDateFieldChanged(DateEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) { 
			((DateListener) listeners[i]).dateFieldChanged(evt);
		}		
	}

	/**
	 * Fires the dateFieldCleared event to all listeners
	 * @param evt the event to fire
	 * @see DateListener#dateFieldCleared 
	 */
	protected void fireDateFieldCleared(DateEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) { 
			((DateListener) listeners[i]).dateFieldCleared(evt);
		}		
	}
}
