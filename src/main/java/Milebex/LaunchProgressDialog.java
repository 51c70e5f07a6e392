package Milebex;

import RalreVan.OMessenger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Shows the progress of a logger's launch over the launch dialog: the logger's messages and a
 * progress bar, both fed through its messenger. Closing the window asks the launch to quit.
 */
public class LaunchProgressDialog extends ODialog
{
	private JLabel statusLabel = new JLabel(" ");
	private JProgressBar progressBar = new JProgressBar();
	/**
	 * The messenger writes the launch's messages into the label and drives the bar.
	 */
	private OMessenger messenger = new OMessenger(statusLabel, progressBar);

	public LaunchProgressDialog(MilebexFrame frame, LaunchDialog parent)
	{
		super(frame, parent, LaunchDialog.launchBundle.getString("launching.logger"), false);
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(300, 16));
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		JPanel content = new JPanel(new BorderLayout(gap, gap));
		content.setBorder(new EmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(progressBar, BorderLayout.CENTER);
		content.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(content);
		// Closing the window must go through the listener and thisWindowClosing, so the launch is
		// told to quit before the dialog goes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new LaunchProgressCloseListener(this));
		pack();
		setLocationRelativeTo(parent);
	}

	public OMessenger getOMessenger()
	{
		return messenger;
	}

	@Override
	public void thisWindowClosing(WindowEvent e)
	{
		// A null event means the dialog is being closed from code: it is disposed without asking
		// the launch to quit.
		if (e != null) {
			messenger.setWorkerQuit();
		}
		dispose();
	}
}
