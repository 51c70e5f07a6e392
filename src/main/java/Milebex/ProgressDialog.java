/*
 * Dialog showing a description, a progress bar running from 0 to 100 (or indeterminate), a status
 * line and a Cancel button. The constructor hands the status label to an OMessenger. Pressing
 * Cancel or using the window's close box only calls setWorkerQuit() on that messenger; the dialog
 * never hides or disposes itself here. initComponents() lays out the controls and attaches the
 * listeners, and startThreadAndShow() starts a 500 ms Swing timer driving a ProgressTimerListener
 * before showing the window.
 */
package Milebex;

import RalreVan.OMessenger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Title:
 * 	  ProgressDialog
 * <P>
 *
 * Description:
 * 	Use this custom progress bar dialog; the progress bar can be indeterminate or known size.
 *  You can also cancel the progress bar operation when the user clicks the Cancel button
 **/

public class ProgressDialog extends ODialog
{
	protected static ResourceBundle progressBundle = ResourceBundle.getBundle("Milebex/Progress");
	private JLabel descriptionLabel = new JLabel();
	/**
	 * Package-visible, together with cancelButton, messenger and timer, so other classes in the
	 * package can reach them directly.
	 */
	JProgressBar progressBar = new JProgressBar();
	private JLabel statusLabel = new JLabel(progressBundle.getString("status"));
	JButton cancelButton = new JButton(progressBundle.getString("cancel"));
	private MilebexFrame frame = null;

	OMessenger messenger;
	Timer timer;

	private boolean indeterminate = false;
	public boolean m_TaskComplete = false;
	public boolean m_bStopThread = false;


	public ProgressDialog(MilebexFrame frame,  String title, boolean modal, boolean indeterminate)
	{
		super(frame, title, modal);
		this.frame = frame;
		frame.getOnsetSystem();

		// The messenger is built around statusLabel, so it shares the label that setStatus()
		// writes to.
		messenger = new OMessenger(statusLabel);
		this.indeterminate = indeterminate;

	}

	public void initComponents()
	{
		// The close box does nothing by itself; closing goes through the window listener added at
		// the end of this method.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		descriptionLabel.setVisible(true);
		descriptionLabel.setText(progressBundle.getString("set.description"));
		progressBar.setString("");
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setPreferredSize(new Dimension(400, 10));
		progressBar.setVisible(true);
		// In indeterminate mode the bar animates continuously instead of showing a value between 0
		// and 100.
		progressBar.setIndeterminate(indeterminate);
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		statusLabel.setVisible(true);
		statusLabel.setText("");
		cancelButton.addActionListener(new ProgressCancelListener(this));

		//lay it out
		getContentPane().setLayout(new java.awt.GridBagLayout());
		//Description, spans 4 columns
		getContentPane().add(descriptionLabel, makeGridBagConstraints(0, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(dialogPadding, labelPadding, gap, buttonPadding), 0, 0));
		//ProgressBar, spans 4 columns
		getContentPane().add(progressBar, makeGridBagConstraints(0, 1, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, labelPadding, gap, buttonPadding), 0, 0));
		//Status
		getContentPane().add(statusLabel, makeGridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));
		//cancel Button
		getContentPane().add(cancelButton, makeGridBagConstraints(3, 2, 0, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));

		addWindowListener(new ProgressDialogWindowCloseListener(this));
	}


	/**
	 * Cancel doesn't close the dialog; it only signals quit through the messenger.
	 */
	public void jButtonCancelActionPerformed(ActionEvent e)
	{
		messenger.setWorkerQuit();
	}

	public void addNotify()
	{
		super.addNotify();

	}

	/*
	 * Handle Window Close
	 */

	public void thisWindowClosing(WindowEvent e)
	{
		getOMessenger().setWorkerQuit();
	}
	/**
	 * Overload for callers that have no WindowEvent; it has the same effect.
	 */
	public void thisWindowClosing()
	{
		getOMessenger().setWorkerQuit();
	}

	public void errorMessage(String errorMsg, String typeOfError)
	{

		// The error box is centred on the main frame, not on this dialog.
		JOptionPane.showMessageDialog(frame, errorMsg, typeOfError, JOptionPane.ERROR_MESSAGE);
	}
	public OMessenger getOMessenger()
	{
		return messenger;
	}

	public void setDescription(String description)
	{
		descriptionLabel.setText(description);
	}

	public void setStatus(String msg)
	{
		statusLabel.setText(msg);
	}

	public void startThreadAndShow()
	{
		ProgressDialog pd = this;

		// This dialog is passed to the timer listener twice, as both arguments, and the listener
		// fires every 500 ms.
		timer = new Timer(500, new ProgressTimerListener(this, pd) );
		timer.start();
		// The timer is already running when the window is shown.
		showWindow(false);
		pd.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}



}
