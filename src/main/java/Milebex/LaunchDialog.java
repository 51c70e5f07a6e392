/*
 * Builds and runs the dialog that launches the logger held by the main frame. It has two layouts.
 * When usesLaunchPanels is true, the device, sensors and deployment panels edit the launch
 * parameters. When a subclass returns false, it lays out the start and options panels made here
 * through addSections. Both layouts read and write the same launch parameters object and the same
 * memory model, and the interval controls call jButtonRefreshActionPerformed so the duration is
 * recomputed. On Start, every panel is validated and written back, then controlsToData runs.
 * startLogger runs on a worker thread, and launchFinished handles the result back on the event
 * thread.
 */
package Milebex;

import Milebex.launch.AlarmAndBurstSensorDetails;
import Milebex.launch.BurstLoggingWindowModel;
import Milebex.launch.LaunchPanel;
import Milebex.launch.LaunchPanelDeployment;
import Milebex.launch.LaunchPanelDevice;
import Milebex.launch.LaunchPanelSensors;
import Milebex.launch.LoggerMemoryModel;
import Milebex.launch.OSERLoggerMemoryModel;
import Milebex.launch.StatusActionObservable;

import RalreVan.OChannel;
import RalreVan.OIntervalItem;
import RalreVan.OLaunchParameters;
import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OMessenger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JRadioButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import Milebex.launch.StatusActionObject;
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
	/**
	 * Shared by every launch dialog and its nested panels for titles, labels and messages.
	 */
	public static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");

	/**
	 * Records the outcome of each launch with the logger's serial number.
	 */
	static Logger log = Logger.getLogger(LaunchDialog.class);

	protected MilebexFrame frame;
	protected OLogger logger;
	/**
	 * Chosen by logger kind in the constructor and shared by the panels and by
	 * updateStoppingConditions, so both compute memory use from the same segments.
	 */
	protected LoggerMemoryModel memoryModel;
	/**
	 * One burst model passed to both the sensors and deployment panels, so burst settings made in
	 * one are seen by the other.
	 */
	protected BurstLoggingWindowModel burstModel = new BurstLoggingWindowModel();
	/**
	 * Holds LaunchPanel instances in display order; validation, formToData, dataToForm and
	 * panelClosing all walk it in that order. It stays empty when usesLaunchPanels returns false.
	 */
	protected ArrayList panels = new ArrayList();
	/**
	 * Kept in a field so thisWindowClosing can remove exactly this observer from the shared
	 * observable.
	 */
	private LaunchDialog2.StatusActionObserver statusObserver;

	private JLabel statusLabel = new JLabel(" ");
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	JButton startButton = new JButton();

	public LaunchDialog(MilebexFrame frame, Boolean modal)
	{
		// The Boolean argument is unboxed here, so a null modal flag throws before anything is
		// built.
		super(frame, launchBundle.getString("launch.title"), modal.booleanValue());
		this.frame = frame;
		this.logger = frame.getOLogger();
		// OSER loggers get their own memory model subclass; every other logger gets the general
		// model.
		if (logger instanceof OLoggerOSER) {
			memoryModel = new OSERLoggerMemoryModel((OLoggerOSER) logger);
		} else {
			memoryModel = new LoggerMemoryModel(logger);
		}

		// Subclasses that build their own sections return false, leave this list empty and call
		// addSections instead.
		if (usesLaunchPanels()) {
			panels.add(new LaunchPanelDevice(this, logger, memoryModel, true, true));
			panels.add(new LaunchPanelSensors(this, logger, memoryModel, burstModel));
			panels.add(new LaunchPanelDeployment(this, logger, memoryModel, burstModel));
		}

		// Each panel takes one full-width row, with sectionPadding below it to separate the titled
		// sections.
		JPanel panelsPanel = new JPanel(new GridBagLayout());
		panelsPanel.setBorder(new EmptyBorder(dialogPadding, dialogPadding, 0, dialogPadding));
		for (int i = 0; i < panels.size(); i++) {
			LaunchPanel panel = (LaunchPanel) panels.get(i);
			panel.setBorder(BorderFactory.createTitledBorder(panel.getTitle()));
			panelsPanel.add(panel, new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, sectionPadding, 0), 0, 0));
		}

		// Column weights 0,1,0,0 give all spare width to the status label in column 1, which keeps
		// Help at the left and pushes Cancel and Start to the right edge.
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(0, dialogPadding, dialogPadding, dialogPadding));
		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };
		helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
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
		// Makes Enter in the dialog press Start.
		getRootPane().setDefaultButton(startButton);

		// The device panel's Status button opens the status window through this observer.
		statusObserver = new LaunchDialog2.StatusActionObserver(this);
		// The observable is a process-wide singleton, so this registration must be undone in
		// thisWindowClosing, or a closed dialog would still answer status requests.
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
		// Packing happens after every panel has been filled by dataToForm, so the window is sized
		// to the loaded values before it is centred on its owner.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** False in the dialogs that lay out their own start and options panels instead. */
	protected boolean usesLaunchPanels()
	{
		return true;
	}

	// Lays out, above the buttons, the start and options panels of a dialog that builds its own
	// panels, after its first section and before the status line (current time and duration).
	protected JPanel addSections(JPanel first)
	{
		// Creating the start panel also starts the one-second clock timer, which thisWindowClosing
		// stops.
		JPanel startPanel = createStartPanel();
		startPanel.setBorder(BorderFactory.createTitledBorder(launchBundle.getString("labelStart.text")));
		JPanel optionsPanel = createOptionsPanel();
		optionsPanel.setBorder(BorderFactory.createTitledBorder(launchBundle.getString("loggingOptionsLabel.text")));
		JPanel statusPanel = new JPanel(new GridLayout(1, 0, gap, gap));
		statusPanel.add(currentTimeLabel);
		statusPanel.add(durationLabel);
		// The order here is the top-to-bottom order on screen: the caller's section, start,
		// options, then the time and duration line.
		JPanel[] sections = { first, startPanel, optionsPanel, statusPanel };
		JPanel sectionsPanel = new JPanel(new GridBagLayout());
		for (int i = 0; i < sections.length; i++) {
			sectionsPanel.add(sections[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(dialogPadding, dialogPadding, 0, dialogPadding), 0, 0));
		}
		// Placed at NORTH, so it sits above the CENTER panel of launch panels, which is empty in
		// these dialogs.
		getContentPane().add(sectionsPanel, BorderLayout.NORTH);
		pack();
		return sectionsPanel;
	}

	// Opens the alarms dialog on clones of the alarm channels; OK puts the edited channels in their places.
	void showAlarmsDialog()
	{
		// This is the live list inside the launch parameters, so the set calls below change the
		// parameters directly.
		ArrayList alarmChannels = logger.getLaunchParameters().getAlarmChannelList();
		ArrayList details = new ArrayList();
		for (int i = 0; i < alarmChannels.size(); i++) {
			// Each channel is cloned, so edits made in the alarms dialog reach the real channels
			// only when OK is clicked; Cancel leaves them untouched.
			details.add(new AlarmAndBurstSensorDetails(0, (OChannel) ((OChannel) alarmChannels.get(i)).clone()));
		}
		AlarmsDialog dialog = new AlarmsDialog(frame, memoryModel, true, details);
		dialog.showWindow(false);
		// Channels are put back by index, so detail i must still match alarm channel i after the
		// dialog closes.
		if (dialog.isOKClicked()) {
			for (int i = 0; i < details.size(); i++) {
				// The edited clone replaces the original object in the list, not just its values.
				alarmChannels.set(i, ((AlarmAndBurstSensorDetails) details.get(i)).getAlarmChannel());
			}
		}
	}

	public String getHelpWebPage()
	{
		// Builds a relative help path with the platform's separator, so the path works on any
		// operating system.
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
		// The timer exists only if createStartPanel ran; in the launch panels' layout it stays
		// null.
		if (clockTimer != null) {
			clockTimer.stop();
		}
		// Removing the observer first means no status window can be opened for this dialog while
		// it is being torn down.
		StatusActionObservable.getInstance().deleteObserver(statusObserver);
		for (int i = 0; i < panels.size(); i++) {
			((LaunchPanel) panels.get(i)).panelClosing();
		}
		// Runs after a successful launch as well as on Cancel or window close, so the same cleanup
		// applies to every exit path.
		dispose();
	}

	// Checks every panel, writes the form into the launch parameters and starts the logger off the
	// event thread. A panel that finds an invalid entry throws with the message to show.
	void startButtonActionPerformed(ActionEvent e)
	{
		// Validation runs over all panels before any is written back, so an invalid entry leaves
		// the launch parameters unchanged.
		try {
			for (int i = 0; i < panels.size(); i++) {
				((LaunchPanel) panels.get(i)).validateForm();
			}
		} catch (Exception ex) {
			// The panel's exception message is rewrapped at 80 characters and shown as a warning;
			// the dialog stays open for correction.
			JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(ex.getMessage(), 80),
					launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Panels write their values in list order, so device settings are stored before sensors
		// and deployment.
		for (int i = 0; i < panels.size(); i++) {
			((LaunchPanel) panels.get(i)).formToData();
		}
		// Does nothing in the launch panels' layout, because intervalPanel is null there.
		controlsToData();
		// Disabling both buttons keeps a second launch, or a close, from starting while the worker
		// thread is talking to the logger.
		startButton.setEnabled(false);
		cancelButton.setEnabled(false);
		statusLabel.setText(launchBundle.getString("launching.logger"));
		// The progress dialog's messenger is handed to startLogger so the worker thread can report
		// progress into it.
		final LaunchProgressDialog progress = new LaunchProgressDialog(frame, this);
		final OMessenger messenger = progress.getOMessenger();
		progress.setVisible(true);
		// startLogger blocks while it talks to the logger, so it runs off the event thread to keep
		// the dialog and progress window responsive.
		Thread launchThread = new Thread(new Runnable() {
			public void run() {
				// A final copy of the result is needed so the invokeLater runnable below can read
				// it.
				final boolean started = logger.startLogger(logger.getLaunchParameters(), messenger);
				log.info("Launch of logger " + logger.getSerialNumber() + (started ? " succeeded" : " failed"));
				// Swing components must only be touched on the event thread, so closing the
				// progress window and handling the result are queued back to it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progress.thisWindowClosing(null);
						launchFinished(started);
					}
				});
			}
		});
		// Naming the thread makes it easy to pick out in logs and thread dumps.
		launchThread.setName("Launch logger");
		launchThread.start();
	}

	private void launchFinished(boolean started)
	{
		// On success the dialog closes through the same path as Cancel, which also removes the
		// observers.
		if (started) {
			thisWindowClosing();
			return;
		}
		// On failure the status text is cleared and both buttons are re-enabled, so the user can
		// change settings and try again.
		statusLabel.setText(" ");
		JOptionPane.showMessageDialog(this, launchBundle.getString("launch.failed"),
				launchBundle.getString("launch.warning"), JOptionPane.ERROR_MESSAGE);
		startButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}

	// The start, interval and clock controls of the launch dialogs that lay out their own start and
	// options panels (createStartPanel, createOptionsPanel); the launch panels' dialog shows none.
	SimpleDateFormat timeFormat = OSwingUtilities.getDateFormat(2);
	/**
	 * Sits under the start options and on the status line in these dialogs.
	 */
	JLabel currentTimeLabel = new JLabel(" ");
	/**
	 * Created and started only in createStartPanel; fires every 1000 ms.
	 */
	private Timer clockTimer;
	JRadioButton jRadioButtonStartNow = new JRadioButton(launchBundle.getString("start.now"), true);
	JRadioButton jRadioButtonStartInterval = new JRadioButton(launchBundle.getString("start.at.interval"));
	JRadioButton jRadioButtonStartDelay = new JRadioButton(launchBundle.getString("start.delayed"));
	JRadioButton jRadioButtonStartButton = new JRadioButton(launchBundle.getString("start.on.button"));
	/**
	 * Holds the delayed start date and time; enabled only while the delayed-start radio button is
	 * selected.
	 */
	OSpinner jSpinnerTime = new OSpinner(new SpinnerDateModel());
	JSpinnerPanel intervalPanel;
	JSamplingIntvPanel samplingPanel;
	/**
	 * Displays one JIntervalPanel per row, kept in the same order as intervalPanels.
	 */
	JPanel intervalsPanel = new JPanel(new GridLayout(0, 1));
	/**
	 * The data side of intervalsPanel: intervalItems reads the extra intervals from here in the
	 * order they were added.
	 */
	ArrayList intervalPanels = new ArrayList();
	JRadioButton jrbNormalLogging = new JRadioButton(launchBundle.getString("normal.logging"), true);
	JRadioButton jrbSubSecondLogging = new JRadioButton(launchBundle.getString("sub.second.logging"));
	/**
	 * Sub-second rates in hertz. The interval spinner below is kept at the reciprocal, for example
	 * 4 Hz is 0.25 s.
	 */
	JComboBox jcbSubSecondHertz = new JComboBox(new Integer[] { Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(8) });
	/**
	 * Starts at 0.5 s and steps by 0.125 s between 0.125 s and 0.5 s.
	 */
	OSpinner jSpinnerSubSecond = new OSpinner(new SpinnerNumberModel(0.5, 0.125, 0.5, 0.125));
	/**
	 * Holds the launch parameters' own OChannel objects, so ticking the check box changes the
	 * channel in place.
	 */
	JComboBox jComboBoxChannel = new JComboBox();
	JCheckBox jCheckBoxChannel = new JCheckBox(launchBundle.getString("log.channel"));
	JLabel durationLabel = new JLabel(" ");

	/** Start options: now, at the next whole interval, at a date and time, on a push of the logger's button. */
	protected JPanel createStartPanel()
	{
		// The ButtonGroup makes the four start choices mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		JRadioButton[] radios = { jRadioButtonStartNow, jRadioButtonStartInterval, jRadioButtonStartDelay, jRadioButtonStartButton };
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < radios.length; i++) {
			group.add(radios[i]);
			panel.add(radios[i]);
		}
		// Each radio button gets both an action listener and a mouse listener; both routes end in
		// the handlers that update the time spinner and the duration.
		jRadioButtonStartNow.addActionListener(new StartNowRadioListener(this));
		jRadioButtonStartInterval.addActionListener(new StartIntervalRadioListener(this));
		jRadioButtonStartDelay.addActionListener(new StartDelayRadioListener(this));
		jRadioButtonStartButton.addActionListener(new StartButtonRadioListener(this));
		jRadioButtonStartNow.addMouseListener(new StartNowMouseListener(this));
		jRadioButtonStartInterval.addMouseListener(new StartIntervalMouseListener(this));
		jRadioButtonStartDelay.addMouseListener(new StartDelayMouseAdapter(this));
		jRadioButtonStartButton.addMouseListener(new LaunchDialogStartMouseListener(this));
		// The editor uses the same pattern as timeFormat, so the delayed start shows in the
		// dialog's date format.
		jSpinnerTime.setEditor(new JSpinner.DateEditor(jSpinnerTime, timeFormat.toPattern()));
		jSpinnerTime.addChangeListener(new LaunchTimeSpinnerChangeListener(this));
		jSpinnerTime.addVerifyListener(new LaunchVerifyListener(this));
		// Disabled until the delayed-start option is chosen, which matches the default selection
		// of Start now.
		jSpinnerTime.setEnabled(false);
		panel.add(jSpinnerTime);
		panel.add(currentTimeLabel);
		// Each tick calls back into the dialog, which moves a delayed start time forward if it has
		// fallen into the past.
		clockTimer = new Timer(1000, new LaunchClockTickListener(this));
		clockTimer.start();
		return panel;
	}

	/** Logging interval (normal, extra intervals or sub-second), sampling interval, logged channels, scaling. */
	protected JPanel createOptionsPanel()
	{
		OLaunchParameters lp = logger.getLaunchParameters();
		// The stored interval is rounded to whole seconds and raised to at least 1, because this
		// panel edits whole seconds; for example, 0.25 rounds to 0 and becomes 1.
		intervalPanel = new JSpinnerPanel((int) Math.max(1, Math.round(lp.getLoggingInterval())));
		intervalPanel.addVerifyListener(new LaunchDialogVerifiedListener(this));
		// A sampling interval of 0 gives the panel its unchecked state with the spinners disabled.
		samplingPanel = new JSamplingIntvPanel((int) Math.round(lp.getSamplingInterval()));
		ButtonGroup group = new ButtonGroup();
		group.add(jrbNormalLogging);
		group.add(jrbSubSecondLogging);
		jrbNormalLogging.addActionListener(new LoggingModeActionListener(this));
		jrbSubSecondLogging.addActionListener(new SubSecondLoggingListener(this));
		jcbSubSecondHertz.addActionListener(new LaunchSubSecondHertzListener(this));
		((JSpinner.DefaultEditor) jSpinnerSubSecond.getEditor()).getTextField().addPropertyChangeListener(new LaunchSubSecondListener(this));
		jSpinnerSubSecond.addVerifyListener(new LaunchVerifiedListener(this));
		// Becomes true if any channel has type identifier 29; only then is the tow time button
		// shown.
		boolean pressure = false;
		for (int i = 0; i < lp.getNumberOfChannels(); i++) {
			jComboBoxChannel.addItem(lp.getChannel(i));
			pressure |= lp.getChannel(i).getChannelTypeIdentifier() == 29;
		}
		jComboBoxChannel.addItemListener(new ChannelStateListener(this));
		jCheckBoxChannel.addActionListener(new LaunchChannelCheckListener(this));
		// Called once by hand so the check box matches the first channel before the user picks
		// any.
		jComboBoxChannelStateChanged(null);
		JButton addIntervalButton = new JButton(launchBundle.getString("add.interval"));
		addIntervalButton.addActionListener(new LaunchDialogAddIntervalListener(this));
		JButton scaleButton = new JButton(launchBundle.getString("buttonScaling.text"));
		scaleButton.addActionListener(new LaunchScaleListener(this));
		JButton towTimeButton = new JButton(launchBundle.getString("tow.time"));
		towTimeButton.addActionListener(new LaunchTowTimeListener(this));
		// The button is still created and wired when hidden, so its listener exists either way.
		towTimeButton.setVisible(pressure);
		JButton statusButton = new JButton(launchBundle.getString("status"));
		statusButton.addActionListener(new StatusButtonListener(this));

		JPanel panel = new JPanel(new GridLayout(0, 1));
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(jrbNormalLogging);
		row.add(intervalPanel);
		row.add(addIntervalButton);
		panel.add(row);
		panel.add(intervalsPanel);
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(jrbSubSecondLogging);
		row.add(jcbSubSecondHertz);
		row.add(jSpinnerSubSecond);
		panel.add(row);
		panel.add(samplingPanel);
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(jComboBoxChannel);
		row.add(jCheckBoxChannel);
		row.add(scaleButton);
		row.add(towTimeButton);
		row.add(statusButton);
		panel.add(row);
		panel.add(durationLabel);
		// Called last, once every control exists, to set which interval controls are enabled and
		// to compute the first duration.
		jrbNormalLoggingActionPerformed(null);
		return panel;
	}

	// Writes the start and interval controls into the launch parameters when a dialog shows them.
	protected void controlsToData()
	{
		// In the launch panels' layout the options panel is never built, so the panels alone
		// supply the parameters.
		if (intervalPanel == null) {
			return;
		}
		OLaunchParameters lp = logger.getLaunchParameters();
		// The sub-second spinner gives fractions of a second; the normal panel gives whole seconds
		// from hours, minutes and seconds.
		double interval = jrbSubSecondLogging.isSelected() ? ((Number) jSpinnerSubSecond.getValue()).doubleValue() : intervalPanel.getSeconds();
		lp.setLoggingInterval(interval);
		// Stores 0 when sampling is unchecked, whatever the spinners still show.
		lp.setSamplingInterval(samplingPanel.samplingEnabledCheckBox.isSelected() ? samplingPanel.getSeconds() : 0);
		// Old intervals are cleared first, so removed extra intervals do not survive into the new
		// launch.
		lp.clearIntervals();
		// With no extra intervals the list stays empty and only the logging interval set above
		// applies.
		if (intervalPanels.size() > 0) {
			lp.getIntervals().addAll(intervalItems(interval));
		}
		Calendar launchTime = Calendar.getInstance();
		// Launch types: 0 now, 1 at the next whole interval, 2 on the logger's button, 3 at the
		// spinner's time. Start now keeps the current time.
		int launchType = 0;
		if (jRadioButtonStartInterval.isSelected()) {
			launchType = 1;
			// For example, a 0.25 s interval gives 250 ms.
			long ms = (long) (interval * 1000);
			// Rounds the current time up to the next multiple of the interval since the epoch.
			// With 60 s (60000 ms) and a current time of 10,000,500 ms: 10,000,500 / 60000 is 166,
			// and 167 * 60000 gives 10,020,000. A time already on a boundary still moves to the
			// next one.
			launchTime.setTimeInMillis((launchTime.getTimeInMillis() / ms + 1) * ms);
		} else if (jRadioButtonStartButton.isSelected()) {
			launchType = 2;
		} else if (jRadioButtonStartDelay.isSelected()) {
			launchType = 3;
			// Uses the spinner's date, which jSpinnerTimeStateChanged keeps from lying in the
			// past.
			launchTime.setTime((Date) jSpinnerTime.getValue());
		}
		lp.setLaunchType(launchType);
		// Set for every start type, including the button start, which still gets the current time.
		lp.setNewLaunchTime(launchTime);
	}

	// The further intervals run first, each for its samples; the logging interval then runs on (0 samples).
	private ArrayList intervalItems(double interval)
	{
		// Example: one extra interval of 10 s for 100 samples with a logging interval of 60 s
		// gives [(10, 100), (60, 0)].
		ArrayList items = new ArrayList();
		for (int i = 0; i < intervalPanels.size(); i++) {
			JIntervalPanel p = (JIntervalPanel) intervalPanels.get(i);
			items.add(new OIntervalItem(p.spinnerPanel.getSeconds(), ((Number) p.sampleCountSpinner.getValue()).intValue()));
		}
		// The closing item has 0 samples and carries the logging interval, which runs until
		// logging stops.
		items.add(new OIntervalItem(interval, 0));
		return items;
	}

	void jButtonStartActionPerformed(ActionEvent evt)
	{
		startButtonActionPerformed(evt);
	}

	void jButtonHelpActionPerformed(ActionEvent evt)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	/** The Status button opens the logger's status window through the observer the dialog registered. */
	void jButtonStatusActionPerformed(ActionEvent event)
	{
		StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.OPENING));
	}

	void jButtonScaleActionPerformed(ActionEvent evt)
	{
		new ScaleRawDialog(frame, logger.getLaunchParameters().getChannels(), true).setVisible(true);
	}

	void jButtonTowTimeActionPerformed(ActionEvent evt)
	{
		new TowTimeDialog(frame, logger.getLaunchParameters(), logger.getLaunchParameters().getChannels()).setVisible(true);
	}

	/** Adds a further logging interval (interval and sample count) after the first. */
	void jButtonAddNewIntvlActionPerformed(ActionEvent evt)
	{
		// A new extra interval starts with the current logging interval and one sample, which is
		// the spinner's minimum.
		JIntervalPanel panel = new JIntervalPanel(intervalPanel.getSeconds(), 1);
		panel.addVerifyListener(new LaunchExtraIntervalVerifyListener(this));
		intervalPanels.add(panel);
		intervalsPanel.add(panel);
		// Recomputes the duration so it includes the new interval's samples.
		jButtonRefreshActionPerformed();
		pack();
	}

	/** The delay time is editable only for a delayed start. */
	void jLaunchRadioButtonChangeActionPerformed()
	{
		jSpinnerTime.setEnabled(jRadioButtonStartDelay.isSelected());
		// Checks the spinner time at once, so choosing a delayed start never shows a past time
		// even before the next clock tick.
		clockTicked();
		jButtonRefreshActionPerformed();
	}

	void jRadioButtonStartNowMouseClicked(MouseEvent e)
	{
		jRadioButtonStartNow.setSelected(true);
		jLaunchRadioButtonChangeActionPerformed();
	}

	void jRadioButtonStartIntervalMouseClicked(MouseEvent e)
	{
		jRadioButtonStartInterval.setSelected(true);
		jLaunchRadioButtonChangeActionPerformed();
	}

	void jRadioButtonStartDelayMouseClicked(MouseEvent e)
	{
		jRadioButtonStartDelay.setSelected(true);
		jLaunchRadioButtonChangeActionPerformed();
		// Moves focus to the time spinner so the start time can be typed right away.
		jSpinnerTime.requestFocus();
	}

	void jRadioButtonStartButtonMouseClicked(MouseEvent e)
	{
		jRadioButtonStartButton.setSelected(true);
		jLaunchRadioButtonChangeActionPerformed();
	}

	/** A delayed start never lies in the past. */
	void jSpinnerTimeStateChanged(ChangeEvent event)
	{
		Date now = new Date();
		if (((Date) jSpinnerTime.getValue()).before(now)) {
			// Setting the value fires another change event, but now is no longer before now, so
			// the check stops after one reset.
			jSpinnerTime.setValue(now);
		}
	}

	/** Each second: the delayed start time moves along while it would lie in the past. */
	void clockTicked()
	{
		if (jRadioButtonStartDelay.isSelected()) {
			jSpinnerTimeStateChanged(null);
		}
	}

	void jrbNormalLoggingActionPerformed(ActionEvent event)
	{
		// Reads the sub-second button rather than this one, so the same handler serves both radio
		// buttons.
		boolean subSecond = jrbSubSecondLogging.isSelected();
		intervalPanel.setEnabled(!subSecond);
		jcbSubSecondHertz.setEnabled(subSecond);
		jSpinnerSubSecond.setEnabled(subSecond);
		jButtonRefreshActionPerformed();
	}

	void jrbSubSecondLoggingActionPerformed(ActionEvent e)
	{
		jrbNormalLoggingActionPerformed(e);
	}

	/** The rate picked sets the sub-second interval. */
	void jcbSubSecondHertzActionPerformed(ActionEvent evt)
	{
		// Turns the rate into an interval; for example, 8 Hz becomes 0.125 s.
		jSpinnerSubSecond.setValue(Double.valueOf(1.0 / ((Integer) jcbSubSecondHertz.getSelectedItem()).intValue()));
	}

	/** The sub-second interval shows its rate in the combo. */
	void jSpinnerSubSecondValueChanged(PropertyChangeEvent e)
	{
		// Turns the interval back into a rate; for example, 0.25 s rounds to 4. A value of 0.375 s
		// gives 3, which is not among the combo's items.
		Integer hertz = Integer.valueOf((int) Math.round(1.0 / ((Number) jSpinnerSubSecond.getValue()).doubleValue()));
		// The equality check stops the loop in which the combo's action listener would set the
		// spinner, and the spinner's change would set the combo again.
		if (!hertz.equals(jcbSubSecondHertz.getSelectedItem())) {
			jcbSubSecondHertz.setSelectedItem(hertz);
		}
		jButtonRefreshActionPerformed();
	}

	/** The check box shows whether the channel picked is logged. */
	void jComboBoxChannelStateChanged(ItemEvent e)
	{
		OChannel channel = (OChannel) jComboBoxChannel.getSelectedItem();
		jCheckBoxChannel.setEnabled(channel != null);
		// With no channels the check box is disabled and unticked.
		jCheckBoxChannel.setSelected(channel != null && channel.isEnabled());
	}

	void jCheckBoxChannelActionPerformed(ActionEvent e)
	{
		((OChannel) jComboBoxChannel.getSelectedItem()).setEnabled(jCheckBoxChannel.isSelected());
		// The duration is recomputed after a channel is switched on or off.
		jButtonRefreshActionPerformed();
	}

	void jButtonRefreshActionPerformed()
	{
		updateStoppingConditions();
	}

	void handleVerified()
	{
		jButtonRefreshActionPerformed();
	}

	/** Shows how long the logger logs until its memory is full with the intervals entered. */
	void updateStoppingConditions()
	{
		if (intervalPanel == null) {
			return;
		}
		double interval = jrbSubSecondLogging.isSelected() ? ((Number) jSpinnerSubSecond.getValue()).doubleValue() : intervalPanel.getSeconds();
		// The memory model's segments are replaced with the same interval list that controlsToData
		// stores, so the duration shown matches what would be launched.
		memoryModel.replaceSegments(intervalItems(interval), interval);
		long seconds = 0;
		// The total is the sum of each usage segment's duration in seconds, turned into display
		// text below.
		for (int i = 0; i < memoryModel.getSegmentCount(); i++) {
			seconds += memoryModel.getUsageSegment(i).getDuration();
		}
		// Shows the duration computed above, labelled and in readable form.
		durationLabel.setText(launchBundle.getString("duration") + " " + OSwingUtilities.durationDisplayText(seconds));
	}

	/** Hours, minutes and seconds of an interval; a changed or verified value refreshes the dialog. */
	public class JSpinnerPanel extends JPanel
	{
		/**
		 * Hours may go up to 9999; minutes and seconds are limited to 0–59, so setSeconds must
		 * split totals into those ranges.
		 */
		OSpinner hourSpinner = new OSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
		OSpinner minSpinner = new OSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		OSpinner secSpinner = new OSpinner(new SpinnerNumberModel(0, 0, 59, 1));

		/**
		 * Listeners are added after setSeconds, so loading the first value does not trigger
		 * refreshes before the panel is fully built.
		 */
		public JSpinnerPanel(int seconds)
		{
			super(new FlowLayout(FlowLayout.LEFT, gap, 0));
			add(hourSpinner);
			add(new JLabel(launchBundle.getString("hours.abbrev")));
			add(minSpinner);
			add(new JLabel(launchBundle.getString("minutes.abbrev")));
			add(secSpinner);
			add(new JLabel(launchBundle.getString("seconds.abbrev")));
			setSeconds(seconds);
			((JSpinner.DefaultEditor) hourSpinner.getEditor()).getTextField().addPropertyChangeListener(new SpinnerHourChangeListener(this));
			((JSpinner.DefaultEditor) minSpinner.getEditor()).getTextField().addPropertyChangeListener(new LaunchSpinnerValueListener(this));
			((JSpinner.DefaultEditor) secSpinner.getEditor()).getTextField().addPropertyChangeListener(new SpinnerSecondChangeListener(this));
			hourSpinner.addVerifyListener(new SpinnerVerifiedListener(this));
			minSpinner.addVerifyListener(new LaunchSpinnerVerifiedListener(this));
			secSpinner.addVerifyListener(new SpinnerVerifiedHandler(this));
		}

		public int getSeconds()
		{
			// For example, 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725.
			return ((Number) hourSpinner.getValue()).intValue() * 3600 + ((Number) minSpinner.getValue()).intValue() * 60
					+ ((Number) secSpinner.getValue()).intValue();
		}

		public void setSeconds(int seconds)
		{
			// Splits a total such as 3725 into 1 hour (3725 / 3600), 2 minutes (3725 / 60 % 60)
			// and 5 seconds (3725 % 60).
			hourSpinner.setValue(Integer.valueOf(seconds / 3600));
			minSpinner.setValue(Integer.valueOf(seconds / 60 % 60));
			secSpinner.setValue(Integer.valueOf(seconds % 60));
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			hourSpinner.setEnabled(enabled);
			minSpinner.setEnabled(enabled);
			secSpinner.setEnabled(enabled);
		}

		public void addVerifyListener(OVerifyListener listener)
		{
			// Uses the component's own listenerList, so each panel keeps its own verify listeners.
			listenerList.add(OVerifyListener.class, listener);
		}

		// An interval is at least one second.
		private void valueChanged()
		{
			// If all three spinners reach 0, the seconds are set to 1. That fires one more change,
			// which finds a non-zero total and just refreshes.
			if (getSeconds() == 0) {
				secSpinner.setValue(Integer.valueOf(1));
			}
			jButtonRefreshActionPerformed();
		}

		void jSpinnerHourValueChanged(PropertyChangeEvent event)
		{
			valueChanged();
		}

		void jSpinnerMinValueChanged(PropertyChangeEvent event)
		{
			valueChanged();
		}

		void jSpinnerSecValueChanged(PropertyChangeEvent event)
		{
			valueChanged();
		}

		void spinnerVerified(OVerifyEvent event)
		{
			// Passes the spinner's verify event on to whoever registered on this panel, such as
			// the dialog or an enclosing JIntervalPanel.
			OVerifyListener[] listeners = listenerList.getListeners(OVerifyListener.class);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].verified(event);
			}
		}
	}

	/** The sampling interval (minutes and seconds) of sensors sampled more often than logged. */
	public class JSamplingIntvPanel extends JPanel
	{
		JCheckBox samplingEnabledCheckBox = new JCheckBox(launchBundle.getString("sampling.interval"));
		OSpinner minSpinner = new OSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		OSpinner secSpinner = new OSpinner(new SpinnerNumberModel(0, 0, 59, 1));

		public JSamplingIntvPanel(int seconds)
		{
			super(new FlowLayout(FlowLayout.LEFT, gap, 0));
			add(samplingEnabledCheckBox);
			add(minSpinner);
			add(new JLabel(launchBundle.getString("minutes.abbrev")));
			add(secSpinner);
			add(new JLabel(launchBundle.getString("seconds.abbrev")));
			// A total such as 90 seconds loads as 1 minute and 30 seconds.
			minSpinner.setValue(Integer.valueOf(seconds / 60));
			secSpinner.setValue(Integer.valueOf(seconds % 60));
			// Any positive total ticks the box and enables the spinners; 0 leaves both off.
			samplingEnabledCheckBox.setSelected(seconds > 0);
			setAllEnabled(seconds > 0);
			samplingEnabledCheckBox.addActionListener(new SamplingEnableListener(this));
			((JSpinner.DefaultEditor) minSpinner.getEditor()).getTextField().addPropertyChangeListener(new SamplingIntervalChangeListener(this));
			((JSpinner.DefaultEditor) secSpinner.getEditor()).getTextField().addPropertyChangeListener(new SamplingSpinnerChangeListener(this));
			minSpinner.addVerifyListener(new SamplingIntervalVerifyListener(this));
			secSpinner.addVerifyListener(new SamplingSpinnerVerifyListener(this));
		}

		/**
		 * Read by controlsToData only while the check box is ticked.
		 */
		public int getSeconds()
		{
			return ((Number) minSpinner.getValue()).intValue() * 60 + ((Number) secSpinner.getValue()).intValue();
		}

		void setAllEnabled(boolean enabled)
		{
			minSpinner.setEnabled(enabled);
			secSpinner.setEnabled(enabled);
		}

		// A sampling interval is at least one second.
		void jSpinnerValueChanged(PropertyChangeEvent e)
		{
			// As in JSpinnerPanel, an all-zero entry becomes 1 second before the duration is
			// refreshed.
			if (getSeconds() == 0) {
				secSpinner.setValue(Integer.valueOf(1));
			}
			jButtonRefreshActionPerformed();
		}

		void spinnerVerified(OVerifyEvent e)
		{
			jButtonRefreshActionPerformed();
		}
	}

	/** A further logging interval: its length, the samples taken at it, and a button removing it. */
	public class JIntervalPanel extends JPanel
	{
		JSpinnerPanel spinnerPanel;
		/**
		 * At least one sample for each extra interval; the upper limit is the largest int.
		 */
		OSpinner sampleCountSpinner = new OSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));

		public JIntervalPanel(int seconds, int samples)
		{
			super(new FlowLayout(FlowLayout.LEFT, gap, 0));
			spinnerPanel = new JSpinnerPanel(seconds);
			// The inner panel's verify events are forwarded through this panel to the listeners
			// the dialog registers on it.
			spinnerPanel.addVerifyListener(new IntervalPanelVerifyForwarder(this));
			sampleCountSpinner.setValue(Integer.valueOf(samples));
			((JSpinner.DefaultEditor) sampleCountSpinner.getEditor()).getTextField().addPropertyChangeListener(new SampleCountChangeListener(this));
			JButton removeButton = new JButton(launchBundle.getString("remove"));
			removeButton.addActionListener(new LaunchIntervalRemoveListener(this));
			add(spinnerPanel);
			add(new JLabel(launchBundle.getString("samples")));
			add(sampleCountSpinner);
			add(removeButton);
		}

		public void addVerifyListener(OVerifyListener listener)
		{
			listenerList.add(OVerifyListener.class, listener);
		}

		void fireVerifyEvent(OVerifyEvent event)
		{
			OVerifyListener[] listeners = listenerList.getListeners(OVerifyListener.class);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].verified(event);
			}
		}

		void jButtonRmvActionPerformed(ActionEvent e)
		{
			// Removed from both the data list and the displayed container, so intervalItems and
			// the screen stay in step.
			intervalPanels.remove(this);
			// The duration is then refreshed without this interval, and the dialog shrinks to fit.
			intervalsPanel.remove(this);
			jButtonRefreshActionPerformed();
			LaunchDialog.this.pack();
		}

		void jSpinnerSampleCountValueChanged(PropertyChangeEvent event)
		{
			jButtonRefreshActionPerformed();
		}
	}
}
