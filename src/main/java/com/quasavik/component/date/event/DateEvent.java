/*
 * Carries one of three kinds of change notice from a date component: a field that was cleared, a
 * field that changed from one int value to another, or a whole new Date. The constructor used
 * decides the type and the cleared flag, and the getters only read back what it stored. toString
 * prints the field through a static map of Calendar field constants to their names.
 */
package com.quasavik.component.date.event;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * A date event, which can signal a single field
 * change, or a change of the date value.
 *
 */
public class DateEvent extends EventObject {
    /**
     * Keys are Calendar field constants boxed as Integer, so lookups must box the same way;
     * toString prints "null" for a field not listed here.
     */
    private static Map fieldNames = new HashMap();
    static {
        fieldNames.put(new Integer(Calendar.AM_PM), "Calendar.AM_PM");
        fieldNames.put(new Integer(Calendar.DATE), "Calendar.DATE");
        fieldNames.put(new Integer(Calendar.DAY_OF_WEEK), "Calendar.DAY_OF_WEEK");
        fieldNames.put(new Integer(Calendar.DAY_OF_WEEK_IN_MONTH), "Calendar.DAY_OF_WEEK_IN_MONTH");
        fieldNames.put(new Integer(Calendar.DAY_OF_YEAR), "Calendar.DAY_OF_YEAR");
        fieldNames.put(new Integer(Calendar.ERA), "Calendar.ERA");
        fieldNames.put(new Integer(Calendar.HOUR), "Calendar.HOUR");
        fieldNames.put(new Integer(Calendar.HOUR_OF_DAY), "Calendar.HOUR_OF_DAY");
        fieldNames.put(new Integer(Calendar.MILLISECOND), "Calendar.MILLISECOND");
        fieldNames.put(new Integer(Calendar.MINUTE), "Calendar.MINUTE");
        fieldNames.put(new Integer(Calendar.MONTH), "Calendar.MONTH");
        fieldNames.put(new Integer(Calendar.SECOND), "Calendar.SECOND");
        fieldNames.put(new Integer(Calendar.WEEK_OF_MONTH), "Calendar.WEEK_OF_MONTH");
        fieldNames.put(new Integer(Calendar.WEEK_OF_YEAR), "Calendar.WEEK_OF_YEAR");
        fieldNames.put(new Integer(Calendar.YEAR), "Calendar.YEAR");
    }

    /** Identifies a field change event */
    public static final int FIELD_CHANGED = 0;
    /** Identifies a date change event */
    public static final int DATE_CHANGED = 1;        
    /**
     * Only the Date constructor changes this, so both field constructors give FIELD_CHANGED.
     */
    private int type = FIELD_CHANGED;
    private Date date;
    private int field;
    /**
     * Starts true so that the two-argument constructor gives a cleared event; the other two
     * constructors set it to false.
     */
    private boolean cleared = true;
    private int oldValue;
    private int newValue;

    /**
     * Constructs a date field clear event.
     */    
    public DateEvent(Object source, int field) {
        // oldValue and newValue stay 0 and date stays null for a cleared event.
        super(source);
        this.field = field;
    }

    /**
     * Constructs a field change event.
     */
    public DateEvent(Object source, int field, int oldValue, int newValue) {
        super(source);
        cleared = false;
        this.field = field;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Constructs a date event.
     */
    public DateEvent(Object source, Date date) {
        super(source);
        // field, oldValue and newValue keep their default of 0 here, so for a date event only
        // getDate carries information.
        type = DATE_CHANGED;
        cleared = false;
        this.date = date;
    }
    
    /**
     * Returns the event type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the field changed or cleared
     */
    public int getField() {
        return field;
    }

    /**
     * Previous field value
     */
    public int getOldValue() {
        return oldValue;
    }

    /**
     * New field value
     */
    public int getNewValue() {
        return newValue;
    }

    /**
     * New date value
     */
    public Date getDate() {
        return date;
    }

    /**
     * True if the field was cleared
     */
    public boolean isCleared() {
        return cleared;
    }
    
    public String toString() {
        // A field event prints the field name followed by either "Cleared" or its new and old
        // values; every other type falls through to the date form below.
        if (type == FIELD_CHANGED) {
            if (cleared) {
                return (getClass().getName() + "[Field: " + fieldNames.get(new Integer(field)) + 
                " Cleared] on " + source);
            } else {
                return (getClass().getName() + "[Field: " + fieldNames.get(new Integer(field)) + " New: " 
                                         + newValue + " Old: " + oldValue + "] on " + source);
            }
        }
        // source is the protected field inherited from EventObject.
        return (getClass().getName() + "[" + date + "] on " + source);
    }
}
