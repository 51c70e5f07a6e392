package Milebex;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * A JSpinner that also uses an input verifier on its text field
 *
 */

public class OSpinner extends JSpinner
{
    /**
     * Stored only here; the verifier and other callers set and read it through the accessors.
     */
    boolean badSpinnerValue = false;   // used to determine if input isn't right for some reason
    
	public OSpinner(SpinnerDateModel spinnerDateModel)
	{
		super(spinnerDateModel);
		addVerifier();
	} // end of constructor
	
    public OSpinner(SpinnerNumberModel spinnerNumberModel)
	{
		super(spinnerNumberModel);
		addVerifier();
	} // end of constructor
	
	public OSpinner(SpinnerModel spinnerModel)
	{
		super(spinnerModel);
		addVerifier();
	} // end of constructor
	
    public OSpinner()
    {
        // JSpinner's no-argument constructor supplies its default number model before the verifier
        // is attached.
        this.addVerifier();
    }

	/**
	 * bad value
	 * @param spinnerBad
	 */
	public void setBadSpinnerValue(boolean spinnerBad)
    {
        badSpinnerValue = spinnerBad;
    } // end of setBadSpinnerValue
	
	/**
	 * checked if bad value
	 * @return boolean
	 */
	public boolean getBadSpinnerValue()
    {
        return badSpinnerValue;
    } // end of getBadSpinnerValue
    
	/**
	 * add the verifier to text component of spinner
	 */
    public void addVerifier()
    {
        // Assumes the editor is a JSpinner.DefaultEditor; any other editor type makes this cast
        // throw ClassCastException.
        javax.swing.JTextField tf = ((JSpinner.DefaultEditor) OSpinner.this.getEditor()).getTextField();
        tf.setInputVerifier(new SpinnerInputVerifier(this));
    } // end of addVerifier

    /**
	 * add a verify listener
	 * @param listener
	 */
	public void addVerifyListener(OVerifyListener listener)
    {
        listenerList.add(OVerifyListener.class, listener);
    } // end of addVerifyListener
	
	/**
	 * remove a verify listener
	 * @param listener
	 */
	public void removeChangeListener(OVerifyListener listener)
    {
        listenerList.remove(OVerifyListener.class, listener);
    } // end of removeChangeListener
	
	/**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     * @see javax.swing.event.EventListenerList
     */
    final synchronized void fireVerified()
    {
	    // One event object is shared by every listener notified in this pass.
	    OVerifyEvent changeEvent = new OVerifyEvent(this);
	    // Guaranteed to return a non-null array
        // Process the listeners last to first, notifying
        // those that are interested in this event
	    Object[] ol = listenerList.getListenerList();
	    // The list holds class/listener pairs, so the loop steps by 2 and reads the listener at i
	    // + 1. Walking from the end notifies the most recently added listener first.
	    for (int i = ol.length - 2; i >= 0; i -= 2)
	    {
	    	if (ol[i] == OVerifyListener.class)
	    	{
                ((OVerifyListener) ol[i + 1]).verified(changeEvent);
            } // end of if
        }// end of for
    }// end of fireVerified
}
