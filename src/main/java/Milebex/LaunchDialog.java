package Milebex;

import Milebex.launch.BurstLoggingWindowModel;
import Milebex.launch.LaunchPanel;
import Milebex.launch.LaunchPanelDeployment;
import Milebex.launch.LaunchPanelDevice;
import Milebex.launch.LaunchPanelSensors;
import Milebex.launch.LoggerMemoryModel;
import Milebex.launch.OSERLoggerMemoryModel;
import Milebex.launch.StatusActionObservable;

import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OMessenger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Launches the selected logger: the device, sensors and deployment (with logging) panels edit the
 * launch parameters, and Start writes them to the logger and starts it. DialogFactory creates this
 * class, or the one for the logger's kind, through the (MilebexFrame, Boolean) constructor.
 */
public class LaunchDialog extends ODialog
{
	public static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");

	static Logger log = Logger.getLogger(LaunchDialog.class);

	protected MilebexFrame frame;
	protected OLogger logger;
	protected LoggerMemoryModel memoryModel;
	protected BurstLoggingWindowModel burstModel = new BurstLoggingWindowModel();
	protected ArrayList panels = new ArrayList();
	private LaunchDialog2.StatusActionObserver statusObserver;

	private JLabel statusLabel = new JLabel(" ");
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton startButton = new JButton();

	public LaunchDialog(MilebexFrame frame, Boolean modal)
	{
		super(frame, launchBundle.getString("launch.title"), modal.booleanValue());
		this.frame = frame;
		this.logger = frame.getOLogger();
		if (logger instanceof OLoggerOSER) {
			memoryModel = new OSERLoggerMemoryModel((OLoggerOSER) logger);
		} else {
			memoryModel = new LoggerMemoryModel(logger);
		}

		panels.add(new LaunchPanelDevice(this, logger, memoryModel, true, true));
		panels.add(new LaunchPanelSensors(this, logger, memoryModel, burstModel));
		panels.add(new LaunchPanelDeployment(this, logger, memoryModel, burstModel));

		JPanel panelsPanel = new JPanel(new GridBagLayout());
		panelsPanel.setBorder(new EmptyBorder(dialogPadding, dialogPadding, 0, dialogPadding));
		for (int i = 0; i < panels.size(); i++) {
			LaunchPanel panel = (LaunchPanel) panels.get(i);
			panel.setBorder(BorderFactory.createTitledBorder(panel.getTitle()));
			panelsPanel.add(panel, new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, sectionPadding, 0), 0, 0));
		}

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(0, dialogPadding, dialogPadding, dialogPadding));
		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };
		helpButton.setText(UIMessageLibrary.getMessage(828));
		buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));
		buttonPanel.add(statusLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, gap, 0, gap), 0, 0));
		cancelButton.setText(launchBundle.getString("cancel"));
		buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));
		startButton.setText(launchBundle.getString("launch.start"));
		buttonPanel.add(startButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(startButton);

		// The device panel's Status button opens the status window through this observer.
		statusObserver = new LaunchDialog2.StatusActionObserver(this);
		StatusActionObservable.getInstance().addObserver(statusObserver);

		// The panels show the logger's current launch parameters.
		for (int i = 0; i < panels.size(); i++) {
			((LaunchPanel) panels.get(i)).dataToForm();
		}

		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				thisWindowClosing();
			}
		});
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startButtonActionPerformed(e);
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				thisWindowClosing();
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
	}

	public String getHelpWebPage()
	{
		String fs = System.getProperty("file.separator");
		return "HOBOware" + fs + "CSH" + fs + "csh-launch.htm";
	}

	public String getCshIdentifier()
	{
		return "Launch";
	}

	/** Lets the panels remove their observers, then closes the dialog. */
	public void thisWindowClosing()
	{
		StatusActionObservable.getInstance().deleteObserver(statusObserver);
		for (int i = 0; i < panels.size(); i++) {
			((LaunchPanel) panels.get(i)).panelClosing();
		}
		dispose();
	}

	// Checks every panel, writes the form into the launch parameters and starts the logger off the
	// event thread. A panel that finds an invalid entry throws with the message to show.
	void startButtonActionPerformed(ActionEvent e)
	{
		try {
			for (int i = 0; i < panels.size(); i++) {
				((LaunchPanel) panels.get(i)).validateForm();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(ex.getMessage(), 80),
					launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		for (int i = 0; i < panels.size(); i++) {
			((LaunchPanel) panels.get(i)).formToData();
		}
		startButton.setEnabled(false);
		cancelButton.setEnabled(false);
		statusLabel.setText(launchBundle.getString("launching.logger"));
		final OMessenger messenger = new OMessenger(statusLabel);
		Thread launchThread = new Thread(new Runnable() {
			public void run() {
				final boolean started = logger.startLogger(logger.getLaunchParameters(), messenger);
				log.info("Launch of logger " + logger.getSerialNumber() + (started ? " succeeded" : " failed"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						launchFinished(started);
					}
				});
			}
		});
		launchThread.setName("Launch logger");
		launchThread.start();
	}

	private void launchFinished(boolean started)
	{
		if (started) {
			thisWindowClosing();
			return;
		}
		statusLabel.setText(" ");
		JOptionPane.showMessageDialog(this, launchBundle.getString("launch.failed"),
				launchBundle.getString("launch.warning"), JOptionPane.ERROR_MESSAGE);
		startButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}
}
