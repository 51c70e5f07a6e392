/*
 * Dialog that runs a forced offload of a weather station through OnsetSystem on a worker thread
 * and saves the returned bytes as a .dtf file. initComponents lays out the dialog, starts
 * ForceOffloadWorker in the frame's thread group and then shows the window. The Cancel path and
 * the offload share the OMessenger, whose quit flag carries cancellation. The worker needs exactly
 * one usable comm port, and each of its return paths closes the dialog through
 * thisWindowClosing().
 */
package Milebex;

import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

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
import RalreVan.OIO;
import java.util.ArrayList;
import java.util.prefs.Preferences;

public class ForceOffloadProgressDialog extends ODialog
{
    protected static ResourceBundle forceOffloadBundle = ResourceBundle.getBundle("Milebex/ForceOffload");
    private JLabel forcedOffloadLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    private JLabel statusLabel = new JLabel();
    private JButton cancelButton = new JButton(forceOffloadBundle.getString("cancel"));
    MilebexFrame frame = null;
    OnsetSystem onsetSystem = null;
    OMessenger messenger;

    public boolean m_TaskComplete = false;
    public boolean m_bStopThread = false;

    public ForceOffloadProgressDialog(MilebexFrame frame, boolean modal)
    {
	super(frame, forceOffloadBundle.getString("offloading.logger"), modal);
	this.frame = frame;
	this.onsetSystem = frame.getOnsetSystem();
	// The messenger is built on statusLabel and is the object whose quit flag the worker checks.
	messenger = new OMessenger(statusLabel);
    }

    /**
     * Builds the dialog layout, starts the offload worker thread and shows the dialog.
     */
    public void initComponents()
    {
	forcedOffloadLabel.setVisible(true);
	forcedOffloadLabel.setText(forceOffloadBundle.getString("forced.offload"));

	progressBar.setString("");
	progressBar.setVisible(true);
	progressBar.setPreferredSize(new Dimension(300, 16));
	progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);

	statusLabel.setVisible(true);
	statusLabel.setText(forceOffloadBundle.getString("status"));

	// The Cancel button's handling lives in ForceOffloadCancelListener, which is given this
	// dialog.
	cancelButton.addActionListener(new ForceOffloadCancelListener(this));

	getContentPane().setLayout(new GridBagLayout());
	getContentPane().add(forcedOffloadLabel,	makeGridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));

	getContentPane().add(progressBar,			makeGridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 20, 0));

	getContentPane().add(statusLabel,			makeGridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	getContentPane().add(cancelButton,			makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

	addWindowListener(new ForceOffloadWindowCloseListener(this));

	setResizable(false);

	// start the worker thread
	Thread t = new Thread(frame.getThreadGroup(), new ForceOffloadProgressDialog.ForceOffloadWorker(this, this));
	t.setName("ForceOffloadProgressDialog Thread");
	t.start();
	showWindow(true);
    }

    public void jButtonCancelActionPerformed(ActionEvent evt)
    {
	// Only the shared quit flag is set here. The offload and the worker read it back through
	// getWorkerQuit and stop on their own.
	messenger.setWorkerQuit();
    }

    @Override
    public void addNotify()
    {
	super.addNotify();
    }

    @Override
    public void thisWindowClosing(WindowEvent event)
    {
	// The visibility check keeps repeated close requests from disposing twice. Only this
	// event-driven close sets m_bStopThread.
	if (isVisible())
	{
	    m_bStopThread = true;

	    onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog");
	    dispose();
	    onsetSystem.writeLoggingMessage("Disposed LaunchProgressDialog");
	}
    }

    /**
     * The worker uses this no-argument close; it disposes the same way but leaves m_bStopThread
     * untouched.
     */
    public void thisWindowClosing()
    {
	if (isVisible())
	{
	    onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog");
	    dispose();
	    onsetSystem.writeLoggingMessage("Disposed LaunchProgressDialog");
	}
    }

    public void errorMessage(String msg, String title)
    {
	JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public OMessenger getOMessenger()
    {
	synchronized (messenger)
	{
	    return messenger;
	}
    }

	/** Background thread for forced readout.  Dispose the dialog when done. */
	public static class ForceOffloadWorker implements Runnable
	{
		private ODialog lpdHWS;
		private ForceOffloadProgressDialog owner;

		protected ForceOffloadWorker(ForceOffloadProgressDialog owner, ODialog lpdHWS)
		{
			this.owner = owner;
			this.lpdHWS = lpdHWS;
		}

		@Override
		public void run()
		{
			//init progress bar
			owner.progressBar.setMinimum(0);
			owner.progressBar.setMaximum(100);
			owner.progressBar.setValue(owner.progressBar.getMinimum());
			owner.progressBar.setStringPainted(true);
			owner.progressBar.setIndeterminate(true);

			// check for one port
			ArrayList availablePorts = owner.onsetSystem.getAllCommPorts();
			Preferences prefs = owner.onsetSystem.getMilebexFrame().getPreferences();

			// The "comm_port" preference is filtered to the present ports. A blank preference
			// yields the first port alone.
			availablePorts = EnabledCommPortFinder.getUsablePorts(availablePorts, prefs.get("comm_port", ""));

			// offload the file
			byte[] original = null;

			// Example: preference "COM1;COM3" with both ports present leaves two ports, so an
			// error is shown and no offload is tried.
			if (availablePorts.size() != 1)
			{
				JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("select.a.serial.port"), ForceOffloadProgressDialog.forceOffloadBundle.getString("all.serial.ports.selected"), JOptionPane.ERROR_MESSAGE);
				owner.thisWindowClosing();
				return;
			}
			else
			{
				original = owner.onsetSystem.forceOffloadOfWeatherStation(owner.messenger);
			}

			// Cancellation is checked before the null result, so a cancelled run reports the
			// cancel and not "no logger found".
			if (owner.messenger.getWorkerQuit() == true)
			{
				JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("forced.readout.canceled"), ForceOffloadProgressDialog.forceOffloadBundle.getString("cancel"), JOptionPane.ERROR_MESSAGE);
				owner.thisWindowClosing();
				return;
			}
			else if (original == null)
			{
				JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("no.logger.found"), ForceOffloadProgressDialog.forceOffloadBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
				owner.thisWindowClosing();
				return;
			}

			// A null file name skips the write, but the dialog is still closed below.
			String strFileName = OSwingUtilities.saveFile(owner.frame, "", "Force_Readout.dtf", "dtf", false, false);

			// save the file to disk
			if (strFileName != null)
			{
				OIO oio = new OIO(owner.onsetSystem);

				try
				{
					// The whole offloaded array is written; a failure is logged and shown, then
					// the dialog closes as usual.
					oio.write(strFileName, original, original.length);
				}
				catch (Exception e)
				{
					owner.onsetSystem.writeLoggingMessage("Error sending reconstructed file to disk");
					JOptionPane.showMessageDialog(lpdHWS, java.text.MessageFormat.format(ForceOffloadProgressDialog.forceOffloadBundle.getString("error.sending.reconstructed.file.0"), e.getMessage()), ForceOffloadProgressDialog.forceOffloadBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
				}
			}

			owner.thisWindowClosing();
		}
	}
}
