/*
 * Edits one selected date in a Swing component: the current selection lives in the inherited date
 * selection model, while an editable DateModel, or free text read through a DateParser, holds the
 * pending edit. The constructor registers a selection listener and a date listener, both given
 * this component. It then creates the model, fixes single selection and selects the current date.
 * commitEdit checks the pending edit with isEditValid and either moves it into the selection or
 * reports the failure. A DateFormat built from styles or a pattern is rebuilt on locale changes
 * and kept in the component's time zone.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.DateParser;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateModel;
import com.quasavik.component.date.DefaultDateParser;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.SwingConstants;

public abstract class JDateEditComponent extends JDateComponent implements SwingConstants {

    /**
     * Loaded lazily by name through loadClass on first use and then reused as the key under which
     * every DateListener is stored in listenerList and matched when firing.
     */
    private static Class dateListenerClass;
    
    protected DateFormat dateFormat;
    /**
     * A style of -1 means that part is not used; together with dateFormatPattern these record how
     * the current format was built so setLocale can rebuild it.
     */
    protected int dateFormatStyle;
    protected int timeFormatStyle;
    /**
     * Non-null only after setDateFormat(String); the other format setters reset it to null.
     */
    protected String dateFormatPattern;
    protected String emptySelectionText;

    protected boolean autoRestore;
    protected boolean autoValidate;
    protected boolean beepOnError;
    protected DateModel dateModel;
    /**
     * Created on the first addDateListener call, which the constructor itself makes, and attached
     * to the current date model; setDateModel attaches the same instance to a replacement model.
     */
    protected DateListener dateModelListener;
    protected DateParser dateParser;
    protected boolean freeText;
    protected int horizontalAlignment;
    protected String text;

    public JDateEditComponent() {
        this(new DefaultDateSelectionModel());
    }
    
    public JDateEditComponent(DateSelectionModel dateSelectionModel) {
        super(dateSelectionModel);
        addDateSelectionListener(new SelectionToModelSync(this));
        // Must be assigned before the addDateListener call below, because that call registers the
        // forwarder directly on dateModel.
        dateModel = new DefaultDateModel();
        addDateListener(new DateToSelectionSync(this));
        // Resolves to setDateFormat(MEDIUM, -1), a date-only instance for the component locale,
        // and needs getTimeZone to be usable already.
        setDateFormat(DateFormat.MEDIUM);
        emptySelectionText = "";
        // freeText and dateParser must be set before setSelectedDate below, since it calls
        // isEditValid, which reads both.
        freeText = false;
        dateParser = new DefaultDateParser();
        autoRestore = true;
        autoValidate = true;
        beepOnError = false;
        horizontalAlignment = LEADING;
        text = "";
        this.dateSelectionModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
        setSelectedDate(new Date());
        updateUI();
    }

    public void setSelectedDate(Date date) {
        Date oldDate = getSelectedDate();
        super.setSelectedDate(date);
        // && binds tighter than ||, so this reads as (date non-null and equal to the old date) or
        // (both null).
        boolean equalsPrev = date != null && date.equals(oldDate) || date == null && oldDate == null;

        /* Re-applies the selection when the date is unchanged but the
           current edit is not valid */
        if (!isEditValid() && equalsPrev) {
            dateSelectionModel.setDateSelectionIterval(date, date);
        }
    }

    public void setDateModel(DateModel dateModel) {
        if (dateModel == null) {
            throw new IllegalArgumentException("null model");
        }
        // An equal model is ignored entirely: no swap and no property change event.
        if (!dateModel.equals(this.dateModel)) {
            DateModel old = this.dateModel;
            this.dateModel = dateModel;
            if (dateModelListener != null) {
                this.dateModel.addDateListener(dateModelListener);
            }
            firePropertyChange("dateModel", old, this.dateModel);
        }
    }
    
    public DateModel getDateModel() {
        return dateModel;
    }

    public void addDateListener(DateListener listener) {
        if (dateModelListener == null) {
            dateModelListener = new DateEventForwarder(this);
            dateModel.addDateListener(dateModelListener);
        }
        // Every listener is added under the same DateListener class key; the forwarder above is
        // the single link from the date model back to these listeners.
        listenerList.add((dateListenerClass == null ? dateListenerClass = loadClass("com.quasavik.component.date.event.DateListener") : dateListenerClass), listener);
    }

    public void removeDateListener(DateListener listener) {
        listenerList.remove((dateListenerClass == null ? dateListenerClass = loadClass("com.quasavik.component.date.event.DateListener") : dateListenerClass), listener);
    }

    public void setAutoCentury(boolean autoCentury) {
        // The auto-century settings are kept only in the date model, so replacing the model with
        // setDateModel also replaces these values.
        dateModel.setAutoCentury(autoCentury);
    }

    public boolean isAutoCentury() {
        return dateModel.isAutoCentury();
    }

    public void setAutoCenturyYear(int autoCenturyYear) {
        dateModel.setAutoCenturyYear(autoCenturyYear);
    }

    public int getAutoCenturyYear() {
        return dateModel.getAutoCenturyYear();
    }
    
    public String getEmptySelectionText() {
        return emptySelectionText;
    }

    public void setEmptySelectionText(String text) {
        String oldText = emptySelectionText;
        emptySelectionText = text;
        firePropertyChange("emptySelectionText", oldText, emptySelectionText);
    }

    public String getSelectedDateAsText() {
        Date selectedDate = getSelectedDate();
        // With no selection this returns emptySelectionText, which is "" by default; otherwise the
        // selected date goes through the current dateFormat.
        return selectedDate != null ? getDateFormat().format(selectedDate) : emptySelectionText;
    }

    public void setDateSelectionModel(DateSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException("null model");
        }
        if (!model.equals(this.dateSelectionModel)) {
            DateSelectionModel old = dateSelectionModel;
            // Read before the swap, since getSelectedDate reads the selection model that is about
            // to be replaced.
            Date selectedDate = getSelectedDate();
            dateSelectionModel = model;
            if (dateSelectionModelListener != null) {
                dateSelectionModel.addDateSelectionListener(dateSelectionModelListener);
            }
            // The new model is forced to single selection and given the old date as a one-day
            // interval, so a null selection carries over as null.
            dateSelectionModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
            
            /* Keeps the same date on a selection model change */
            dateSelectionModel.setDateSelectionIterval(selectedDate, selectedDate);
            
            /* Preserves the empty selection allowed state */
            try {
                // Any exception from the new model is ignored, so a model that refuses the setting
                // keeps its own value and the swap still completes.
                dateSelectionModel.setEmptySelectionAllowed(old.isEmptySelectionAllowed());
            } catch (Exception e) {
            }
            firePropertyChange("dateSelectionModel", old, dateSelectionModel);
            repaint();
            revalidate();
        }
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat format) {
        if (format == null) {
            throw new NullPointerException("Cannot use a null object to format dates");
        }
        // Clearing both styles and the pattern means a later setLocale falls through to
        // setDateFormat(-1, -1), which replaces this custom format with the default date-time
        // instance.
        dateFormatStyle = -1;
        timeFormatStyle = -1;
        dateFormatPattern = null;
        applyDateFormat(format);
    }

    public void setDateFormat(int style) {
        setDateFormat(style, -1);
    }

    public void setDateFormat(int dateStyle, int timeStyle) {
        this.dateFormatStyle = dateStyle;
        this.timeFormatStyle = timeStyle;
        dateFormatPattern = null;
        // Example: setDateFormat(DateFormat.SHORT) arrives as (SHORT, -1) and takes the date-only
        // branch; (SHORT, SHORT) gives a date-time instance.
        if (dateStyle != -1 && timeStyle != -1) {
            applyDateFormat(DateFormat.getDateTimeInstance(dateStyle, timeStyle, getLocale()));
        } else if (dateStyle != -1 && timeStyle == -1) {
            applyDateFormat(DateFormat.getDateInstance(dateStyle, getLocale()));
        } else if (dateStyle == -1 && timeStyle != -1) {
            applyDateFormat(DateFormat.getTimeInstance(timeStyle, getLocale()));
        } else {
            // With both styles -1 this uses the default styles and the default locale rather than
            // getLocale().
            applyDateFormat(DateFormat.getDateTimeInstance());
        }
    }

    public void setDateFormat(String pattern) {
        dateFormatStyle = -1;
        timeFormatStyle = -1;
        // The style and pattern fields are assigned before SimpleDateFormat is built; the
        // SimpleDateFormat constructor rejects a null or malformed pattern with an exception.
        dateFormatPattern = pattern;
        applyDateFormat(new SimpleDateFormat(pattern, getLocale()));
    }

    private void applyDateFormat(DateFormat format) {
        DateFormat old = dateFormat;
        dateFormat = format;
        // Every format setter ends here, so each new format formats in the component's current
        // time zone, whichever way it was built.
        dateFormat.setTimeZone(getTimeZone());
        firePropertyChange("dateFormat", old, dateFormat);
    }
    
    public void setLocale(Locale locale) {
        // The superclass call comes first so that getLocale returns the new locale while the
        // format is rebuilt below.
        super.setLocale(locale);
        if (dateFormatPattern != null) {
            setDateFormat(dateFormatPattern);
        } else {
            setDateFormat(dateFormatStyle, timeFormatStyle);
        }
    }

    /* Free Text */

    public void setText(String text) {
        String old = this.text;
        // Only stores the text and fires the event; the text affects the selection only when
        // isEditValid and commitEdit read it in free text mode.
        this.text = text;
        firePropertyChange("text", old, text);
    }

    public String getText() {
        return text;
    }

    public void setDateParser(DateParser dateParser) {
        DateParser old = this.dateParser;
        this.dateParser = dateParser;
        firePropertyChange("dateParser", old, this.dateParser);
    }

    public DateParser getDateParser() {
        return dateParser;
    }

    public void setFreeText(boolean freeText) {
        boolean old = this.freeText;
        // Switches isEditValid and commitEdit between parsing the text and reading the date
        // model's date.
        this.freeText = freeText;
        firePropertyChange("freeText", old, this.freeText);
    }

    public boolean isFreeText() {
        return freeText;
    }

    public void setAutoValidate(boolean autoValidate) {
        boolean old = this.autoValidate;
        this.autoValidate = autoValidate;
        firePropertyChange("autoValidate", old, autoValidate);
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public void setBeepOnError(boolean beepOnError) {
        boolean old = this.beepOnError;
        this.beepOnError = beepOnError;
        firePropertyChange("beepOnError", old, beepOnError);
    }

    public boolean isBeepOnError() {
        return beepOnError;
    }

    /** Notifies user interfaces when an edit fails. Default implementation emits
     * an audible alert if the beepOnError property is <code>true</code>
     */
    protected void invalidEdit() {
        //emit audible warning
        if (beepOnError) {
            // Runs only when beepOnError is true, which is false by default.
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /** Checks for edit validation. When the component is working in free text
     * mode, the text is parsed with the date parser. If the component is working
     * in normal mode, the dateModel must hold a valid date. In both modes, the date
     * must be selectable in the dateSelectionModel.
     * @return the result of the parse/validity test plus a date selectable test
     */
    public boolean isEditValid() {
        Date date;
        if (isFreeText()) {
            try {
                // The parser also receives the current selection and format; any exception it
                // throws makes the edit invalid rather than propagating.
                date = getDateParser().parse(getText(), getSelectedDate(), getDateFormat());
            } catch (Exception e) {
                return false;
            }
        } else {
            if (!dateModel.isDateValid()) {
                return false;
            }
            date = getDateModel().getDate();
        }
        // Even a parsed or valid model date fails here if the selection model does not allow
        // selecting it.
        return getDateSelectionModel().isDateSelectable(date);
    }

    /** If edit is valid selection is changed to the current edited date.
     * Otherwise <code>invalidEdit</code> is called.
     * If edit is invalid and <code>autoRestore</code> is true, currently edited date is
     * restored with the selected date (discarding previous edits).
     * @see #invalidEdit
     * @see #isEditValid
     */
    public void commitEdit() {
        if (isEditValid()) {
            Date selectedDate = null;
            if (isFreeText()) {
                try {
                    // The text is parsed a second time here because isEditValid keeps only its
                    // boolean result.
                    selectedDate = getDateParser().parse(getText(), getSelectedDate(), getDateFormat());
                } catch (Exception e) {}
            } else {
                selectedDate = getDateModel().getDate();
            }
            setSelectedDate(selectedDate);
        } else {
            invalidEdit();
            if (isAutoRestore()) {
                // Resets the date model to the selection, so the pending edit is discarded; with
                // autoRestore false the invalid edit stays for the user to correct.
                getDateModel().setDate(getSelectedDate());
            }
        }
    }

    public void setAutoRestore(boolean autoRestore) {
        boolean old = this.autoRestore;
        this.autoRestore = autoRestore;
        firePropertyChange("autoRestore", old, autoRestore);
    }

    public boolean isAutoRestore() {
        return autoRestore;
    }

    public void setHorizontalAlignment(int alignment) {
        // An unchanged value returns before validation, so no exception and no event are produced.
        if (alignment == horizontalAlignment) {
            return;
        } else {
            int oldValue = horizontalAlignment;
            // Accepts only the five horizontal SwingConstants values; anything else, such as TOP,
            // throws and leaves the alignment unchanged.
            if (alignment != LEFT && alignment != CENTER && alignment != RIGHT && alignment != LEADING && alignment != TRAILING) {
                throw new IllegalArgumentException("horizontalAlignment");
            }
            horizontalAlignment = alignment;
            firePropertyChange("horizontalAlignment", oldValue, horizontalAlignment);
            invalidate();
            repaint();
        }
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setTimeZone(TimeZone newTimeZone) {
        TimeZone oldTimeZone = timeZone;
        // The format and date model are updated only when the zone object differs by reference and
        // is non-null, while the superclass call below always runs, null included.
        if (oldTimeZone != newTimeZone && newTimeZone != null) {
            dateFormat.setTimeZone(newTimeZone);
            dateModel.setTimeZone(newTimeZone);
        }
        super.setTimeZone(newTimeZone);
    }

    protected void fireDateFieldChanged(DateEvent dateEvent) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores class and listener pairs in one array, so the loop steps by two
        // from the last pair and notifies the most recently added listeners first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The class is compared by identity with the key used in addDateListener; pairs under
            // other listener types are skipped.
            if (listeners[i] == (dateListenerClass == null ? dateListenerClass = loadClass("com.quasavik.component.date.event.DateListener") : dateListenerClass)) {
                ((DateListener) listeners[i + 1]).dateFieldChanged(dateEvent);
            }
        }
    }

    protected void fireDateFieldCleared(DateEvent dateEvent) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (dateListenerClass == null ? dateListenerClass = loadClass("com.quasavik.component.date.event.DateListener") : dateListenerClass)) {
                ((DateListener) listeners[i + 1]).dateFieldCleared(dateEvent);
            }
        }
    }

    protected void fireDateChanged(DateEvent dateEvent) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (dateListenerClass == null ? dateListenerClass = loadClass("com.quasavik.component.date.event.DateListener") : dateListenerClass)) {
                ((DateListener) listeners[i + 1]).dateChanged(dateEvent);
            }
        }
    }

    static private  Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
        	// A missing class is rethrown as an Error with the lookup failure kept as its cause,
        	// so callers need no checked exception handling.
        	throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }
}
