/*
 * Keeps a date's formatted text, the character range of each format field within it, and a
 * DateModel in step. layoutFields formats the date, records one FieldPosition per field the format
 * emits, sorts them and writes the text into the TextBuffer, blanking every field when there is no
 * date. replaceField edits one field's characters, shifts the later ranges and parses the field
 * back into the model, while isValidEntry decides whether partial input can stand in a field.
 * findField, nextField and previousField map caret offsets to fields; the static ...Of methods
 * expose private state to the rest of the package.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.DefaultDateModel;
import com.quasavik.component.date.event.DateListener;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DateEditor {
    /* DateFormat field id -> Calendar field */
    public static Map calendarToFieldId;

    /* Calendar field -> DateFormat field id */
    public static Map fieldIdToCalendar;

    static {
	calendarToFieldId = new HashMap();
	calendarToFieldId.put(new Integer(DateFormat.AM_PM_FIELD), new Integer(Calendar.AM_PM));
	calendarToFieldId.put(new Integer(DateFormat.DATE_FIELD), new Integer(Calendar.DATE));
	calendarToFieldId.put(new Integer(DateFormat.DAY_OF_WEEK_FIELD), new Integer(Calendar.DAY_OF_WEEK));
	calendarToFieldId.put(new Integer(DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD), new Integer(
		Calendar.DAY_OF_WEEK_IN_MONTH));
	calendarToFieldId.put(new Integer(DateFormat.DAY_OF_YEAR_FIELD), new Integer(Calendar.DAY_OF_YEAR));
	calendarToFieldId.put(new Integer(DateFormat.ERA_FIELD), new Integer(Calendar.ERA));
	calendarToFieldId.put(new Integer(DateFormat.HOUR0_FIELD), new Integer(Calendar.HOUR));
	calendarToFieldId.put(new Integer(DateFormat.HOUR1_FIELD), new Integer(Calendar.HOUR));
	calendarToFieldId.put(new Integer(DateFormat.HOUR_OF_DAY0_FIELD), new Integer(Calendar.HOUR_OF_DAY));
	calendarToFieldId.put(new Integer(DateFormat.HOUR_OF_DAY1_FIELD), new Integer(Calendar.HOUR_OF_DAY));
	calendarToFieldId.put(new Integer(DateFormat.MILLISECOND_FIELD), new Integer(Calendar.MILLISECOND));
	calendarToFieldId.put(new Integer(DateFormat.MINUTE_FIELD), new Integer(Calendar.MINUTE));
	calendarToFieldId.put(new Integer(DateFormat.MONTH_FIELD), new Integer(Calendar.MONTH));
	calendarToFieldId.put(new Integer(DateFormat.SECOND_FIELD), new Integer(Calendar.SECOND));
	calendarToFieldId.put(new Integer(DateFormat.WEEK_OF_MONTH_FIELD), new Integer(Calendar.WEEK_OF_MONTH));
	calendarToFieldId.put(new Integer(DateFormat.WEEK_OF_YEAR_FIELD), new Integer(Calendar.WEEK_OF_YEAR));
	calendarToFieldId.put(new Integer(DateFormat.YEAR_FIELD), new Integer(Calendar.YEAR));

	fieldIdToCalendar = new HashMap();
	fieldIdToCalendar.put(new Integer(Calendar.AM_PM), new Integer(DateFormat.AM_PM_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.DATE), new Integer(DateFormat.DATE_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.DAY_OF_WEEK), new Integer(DateFormat.DAY_OF_WEEK_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.DAY_OF_WEEK_IN_MONTH), new Integer(
		DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.DAY_OF_YEAR), new Integer(DateFormat.DAY_OF_YEAR_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.ERA), new Integer(DateFormat.ERA_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.HOUR), new Integer(DateFormat.HOUR0_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.HOUR_OF_DAY), new Integer(DateFormat.HOUR_OF_DAY0_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.MILLISECOND), new Integer(DateFormat.MILLISECOND_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.MINUTE), new Integer(DateFormat.MINUTE_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.MONTH), new Integer(DateFormat.MONTH_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.SECOND), new Integer(DateFormat.SECOND_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.WEEK_OF_MONTH), new Integer(DateFormat.WEEK_OF_MONTH_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.WEEK_OF_YEAR), new Integer(DateFormat.WEEK_OF_YEAR_FIELD));
	fieldIdToCalendar.put(new Integer(Calendar.YEAR), new Integer(DateFormat.YEAR_FIELD));

    }

    /**
     * Every DateFormat field id layoutFields probes the format for, each listed once.
     */
    private final static int[] fieldIds;

    static {
	fieldIds = new int[]{DateFormat.ERA_FIELD, DateFormat.YEAR_FIELD, DateFormat.MONTH_FIELD,
		DateFormat.DATE_FIELD, DateFormat.HOUR_OF_DAY1_FIELD, DateFormat.HOUR_OF_DAY0_FIELD,
		DateFormat.MINUTE_FIELD, DateFormat.SECOND_FIELD, DateFormat.MILLISECOND_FIELD,
		DateFormat.DAY_OF_WEEK_FIELD, DateFormat.DAY_OF_YEAR_FIELD, DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD,
		DateFormat.WEEK_OF_YEAR_FIELD, DateFormat.WEEK_OF_MONTH_FIELD, DateFormat.AM_PM_FIELD,
		DateFormat.HOUR1_FIELD, DateFormat.HOUR0_FIELD,
	};
    }

    /**
     * One FieldPosition per field in the current layout, edited in place by replaceField;
     * findField, nextField and previousField rely on its list order.
     */
    private List fieldPositions;

    private DateFormat format;

    private TextBuffer text = new SimpleTextBuffer();

    private DateModel model = new DefaultDateModel();

    private DateListener modelListener = new DateFieldListener(this);

    /**
     * DateFormat field id to FieldStyle, filled by layoutFields and read when validating, parsing
     * and formatting month and AM/PM text.
     */
    private Map fieldTypes;

    public DateEditor() {
	model.addDateListener(modelListener);
	fieldPositions = new ArrayList();
	// The layout uses the short date style until setFormat is called.
	format = DateFormat.getDateInstance(DateFormat.SHORT);
	fieldTypes = new Hashtable();
	layoutFields(this.format, this.model.getDate());
    }

    public final void setTextBuffer(TextBuffer text) {
	TextBuffer oldText = this.text;
	this.text = text;
	// The old text is inserted at position 0 of the new buffer, ahead of anything it already
	// holds.
	text.insert(0, oldText.getText());
    }

    public final void setModel(DateModel model) {
	if (model != null) {
	    // The listener moves to the new model before the relayout, so later changes are heard only
	    // from that model.
	    this.model.removeDateListener(this.modelListener);
	    this.model = model;
	    model.addDateListener(this.modelListener);
	    layoutFields(this.format, model.getDate());
	}
    }

    public final DateModel getModel() {
	return model;
    }

    public final void setFormat(DateFormat format) {
	if (format != null) {
	    // The date is read before the format changes; then each Calendar field is marked used only
	    // if the new layout shows it. For example "h:mm a" yields HOUR1_FIELD but no HOUR0_FIELD,
	    // and the checks below still mark HOUR used.
	    Date date = model.getDate();
	    this.format = format;
	    layoutFields(format, date);
	    for (Iterator i = fieldIdToCalendar.keySet().iterator(); i.hasNext();) {
		Integer ffi = (Integer) i.next();
		Integer fi = (Integer) fieldIdToCalendar.get(ffi);
		boolean shown = fieldForId(fi.intValue()) != null;
		if (ffi.intValue() == Calendar.HOUR) {
		    shown = shown || fieldForId(DateFormat.HOUR1_FIELD) != null;
		} else if (ffi.intValue() == Calendar.HOUR_OF_DAY) {
		    shown = shown || fieldForId(DateFormat.HOUR_OF_DAY1_FIELD) != null;
		}
		model.setUsed(ffi.intValue(), shown);
	    }
	}
    }

    /**
     * Offsets are relative to the field's begin index before the edit; removal happens first, so
     * insertOffset counts in the shortened text. fieldNo must be a key of calendarToFieldId.
     */
    public final void replaceField(int fieldNo, int insertOffset, String rep, int removeOffset, int removeLength) {
	FieldPosition old;
	if ((old = fieldForId(fieldNo)) == null) {
	    return;
	}
	text.delete(old.getBeginIndex() + removeOffset, removeLength);
	text.insert(old.getBeginIndex() + insertOffset, rep);
	int diff;
	// diff is removed minus inserted characters: this field's end moves left by diff and every
	// later position in the list moves both ends, so replacing "12" with "3" pulls later fields
	// back one character.
	if ((diff = removeLength - rep.length()) != 0) {
	    boolean found = false;
	    for (Iterator i = fieldPositions.iterator(); i.hasNext();) {
		FieldPosition fp;
		// fieldForId returns the list entry itself, so this match finds it and callers holding it
		// see the new end index.
		if ((fp = (FieldPosition) i.next()).equals(old)) {
		    found = true;
		    fp.setEndIndex(fp.getEndIndex() - diff);
		} else if (found) {
		    fp.setBeginIndex(fp.getBeginIndex() - diff);
		    fp.setEndIndex(fp.getEndIndex() - diff);
		}
	    }
	}
	/* update model */
	String value;
	int calField;
	if ((value = getFieldText(fieldNo)) == null) {
	    return;
	}
	calField = ((Integer) calendarToFieldId.get(new Integer(fieldNo))).intValue();
	// A field reading exactly one blank clears that Calendar field; anything else is parsed into
	// the model.
	if (value.equals(DateEditor.getBlank())) {
	    model.clear(calField);
	} else {
	    setFieldValue(calField, value);
	}
    }

    /**
     * Null when the field is not laid out or its range falls outside the current text.
     */
    public final String getFieldText(int id) {
	FieldPosition fp;
	if ((fp = fieldForId(id)) == null) {
	    return null;
	}
	try {
	    return text.getText().substring(fp.getBeginIndex(), fp.getEndIndex());
	} catch (Exception e) {
	    return null;
	}
    }

    private void layoutFields(DateFormat dateFormat, Date date) {
	// With no date, the current time is formatted only to size the fields, which are then blanked
	// below.
	boolean dateIsNull = (date == null);
	fieldPositions.clear();
	if (dateIsNull)
	    date = new Date();
	String dateString = dateFormat.format(date);
	for (int i = 0, ii = fieldIds.length; i < ii; ++i) {
	    StringBuffer scratch = new StringBuffer();
	    int id = fieldIds[i];
	    FieldPosition fp = new FieldPosition(id);
	    dateFormat.format(date, scratch, fp);
	    // A field the format does not emit comes back with both indices 0, which is how absent
	    // fields are skipped.
	    if (!((fp.getBeginIndex() == 0) && (fp.getEndIndex() == 0))) {
		fieldPositions.add(fp);
		// Every laid-out field starts as NUMERIC; the pattern checks below override month and
		// AM/PM.
		this.fieldTypes.put(new Integer(id), FieldStyle.NUMERIC);
	    }
	}
	Collections.sort(fieldPositions, new FieldPositionComparator(this));
	if (format != null && format instanceof SimpleDateFormat) {
	    String pattern = ((SimpleDateFormat) format).toPattern();
	    // MMMM is tested first because it also contains MMM.
	    if (pattern.indexOf("MMMM") != -1) {
		/* full month name */
		this.fieldTypes.put(new Integer(DateFormat.MONTH_FIELD), FieldStyle.LONG_TEXT);
	    } else if (pattern.indexOf("MMM") != -1) {
		/* abbreviated month name */
		this.fieldTypes.put(new Integer(DateFormat.MONTH_FIELD), FieldStyle.SHORT_TEXT);
	    }
	    this.fieldTypes.put(new Integer(DateFormat.AM_PM_FIELD), FieldStyle.LONG_TEXT);
	}
	try {
	    text.delete(0, text.getLength());
	    text.insert(0, dateString);
	    if (dateIsNull) {
		for (Iterator i = fieldPositions.iterator(); i.hasNext();) {
		    FieldPosition fp = (FieldPosition) i.next();
		    String ct = getFieldText(fp.getField());
		    // Each blanking goes through replaceField, so ranges shrink to one character and the
		    // model's field is cleared.
		    replaceField(fp.getField(), 0, DateEditor.getBlank(), 0, ct.length());
		}
	    }
	} catch (Exception e) {
	    return;
	}
    }

    public final void refresh() {
	layoutFields(this.format, this.model.getDate());
    }

    /**
     * Inside a field, returns the next field in list order, or the same field when it is last;
     * outside any field, returns the first field reached by stepping forward, or null past the end
     * of the text.
     */
    public final FieldPosition nextField(int offset) {
	FieldPosition fp = this.findField(offset, true);
	if (fp != null) {
	    int fpos = fieldPositions.indexOf(fp);
	    ++fpos;
	    if (fpos < fieldPositions.size()) {
		return (FieldPosition) fieldPositions.get(fpos);
	    } else {
		return fp;
	    }
	}
	while (fp == null && offset < text.getLength()) {
	    ++offset;
	    fp = this.findField(offset, true);
	}
	return fp;
    }

    /**
     * Mirror of nextField: the previous field in list order, the same field when it is first, or
     * the nearest field found stepping backward, null if none.
     */
    public final FieldPosition previousField(int offset) {
	FieldPosition fp = this.findField(offset, true);
	if (fp != null) {
	    int fpos = fieldPositions.indexOf(fp);
	    --fpos;
	    if (fpos >= 0) {
		return (FieldPosition) fieldPositions.get(fpos);
	    } else {
		return fp;
	    }
	}

	while (fp == null && offset >= 0) {
	    --offset;
	    fp = this.findField(offset, true);
	}
	return fp;
    }

    public final FieldPosition fieldForId(int id) {
	FieldPosition fp;
	for (Iterator i = fieldPositions.iterator(); i.hasNext();) {
	    if ((fp = (FieldPosition) i.next()).getField() == id)
		return fp;
	}
	return null;
    }

    /**
     * Returns the first listed field with begin <= offset < end; firstOcc false also accepts
     * offset == end. Example: for fields [0,2) and [3,5), offset 2 gives the first field when
     * false and null when true.
     */
    public final FieldPosition findField(int offset, boolean firstOcc) {
	FieldPosition fp;
	for (Iterator i = fieldPositions.iterator(); i.hasNext();) {
	    if ((fp = (FieldPosition) i.next()).getBeginIndex() <= offset) {
		if ((offset < fp.getEndIndex()) || (!firstOcc && (offset == fp.getEndIndex()))) {
		    return fp;
		}
	    }
	}
	return null;
    }

    public final FieldPosition getFieldAt(int offset) {
	return this.findField(offset, true);
    }

    /**
     * Case-insensitive test that some entry of className starts with value.
     */
    private static boolean matchesPrefix(String value, String className[]) {
	for (int i = 0; i < className.length; ++i) {
	    if (className[i].toLowerCase().startsWith(value.toLowerCase())) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Month text accepts any month-name prefix, and AM/PM accepts a prefix of either marker and
     * decides there. Otherwise value must parse as an integer within the model's minimum and
     * maximum for the current date and have no more digits than the maximum. With maximum 31, "4"
     * and "31" pass, "32" fails on range and "031" fails on length.
     */
    public final boolean isValidEntry(String value, int fieldId) {
	int calField;
	if ((calField = ((Integer) calendarToFieldId.get(new Integer(fieldId))).intValue()) == Calendar.MONTH) {
	    FieldStyle ftype = (FieldStyle) this.fieldTypes.get(new Integer(Calendar.MONTH));
	    if (!ftype.equals(FieldStyle.NUMERIC)) {
		if (DateEditor.matchesPrefix(value, ((SimpleDateFormat) format).getDateFormatSymbols().getMonths())) {
		    return true;
		}
	    }
	} else if (calField == Calendar.AM_PM) {
	    String am = this.formatField(Calendar.AM_PM, Calendar.AM);
	    String pm = this.formatField(Calendar.AM_PM, Calendar.PM);
	    if (am.toLowerCase().startsWith(value.toLowerCase())
		    || pm.toLowerCase().startsWith(value.toLowerCase())) {
		return true;
	    } else {
		return false;
	    }
	}
	try {
	    Date date = model.getDate();
	    int intValue = Integer.parseInt(value);
	    if (calField == Calendar.MONTH) {
		// Typed months are 1-based, Calendar months 0-based.
		--intValue;
	    }
	    if (intValue >= model.getMinimumAllowed(calField, date)
		    && intValue <= model.getMaximumAllowed(calField, date)) {
		if (value.length() <= new StringBuffer().append(model.getMaximumAllowed(calField, date)).toString()
			.length()) {
		    return true;
		}
	    }
	} catch (NumberFormatException nfe) {
	    return false;
	}
	return false;
    }

    public final boolean isUnset(int fieldId) {
	int calField = ((Integer) DateEditor.calendarToFieldId.get(new Integer(fieldId))).intValue();
	if (!model.isSet(calField)) {
	    return true;
	}
	return false;
    }

    /**
     * A single space marks an empty field, both when blanks are written and when replaceField
     * checks the read-back text.
     */
    public static String getBlank() {
	return " ";
    }

    /**
     * Numeric months are stored minus one, other month text as the first name it prefixes; AM/PM
     * goes by prefix, with PM set last so it wins when value prefixes both; other fields are
     * stored as plain integers, and non-numbers are ignored.
     */
    private void setFieldValue(int calField, String value) {
	FieldStyle ftype = (FieldStyle) this.fieldTypes.get(DateEditor.fieldIdToCalendar.get(new Integer(calField)));
	if (calField == Calendar.MONTH) {
	    int mz = -1;
	    try {
		mz = Integer.parseInt(value);
		model.set(calField, mz - 1);
	    } catch (Exception e) {
		/* not numeric: match against the month names */
		String names[] = ((SimpleDateFormat) format).getDateFormatSymbols().getMonths();
		for (int i = 0; i < names.length; ++i) {
		    if (names[i].toLowerCase().startsWith(value.toLowerCase())) {
			model.set(calField, i);
			return;
		    }
		}
	    }
	} else if (calField == Calendar.AM_PM) {
	    String am = this.formatField(Calendar.AM_PM, Calendar.AM);
	    String pm = this.formatField(Calendar.AM_PM, Calendar.PM);
	    if (am.toLowerCase().startsWith(value.toLowerCase()))
		model.set(calField, Calendar.AM);
	    if (pm.toLowerCase().startsWith(value.toLowerCase()))
		model.set(calField, Calendar.PM);
	} else {
	    try {
		int intValue = Integer.parseInt(value);
		model.set(calField, intValue);
	    } catch (Exception e) {
	    }
	}
    }
    
    /**
     * AM/PM in LONG_TEXT style comes from the format's symbols, or "AM"/"PM" for a non-simple
     * format; months become 1-based numbers or short or long names; anything else becomes a
     * decimal number.
     */
    private String formatField(int cField, int value) {
	/* retrieve format info */
	FieldStyle ftype = (FieldStyle) this.fieldTypes.get(DateEditor.fieldIdToCalendar.get(new Integer(cField)));
	if (cField == Calendar.AM_PM) {
	    if (ftype.equals(FieldStyle.LONG_TEXT)) {
		if (format != null && format instanceof SimpleDateFormat) {
		    return ((SimpleDateFormat) format).getDateFormatSymbols().getAmPmStrings()[value];
		} else {
		    if (value == Calendar.AM) {
			return "AM";
		    } else {
			return "PM";
		    }
		}
	    }
	} else if (cField == Calendar.MONTH) {
	    if (ftype.equals(FieldStyle.NUMERIC)) {
		++value;
		return new StringBuffer().append(value).toString();
	    } else if (ftype.equals(FieldStyle.SHORT_TEXT)) {
		return ((SimpleDateFormat) format).getDateFormatSymbols().getShortMonths()[value];
	    } else if (ftype.equals(FieldStyle.LONG_TEXT)) {
		return ((SimpleDateFormat) format).getDateFormatSymbols().getMonths()[value];
	    }
	}
	return new StringBuffer().append(value).toString();
    }    

    /**
     * Package-level accessors giving other classes in this package the editor's private model,
     * text, format, field styles and layout.
     */
    static DateModel modelOf(DateEditor editor) {
	return editor.model;
    }

    static String formatFieldOf(DateEditor editor, int cField, int value) {
	return editor.formatField(cField, value);
    }

    static Map fieldTypesOf(DateEditor editor) {
	return editor.fieldTypes;
    }

    static TextBuffer textOf(DateEditor editor) {
	return editor.text;
    }

    static DateFormat formatOf(DateEditor editor) {
	return editor.format;
    }

    static void layoutFieldsOf(DateEditor editor, DateFormat dateFormat, Date date) {
	editor.layoutFields(dateFormat, date);
    }
    
}
