package Milebex;

import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * This class extends the JDatePicker to overwrite the Swing component UI and
 * to add listeners to the text field component of the combo box.
 *
 */
public class ODatePicker extends com.quasavik.component.date.swing.JDatePicker
{
    private boolean badDateValue = false;

    public ODatePicker()
    {
        super();
        init();
    }

    public ODatePicker( boolean showNoneButton)
    {
        super(showNoneButton);
        init();
    }

    public void init()
    {
        // Starts at today and, below, disallows an empty selection.
        setSelectedDate( new Date( System.currentTimeMillis()));
        try
        {
            // Exceptions here are ignored and the picker stays usable.
            setEmptySelectionAllowed( false);
        } catch( Exception e)
        {
            // ignore
        }
        setLocale( Locale.getDefault());

        setDateFormat( DateFormat.SHORT);

        // We need to set the DateRenderer on the MonthView
        JMonthView monthView = this.getPopup().getMonthView();
        monthView.setTitleBackground( new Color(122, 147, 218));
        monthView.setWeekNumbersVisible( false);
        monthView.setTodayButtonVisible( true);

        monthView.setDateRenderer( new OnsetDateRenderer());

        int datePickerWidth;
        FontMetrics fontMetrics = this.getFontMetrics( this.getFont());
        // The width is taken from this sample string in the current font, leaving room beyond a
        // short date.
        String maxDate = "00/00/0000000000000";

        datePickerWidth = fontMetrics.stringWidth( maxDate);
        Dimension dimPref = this.getPreferredSize();
        this.setPreferredSize( new java.awt.Dimension( datePickerWidth, dimPref.height));
        this.setMaximumSize(new java.awt.Dimension(datePickerWidth, dimPref.height));

        this.setBackground(null);

        // IMPORTANT!!
        this.setAutoRestore(false);
        // Validation is done outside the UI.
        this.setAutoValidate(false);

        DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.SHORT);
        // Assumes the first child is the editable combo box whose editor is a JTextField; other
        // UIs would fail these casts.
        JComboBox comboBox = (JComboBox)this.getComponent(0);
        JTextField tf = (JTextField)(comboBox.getEditor().getEditorComponent());
        this.addDateListener( new DatePickerFieldListener( ODatePicker.this, tf));
        FocusCommitListener listener =new FocusCommitListener( ODatePicker.this, this);
        tf.addFocusListener( listener);
    }

    @Override
    public void updateUI()
    {
        // Always installs the UI with the custom none button, also when the look and feel changes.
        setUI( new NoneButtonDatePickerUI( this));
    }

    public boolean getBadDateValue()
    {
        return badDateValue;
    }

    public void setBadDateValue( boolean badValue)
    {
        badDateValue = badValue;
    }

    public void addVerifyListener( OVerifyListener verifyListener)
    {
        listenerList.add( OVerifyListener.class, verifyListener);
    }
    
    // Removes a verify listener previously added using <code>addVerifyListener</code>.
    public void removeChangeListener( OVerifyListener verifyListener)
    {
        listenerList.remove( OVerifyListener.class, verifyListener);
    }

    // Notifies all listeners that have registered interest for
    // notification on this event type.  The listener list
    // is processed in last to first order.
    // @see javax.swing.event.EventListenerList
    //
    final synchronized void fireVerified()
    {
        Object[] listeners;
        OVerifyEvent ve;

        // Guaranteed to return a non-null array
        listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ve = new OVerifyEvent( this);
        // Entries come in class and listener pairs, so the loop steps by two from the last pair.
        for( int i = listeners.length-2; i>=0; i-=2)
        {
            if( listeners[i] == OVerifyListener.class)
            {
                ((OVerifyListener)listeners[i+1]).verified( ve);
            }
        }
    }
}
