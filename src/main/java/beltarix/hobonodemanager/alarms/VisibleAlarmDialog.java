/*
 * Shows alarm text in a dialog with a single close button and tracks whether it is displaying one
 * alarm or several through two flags that replace the usual isShowing answer. setVisible drives
 * the single-alarm flag, callers set the multiple-alarm flag, and pressing close hides the dialog
 * then invokes an optional reflective callback on a target object. The label starts empty and is
 * exposed through getTextLabel.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ODialog;
import Milebex.OSwingUtilities;

import beltarix.hobonodemanager.BeltarixAlarmsManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class VisibleAlarmDialog extends ODialog
{
	static Logger logger = Logger.getLogger(BeltarixAlarmsManager.class);

	public VisibleAlarmDialog(JFrame parent)
	{
		super(parent, "Visible Alarm", true);
		this.buildLayout();
		this.showingSingleAlarm = false;
		this.showingMultipleAlarms = false;
	}
	
	public VisibleAlarmDialog(JDialog parent)
	{
		super(parent, "Visible Alarm", true);
		this.buildLayout();
		this.showingSingleAlarm = false;
		this.showingMultipleAlarms = false;
	}

	/**
	 * Invoked by okButtonActionPerformed with no arguments on callBackTarget; null skips the call,
	 * and a static method may leave the target null.
	 */
	Method callBackOnClose = null;
	Object callBackTarget = null;	
	
	private JPanel contentPanel;
	private JPanel centerPanel;
	private JLabel textLabel;
	private JPanel buttonPanel;
	private JButton okButton;
	private boolean showingSingleAlarm;
	private boolean showingMultipleAlarms;

	public JLabel getTextLabel()
	{
		return this.textLabel;
	}
	
	public JButton getOkButton()
	{
		return this.okButton;
	}
	
	/**
	 * Answers from the two flags, not window visibility, so it is true only while a single or
	 * multiple alarm display is marked.
	 */
	@Override
	public boolean isShowing()
	{
		if(this.showingSingleAlarm || this.showingMultipleAlarms)
		{
			return true;
		}
		return false;
	}
	
	public boolean isShowingSingleAlarm()
	{
		return this.showingSingleAlarm;
	}
	
	public boolean isShowingMultipleAlarms()
	{
		return this.showingMultipleAlarms;
	}	

	public void setCallBackOnClose(Method m)
	{
		this.callBackOnClose = m;
	}
	public void setCallBackTarget(Object target)
	{
		this.callBackTarget = target;
	}

	/**
	 * Marking multiple clears the single flag so at most one is set; passing false leaves the
	 * single flag as it was.
	 */
	public synchronized void setShowingMultipleAlarms(boolean state)
	{
		logger.debug("In setShowingMultipleAlarms(" + state +")");
		this.showingMultipleAlarms = state;
		if(state == true)
		{
			this.showingSingleAlarm = false;
		}
	}
	
	private synchronized void setShowingSingleAlarm(boolean state)
	{
		logger.debug("In setShowingSingleAlarm(" + state +")");
		this.showingSingleAlarm = state;
	}

	/**
	 * Showing marks a single alarm and always clears the multiple flag, so
	 * setShowingMultipleAlarms(true) only sticks when called after this; hiding clears both flags,
	 * making isShowing false. The window is recentered on every call, hiding included.
	 */
	public void setVisible(boolean state)
	{
		this.setShowingSingleAlarm(state);
		this.setShowingMultipleAlarms(false);
		OSwingUtilities.centerWindow(this);
		super.setVisible(state);		
	}


	
    private void buildLayout()
	{
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");

        // Allocate components
        this.contentPanel = new JPanel();
        this.centerPanel = new JPanel();
        this.textLabel = new JLabel();
        
        buttonPanel = new JPanel();
        this.okButton = new JButton();
        
        Container contentPane = this.getContentPane();
        
        // Set layout managers
        contentPane.setLayout(new BorderLayout());

        this.contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        this.contentPanel.setLayout(new BorderLayout());
        
        // One real column and row with weight 1.0, plus near-zero trailing weights, so the label's
        // cell takes all spare space and the label fills it.
        this.centerPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.centerPanel.getLayout()).columnWidths = new int[] {
        0, 0};
        ((GridBagLayout)this.centerPanel.getLayout()).rowHeights = new int[] {
        0, 0};
        ((GridBagLayout)this.centerPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0E-4};
        ((GridBagLayout)this.centerPanel.getLayout()).rowWeights = new double[] {
        1.0, 1.0E-4};
        
        this.textLabel.setIconTextGap(12);
        
		this.centerPanel.add(this.textLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		        new Insets(4, 4, 0, 4), 0, 0));
		this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
        
        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        
		((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = new int[] {
        0, 80};
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = new double[] { 1.0, 0};

        this.okButton.setText(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
        this.okButton.addActionListener(new VisibleAlarmDialogActionListener(this));
        // Column 0 has zero width but all the weight, pushing the button into column 1 at the
        // right edge, at least 80 pixels wide.
        this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
        this.contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);

        contentPane.add(this.contentPanel, BorderLayout.CENTER);
        
		this.pack();
		this.setLocationRelativeTo(this.getOwner());
    }

    // Close button handler: hides the dialog, then runs the optional close callback
    static void okButtonActionPerformed(VisibleAlarmDialog dialog, ActionEvent event)
    {
        logger.debug("VisibleAlarmDialog: User clicked close button - calling setVisible");
        // Hiding first clears both flags, so the callback already sees isShowing false.
        dialog.setVisible(false);
        try
        {
            if (dialog.callBackOnClose != null)
            {
                logger.debug("VisibleAlarmDialog: Executing call back on user close");
                // A null argument array invokes a method that takes no parameters.
                dialog.callBackOnClose.invoke(dialog.callBackTarget, null);
            }
        }
        catch (Exception e)
        {
            // Any failure, including one thrown inside the callback, is only logged; the dialog
            // stays hidden either way.
            logger.debug("Executing call back on close failed for VisibleAlarmDialog");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }
}
