/*
 * Carries progress and control state between a running task and one Swing target chosen by the
 * constructor: a label (optionally with a progress bar), a text area, or a table model. The update
 * methods check the targets in a fixed order and print to System.out when the target they use is
 * null. Completion, quit request, error code and percent are read and written under the instance
 * lock, so every synchronized caller sees the latest values.
 */
package RalreVan;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * This class facilitates communication between the worker thread and UI components.
 * 
 */
public class OMessenger {
   
   /**
    * Same OLMessage bundle that OMessageLibrary reads. It supplies the patterns for the byte-count
    * messages.
    */
   protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

    /**
     * Set by setTaskComplete and never cleared in this class.
     */
    private boolean taskComplete;
    private boolean workerQuit;
    private int errorCode;
    private int percentComplete ;
    private JLabel labelComp ;              // display the current task as a String
    private JProgressBar progressBar ;
    private JTextArea textArea;
    private DefaultTableModel tableModel ;

    /**
     * Label-only form: progressBar stays null, so setPercentComplete only records the number and
     * setProgressBarIndeterminate does nothing.
     */
    public OMessenger(JLabel jLabelComp) {
        taskComplete = false;
        workerQuit = false;
        errorCode = 0;
        percentComplete = 0;            // percent complete
        setjLabelComp(jLabelComp);
        progressBar = null;             // using a label, not a progress bar
    }

    /**
     * Sets the bar's range to 0..100, so a percent passed to setPercentComplete maps directly to
     * the bar value; for example, 40 fills 40 of 100. A null bar throws NullPointerException here,
     * after the label has already been stored.
     */
    public OMessenger(JLabel jLabelComp, JProgressBar jProgressBar ) {
        taskComplete = false;
        workerQuit = false;
        errorCode = 0;
        percentComplete = 0;            // percent complete
        setjLabelComp(jLabelComp);
        jProgressBar.setMinimum( 0 );
        jProgressBar.setMaximum( 100 );
        jProgressBar.setValue( 0 );
        setjProgressBar(jProgressBar); // JProgressBar component
    }

    /**
     * Text-area form: workerQuit, errorCode and percentComplete keep Java's defaults of false and
     * 0. Because labelComp is null, updateUIWrite(String) appends to the area.
     */
    public OMessenger( JTextArea jTextArea ) {
        taskComplete = false;           

        setjTextArea(jTextArea);
        progressBar = null;
        labelComp = null;
    }

    /**
     * Table form: the flags keep their defaults. Only the row-and-column updateUIWrite reaches the
     * model; the other update methods print, because the label and the text area are null.
     */
    public OMessenger ( DefaultTableModel tableModel ) {
        this.setTableModel( tableModel ) ;
        textArea = null;
        progressBar = null;
        labelComp = null;
    }
    
    /**
     * Writes message to a UI component 
     * @param bytesRead
     * @param numberOfBytesToRead 
     */
    public synchronized void updateUIRead( int bytesRead, int numberOfBytesToRead ) {
       // MessageFormat formats the boxed counts with the default locale's number format, so in an
       // English locale 12345 of 65536 appears as 12,345 of 65,536.
       String msg = MessageFormat.format(olmessageBundle.getString("read.0.bytes.of.1"),new Integer(bytesRead), new Integer(numberOfBytesToRead));
        if (getjLabelComp() != null ) {
            getjLabelComp().setText(msg);
        } else
            System.out.println( msg );
    }

    /**
     * Writes message to a UI component
     * @param bytesRead
     * @param numberOfBytesToRead
     * @param milliseconds 
     */
    public synchronized void updateUIRead( int bytesRead, int numberOfBytesToRead, int milliseconds )
    {   
        String msg = MessageFormat.format(olmessageBundle.getString("read.0.bytes.of.1.2.ms"),new Integer(bytesRead), new Integer(numberOfBytesToRead), new Integer(milliseconds));
        
        if (getjLabelComp() != null ) {
            getjLabelComp().setText(msg);
        } 
        else
        {
            System.out.println( msg );
        }
    }

    /**
     * Writes message to a UI component
     * @param bytesWritten
     * @param numberOfBytesToWrite 
     */
    public synchronized void updateUIWrite( int bytesWritten, int numberOfBytesToWrite )
    {
        String msg = MessageFormat.format(olmessageBundle.getString("wrote.0.bytes.of.1"), new Integer(bytesWritten), new Integer(numberOfBytesToWrite));
        
        if (getjLabelComp() != null ) {
            getjLabelComp().setText(msg);
        } 
        else
        {
            System.out.println( msg );
        }
    }

    /**
     * Writes message to either a jLabel or jTextArea UI component 
     * @param message 
     */
    public synchronized void updateUIWrite( String message )
    {
        
        // The label takes priority: if both a label and a text area are set, only the label
        // changes.
        if (getjLabelComp() != null ) {
            getjLabelComp().setText(message);
        } 
        else if( getjTextArea() != null ) 
        {   
            getjTextArea().append(message + "\n");
            // The caret goes to length - 1, just before the newline appended above. Appending "ok"
            // to an empty area leaves three characters, so the caret lands at 2.
            getjTextArea().setCaretPosition(getjTextArea().getText().length() - 1);
        }
        else
        {
            System.out.println( message );
        }
    }

    public synchronized void updateUIWrite( String message, int row, int col, boolean updateTextArea ) {
        
           if (getTableModel() != null )
               getTableModel().setValueAt(message, row, col);
           else             
               System.out.println( message );
           
           // The text area gets the line only when the caller asks and an area is set. The table
           // constructor leaves the area null until setjTextArea is called.
           if (updateTextArea && getjTextArea() != null ) {
               getjTextArea().append(message + "\n");
               getjTextArea().setCaretPosition(getjTextArea().getText().length() - 1);
           }
    }

    public synchronized void setTaskComplete()
    {
        taskComplete = true;
    }
    public synchronized boolean getTaskComplete()
    {
        return taskComplete;
    }
    public synchronized void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    public synchronized int getErrorCode()
    {
        return this.errorCode;
    }
    
    /**
     * The value is kept even without a bar, so getPercentComplete still reports it in the
     * label-only and text-area forms.
     */
    public synchronized void setPercentComplete( int percent )
    {
        this.percentComplete = percent;
        if (getjProgressBar() != null )
            getjProgressBar().setValue(percent);
    }

    public synchronized int getPercentComplete()
    {
        return this.percentComplete;
    }
    
    public synchronized void setProgressBarIndeterminate( boolean indeterminate )
    {
        if (getjProgressBar() != null )
            getjProgressBar().setIndeterminate(indeterminate);
    }

    /**
     * Besides setting the flag, it prints a fixed line to System.out on every call.
     */
    public synchronized void setWorkerQuit()
    {
        System.out.println( "Task has been told to stop" );
        workerQuit = true;
    }

    public synchronized boolean getWorkerQuit()
    {
        return workerQuit;
    }

    /**
     * The component accessors take no lock, unlike the status methods above.
     */
    public JLabel getjLabelComp() {
        return labelComp;
    }

    public void setjLabelComp(JLabel labelComp) {
        this.labelComp = labelComp;
    }

    public JProgressBar getjProgressBar() {
        return progressBar;
    }

    public void setjProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public JTextArea getjTextArea() {
        return textArea;
    }

    public void setjTextArea(JTextArea textArea) {
        this.textArea = textArea;
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel( DefaultTableModel tableModel) {
        this.tableModel = tableModel;
    }

}
