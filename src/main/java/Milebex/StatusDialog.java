/*
 * Shows a status window for the connected data logger: identity, battery and memory gauges, launch
 * state, logging intervals and a live table of channel readings. Each constructor takes the
 * logger, device and system objects from the main frame; initComponents then blocks that frame and
 * builds the layout, and initializeStatusValues fills it from a first status snapshot. Once the
 * dialog has a native peer, addNotify starts a StatusLoop thread that reloads the shared
 * currentStatus, rewrites labels and gauges, then sleeps for refreshInterval. Setting statusClosed
 * ends that loop, and thisWindowClosing or checkExceptionAndClose unblocks the main frame.
 */
package Milebex;

import Milebex.launch.BurstLoggingWindow;

import RalreVan.OChannel;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OIntervalItem;
import RalreVan.OLaunchParameters;
import RalreVan.OLogger;
import RalreVan.OLogger.OLoggerCurrentStatus;
import RalreVan.OLoggerOSER;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF297;
import RalreVan.OLoggerUF769;
import RalreVan.OLoggerUSBUX100;
import RalreVan.OParameters;
import RalreVan.OThread;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;
import java.awt.Dialog;
import RalreVan.OLoggerUSB;

/**
 * Every grid cell in this class is placed with the inherited makeGridBagConstraints helper, whose
 * arguments follow the GridBagConstraints order: column, row, width, height, horizontal and
 * vertical weight, anchor, fill, insets, then horizontal and vertical padding. The inherited owner
 * field is read in checkExceptionAndClose.
 */
public class StatusDialog extends ODialog
{
	// Resource bundle for the status dialog strings.
	protected static ResourceBundle statusBundle = ResourceBundle.getBundle("Milebex/Status");
	/**
	 * This log4j logger only records debug, info and error text; it is separate from the logger
	 * field, which is the connected device that every status query goes through.
	 */
	protected static Logger log = Logger.getLogger(StatusDialog.class);
	private JLabel manufacturerLabel = new JLabel();
	// Device ID panel components
	private JLabel serialNumberLabel = new JLabel();
	private JLabel snLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel vendorLabel = new JLabel();
	private JLabel loggerLabel = new JLabel();
	private JLabel deviceLabel = new JLabel();
	private JLabel descriptionHeaderLabel = new JLabel();
	private JLabel launchDescriptionLabel = new JLabel();
	private JLabel firmwareVersionHeaderLabel = new JLabel();
	private JLabel firmwareLabel = new JLabel();
	private JLabel deployNumberHeaderLabel = new JLabel();
	private JLabel deploymentNumberLabel = new JLabel();
	//
	private JLabel currentStatusLabel = new JLabel();
	/**
	 * Shows the launch and logging state text. It starts as blank spaces with a fixed two-line
	 * size, is filled by initializeStatusValues and is rewritten on every StatusLoop pass.
	 */
	JLabel statusLabel = new JLabel();
	//
	private JLabel memUsedLabel = new JLabel();
	/**
	 * The wrap row labels are shown only when the logger supports wrapping; the wrap count pair
	 * below starts hidden with the text 0.
	 */
	JLabel wrapWhenFullLabel = new JLabel();
	JLabel memoryFullActionLabel = new JLabel();
	JLabel wrapCountHeaderLabel = new JLabel();
	JLabel wrapCountLabel = new JLabel();
	JLabel delayStartLabel = new JLabel();
	JLabel delayStartDateLabel = new JLabel();
	JLabel lastLaunchLabel = new JLabel();
	JLabel lastLaunchDateLabel = new JLabel();
	//
	JLabel numberHeaderLabel = new JLabel();
	JLabel labelHeaderLabel = new JLabel();
	JLabel measurementHeaderLabel = new JLabel();
	JLabel valueHeaderLabel = new JLabel();
	JLabel unitsHeaderLabel = new JLabel();
	//
	JLabel currentStatesHeaderLabel = new JLabel();
	/**
	 * Holds the current event text, which StatusLoop wraps to this label's preferred pixel width
	 * and prefixes with an HTML tag so it can span lines.
	 */
	JLabel currentStatesLabel = new JLabel();
	// Sensor cap
	private JLabel sensorCapExpiresHeaderLabel = new JLabel();
	JLabel sensorCapExpiresLabel = new JLabel();
	private JLabel sensorCapStartedHeaderLabel = new JLabel();
	JLabel sensorCapStartedLabel = new JLabel();
	private JLabel sensorCapManufacturedHeaderLabel = new JLabel();
	JLabel sensorCapManufacturedLabel = new JLabel();
	// WiFi signal strength
	private JLabel wifiSignalHeaderLabel = new JLabel();
	JLabel wifiSignalLabel = new JLabel();

	//

	private JLabel intervalHeaderLabel = new JLabel();
	JLabel intervalLabel = new JLabel();
	JLabel sampleIntervalHeaderLabel = new JLabel();
	JLabel sampleIntervalLabel = new JLabel();
	JLabel placeholderLabel = new JLabel();

	private JLabel batteryStateHeaderLabel = new JLabel();
	private JPanel batteryGaugePanel = new JPanel();
	/**
	 * Four slots are declared, but createLEDGauge fills only slot 0 for the battery type, so the
	 * battery gauge is one label that carries both the icon and the text.
	 */
	JLabel[] batteryLedLabels = new JLabel[4];
	JLabel eventCountLabel = new JLabel();
	private JPanel memoryGaugePanel = new JPanel();
	/**
	 * Ten LED labels, one for each tenth of memory used; the percentage text is drawn on the last
	 * label, to the right of its icon.
	 */
	JLabel[] memoryLedLabels = new JLabel[10];
	// Multiple interval table headers
	private JLabel intervalTextLabel = new JLabel();
	private JLabel samplesLabel = new JLabel();

	private JLabel deviceImageLabel = new JLabel();

	// IMSI / IMEI
	private JLabel imsiHeaderLabel = new JLabel();
	private JLabel imsiLabel = new JLabel();
	private JLabel imeiHeaderLabel = new JLabel();
	private JLabel imeiLabel = new JLabel();
	//

	private JButton helpButton = new JButton();
	/**
	 * Starts hidden and is only added to the button row when the full version reports service 5.
	 */
	JButton contactHobolinkButton = new JButton(statusBundle.getString("contact.hobolink"));
	JButton okButton = new JButton(statusBundle.getString("button_ok"));

	JPanel deviceIdPanel = new JPanel();
	JPanel deviceDetailsPanel = new JPanel();

	JPanel measurementPanel = new JPanel();

	JPanel readingsPanel = new JPanel();
	JScrollPane measurementScrollPane = new JScrollPane(measurementPanel);

	private JPanel intervalPanel = new JPanel();
	private JScrollPane intervalScrollPane = new JScrollPane(intervalPanel);

	JLabel statusIconLabel = new JLabel();
	JPanel refreshPanel = new JPanel();
	JSpinner refreshSpinner;

	/**
	 * Status snapshot shared with StatusLoop: initializeStatusValues creates it, StatusLoop.run
	 * replaces it before its first pass, and the instance setLEDLevel reads the battery state from
	 * it whenever it is not null.
	 */
	OLoggerCurrentStatus currentStatus;
	MilebexFrame milebexFrame;
	OLogger logger;
	OnsetSystem onsetSystem;
	private ODevice device;
	/**
	 * Set by whichever step failed; checkExceptionAndClose shows its message only when the
	 * close_status preference is false.
	 */
	Exception lastException;
	private boolean ready;
	/**
	 * Becomes true on window closing or on any status failure. StatusLoop tests it before each
	 * pass and between its half-second naps, so setting it ends the loop within about one nap.
	 */
	boolean statusClosed;
	/**
	 * Refresh period in seconds. The spinner listener writes it on the event thread, and
	 * StatusLoop reads it every pass to resync the status object and to time its sleep.
	 */
	double refreshInterval;
	
	// Decimal format
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");


	// Battery state images
	private static Image batteryGoodImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state good.png"));
	/**
	 * The good and bad images are used only for loggers that report a battery state rather than a
	 * level.
	 */
	private static Image batteryBadImage  = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state bad.png"));
	
	/**
	 * Level images are chosen by getDisplayableBatteryLevel: 0 empty, 1 quarter, 2 half, 3 three
	 * quarters, and any other value, including negatives, full.
	 */
	private static Image batteryFullImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 4_4.png"));
	private static Image batteryEmptyImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 0_4.png"));
	private static Image batteryQuarterImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 1_4.png"));
	private static Image batteryHalfImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 2_4.png"));
	private static Image batteryThreeQuarterImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 3_4.png"));
	//
	static Image statusImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/status.png"));
	/**
	 * The status image is shown while a StatusLoop pass fetches and updates, and the flatline
	 * image between passes, so the icon blinks once per refresh.
	 */
	static Image flatlineImage = Toolkit.getDefaultToolkit().getImage(
		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/FLATLINE.png"));

	/**
	 * Holds the last value given to updateIntvl; -1 means no interval row is bold yet, so the
	 * first value StatusLoop reads always differs from it.
	 */
	int selectedIntervalIndex;
	/**
	 * Margins in pixels for every grid cell here; ErrorDialog reuses the four large ones.
	 */
	static int insetLeft = 14;
	static int insetRight = 14;
	static int insetTop = 14;
	static int insetBottom = 14;
	static int insetSmall = 5;

	/**
	 * The value 0 selects the battery gauge in createLEDGauge and setLEDLevel; any other value, 1
	 * in this class, selects the ten-LED memory gauge.
	 */
	public static final int BATT_LED_TYPE = 0;


	/**
	 * Holds the policy that was in place before StatusDialogFocusTraversalPolicy was installed, so
	 * sdGetDefaultComponent can still ask it for the default component.
	 */
	FocusTraversalPolicy focusPolicy;
	/**
	 * Created fresh by each startStatusLoop call; StatusLoop checks isKilled on it, and the
	 * contact action queues it to die and joins it.
	 */
	OThread statusThread;
	/**
	 * State rows flip between normalColor and goodColor each time their value changes; event rows
	 * use eventColor while a value is present.
	 */
	private Color normalColor;
	private Color goodColor;
	private Color eventColor;
	private Color eventDefaultColor;
	/**
	 * One entry per measurement row, in row order: a Double running total for type 9 rows and null
	 * for the others. updateChannelValue indexes it by row number, so it must be cleared whenever
	 * the rows are rebuilt.
	 */
	ArrayList eventValues;
	/**
	 * True when the dialog was opened over a LaunchDialog; only the title of the readings panel
	 * uses it.
	 */
	private boolean previousLaunch;

/**
 * Opens the dialog above another dialog. The modal Boolean is unboxed, so a null value throws
 * before anything is built. Any exception from building or filling is printed and the main frame
 * is unblocked, and the dialog object still exists for the caller.
 */
public StatusDialog(final MilebexFrame milebexFrame, JDialog parentDialog, Boolean modal)
	{
		// The parent dialog is handed to the superclass, which makes the dialog owned by it rather
		// than by the frame.
		super(milebexFrame, parentDialog, modal.booleanValue());
		currentStatus = null;
		this.milebexFrame = null;
		logger = null;
		onsetSystem = null;
		device = null;
		lastException = null;
		ready = false;
		statusClosed = false;
		refreshInterval = 0;
		selectedIntervalIndex = -1; //Initially no interval selected.

		// The list must exist before initializeStatusValues, because every addMeasurement call
		// appends to it.
		eventValues = new ArrayList();
		previousLaunch = false;

		// The cursor is reset at the end of initComponents, or in the catch below if building or
		// filling the dialog throws.
		milebexFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// These assignments must come before initComponents, which reads milebexFrame, logger and
		// device from the very first statements.
		this.milebexFrame = milebexFrame;
		logger = milebexFrame.getOLogger();
		device = milebexFrame.getODevice();
		onsetSystem = milebexFrame.getOnsetSystem();

		// Opened from a launch dialog, the readings title gets the previous-launch note appended in
		// initComponents.
		if (parentDialog instanceof LaunchDialog)
		{
			previousLaunch = true;
		}

		try
		{
			// Initialize the GUI components
			initComponents();

			// Initialize the display values
			initializeStatusValues();
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, onsetSystem);
			milebexFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			milebexFrame.setAllBlocked(false);
		}

		// If initComponents failed before setting okButton as the default button,
		// getDefaultButton() is null and null is logged.
		onsetSystem.writeLoggingMessage("Default Button: " + (this.getRootPane().getDefaultButton() == null ? null : this.getRootPane().getDefaultButton().getText()));
	} //END Constructor


	/**
	 * Opens the dialog directly over the main frame, with no parent dialog, so previousLaunch
	 * stays false. The bundle title passed here is replaced later by setTitle in initComponents.
	 */
	public StatusDialog(MilebexFrame milebexFrame, Boolean modal)
	{
		super(milebexFrame, statusBundle.getString("status.window.title"), modal.booleanValue());
		currentStatus = null;
		this.milebexFrame = null;
		logger = null;
		onsetSystem = null;
		device = null;
		lastException = null;
		ready = false;
		statusClosed = false;
		refreshInterval = 0;
		selectedIntervalIndex = -1; //Initially no interval selected.
		eventValues = new ArrayList();
		previousLaunch = false;

		// Reset at the end of initComponents, or in the catch below when building or filling
		// throws.
		milebexFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		this.milebexFrame = milebexFrame;
		logger = milebexFrame.getOLogger();
		device = milebexFrame.getODevice();
		onsetSystem = milebexFrame.getOnsetSystem();

		try
		{
			// Initialize the GUI components
			initComponents();

			// Initialize the display values
			initializeStatusValues();
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, onsetSystem);
			milebexFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			milebexFrame.setAllBlocked(false);
		}

		// Logs the text of the default button; null means initComponents stopped before making
		// okButton the default.
		onsetSystem.writeLoggingMessage("Default Button: " + (this.getRootPane().getDefaultButton() == null ? null : this.getRootPane().getDefaultButton().getText()));
	} //END Constructor

	/**
	 * Builds every component and the whole layout. It needs logger, device and milebexFrame to
	 * be set already, and it blocks the main frame until thisWindowClosing or
	 * checkExceptionAndClose unblocks it.
	 */
	public void initComponents()
	{
		// disable the main window while this one is shown.
		milebexFrame.setAllBlocked(true);

		// Determine the refresh interval.
		refreshInterval = initRefreshIntervalValue();

		// Each header label gets the same treatment: its bundle text, a null layout, and the
		// inherited font enlarged by one point; descriptionLabel alone is enlarged by three.
		manufacturerLabel.setVisible(true);
		manufacturerLabel.setText(statusBundle.getString("manufacturer"));
		manufacturerLabel.setLayout(null);
		manufacturerLabel.setFont(manufacturerLabel.getFont().deriveFont(manufacturerLabel.getFont().getSize() + 1.0f));

		serialNumberLabel.setVisible(true);
		serialNumberLabel.setText(statusBundle.getString("serial.number"));
		serialNumberLabel.setLayout(null);
		serialNumberLabel.setFont(serialNumberLabel.getFont().deriveFont(serialNumberLabel.getFont().getSize() + 1.0f));

		firmwareVersionHeaderLabel.setVisible(true);
		firmwareVersionHeaderLabel.setText(statusBundle.getString("firmware.version"));
		firmwareVersionHeaderLabel.setFont(firmwareVersionHeaderLabel.getFont().deriveFont(firmwareVersionHeaderLabel.getFont().getSize() + 1.0f));

		//Only Pro Versions show IMSI/IMEI
		if (!HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 1))
		{
			// These are placeholder texts; the real values replace them only if the info command
			// further down succeeds. The labels enter the layout only when service 5 is also
			// available.
			imsiHeaderLabel.setVisible(true);
			imsiHeaderLabel.setText(statusBundle.getString("device.imsi"));
			imsiHeaderLabel.setLayout(null);
			imsiHeaderLabel.setFont(imsiHeaderLabel.getFont().deriveFont(imsiHeaderLabel.getFont().getSize() + 1.0f));

			imsiLabel.setVisible(true);
			imsiLabel.setText(statusBundle.getString("device.imsi.small"));
			imsiLabel.setFont(imsiLabel.getFont().deriveFont(imsiLabel.getFont().getSize() + 1.0f));

			imeiHeaderLabel.setVisible(true);
			imeiHeaderLabel.setText(statusBundle.getString("device.imei"));
			imeiHeaderLabel.setLayout(null);
			imeiHeaderLabel.setFont(imeiHeaderLabel.getFont().deriveFont(imeiHeaderLabel.getFont().getSize() + 1.0f));

			imeiLabel.setVisible(true);
			imeiLabel.setText(statusBundle.getString("device.imei.small"));
			imeiLabel.setFont(imeiLabel.getFont().deriveFont(imeiLabel.getFont().getSize() + 1.0f));
		}


		descriptionLabel.setVisible(true);
		descriptionLabel.setText(statusBundle.getString("description.long"));
		descriptionLabel.setLayout(null);
		descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(descriptionLabel.getFont().getSize() + 3.0f));
		vendorLabel.setVisible(true);
		vendorLabel.setText(statusBundle.getString("vendor.id.short"));
		vendorLabel.setLayout(null);
		vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getSize() + 1.0f));
		loggerLabel.setVisible(true);
		loggerLabel.setText(statusBundle.getString("logger"));
		loggerLabel.setLayout(null);
		loggerLabel.setFont(loggerLabel.getFont().deriveFont(loggerLabel.getFont().getSize() + 1.0f));
		deviceLabel.setVisible(true);
		deviceLabel.setText(statusBundle.getString("device"));
		deviceLabel.setLayout(null);
		deviceLabel.setFont(deviceLabel.getFont().deriveFont(deviceLabel.getFont().getSize() + 1.0f));

		snLabel.setVisible(true);
		snLabel.setText(statusBundle.getString("sn"));
		snLabel.setLayout(null);
		snLabel.setFont(snLabel.getFont().deriveFont(snLabel.getFont().getSize() + 1.0f));

		firmwareLabel.setVisible(true);
		firmwareLabel.setText(statusBundle.getString("fw"));
		firmwareLabel.setFont(firmwareLabel.getFont().deriveFont(firmwareLabel.getFont().getSize() + 1.0f));

		deployNumberHeaderLabel.setVisible(true);
		deployNumberHeaderLabel.setText(statusBundle.getString("deploy.number"));
		deployNumberHeaderLabel.setLayout(null);
		deployNumberHeaderLabel.setFont(deployNumberHeaderLabel.getFont().deriveFont(deployNumberHeaderLabel.getFont().getSize() + 1.0f));

		deploymentNumberLabel.setVisible(true);
		deploymentNumberLabel.setText(statusBundle.getString("depl.short"));
		deploymentNumberLabel.setLayout(null);
		deploymentNumberLabel.setFont(deploymentNumberLabel.getFont().deriveFont(deploymentNumberLabel.getFont().getSize() + 1.0f));

		currentStatusLabel.setVisible(true);
		currentStatusLabel.setText(statusBundle.getString("current.status"));
		currentStatusLabel.setLayout(null);
		currentStatusLabel.setFont(currentStatusLabel.getFont().deriveFont(currentStatusLabel.getFont().getSize() + 1.0f));
		statusLabel.setVisible(true);
		statusLabel.setLayout(null);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		statusLabel.setVerticalAlignment(SwingConstants.TOP);
		statusLabel.setText("     ");
		statusLabel.setFont(statusLabel.getFont().deriveFont(statusLabel.getFont().getSize() + 1.0f));
		// Width is 25 times the pixel width of W and height is twice the current preferred height,
		// since the left shift by one doubles it. With an 11-pixel W and a 16-pixel height that
		// gives 275 by 32, room for two lines of status text.
		statusLabel.setPreferredSize(new Dimension(statusLabel.getFontMetrics(statusLabel.getFont()).stringWidth("W") * 25, (int)statusLabel.getPreferredSize().getHeight() << 1));

		memUsedLabel.setVisible(true);
		memUsedLabel.setText(statusBundle.getString("mem.used"));
		memUsedLabel.setLayout(null);
		memUsedLabel.setFont(memUsedLabel.getFont().deriveFont(memUsedLabel.getFont().getSize() + 1.0f));
		wrapWhenFullLabel.setVisible(logger.isWrapSupported());
		wrapWhenFullLabel.setText(statusBundle.getString("wrap.when.full"));
		wrapWhenFullLabel.setLayout(null);
		wrapWhenFullLabel.setFont(wrapWhenFullLabel.getFont().deriveFont(wrapWhenFullLabel.getFont().getSize() + 1.0f));
		memoryFullActionLabel.setVisible(logger.isWrapSupported());
		memoryFullActionLabel.setText(statusBundle.getString("at.memory.full"));
		// When the launch parameters enable wrapping, the at.memory.full text is replaced by the
		// never.wrapping text.
		if ( logger.getLaunchParameters().getWrapEnabled() )
			memoryFullActionLabel.setText(statusBundle.getString("never.wrapping"));
		memoryFullActionLabel.setLayout(null);
		memoryFullActionLabel.setFont(memoryFullActionLabel.getFont().deriveFont(memoryFullActionLabel.getFont().getSize() + 1.0f));
		wrapCountHeaderLabel.setVisible(false);
		wrapCountHeaderLabel.setText(statusBundle.getString("wrap.count"));
		wrapCountHeaderLabel.setLayout(null);
		wrapCountHeaderLabel.setFont(wrapCountHeaderLabel.getFont().deriveFont(wrapCountHeaderLabel.getFont().getSize() + 1.0f));
		wrapCountLabel.setVisible(false);
		wrapCountLabel.setText("0");
		wrapCountLabel.setLayout(null);
		wrapCountLabel.setFont(wrapCountLabel.getFont().deriveFont(wrapCountLabel.getFont().getSize() + 1.0f));

		// Hidden until initializeStatusValues finds the logger waiting on a delay, or logging with
		// a delay above one second.
		delayStartLabel.setVisible(false);
		delayStartLabel.setText(statusBundle.getString("delay.start"));
		delayStartLabel.setLayout(null);
		delayStartLabel.setFont(delayStartLabel.getFont().deriveFont(delayStartLabel.getFont().getSize() + 1.0f));
		delayStartDateLabel.setVisible(false);
		delayStartDateLabel.setText(statusBundle.getString("date"));
		delayStartDateLabel.setLayout(null);
		delayStartDateLabel.setFont(delayStartDateLabel.getFont().deriveFont(delayStartDateLabel.getFont().getSize() + 1.0f));

		lastLaunchLabel.setVisible(true);
		lastLaunchLabel.setText(statusBundle.getString("last.launch"));
		lastLaunchLabel.setLayout(null);
		lastLaunchLabel.setFont(lastLaunchLabel.getFont().deriveFont(lastLaunchLabel.getFont().getSize() + 1.0f));
		lastLaunchDateLabel.setVisible(true);
		lastLaunchDateLabel.setText(statusBundle.getString("date"));
		lastLaunchDateLabel.setLayout(null);
		lastLaunchDateLabel.setFont(lastLaunchDateLabel.getFont().deriveFont(lastLaunchDateLabel.getFont().getSize() + 1.0f));

		// Bold copy of the header font at the same size, shared by the four column headers and by
		// the two interval table headers.
		Font boldFont = numberHeaderLabel.getFont().deriveFont(Font.BOLD,
			numberHeaderLabel.getFont().getSize());
		numberHeaderLabel.setVisible(true);
		numberHeaderLabel.setText(statusBundle.getString("number"));
		numberHeaderLabel.setLayout(null);
		numberHeaderLabel.setFont(boldFont);
		labelHeaderLabel.setVisible(false);
		labelHeaderLabel.setText(statusBundle.getString("label"));
		labelHeaderLabel.setLayout(null);
		labelHeaderLabel.setFont(boldFont);
		measurementHeaderLabel.setVisible(true);
		measurementHeaderLabel.setText(statusBundle.getString("measurement"));
		measurementHeaderLabel.setLayout(null);
		measurementHeaderLabel.setFont(boldFont);
		valueHeaderLabel.setVisible(true);
		valueHeaderLabel.setText(statusBundle.getString("value"));
		valueHeaderLabel.setLayout(null);
		valueHeaderLabel.setFont(boldFont);
		unitsHeaderLabel.setVisible(true);
		unitsHeaderLabel.setText(statusBundle.getString("units"));
		unitsHeaderLabel.setLayout(null);
		unitsHeaderLabel.setFont(boldFont);

		currentStatesHeaderLabel.setVisible(true);
		currentStatesHeaderLabel.setText(statusBundle.getString("curr.states"));
		currentStatesHeaderLabel.setLayout(null);
		currentStatesHeaderLabel.setFont(currentStatesHeaderLabel.getFont().deriveFont(currentStatesHeaderLabel.getFont().getSize() + 1.0f));
		currentStatesLabel.setVisible(true);
		currentStatesLabel.setHorizontalAlignment(SwingConstants.LEFT);
		currentStatesLabel.setVerticalAlignment(SwingConstants.TOP);
		currentStatesLabel.setText("     ");
		currentStatesLabel.setLayout(null);
		currentStatesLabel.setFont(currentStatesLabel.getFont().deriveFont(currentStatesLabel.getFont().getSize() + 1.0f));
		// Sized like statusLabel, 25 W widths by two lines, so long event text wraps instead of
		// widening the details panel.
		currentStatesLabel.setPreferredSize(new Dimension(currentStatesLabel.getFontMetrics(currentStatesLabel.getFont()).stringWidth("W") * 25, (int)currentStatesLabel.getPreferredSize().getHeight() << 1));
		//Pro versions with comm service 3 show the WiFi signal strength
		if( !HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 3) )
		{
			// Only the full version with comm service 3 makes these visible; they enter the layout
			// only when service 5 is also present.
			wifiSignalHeaderLabel.setVisible(true);
			wifiSignalHeaderLabel.setText(statusBundle.getString("wifi.signal.strength"));
			wifiSignalHeaderLabel.setLayout(null);
            wifiSignalHeaderLabel.setFont(wifiSignalHeaderLabel.getFont().deriveFont(wifiSignalHeaderLabel.getFont().getSize() + 1.0f));
			wifiSignalLabel.setVisible(true);
			wifiSignalLabel.setText("");
            wifiSignalLabel.setFont(wifiSignalLabel.getFont().deriveFont(wifiSignalLabel.getFont().getSize() + 1.0f));
		}

		descriptionHeaderLabel.setVisible(true);
		descriptionHeaderLabel.setText(statusBundle.getString("description.long"));
		descriptionHeaderLabel.setFont(descriptionHeaderLabel.getFont().deriveFont(descriptionHeaderLabel.getFont().getSize() + 1.0f));

		launchDescriptionLabel.setVisible(true);
		// A question mark stands in until the launch description is set later in this method.
		launchDescriptionLabel.setText("?");
		launchDescriptionLabel.setFont(launchDescriptionLabel.getFont().deriveFont(launchDescriptionLabel.getFont().getSize() + 1.0f));


		// We care about singleInterval or multiple intervals.
		boolean singleInterval = true;
		String intervalHeaderString = "";

		// Any interval count above one selects the multi-interval layout, meaning plural header
		// text and a scrollable table; a count of 0 or 1 takes the single-interval path.
		if (logger.getIntervalCount() > 1)
		{
			singleInterval = false;
		}

		// Interval info text.
		if (singleInterval)
		{
			intervalHeaderString = statusBundle.getString("log.interval");
		}
		else
		{
			intervalHeaderString = statusBundle.getString("log.intervals");
		}

		intervalHeaderLabel.setVisible(true);
		intervalHeaderLabel.setText(intervalHeaderString);
		intervalHeaderLabel.setFont(intervalHeaderLabel.getFont().deriveFont(intervalHeaderLabel.getFont().getSize() + 1.0f));

		intervalLabel.setVisible(true);
		intervalLabel.setText("0");

		// When burst logging is supported and the label is no taller than the burst icon, the
		// label is made two pixels taller than the icon. For a 16-pixel label and a 16-pixel icon
		// the height becomes 18, so the row need not grow when StatusLoop later sets the icon.
		if(logger.isEventBurstLoggingSupported() && intervalLabel.getPreferredSize().getHeight() <= BurstLoggingWindow.burstEnabledIcon.getIconHeight())
		{
		    intervalLabel.setPreferredSize(new Dimension((int)intervalLabel.getPreferredSize().getWidth(),
		        BurstLoggingWindow.burstEnabledIcon.getIconHeight() + 2));
		    log.debug("Increased height of interval label to account for burst icon");
		}
		intervalLabel.setFont(intervalLabel.getFont().deriveFont(intervalLabel.getFont().getSize() + 1.0f));
		sampleIntervalHeaderLabel.setVisible(false);
		sampleIntervalHeaderLabel.setText(statusBundle.getString("sample.interval"));
		sampleIntervalHeaderLabel.setFont(sampleIntervalHeaderLabel.getFont().deriveFont(sampleIntervalHeaderLabel.getFont().getSize() + 1.0f));
		sampleIntervalLabel.setVisible(false);
		sampleIntervalLabel.setText("0");
		sampleIntervalLabel.setFont(sampleIntervalLabel.getFont().deriveFont(sampleIntervalLabel.getFont().getSize() + 1.0f));

		// Place holder label, kept hidden.
		placeholderLabel.setVisible(false);
		// Added as the last cell of the device ID panel but kept hidden, in red.
		placeholderLabel.setText(statusBundle.getString("place.holder"));
		placeholderLabel.setFont(placeholderLabel.getFont().deriveFont(placeholderLabel.getFont().getSize() + 1.0f));
		placeholderLabel.setForeground(Color.red);

		// Hidden here; it is added to the button row only when the full version reports service 5.
		contactHobolinkButton.setVisible(false);
		contactHobolinkButton.setToolTipText(statusBundle.getString("close.and.contact.tt"));

		okButton.setVisible(true);
		okButton.setToolTipText(statusBundle.getString("close.status.tt"));

		if (!singleInterval)
		{
			intervalTextLabel.setText(statusBundle.getString("interval"));
			intervalTextLabel.setVisible(true);
			intervalTextLabel.setFont(boldFont);
			FontMetrics fm = intervalTextLabel.getFontMetrics(intervalTextLabel.getFont());
			// The interval column width is fixed to the width of a sample string such as ##: 00h
			// 00m 00s in the bold font, so that every row's text fits without the table widening.
			intervalTextLabel.setPreferredSize(new Dimension(fm.stringWidth("##: 00h 00m 00s"), intervalTextLabel.getPreferredSize().height));

			samplesLabel.setText(statusBundle.getString("samples"));
			samplesLabel.setVisible(true);
			samplesLabel.setFont(boldFont);

			intervalPanel.setBorder(null);
			intervalPanel.setVisible(true);
			intervalPanel.setLayout(new GridBagLayout());
			intervalPanel.setBackground(Color.white);
			// Only vertical scrolling is allowed, so the table keeps the width of the details
			// panel column.
			intervalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			intervalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			intervalScrollPane.setVisible(true);
			intervalScrollPane.setAutoscrolls(true);
			intervalScrollPane.setBackground(Color.WHITE);
			intervalScrollPane.getViewport().setBackground(Color.WHITE);
		}

		// The colors must be set before initializeStatusValues, because initChannelValue compares
		// label colors against them.
		normalColor = Color.BLACK;          // normal text color (and initial color for all events)
		goodColor = Color.GREEN.darker();
		eventColor = Color.GREEN.darker();     //darker green, good for events
		eventDefaultColor = Color.BLACK;

		// Must follow initRefreshIntervalValue, called at the top of this method: the spinner
		// model starts at refreshInterval, and SpinnerNumberModel rejects a start value outside
		// its range of the logger minimum to 3600.
		initRefreshPanel();

		// If the OS is a Mac
		if (OnsetSystem.isMacintosh())
		{
			// Assign a custom help button image
			helpButton.setText("");
			// On Macintosh the help button becomes icon-only, with rollover and pressed images and
			// no border; elsewhere it shows the help text.
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
			helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
			helpButton.setBorderPainted(false);
		}
		else
		{
			helpButton.setText(statusBundle.getString("help"));
		}
		helpButton.setToolTipText(statusBundle.getString("help.tt"));
		helpButton.setVisible(true);

		// "CURRENT_READINGS"
		readingsPanel.setVisible(true);
		// Holds the status icon and refresh controls in row 0, the measurement scroll pane in row
		// 1 and the event count note in row 2.
		readingsPanel.setLayout(new GridBagLayout());
		readingsPanel.setOpaque(true);

		deviceIdPanel.setOpaque(true);
		deviceIdPanel.setLayout(new GridBagLayout());

		deviceDetailsPanel.setOpaque(true);
		deviceDetailsPanel.setLayout(new GridBagLayout());

		// "MEASUREMENTS"
		measurementPanel.setBorder(null);
		measurementPanel.setVisible(true);
		measurementPanel.setLayout(new GridBagLayout());
		measurementPanel.setBackground(Color.white);
		// Both scroll bars always show, so the viewport size does not change as rows are added or
		// removed.
		measurementScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		measurementScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		measurementScrollPane.setVisible(true);
		measurementScrollPane.setAutoscrolls(true);


		//Battery Panels
		eventCountLabel.setVisible(true);
		// Loggers with a state battery are labelled battery state; the others are labelled battery
		// level.
		if (logger.hasStateBattery())
			batteryStateHeaderLabel.setText(statusBundle.getString("batt.state"));
		else
		{
			batteryStateHeaderLabel.setText(statusBundle.getString("batt.level"));
		}
		batteryStateHeaderLabel.setFont(batteryStateHeaderLabel.getFont().deriveFont(batteryStateHeaderLabel.getFont().getSize() + 1.0f));

		// Add status icon
		statusIconLabel.setIcon(new ImageIcon(flatlineImage));


		// Creates one battery label, or ten memory LEDs, and adds them to their panels; the images
		// and text come later from setLEDLevel.
		createLEDGauge(batteryLedLabels, batteryGaugePanel, BATT_LED_TYPE, logger.hasStateBattery());
		createLEDGauge(memoryLedLabels, memoryGaugePanel, 1, false);

		// Create the main layout.
		getContentPane().setLayout(new GridBagLayout());

		//Device ID Panel
		//Row 0 - Device (Image, Device and Logger Name)
		//Row 1 - Manufacturer
		//Row 2 - Description
		//Row 3 - SN
		//Row 4 - FW
		int rowOffset = 0;
		// The image and deviceLabel share cell (0, 0). The image is anchored northwest, while the
		// text is anchored southeast with a left inset of 14 + 5 + 40 = 59 pixels, so it sits
		// beside the image rather than on top of it.
		deviceIdPanel.add(this.deviceImageLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(insetTop,insetLeft,insetSmall,insetSmall),0,0));
		deviceIdPanel.add(this.deviceLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(insetTop,insetLeft + insetSmall + 40,insetSmall,insetSmall),0,0));
		// The post-increment in the second add of each row keeps both cells on the same row and
		// then advances rowOffset for the next pair.
		deviceIdPanel.add(this.loggerLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(insetTop,insetSmall,insetSmall,insetRight),0,0));

		deviceIdPanel.add(this.manufacturerLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceIdPanel.add(this.vendorLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		deviceIdPanel.add(this.descriptionHeaderLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceIdPanel.add(this.launchDescriptionLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		deviceIdPanel.add(this.serialNumberLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceIdPanel.add(this.snLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		// Stays false in the lite version, which hides the IMSI, IMEI and WiFi rows and the
		// contact button.
		boolean hasLinkService = false;
		if (!HOBOware.isLiteVersion())
		{
			hasLinkService = logger.isServiceAvailable(5);
		}
		// The firmware row takes the remaining height unless more rows follow.
		double firmwareRowWeight = 1.0;
		// With the link service, more rows follow, so the firmware row gives up its vertical
		// weight and the IMEI row below takes the spare height.
		if (hasLinkService)
		{
			firmwareRowWeight = 0.0;
		}
		deviceIdPanel.add(this.firmwareVersionHeaderLabel, makeGridBagConstraints(0,rowOffset,1,1,0,firmwareRowWeight,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceIdPanel.add(this.firmwareLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,firmwareRowWeight,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		if (hasLinkService && logger.isCommServiceAvailable((byte) 1))
		{
			deviceIdPanel.add(this.imsiHeaderLabel, makeGridBagConstraints(0,rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			deviceIdPanel.add(this.imsiLabel, makeGridBagConstraints(1,rowOffset++,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

			// A height of 0, GridBagConstraints.REMAINDER, together with a vertical weight of 1
			// makes the IMEI row the last one and lets it absorb the remaining height.
			deviceIdPanel.add(this.imeiHeaderLabel, makeGridBagConstraints(0,rowOffset,1,0,0,1,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetBottom,insetSmall),0,0));
			deviceIdPanel.add(this.imeiLabel, makeGridBagConstraints(1,rowOffset++,2,0,0,1,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetBottom,insetRight),0,0));
		}

		//Last 'potential' item. May not be shown.
		deviceIdPanel.add(this.placeholderLabel, makeGridBagConstraints(0,rowOffset,1,0,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));

		// The details panel uses pre-increment, so its first row is 1 and row 0 stays empty.
		rowOffset = 0;
		//Device Details Panel
		//Row 1 - Battery State
		deviceDetailsPanel.add(this.batteryStateHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetTop,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.batteryGaugePanel, makeGridBagConstraints(1,rowOffset,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetTop,insetSmall,insetSmall,insetRight),0,0));
		//Row 2 - Memory Used
		deviceDetailsPanel.add(this.memUsedLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.memoryGaugePanel, makeGridBagConstraints(1,rowOffset,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		//Row 3 - Wrap when full
		deviceDetailsPanel.add(this.wrapWhenFullLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.memoryFullActionLabel, makeGridBagConstraints(1,rowOffset,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		//Row 4 - Wrap Count
		deviceDetailsPanel.add(this.wrapCountHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.wrapCountLabel, makeGridBagConstraints(1,rowOffset,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		//Row 5 - Last Launch Time
		deviceDetailsPanel.add(this.lastLaunchLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.lastLaunchDateLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		//Row 6 - Last Delayed Start Time
		deviceDetailsPanel.add(this.delayStartLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.delayStartDateLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		//Row 7 - Deployment Number
		deviceDetailsPanel.add(this.deployNumberHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.deploymentNumberLabel, makeGridBagConstraints(1,rowOffset,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		// Sensor cap rows exist only for loggers with a sensor cap; StatusLoop fills them from
		// entries 2 to 4 of the current event array.
		if(logger.hasSensorCap())
		{
			//Row 8 - Date/Time Sensor Cap will Expire
			sensorCapExpiresHeaderLabel.setText(statusBundle.getString("do.cap.expires"));
			sensorCapExpiresHeaderLabel.setLayout(null);
			sensorCapExpiresHeaderLabel.setFont(sensorCapExpiresHeaderLabel.getFont().deriveFont(sensorCapExpiresHeaderLabel.getFont().getSize() + 1.0f));
			deviceDetailsPanel.add(this.sensorCapExpiresHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			sensorCapExpiresLabel.setText("");
			sensorCapExpiresLabel.setFont(sensorCapExpiresLabel.getFont().deriveFont(sensorCapExpiresLabel.getFont().getSize() + 1.0f));
			sensorCapExpiresLabel.setLayout(null);
			deviceDetailsPanel.add(sensorCapExpiresLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

			//Row 9 - Date/Time Sensor Cap was Started
			sensorCapStartedHeaderLabel.setText(statusBundle.getString("do.cap.started"));
			sensorCapStartedHeaderLabel.setLayout(null);
			sensorCapStartedHeaderLabel.setFont(sensorCapStartedHeaderLabel.getFont().deriveFont(sensorCapStartedHeaderLabel.getFont().getSize() + 1.0f));
			deviceDetailsPanel.add(this.sensorCapStartedHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			sensorCapStartedLabel.setText("");
			sensorCapStartedLabel.setFont(sensorCapStartedLabel.getFont().deriveFont(sensorCapStartedLabel.getFont().getSize() + 1.0f));
			sensorCapStartedLabel.setLayout(null);
			deviceDetailsPanel.add(sensorCapStartedLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

			//Row 10 - Date/Time Sensor Cap was Manufactured
			sensorCapManufacturedHeaderLabel.setText(statusBundle.getString("do.cap.manufactured"));
			sensorCapManufacturedHeaderLabel.setLayout(null);
			sensorCapManufacturedHeaderLabel.setFont(sensorCapManufacturedHeaderLabel.getFont().deriveFont(sensorCapManufacturedHeaderLabel.getFont().getSize() + 1.0f));
			deviceDetailsPanel.add(this.sensorCapManufacturedHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			sensorCapManufacturedLabel.setText("");
			sensorCapManufacturedLabel.setFont(sensorCapManufacturedLabel.getFont().deriveFont(sensorCapManufacturedLabel.getFont().getSize() + 1.0f));
			sensorCapManufacturedLabel.setLayout(null);
			deviceDetailsPanel.add(sensorCapManufacturedLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		}

		//Interval Logging Summary
		//Log Interval Header
		deviceDetailsPanel.add(this.intervalHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		// A component already in a container is removed from it and then added again, so
		// intervalHeaderLabel ends up in the last row it is added to, beside intervalLabel.
		if (singleInterval)
		{
			//Logging Interval
			deviceDetailsPanel.add(this.intervalHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			deviceDetailsPanel.add(this.intervalLabel, makeGridBagConstraints(1,rowOffset,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
			//Sample Interval
			deviceDetailsPanel.add(this.sampleIntervalHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			deviceDetailsPanel.add(this.sampleIntervalLabel, makeGridBagConstraints(1,rowOffset,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		}
		else
		{
			//Multiple Logging Intervals
			deviceDetailsPanel.add(this.intervalHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			// Row 0 of the interval table holds the two headers, and addInterval places interval i
			// on row i + 1; the text column takes all spare width through weight 1.
			intervalPanel.add(this.intervalTextLabel, makeGridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,insetSmall,0,insetSmall),0,0));
			intervalPanel.add(this.samplesLabel, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,insetSmall,0,insetSmall),0,0));
			// The interval table sits in column 1, spans two columns and stretches horizontally
			// across the details panel.
			deviceDetailsPanel.add(this.intervalScrollPane, makeGridBagConstraints(1,rowOffset,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
		}

		//Current Status
		deviceDetailsPanel.add(this.currentStatusLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
		deviceDetailsPanel.add(this.statusLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));

		//Current States and, when available, WiFi signal strength
		if (hasLinkService && logger.isCommServiceAvailable((byte) 3) )
		{
			// When the WiFi row follows, the bottom margin moves from the states row to the WiFi
			// row, so only the last row gets the larger bottom inset.
			deviceDetailsPanel.add(this.currentStatesHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetSmall,insetSmall),0,0));
			deviceDetailsPanel.add(this.currentStatesLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetRight),0,0));
			deviceDetailsPanel.add(this.wifiSignalHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetBottom,insetSmall),0,0));
			deviceDetailsPanel.add(this.wifiSignalLabel, makeGridBagConstraints(1,rowOffset,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetBottom,insetRight),0,0));
		}
		else
		{
			deviceDetailsPanel.add(this.currentStatesHeaderLabel, makeGridBagConstraints(0,++rowOffset,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(insetSmall,insetLeft,insetBottom,insetSmall),0,0));
			deviceDetailsPanel.add(this.currentStatesLabel, makeGridBagConstraints(1,rowOffset,3,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetBottom,insetRight),0,0));
		}

		//Measurement Panel
		measurementPanel.add(this.numberHeaderLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetSmall),2,0));
		// The four headers must stay the first four components: StatusLoop counts rows as
		// component count / 4 - 1 and refreshes each component whose index leaves remainder 2 when
		// divided by 4. The horizontal padding widens the columns by 2, 60, 65 and 20 pixels.
		measurementPanel.add(this.measurementHeaderLabel, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetSmall),60,0));
		measurementPanel.add(this.valueHeaderLabel, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetSmall),65,0));
		measurementPanel.add(this.unitsHeaderLabel, makeGridBagConstraints(3,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(insetSmall,insetSmall,insetSmall,insetSmall),20,0));

		// "Current Readings" group box - 'statusIconLabel' is in the top left corner.

		//NOW for Current Readings - Group Panel
		//Row 1 - Status Icon and Refresh Interval control(s)
		readingsPanel.add(statusIconLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetTop,insetLeft,0,insetSmall),0,0));
		readingsPanel.add(refreshPanel, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(insetTop,insetSmall,0,0),0,0));
		//Row 2 - Scroll Viewport for Measurement Panel
		readingsPanel.add(measurementScrollPane, makeGridBagConstraints(0,1,0,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(insetSmall, insetLeft, insetBottom-2, insetRight),0,0));
		//Row 3 - Event count note
		readingsPanel.add(eventCountLabel, makeGridBagConstraints(0,2,0,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, insetSmall, insetBottom-2, insetSmall),0,0));


		//FINALLY, Main window panels and buttons.
		JPanel mainPanel = new JPanel();
		// Row 0 is unused: the device ID box sits at (0, 1), the details box at (1, 1) spanning
		// two columns, and the readings box at (0, 2) spanning three. The ID and details boxes get
		// 14 pixels of extra height through vertical padding.
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setBorder(new LineBorder(Color.gray, 1));

		mainPanel.add(OSwingUtilities.createTitledPanel(deviceIdPanel, statusBundle.getString("device.id")), makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetSmall, insetSmall),0,insetBottom));
		mainPanel.add(OSwingUtilities.createTitledPanel(deviceDetailsPanel, statusBundle.getString("device.details")), makeGridBagConstraints(1,1,2,1,0,0,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(insetTop, insetSmall, insetSmall, insetRight),0,insetBottom));

		String currentReadingsLabel = statusBundle.getString("curr.readings");

		// A dialog opened from a launch dialog appends the previous-launch note after two spaces.
		if(this.previousLaunch){
			currentReadingsLabel = statusBundle.getString("curr.readings") + "  " + statusBundle.getString("note.previous.launch");
		}

		mainPanel.add(OSwingUtilities.createTitledPanel(readingsPanel, currentReadingsLabel), makeGridBagConstraints(0,2,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(insetSmall,insetLeft,insetBottom,insetRight),0,0));
		//Add our Main group Panel to the Dialog Window
		getContentPane().add(mainPanel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

		//Buttons Panel and then add to Dialog Window i.e. bottom-most
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		// The help button takes the spare width through weight 1, pushing the contact and OK
		// buttons to the right.
		buttonPanel.add(helpButton, makeGridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,insetSmall),0,0));
		if (!HOBOware.isLiteVersion() && logger.isServiceAvailable(5))
			buttonPanel.add(contactHobolinkButton, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,insetSmall),0,0));
		buttonPanel.add(okButton, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,insetSmall,0,insetSmall),0,0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(insetSmall, insetLeft, insetRight, insetBottom),0,0));


		// Hook up ActionListeners
		contactHobolinkButton.addActionListener(new ContactHobolinkListener(this));

		okButton.addActionListener(new StatusDialogOkListener(this));
		
		helpButton.addActionListener(new StatusDialogHelpListener(this));
		this.addWindowListener(new StatusDialogCloseListener(this));

		// Fixed size: the viewport limits set in initializeStatusValues and the interval table
		// size decide the layout.
		setResizable(false);

		// snString holds the deployment number, which goes into deploymentNumberLabel.
		String snString = Integer.toString(logger.getDeploymentNumber());

		// Split vendor names containing "Corporation" onto two lines.
		String longModelString = device.getVendorName();
		// A vendor name containing Corporation is split into two HTML lines: the text before the
		// word, minus the one character just before it, then the word and the rest of the name.
		// The name must not begin with the word, because index 0 would make substring(0, -1)
		// throw.
		int corporationIndex = longModelString.indexOf("Corporation");
		if (corporationIndex != -1)
		{
			longModelString = "<HTML><P ALIGN=\"LEFT\">" + longModelString.substring(0, corporationIndex - 1) + "<BR>"
				+ longModelString.substring(corporationIndex, longModelString.length());
		}
		String descriptionString = device.getDescription();

		// Launch parameters.
		OLaunchParameters OLaunchParams = logger.getLaunchParameters();

		String instance0DescriptionString = OLaunchParams.getLaunchDescription();
		// The first interval of the launch parameters is formatted as hours, minutes and seconds,
		// or as n.a for zero.
		String intvlStr = formatLoggingInterval(OLaunchParams.getLoggingInterval());

		// Pull in some already grabbed data from the OLogger
		String modelNumber = device.getSerialNumber();

		String firmwareVersion = "";

		// Firmware text comes from one of three sources: the UX100 cast, the logger firmware
		// number joined to the hardware number with a comma (for example 1.2 and 3 give 1.2,3),
		// or, when the firmware number is null, the parsed legacy version number.
		if (logger.getDevice().isUX100Device())
		{
			firmwareVersion = ((OLoggerUSBUX100)logger).getFirmwareVersionNumber();
		}
		else
		{
			String firmwareVersionNumber = logger.getLoggerFirmwareVersionNumber();
			if (firmwareVersionNumber == null)
			{
				firmwareVersion = OSwingUtilities.parseFWVersion(logger.getLoggerVersionNumber());
			}
			else
			{
				firmwareVersion = firmwareVersionNumber + "," + logger.getLoggerHardwareVersionNumber();
			}
		}

		// Show window
		setTitle(statusBundle.getString("status"));

		// The description both labels the device and, together with the product id, chooses the
		// device image.
		loggerLabel.setText(descriptionString);
		int id = device.getPID();
		deviceImageLabel.setIcon(MilebexFrame.getDeviceImage(id, descriptionString, true));
		deploymentNumberLabel.setText(snString);
		launchDescriptionLabel.setText(instance0DescriptionString);
		vendorLabel.setText(longModelString);
		intervalLabel.setText(intvlStr);
		snLabel.setText(modelNumber);
		firmwareLabel.setText(firmwareVersion);

		//Query ID's (IMSI/IMEI)
		if (!HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 1))
		{
			// The IMSI and IMEI are read only after the info command returns true; otherwise the
			// placeholder text stays. The cast assumes that any logger reporting comm service 1 is
			// an OLoggerUF769.
			if(((OLoggerUF769)logger).writeGetCGMInfoCommand())
			{
				String imsiString = ((OLoggerUF769)logger).getCellularIMSI();
				String imeiString = ((OLoggerUF769)logger).getCellularIMEI();

				imsiLabel.setText(imsiString);
				imeiLabel.setText(imeiString);
			}
		}

		// Multiple Interval Only Details.
		if (!singleInterval)
		{
			// Iterate through the number of intervals to add,
			// pulling data from the launch parameters.
			int numOfIntervals = OLaunchParams.getIntervalCount();
			// getMaxSamples returns -1 when no enabled real channel exists, which makes the last
			// row show -1 minus the earlier samples.
			long totalSamples = getMaxSamples(logger, OLaunchParams);

			// Running total of the samples assigned to earlier intervals, subtracted from the
			// memory capacity for the last row.
			int startSample = 0;
			int totalSecs = 0;
			int intvlHours = 0;
			int intvlMins = 0;
			int intvlSecs = 0;
			String intvlPrefix = null;
			String formattedInterval = null;

			// Each launch interval adds one table row. The last row shows the capacity left after
			// the earlier rows and is greyed by addInterval: with 10000 total samples and earlier
			// rows of 2000 and 3000, the last shows 5000.
			for (int i = 0; i < numOfIntervals; i++)
			{
				// Get an interval item from the launch parameters.
				OIntervalItem iItem = OLaunchParams.getIntervalItem(i);

				// Store off the logging interval for convenience reasons, with just cast to int.
				int logIntvlValue = (int)iItem.getLogIntervalSeconds();

				// If the interval isn't a valid interval...
				if (logIntvlValue == 0)
				{
					// A zero interval shows n.a, without the interval number prefix.
					formattedInterval = statusBundle.getString("n.a");
				}
				else if (logIntvlValue < 1 && logIntvlValue > 0)
				{
					intvlPrefix = String.valueOf(i+1) + ": ";
					formattedInterval = intvlPrefix + twoDecimalFormat.format(logIntvlValue) + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC);
				}
				else
				{
					// Whole seconds are split into hours, minutes and seconds: 3725 gives 3725 /
					// 3600 = 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 - 3600 - 120 = 5
					// seconds.
					totalSecs = logIntvlValue;
					intvlHours = totalSecs / 3600;
					intvlMins = (totalSecs - intvlHours * 3600) / 60;
					intvlSecs = totalSecs - intvlHours * 3600 - intvlMins * 60;

					// The bundle pattern takes four arguments: the one-based interval number, then
					// hours, minutes and seconds.
					formattedInterval = MessageFormat.format(statusBundle.getString("0.1.h.2.m.3.s"), new Integer(i+1),
						new Integer(intvlHours), new Integer(intvlMins), new Integer(intvlSecs));
				}

				// Set the number of samples to take.
				String samplesToTakeString = String.valueOf(iItem.getSamplesToTake());

				// Are we dealing with the last interval?  If so, tell samples to take as long as we can.
				boolean lastInterval = false;
				// The last row's sample text is replaced by the remaining capacity, so the
				// samplesToTake value of the last interval is never shown.
				if (i == numOfIntervals-1)
				{
					samplesToTakeString = String.valueOf(totalSamples - startSample);
					lastInterval = true;
				}

				// Add to our start sample.
				startSample += iItem.getSamplesToTake();

				// Add the actual interval item info to the panel.
				addInterval(intervalPanel, i, formattedInterval, samplesToTakeString, lastInterval);
			}

			// Need to resize the scroll panel internals to where we want them.
			Dimension prefSize = null;
			// With more than two intervals, the scroll pane is limited to three rows: three times
			// the header label height plus 5, so a 16-pixel header gives 53 pixels. The width adds
			// the scroll bar width to the pane's current preferred width.
			if (numOfIntervals > 2)
			{
				// Get the preferred size of the first Label.
				JLabel firstLabel = (JLabel)intervalPanel.getComponent(0);
				prefSize = new Dimension(firstLabel.getPreferredSize());
				prefSize.width = (int)intervalScrollPane.getPreferredSize().getWidth() + intervalScrollPane.getVerticalScrollBar().getPreferredSize().width;
				prefSize.height *= 3;
				prefSize.height += insetSmall;

				intervalScrollPane.setPreferredSize(prefSize);
			}

		} // END We've added all the intervals.

		// Default button
		okButton.setDefaultCapable(true);
		// Makes Enter press OK; both constructors log this button's text after building.
		getRootPane().setDefaultButton(okButton);

		// Install focus policy
		focusPolicy = this.getFocusTraversalPolicy();
		// The old policy is saved first so that sdGetDefaultComponent can still consult it.
		this.setFocusTraversalPolicy(new StatusDialogFocusTraversalPolicy(this, this));

	    // Reset the cursor
	    milebexFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Formats an interval in seconds for display. Zero gives n.a; a value strictly between 0 and 1
	 * gives two decimals and the seconds abbreviation; any other value is truncated to whole
	 * seconds and split, so 90.7 gives 0 hours, 1 minute and 30 seconds through the bundle
	 * pattern. StatusLoop reuses this for burst logging intervals.
	 */
	public String formatLoggingInterval(double logIntvl)
	{
		int intvlHours = 0;

		int logIntvlValue = (int) logIntvl;
		int intvlMins = 0;
		int totalSecs = 0;
		int intvlSecs = 0;

		String intvlStr = "";

		if (logIntvl == 0)
		{
			intvlStr = statusBundle.getString("n.a");
		}
		else if (logIntvl < 1 && logIntvl > 0)
		{
			intvlStr = twoDecimalFormat.format( logIntvl ) + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC);
		}
		else
		{
			totalSecs = (int) logIntvl;
			intvlHours = totalSecs / 3600;
			intvlMins = (totalSecs - (intvlHours * 3600)) / 60;
			intvlSecs = totalSecs - (intvlHours * 3600) - (intvlMins * 60);

			intvlStr = MessageFormat.format(statusBundle.getString("0.h.1.m.2.s"), new Integer(intvlHours), new Integer(intvlMins), new Integer(intvlSecs));
		}

		return( intvlStr );
	}


	/**
	 * Must run after initComponents: it writes labels built there and appends measurement rows
	 * after the four header cells. It orders the channel views, takes the first status snapshot,
	 * draws the gauges, composes the status text and dates, fills one table row per parameter, and
	 * then caps the table's viewport size.
	 */
	public void initializeStatusValues()
	{
		ArrayList channelViewCollection = logger.getChannelViewCollection();
		int sortOrder = milebexFrame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER);
		int sortDirection = milebexFrame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION);
		boolean derivedBelowSource = milebexFrame.getPreferences().getBoolean("derived_below_source", false);
		boolean battChanLast = milebexFrame.getPreferences().getBoolean("batt_chan_last", true);
		// When the user's order is not the default logger order, the collection is first put back
		// into default order, with no direction, derived flag false, so the user sort always
		// starts from the default order and not from whatever order the collection had.
		if (sortOrder != DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal())
		{
			LoggerUtilities.orderChannelViews(channelViewCollection, DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal(), null, false, battChanLast);
		}
		LoggerUtilities.orderChannelViews(channelViewCollection, sortOrder, sortDirection, derivedBelowSource, battChanLast);
		// Get the current status from the OLogger
		try
		{
			// If this throws, currentStatus stays null, so the catch returns after
			// checkExceptionAndClose.
			currentStatus = logger.createOLoggerCurrentStatus(milebexFrame.getUnitsPreference(), refreshInterval, milebexFrame.getPreferences().getBoolean("derived_below_source", false));
		}
		catch (OException e)
		{
			onsetSystem.writeLoggingMessage("Exception thrown by OLogger.createOLoggerCurrentStatus");
			OSwingUtilities.printStackTrace(e, onsetSystem);
			lastException = e;
			statusClosed = true;
			checkExceptionAndClose();
			return;
		}

		// Scans the parameters for a type 9 channel; when one is found, the event count note is
		// shown in an 11-point font, formatted with 0.5 as its argument.
		if (logger.hasEventOrStateChannels())
		{
			OParameters params = this.currentStatus.getParameters();
			boolean hasEventCount = false;
			for (int i = 0; i < params.m_vValueCollection.size(); i++)
			{
				String profileType = params.getParamMember(i, 7); //7 is channel type index
				if (profileType.equals(String.valueOf(9)))
				{
					hasEventCount = true;
					break;
				}
			}
			if (hasEventCount)
			{
				eventCountLabel.setFont(eventCountLabel.getFont().deriveFont(11.0f));
				eventCountLabel.setText(MessageFormat.format(statusBundle.getString("indicates.event.count.for.window"), new Double(0.5)));
				eventCountLabel.setVisible(true);
			}
		}

		// Drawn before the parameter check below. The battery voltage is narrowed to float, and
		// the memory fraction feeds the ten-LED gauge.
		setLEDLevel(batteryLedLabels, (float) this.currentStatus.getBatteryVoltage(), StatusDialog.BATT_LED_TYPE, getToolkit());
		setLEDLevel(memoryLedLabels, this.currentStatus.getPercentFull(), 1, getToolkit());

		OParameters params;
		params = this.currentStatus.getParameters();
		// A null result is only logged, and the resort step below is skipped.
		if (params == null)
		{
			onsetSystem.writeLoggingMessage("ERROR: OLoggerCurrentStatus.getParameters() returned null OParameters.");
		}

		//Check to see if the parameters need to be resorted to match the channel views
		else if (LoggerUtilities.requiresParametersSort(channelViewCollection, params.getValueCollection(), sortOrder, derivedBelowSource, battChanLast))
		{
			onsetSystem.writeLoggingMessage("We have PSDAs and are in a case where OParameters needs to be resorted!");
			LoggerUtilities.orderParameters(params, sortOrder, sortDirection, battChanLast);
		}

		// Set member variables based on the results of the query.
		boolean isLaunched = logger.isLaunched();
		// The local flags mirror the logger's state once; StatusLoop recomputes the same flags on
		// every pass.
		boolean isRunning = logger.isRunning();
		boolean isFull = this.currentStatus.isFull();
		boolean isWaitingForButton = false;
		boolean isWaitingForRemoteButton = false;
		// A coupler takes precedence over a button when deciding which trigger the logger is
		// waiting on.
		if (logger.isOnTrigger())
		{
			if (logger.hasCoupler())
			{
				isWaitingForRemoteButton = true;
			}
			else if (logger.hasButton())
			{
				isWaitingForButton = true;
			}
		}

		boolean isOnDelay = logger.isOnDelay();
		boolean onHold = logger.isOnHold();

		String launchStatus = null;

		// Set the status display line with the appropriate information.
		if (isLaunched)
		{
			// augmentStatus with a null first argument returns the new text alone, so launchStatus
			// holds either null or the launched text.
			launchStatus = augmentStatus(launchStatus, statusBundle.getString("launched"));
		}
		String statusInfo = launchStatus;

		// Only the logging case keeps the launched prefix: a launched, logging logger shows the
		// two texts joined by a comma and a space. The other states replace the text entirely,
		// checked in this order: full, button, coupler, delay, hold, then stopped.
		if (isRunning)
		{
			statusInfo = augmentStatus(launchStatus, statusBundle.getString("logging"));
		}
		else if (isFull)
		{
			statusInfo = statusBundle.getString("logger.full");
		}
		else if (isWaitingForButton)
		{
			statusInfo = (statusBundle.getString("wait.button.start"));
		}
		else if (isWaitingForRemoteButton)
		{
			statusInfo = (statusBundle.getString("wait.coupler.start"));
		}
		else if (isOnDelay)
		{
			statusInfo = statusBundle.getString("wait.delayed.start");
		}
		else if (onHold)
		{
			statusInfo = statusBundle.getString("on.hold");
		}
		else
		{
			statusInfo = statusBundle.getString("logger.stopped");
		}

int iTZOffset = 0;
int iRawTZOffset = 0;
		// The format is cloned so that setting its time zone to the launch calendar's zone leaves
		// the format returned by getDateFormat unchanged.
		SimpleDateFormat lastDF = (SimpleDateFormat)OSwingUtilities.getDateFormat(2).clone();

		// The calendar is cloned because the delay is added to it below, and the logger's own
		// launch time must not move.
		Calendar lastLaunched = (Calendar)logger.getLastLaunchTime().clone();
		lastDF.setTimeZone(lastLaunched.getTimeZone());

onsetSystem.writeLoggingMessage("StatusDialog lastLaunchTime: " + lastDF.format(lastLaunched.getTime()));
iRawTZOffset = logger.getRawTZOffset();
iTZOffset = logger.getTZOffset();

		String lastLaunchTime = lastDF.format(lastLaunched.getTime());

		// Set up the start time of the last launch.
		lastLaunched.add(Calendar.SECOND, logger.getLaunchParameters().getDelay());
		// The launch time is formatted before the delay is added, so the two labels differ by the
		// delay: a launch at 14:00:00 with a 3600-second delay gives a start of 15:00:00.
		String delayStartTime = lastDF.format(lastLaunched.getTime());

		// Relay loggers in the full version get the relay state appended to the status text: a
		// command result of 0 reads as open, and anything else as closed.
		if (!HOBOware.isLiteVersion() && logger.hasRelays())
		{
			statusInfo += statusBundle.getString("relay.is");

			if(((OLoggerUF769)logger).writeGetCurrentRelayStateCommand() == 0)
				statusInfo += statusBundle.getString("open");
			else
				statusInfo += statusBundle.getString("closed");
		}

		statusLabel.setToolTipText(statusInfo);
		statusLabel.setText(statusInfo);

		// The delay rows appear when waiting on a delayed start, or when logging after a delay
		// longer than one second.
		if (isOnDelay || (isRunning && logger.getDelay() > 1))
		{
			delayStartLabel.setVisible(true);
			delayStartDateLabel.setVisible(true);
			delayStartDateLabel.setText(delayStartTime);
		}
		lastLaunchDateLabel.setText(lastLaunchTime);


		// Builds one row per parameter, reading members 2, 3, 4, 6, 1 and 7 of each; the final row
		// gets the vertical weight that keeps the rows at the top.
		int numberOfChannels = params.m_vValueCollection.size();
		for (int i = 0; i < numberOfChannels; i++)
			{
			String channelUnits = params.getParamMember(i, 2);
			String channelLabel = params.getParamMember(i, 3);
			String channelValue = params.getParamMember(i, 4);
			String channelEnableState = params.getParamMember(i, 6);
			String channelPrecision = params.getParamMember(i, 1);
			String channelType = params.getParamMember(i, 7); //7 is channel type id/index
			addMeasurement(measurementPanel, i, channelLabel, channelUnits, channelValue, channelEnableState, channelPrecision, channelType, i == numberOfChannels-1 );
			}


		// The table viewport is capped at 25% of the screen height and 90% of its width: on a
		// 1080-pixel-high screen, a table taller than 270 pixels is cut to 270 and scrolls.
		JViewport viewport = this.measurementScrollPane.getViewport();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension preferredSize = measurementScrollPane.getPreferredSize();

		//Arbitrary 25% of the screen size.
		if (preferredSize.getHeight() > d.getHeight() * 0.25)
		    {
		    onsetSystem.writeLoggingMessage("\nStatus Screen Sizing Params");
		    onsetSystem.writeLoggingMessage("Screen Height: " + d.getHeight());
		    onsetSystem.writeLoggingMessage("Chan ScrollPane Height: " + preferredSize.getHeight());

		    viewport.setPreferredSize(new Dimension( (int)preferredSize.getWidth(), (int)(d.getHeight() * 0.25)));
		    viewport.setMaximumSize(new Dimension( (int)preferredSize.getWidth(), (int)(d.getHeight() * 0.25)));
		    }

		//Arbitrary 90% of the screen width size.
		preferredSize = measurementScrollPane.getPreferredSize();
		// The preferred size is read again first, so that the width check sees any height cap
		// already applied.
		if (preferredSize.getWidth() > d.getWidth() * 0.9)
		    {
		    onsetSystem.writeLoggingMessage("\nStatus Screen Sizing Params");
		    onsetSystem.writeLoggingMessage("Screen Width: " + d.getWidth());
		    onsetSystem.writeLoggingMessage("Chan ScrollPane Width: " + preferredSize.getWidth());

		    viewport.setPreferredSize(new Dimension( (int)(d.getWidth() * 0.9), (int)preferredSize.getHeight()));
		    viewport.setMaximumSize(new Dimension( (int)(d.getWidth() * 0.9), (int)preferredSize.getHeight()));
		    }
		}


	// This is to force the focus on the default component.  If this code is not
	// present, then the focus is set to whatever component has focus prior to
	// window open.
	protected Component sdGetDefaultComponent()
	{
		// Asks the saved original policy, not the installed one, for the default component.
		return ( focusPolicy.getDefaultComponent( this ) );
	}

	// Starts the status window thread.
	public void startStatusLoop(){
		// Start our status thread.
		statusThread = new OThread(milebexFrame.getThreadGroup(),
			new StatusLoop(this));
		statusThread.setName("Status Dialog Thread");
		// addNotify calls this, so each time the dialog gains a native peer a new loop thread
		// starts and replaces statusThread.
		statusThread.start();
	}

	/**
	 * The loop starts here, when the dialog becomes displayable through pack or setVisible, rather
	 * than in the constructor, so it begins only once the window can actually be shown.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		startStatusLoop();
	} //END addNotify()



	/**
	 * Re-enables the main milebexFrame when the window is closing.
	 */
	@Override
	void thisWindowClosing(WindowEvent e)
	{
onsetSystem.writeLoggingMessage("StatusDialog closing");
		// Set first so the loop thread stops within one nap. The spinner's value is saved under
		// status_interval, the key initRefreshIntervalValue reads the next time the dialog opens.
		statusClosed = true;

		double refreshInterval = getRefreshIntvlPref();
		milebexFrame.getPreferences().putDouble( "status_interval", refreshInterval);

		// re-enable the main milebexFrame
		milebexFrame.setAllBlocked(false);

		dispose();
		finalizeMe();
	} //END WINDOW_CLOSING

	/**
	 * Closes the dialog, or reports the last exception, after a status failure.
	 */
	public void checkExceptionAndClose()
	{
		// The owner is unblocked before the visibility test, so a failure during construction
		// still frees the main frame.
		if (owner != null)
		{
			owner.setAllBlocked(false);
		}

		// A dialog never shown, for example one that failed inside its constructor, returns here
		// without closing.
		if (!isVisible()) // Never been visible
		{
			return;
		}

		Preferences prefs = milebexFrame.getPreferences();
		// With close_status true, which is the default, the whole window closes. Otherwise the
		// window stays open, the logger connection closes, and any stored error is shown in a
		// message box.
		boolean bCloseStatus = prefs.getBoolean("close_status", true);

		if (bCloseStatus == true)
		{
			thisWindowClosing(null);
		}
		else
		{
			logger.prepareForStatusClose();
			logger.closeLoggerConnection();
			if (lastException != null)
			{
				JOptionPane.showMessageDialog(this, lastException.getMessage(),
					"Error Checking Status", JOptionPane.ERROR_MESSAGE);
			}

		}
	} //END checkExceptionAndClose


	/**
	 * Creates the array of indicator LEDs for the battery charge or memory
	 * usage displays.
	 * @param leds array of LEDs to create
	 * @param gaugePanel JPanel to which the LEDs will be added
	 * @param ledType determines how many LEDs are created
	 */
	public static void createLEDGauge(JLabel[] leds, JPanel gaugePanel, int ledType, boolean hbit)
	{
		// Lays the LEDs out left to right with a 2-pixel gap. The battery type creates only slot
		// 0; the memory type creates a label in every slot, so the array length sets the LED
		// count.
		gaugePanel.setLayout(new FlowLayout( FlowLayout.LEFT, 2, 0 ));
		if( ledType == BATT_LED_TYPE)
		{
			leds[BATT_LED_TYPE] = new JLabel();
			gaugePanel.add( leds[BATT_LED_TYPE] );
		}
		else
		{
			for( int i = 0; i < leds.length; i++ ) {
				leds[i] = new JLabel();
				gaugePanel.add( leds[i] );
			}
		}
	} //END

	/**
 	* Changes the display of the battery indicator LEDs.
 	* @param level the current voltage level for the battery or numeric value representing the memory usage
 	* @param ledType the battery type or the memory type, to indicate which images to use.
 	*/
	public void setLEDLevel( JLabel[] leds, double level, int ledType, Toolkit tk )
	{
		ImageIcon icon;
		Image fullImage;
		// The empty LED image is loaded on every call, before the gauge type is even checked.
		Image emptyImage = tk.getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryEmpty.png"));
		double rangeMinimum = 0;
		String memText;

		if( ledType == BATT_LED_TYPE)
		{
			// For state batteries the cached snapshot is used when present, to avoid another
			// device read. A state of 1 shows the good image in dark green; any other state shows
			// the bad image with red HTML text.
			if (logger.hasStateBattery())
			{
				int batteryState;
				if (this.currentStatus != null) //If we have the current status, don't bother reading it.
					batteryState = this.currentStatus.getBatteryState();
				else
					batteryState = logger.getBatteryState();

				if (batteryState == 1)
				{
					icon = new ImageIcon(StatusDialog.batteryGoodImage);
					leds[0].setIcon(icon);
					leds[0].setForeground(new Color(0, 128, 0));
					leds[0].setText(statusBundle.getString("html.good"));
				}
				else
				{
					icon = new ImageIcon(StatusDialog.batteryBadImage);
					leds[0].setIcon(icon);

					String badStr = statusBundle.getString("bad");
					badStr = MessageFormat.format(statusBundle.getString("html.bad.or.good"), badStr);
					leds[0].setText(badStr);
					leds[0].setForeground(Color.red);
				}
			}
			else
			{
				// The displayable level is truncated to an int before the switch: 2.7 becomes 2
				// and shows the half image, while 4 or more, or any negative value, shows the full
				// image.
				double displayableBatteryLevel = logger.getDisplayableBatteryLevel(level);
				switch((int)displayableBatteryLevel)
				{
					case 0:
						icon = new ImageIcon(batteryEmptyImage); break;
					case 1:
						icon = new ImageIcon(batteryQuarterImage); break;
					case 2:
						icon = new ImageIcon(batteryHalfImage); break;
					case 3:
						icon = new ImageIcon(batteryThreeQuarterImage); break;
					default:
						icon = new ImageIcon(batteryFullImage); break;
				}
				leds[0].setIcon(icon);
				// OLoggerOSER loggers print the raw level as the percentage; other loggers convert
				// the level through getBatteryPercentage.
				if (logger instanceof OLoggerOSER)
				{
					leds[0].setText(Integer.toString((int) level) + " %");
				}
				else
				{
					leds[0].setText(Integer.toString((int) logger.getBatteryPercentage( level )) + " %");
				}
			}

			// The text is placed to the right of the icon, and both are vertically centered.
			leds[0].setHorizontalAlignment( SwingConstants.RIGHT );
			leds[0].setVerticalAlignment( SwingConstants.CENTER );
			leds[0].setHorizontalTextPosition( SwingConstants.RIGHT );
			leds[0].setVerticalTextPosition( SwingConstants.CENTER );
			return;
		}

		//Memory gauge LED update.
		fullImage = tk.getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));
		rangeMinimum = 0.0;
		// The fraction 0 to 1 is scaled to tenths: 0.37 gives 3.7, so three LEDs are full and the
		// text reads 37 %.
		double rangeScaled = ((level - rangeMinimum) * 10.0);

		memText = new String(((int)(rangeScaled * 10.0)) + " %");
		try {
			// When the memory size is known, the text also shows kilobytes: a 524288-byte memory
			// gives 512, and a level of 0.37 gives int(512 * 0.37) = 189, so the label reads 189
			// of 512 kb (37 %), with the unit taken from the bundle.
			if (logger != null && logger.getMemorySize() > 0) {
				int maxMemSize = logger.getMemorySize() / 1024;
				int memFree = (int)(maxMemSize * level);

				memText = memFree + " of " + maxMemSize + " " +
				statusBundle.getString("kb") + " (" + (int)(rangeScaled * 10.0) + " %)";
			}
		} catch (Exception b) {
			// use original memText
			memText = new String(((int)(rangeScaled * 10.0)) + " %");
			log.debug("Exception with new memory text - stick with original "
				+ memText);
		}
		// The text goes on the last LED, so it reads after the row of icons.
		leds[leds.length-1].setText(memText);
		leds[leds.length-1].setHorizontalTextPosition( SwingConstants.RIGHT );
		leds[leds.length-1].setVerticalTextPosition( SwingConstants.CENTER );

		// LEDs below the truncated scaled value get the full image and the rest get the empty one;
		// the two later branches give the same result.
		for( int i = 0; i < leds.length; i++ ) {
				if( i < (int)rangeScaled )
						icon = new ImageIcon( fullImage );
				else if( i < ( leds.length ) )
						icon = new ImageIcon( emptyImage );
				else
						icon = new ImageIcon( emptyImage );
				leds[i].setIcon( icon );
		}
	} //END setLEDLevel


	/**
 	* Changes the display of the battery indicator LEDs.
 	* @param level the current voltage level for the battery or numeric value representing the memory usage
 	* @param ledType the battery type or the memory type, to indicate which images to use.
 	*/
	public static void setLEDLevel( JLabel[] leds, double level, int ledType, Toolkit tk, OLogger logger, int battLevel )
	{
		ImageIcon icon;
		Image fullImage;
		Image emptyImage;
		double rangeMinimum = 0;

		boolean hasBattery = false;
        try
        {
            hasBattery = logger.hasStateBattery();
        }
        catch ( NullPointerException ignored )
        {
        }

		if( ledType == BATT_LED_TYPE)
		{
			if(hasBattery)
			{
                // For state batteries, battLevel 1 means good and any other value means bad, as in
                // the instance method.
                if( battLevel == 1 )
				{
					icon = new ImageIcon(StatusDialog.batteryGoodImage);
					leds[0].setIcon(icon);
					leds[0].setForeground(new Color(0, 128, 0));
					leds[0].setText(statusBundle.getString("html.good"));
				}
				else
				{
					icon = new ImageIcon(StatusDialog.batteryBadImage);
					leds[0].setIcon(icon);

					String badStr = statusBundle.getString("bad");
					badStr = MessageFormat.format(statusBundle.getString("html.bad.or.good"), badStr);
					leds[0].setText(badStr);
					leds[0].setForeground(Color.red);
				}
			}
			else
			{
                // Same image choice as the instance method; 4 or more, or a negative level, shows
                // the full image.
                int battLevel0 = logger.getDisplayableBatteryLevel( level );
				switch( battLevel0 ) {
						case 0:
								icon = new ImageIcon( batteryEmptyImage ); break;
						case 1:
								icon = new ImageIcon( batteryQuarterImage ); break;
						case 2:
								icon = new ImageIcon( batteryHalfImage ); break;
						case 3:
								icon = new ImageIcon( batteryThreeQuarterImage ); break;
						default:
								icon = new ImageIcon( batteryFullImage ); break;
				}
				leds[0].setIcon(icon);
				if (logger instanceof OLoggerOSER)
				{
					leds[0].setText(Integer.toString((int) level) + " %");
				}
				else
				{
					// The percentage comes from the logger's no-argument getBatteryPercentage, not
					// from converting level.
					int batteryPrcnt = (int)logger.getBatteryPercentage();
					String batteryStr = Integer.toString(batteryPrcnt) + " %";
					leds[0].setText(batteryStr);
				}
			}

			leds[0].setHorizontalAlignment(SwingConstants.RIGHT);
			leds[0].setVerticalAlignment(SwingConstants.CENTER);
			leds[0].setHorizontalTextPosition(SwingConstants.RIGHT);
			leds[0].setVerticalTextPosition(SwingConstants.CENTER);
			return;
			}

		//Memory gauge LED update.
		fullImage = tk.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));
		emptyImage = tk.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryEmpty.png"));
		// Same tenths scaling as the instance method, without the kilobyte text: 0.62 lights six
		// LEDs and reads 62 %.
		double rangeScaled = level * 10.0;
		leds[leds.length-1].setText(Integer.toString((int)(rangeScaled * 10.0)) + " %");
		leds[leds.length-1].setHorizontalTextPosition(SwingConstants.RIGHT);
		leds[leds.length-1].setVerticalTextPosition(SwingConstants.CENTER);

		for( int i = 0; i < leds.length; i++ ) {
				if( i < (int)rangeScaled )
						icon = new ImageIcon( fullImage );
				else if( i < ( leds.length ) )
						icon = new ImageIcon( emptyImage );
				else
						icon = new ImageIcon( emptyImage );
				leds[i].setIcon( icon );
		}
	} //END setLEDLevel


	/**
 	* Changes the display of the backup battery indicator LEDs.
 	* @param backUpLevel the backup voltage level for the battery or numeric value representing the memory usage
 	* @param ledType the battery type or the memory type, to indicate which images to use.
 	*/
	public static void setBackupLEDLevel( JLabel[] leds, double backUpLevel, int ledType, Toolkit tk, OLogger logger, int batteryState )
	{
		ImageIcon icon;
		Image fullImage;
		Image emptyImage;
		double rangeMinimum = 0;

		boolean hasBattery = false;
        try
        {
            hasBattery = logger.hasStateBattery();
        }
        catch ( NullPointerException ignored )
        {
        }

		if( ledType == BATT_LED_TYPE)
		{
			if(hasBattery)
			{
				if( batteryState == 1 )
				{
					icon = new ImageIcon(StatusDialog.batteryGoodImage);
					leds[0].setIcon(icon);
					leds[0].setForeground(new Color(0, 128, 0));
					// Uses fixed GOOD and BAD words in bold HTML rather than the bundle strings
					// the other two methods use.
					leds[0].setText("<HTML><B>" + "GOOD" + "</B></HTML>");
				}
				else
				{
					icon = new ImageIcon(StatusDialog.batteryBadImage);
					leds[0].setIcon(icon);

					String badStr = "BAD";
					leds[0].setText("<HTML><B>" + badStr + "</B></HTML>");
					leds[0].setForeground(Color.red);
				}
			}
			else
			{
                // Chooses the image from the backup level with the same 0 to 3 mapping, anything
                // else showing full.
                int intBatteryLevel = logger.getDisplayableBatteryLevel( backUpLevel );
				switch( intBatteryLevel ) {
						case 0:
								icon = new ImageIcon( batteryEmptyImage ); break;
						case 1:
								icon = new ImageIcon( batteryQuarterImage ); break;
						case 2:
								icon = new ImageIcon( batteryHalfImage ); break;
						case 3:
								icon = new ImageIcon( batteryThreeQuarterImage ); break;
						default:
								icon = new ImageIcon( batteryFullImage ); break;
				}
				leds[0].setIcon(icon);
				if (logger instanceof OLoggerOSER)
				{
					leds[0].setText(Integer.toString((int) backUpLevel) + " %");
				}
				else
				{
					// Non-OLoggerOSER loggers report the backup percentage directly, so
					// backUpLevel affects only the image here.
					int batteryPrcnt = (int)logger.getBackupBatteryPercentage();
					String batteryStr = Integer.toString(batteryPrcnt) + " %";
					leds[0].setText(batteryStr);
				}
			}

			leds[0].setHorizontalAlignment(SwingConstants.RIGHT);
			leds[0].setVerticalAlignment(SwingConstants.CENTER);
			leds[0].setHorizontalTextPosition(SwingConstants.RIGHT);
			leds[0].setVerticalTextPosition(SwingConstants.CENTER);
			return;
		}

		//Memory gauge LED update.
		fullImage = tk.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));
		emptyImage = tk.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryEmpty.png"));
		// Memory path identical to the static setLEDLevel: tenths of the fraction light LEDs, and
		// the text shows the whole percentage.
		double rangeScaled = backUpLevel * 10.0;
		leds[leds.length-1].setText(Integer.toString((int)(rangeScaled * 10.0)) + " %");
		leds[leds.length-1].setHorizontalTextPosition(SwingConstants.RIGHT);
		leds[leds.length-1].setVerticalTextPosition(SwingConstants.CENTER);

		for( int i = 0; i < leds.length; i++ ) {
				if( i < (int)rangeScaled )
						icon = new ImageIcon( fullImage );
				else if( i < ( leds.length ) )
						icon = new ImageIcon( emptyImage );
				else
						icon = new ImageIcon( emptyImage );
				leds[i].setIcon( icon );
		}
	} //END setBackupLEDLevel



	/* Returns the help identifier for this window */
	@Override
	public String getHelpID()
	{
		// The identifier for the help system; getHelpWebPage and getCshIdentifier give the web
		// help path and key used by the help button.
		return "status_window_htm";
	}

	public String getHelpWebPage()
	{
		// The three path segments are joined with the platform's file separator, so the same page
		// resolves with backslashes on Windows and slashes elsewhere.
		String slash = System.getProperty("file.separator");
		String statusHelpWebPage = "HOBOware"+slash+"Device"+slash+"status_window.htm";
		return( statusHelpWebPage );
	}

	/**
	 * Returns the identifier for the CSH help for this window
	 */
	public String getCshIdentifier()
	{
        return "Status_Window";
	} //END getCSHIdentifier


	public synchronized boolean getDoneClicked()
	{
		// Always false; no action in this dialog reports a done click.
		return (false);
	} //END getDoneClicked


	public void deviceSpecificUpdate(OParameters params)
		{
		// Called by StatusLoop after every successful update with the fresh parameters; it does
		// nothing here, so a subclass can add device-specific updates.
		return;
		} //END deviceSpecificUpdate


	/**
	 * Add a line to the intervals table.
	 *
	 * @param iIntervalNumber the number of the interval
	 * @param intvl the formatted interval
	 * @param samples the number of samples for the interval
	 * @param bLastInterval whether this is the last interval
	 */
	protected void addInterval(JPanel panel, int iIntervalNumber, String intvl, String samples, boolean bLastInterval )
	{
		// Create two new labels to check in.
		JLabel intvlLabel;
		JLabel samplesLabel;
		intvlLabel = new JLabel(intvl);

		samplesLabel = new JLabel(samples);
		samplesLabel.setHorizontalAlignment( SwingConstants.CENTER );

		//Makes the last interval disabled.
		if (bLastInterval)
		{
			// The last row's sample count is greyed and given an approximate-value tooltip;
			// updateIntvl keeps that tooltip because it clears tooltips only on enabled labels.
			samplesLabel.setEnabled(false);
			samplesLabel.setToolTipText(StatusDialog.statusBundle.getString("approximate.value.tt"));
		}
		// Two labels per row, starting at row 1 under the headers, so interval i occupies
		// component indexes 2i + 2 and 2i + 3, the layout updateIntvl relies on.
		panel.add(intvlLabel, makeGridBagConstraints(0, iIntervalNumber+1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, insetSmall, 0, 10), 0, 0));
		panel.add(samplesLabel, makeGridBagConstraints(1, iIntervalNumber+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, insetSmall, 0, 10), 0, 0));
	} //END addInterval


	/**
	 * Add a line to the measurements table.
	 *
	 * @param iMeasNumber the index of the measurement
	 */
	protected void addMeasurement(JPanel panel, int iMeasNumber, String chanName, String chanUnits, String chanValue, String chanEnableState, String chanPrecisionStr, String chanTypeStr, boolean bLastMeasurement )
	{
		// Only the last row gets vertical weight 1, which pushes every row to the top of the
		// scroll pane instead of spreading them out.
		double gridHeightFactor = 0;

		if (bLastMeasurement)
			gridHeightFactor = 1;

		JLabel chanNumber;
		// Row numbers shown to the user start at 1, while iMeasNumber and the eventValues index
		// start at 0.
		chanNumber = new JLabel(Integer.toString(iMeasNumber+1));
		JLabel chanNameLabel;
		chanNameLabel = new JLabel(chanName);
		JLabel chanUnitsLabel;
		chanUnitsLabel = new JLabel(chanUnits);

		JLabel chanValueLabel;
		chanValueLabel = new JLabel();

		//Not applicable for state channels
		if( chanTypeStr.equals( String.valueOf(10)) )
		{
			chanValueLabel.setText( statusBundle.getString( "n.a" ) );
		}
		else
		{
			chanValueLabel.setText(chanValue);
		}

		//Check each profile type flags
		Boolean chanEnabled = new Boolean(chanEnableState);
		if(!chanEnabled)
		{
			chanNameLabel.setForeground(Color.gray);
			chanUnitsLabel.setForeground(Color.gray);
			chanValueLabel.setForeground(Color.gray);
		}

		//Figure out if we're an Event/State Channel!
		initChannelValue(chanUnitsLabel, chanTypeStr, chanValue);

		// Set up the init Event, create a new entry index !
		if (chanTypeStr.equals( String.valueOf( 9 )))
		{
			// A type 9 row starts with a running total of 0.0, boxed to Double; every other row
			// stores null so list positions keep matching row numbers.
			double initEventValue = 0;
			eventValues.add(initEventValue);
		}
		else
		{
			eventValues.add(null);
		}

		// Add to the measurement panel
		panel.add(chanNumber, makeGridBagConstraints(0, iMeasNumber+1, 1, 1, 0, gridHeightFactor, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		// The adds go in a fixed order per row: number, chanNameLabel, chanUnitsLabel in column 2
		// under the value header, then chanValueLabel in column 3. StatusLoop refreshes the column
		// 2 label by component position.
		panel.add(chanNameLabel, makeGridBagConstraints(1, iMeasNumber+1, 1, 1, 0, gridHeightFactor, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		panel.add(chanUnitsLabel, makeGridBagConstraints(2, iMeasNumber+1, 1, 1, 0, gridHeightFactor, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		panel.add(chanValueLabel, makeGridBagConstraints(3, iMeasNumber+1, 1, 1, 0, gridHeightFactor, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
	} //END addMeasurement

	/**
	 * Sets the first color of the column 2 label. For type 10, the text 0 gives normalColor, 1
	 * gives goodColor, and any other text leaves the color alone. For type 9 it reads the label's
	 * own text, not chanValue: non-empty text other than n.a gives eventColor, and otherwise the
	 * current color is kept and stored as eventDefaultColor.
	 */
	protected void initChannelValue(JLabel chanValueLabel, String chanTypeStr, String chanValue){
		if (chanTypeStr.equals( String.valueOf( 10) ) )
		{
			if (chanValue.equals("0"))
				chanValueLabel.setForeground(normalColor);
			else if ( chanValue.equals("1"))
				chanValueLabel.setForeground(goodColor);
		}
		else if (chanTypeStr.equals( String.valueOf( 9) ))
		{
			String chanValueStr = chanValueLabel.getText();
			eventDefaultColor = chanValueLabel.getForeground();
			if ((chanValueStr.length() != 0) && (!chanValueStr.equals( statusBundle.getString( "n.a" ) )))
			{
				chanValueLabel.setForeground(eventColor);
			}
			else
			{
				chanValueLabel.setForeground(eventDefaultColor);
			}
		}
	}

	/**
	 * Returns the text StatusLoop puts into the label, and may recolor it. A type 10 label flips
	 * between normalColor and goodColor whenever the new value differs from its shown text, so a
	 * change from 0 to 1 turns it green and a later change back turns it black. Type 9 values are
	 * added to the row's running total, and the total is returned with an asterisk; any other type
	 * returns chanValue unchanged.
	 */
	protected String updateChannelValue(JLabel chanValueLabel, String chanTypeStr, int index, String chanValue)
	{
		if (chanTypeStr.equals( String.valueOf( 10) ) )
		{
			if (! chanValueLabel.getText().equals(chanValue) )
			{
				if(chanValueLabel.getForeground() == normalColor)
				{
					chanValueLabel.setForeground(goodColor);
				}
				else
				{
					chanValueLabel.setForeground(normalColor);
				}
			}
		}
		else if (chanTypeStr.equals( String.valueOf( 9) ))
		{
			DecimalFormat df;
			String newFormat = "";

			try
			{
				// An empty or n.a reading adds nothing and turns the label black; a real reading
				// adds to the total and turns it eventColor.
				if ((chanValue.length() != 0) && (!chanValue.equals( statusBundle.getString( "n.a" ) )))
				{
					double newEventValue = ((Double)eventValues.get(index)).doubleValue();
					try
					{
						// If plain parsing fails, the locale's number format is tried, so a
						// reading of 1,5 in a comma-decimal locale still adds 1.5; if that fails
						// too, the total stays unchanged.
						newEventValue += Double.parseDouble(chanValue);
						eventValues.set(index, newEventValue);
					}
					catch (NumberFormatException nfe)
					{
						try
						{
							//The value could be delimited with a comma in some locales.
							eventValues.set(index, newEventValue + DecimalFormat.getInstance().parse(chanValue).doubleValue());
						}
						catch (ParseException pe){}
					}
					chanValueLabel.setForeground(eventColor);
				}
				else
				{
					chanValueLabel.setForeground(Color.BLACK);
				}
				double newEventValue = ((Double)eventValues.get(index)).doubleValue();
				// A whole total prints without decimals, so 12.0 shows as 12 *; otherwise up to
				// seven decimals are kept, so 12.25 shows as 12.25 *. An n.a reading is returned
				// as it is.
				if (newEventValue % 1 == 0)
				{
					newFormat = "###0";
				}
				else
				{
					newFormat = "###0.0######";
				}
				log.debug("Event value: " + newEventValue);
				df = new DecimalFormat(newFormat);
				if (!chanValue.equals( statusBundle.getString( "n.a" ) ))
				{
					chanValue = df.format(newEventValue);
					chanValue = chanValue + " *";
				}
			}
			catch (Exception e)
			{
				// Any failure, such as a row whose stored entry is null, is logged, and the raw
				// chanValue is returned unchanged.
				log.error("Exception trying to update event value: " + e.getMessage(), e);
			}
		}
		return chanValue;
	}

	protected void initRefreshPanel()
	{
		// "APPLICATION_PREFS"
		refreshPanel.setVisible(true);
		refreshPanel.setLayout(new GridBagLayout());

		// We will calculate the stringWidth of 7 0's and set the
		// SpinnerNumber appropriately.
		SpinnerNumberModel snm = new SpinnerNumberModel(refreshInterval,
			logger.getMinimumStatusInterval(), 3600.0, 0.5);
		// The model is built from double values, so the spinner yields Double objects, which
		// getRefreshIntvlPref and jSpinnerRefreshIntvlStateChanged cast; the step is half a second
		// and the maximum 3600.
		refreshSpinner = new JSpinner(snm);
		Dimension size = refreshSpinner.getPreferredSize();

		// Make 7 0's...
		String twoZeros = "0000000";
		// The preferred and minimum widths are set to the width of seven zeros in the spinner
		// font, which leaves room for values up to 3600.0.
		int nWidth = refreshSpinner.getFontMetrics(
			refreshSpinner.getFont()).stringWidth(twoZeros);
		size.width = nWidth;
		refreshSpinner.setPreferredSize(size);
		refreshSpinner.setMinimumSize(size);

		refreshPanel.add(new JLabel(statusBundle.getString("screen.refresh.interval") + " "),
			makeGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		refreshPanel.add(refreshSpinner,
			makeGridBagConstraints(1, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		refreshPanel.add(new JLabel(statusBundle.getString("sec")),
			makeGridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));

		// The listener receives this dialog; jSpinnerRefreshIntvlStateChanged copies the spinner
		// value into refreshInterval.
		refreshSpinner.addChangeListener(new StatusDialogRefreshListener(this));
	} //END initRefreshPanel


	/**
	 * Event or state channels force half a second, skipping both the preference and the logger
	 * minimum. Otherwise the saved status_interval, or its default, is raised to the logger
	 * minimum: a saved 1.0 with a minimum of 2.0 gives 2.0.
	 */
	public double initRefreshIntervalValue()
	{
		double refreshDbl = 0.5;

		Preferences prefs = milebexFrame.getPreferences();

		// If we have Event (9) or State (10) type channels, use a half second refresh interval.
		if (logger.hasEventOrStateChannels())
		{
			return refreshDbl;
		}

		refreshDbl = prefs.getDouble( "status_interval", PreferencesDialog.dSTATUS_INTERVAL );
		double minimumRefreshDbl = logger.getMinimumStatusInterval();

		refreshDbl = Math.max(refreshDbl, minimumRefreshDbl);
		return refreshDbl;
	}

	public double getRefreshIntvlPref()
	{
		// Reads the spinner directly, so it returns the value on screen even when no change event
		// has been handled yet.
		return ((Double) refreshSpinner.getValue()).doubleValue();
	}

	/**
	 * Returns true at the first channel that is real, enabled and of a type other than 9 or 10;
	 * with no channels, or none that qualify, it returns false.
	 */
	protected boolean hasIntervalChannel( OLaunchParameters launchParams )
	{
		int nChannels = launchParams.getNumberOfChannels();
		OChannel chan;
		int nChanId;

		for( int i = 0; i < nChannels; i++ )
		{
			chan = launchParams.getChannel( i );
			nChanId = chan.getChannelTypeIdentifier();
			if( chan.isReal() && ( nChanId != 10) && ( nChanId != 9) && chan.isEnabled() )
			{
				return( true );
			}
		}

		return( false );
	}

	/**
	 * Joins status phrases with a comma and a space; a null start returns the new phrase alone.
	 */
	protected String augmentStatus( String statusInfo, String augString )
	{
		if( statusInfo == null )
		{
			return( augString );
		}
		else
		{
			return( statusInfo + ", " + augString );
		}
	}

	/**
	 * Bolds the interval row whose one-based number is intv. The text label of interval row n sits
	 * at component index 2n, so intv 3 bolds index 6 and gives it the current-interval tooltip.
	 * Every other component from index 2 on becomes plain, and enabled ones lose their tooltip.
	 */
	protected void updateIntvl( int intv )
	{
		this.selectedIntervalIndex = intv;
		Component[] jComponentArray;

		// Get the components of the JPanel.
		jComponentArray = intervalPanel.getComponents();

		// Set the bold fonts.
		for (int i = 2; i < jComponentArray.length; i++)
		{
			if (i == (intv << 1))
			{
				jComponentArray[i].setFont(jComponentArray[i].getFont().deriveFont(Font.BOLD));

				// Sets our special tool tip to "CURRENT LOGGING INTERVAL"
				((JLabel)jComponentArray[i]).setToolTipText(statusBundle.getString("current.logging.interval.tt"));
			}
			else
			{
				jComponentArray[i].setFont(jComponentArray[i].getFont().deriveFont(Font.PLAIN));

				// If the interval label isn't disabled...
				if (jComponentArray[i].isEnabled())
				{
					((JLabel)jComponentArray[i]).setToolTipText( null );
				}
			}
		}

		// Scroll the row into view only if the row isn't visible.
		if (intv << 1 >= 6)
		{
			// We need to scroll down to the row by using the viewport.
			Container cont;
			// Only intv 3 or more, index 6 and beyond, scrolls; the table shows three rows, set in
			// initComponents.
			cont = this.intervalPanel.getParent();

			Point viewPos = null;
			if (cont instanceof JViewport)
			{
				JViewport jv = (JViewport)cont;
				// The view is moved to a large fixed point, meant by the code as the bottom of the
				// table; the repaint redraws the moved view.
				viewPos = new Point(2000,2000);

				// Jump to the bottom of the viewport.
				jv.setViewPosition(viewPos);
				jv.repaint();
			}
			else
			{
				milebexFrame.getOnsetSystem().writeLoggingMessage("No Viewport found");
			}
		}
	}

	/**
	 * Converts the summed channel bits to bytes and divides the memory left after the launch
	 * header: 65536 bytes of memory, a 512-byte header and 24 bits per sample give 65024 / 3 =
	 * 21674 samples. No enabled real channels returns -1, and a header larger than memory is
	 * logged, giving a negative count.
	 */
	protected long getMaxSamples( OLogger l, OLaunchParameters p )
	{
		int nBitsPerSample = this.getSampleBitSize( l, p );

		if( nBitsPerSample == 0 )
		{
			return( -1 );
		}

		double dBytesPerSample = nBitsPerSample / 8.0;
		double dFreeMemory = l.getMemorySize() - p.getHeaderSize();

		if ( dFreeMemory < 0 )
		{
			onsetSystem.writeLoggingMessage("m_OLogger.getMemorySize() = " + l.getMemorySize());
			onsetSystem.writeLoggingMessage("m_OLaunchParams.getHeaderSize() = " + p.getHeaderSize());
		}

		long lMaxSamples = (long)(dFreeMemory / dBytesPerSample);
		return( lMaxSamples );
	}

	/**
	 * Adds the bit sizes of channels that are both enabled and real; disabled or non-real channels
	 * add nothing, and an empty list gives 0.
	 */
	protected int getSampleBitSize( OLogger l, OLaunchParameters p )
	{
		int nChannels = p.getNumberOfChannels();
		OChannel chan;
		ListIterator li;
		int nBitSize = 0;

		ArrayList c = p.getChannels();
		li = c.listIterator();

		while( li.hasNext() )
		{
			chan = (OChannel) li.next();

			if( chan.isEnabled() && chan.isReal() )
			{
				nBitSize += chan.getBitSize();
			}
		}

		return( nBitSize );
	}


	/**
	 * After confirmation it plays a sound, asks the status thread to die and waits up to 5 seconds
	 * for it, then polls once a second until the device reports closed. It then closes any
	 * LaunchDialog owned by the frame, or the parent LaunchDialog, before calling
	 * loggerDevicePhoneHome.
	 */
	public void jButtonContactHobolinkActionPerformed(ActionEvent ae)
	{
		// Confirm the action... if chosen to proceed.
		int chosen = JOptionPane.showConfirmDialog(this,
						statusBundle.getString("confirm.end.hoboware.session"),
						statusBundle.getString("are.you.sure"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		//  if actually decided to proceed.
		if( chosen == JOptionPane.YES_OPTION )
		{
			MilebexFrame.playAudio(4);

			// Quit the status loop.
			statusThread.queueItToDie();
			int nTimeOut = 5000;

			try
			{
				statusThread.join(nTimeOut);
			}
			catch (Exception e)
			{
				onsetSystem.writeLoggingMessage("Caught exception " + e.getMessage() + " while waiting for Status thread to quit.");
			}

			// Wait for the device connection to close.
			while (logger.getOConnect().getODevice().isOpen())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception e1)
				{
				}
			}

			// Dispose all children and their parents
			Container ownerWnd = this.getParent();

			// Check the parent type.
			if( ownerWnd instanceof MilebexFrame )
			{
					Window[] childWnds;
					childWnds = ((MilebexFrame) ownerWnd).getOwnedWindows();

					for (int i = 0; i < childWnds.length; i++)
					{
							if (childWnds[i] instanceof LaunchDialog)
							{
									onsetSystem.writeLoggingMessage("Closing child of parent: LaunchDialog");
									((LaunchDialog)childWnds[i]).thisWindowClosing();
							}
					}
			}
			else if (ownerWnd instanceof LaunchDialog)
			{
					onsetSystem.writeLoggingMessage("Closing parent: LaunchDialog");
					((LaunchDialog)ownerWnd).thisWindowClosing();
			}

			logger.loggerDevicePhoneHome();
		}
	}

	public void jButtonOKActionPerformed(ActionEvent ae)
		{
		// OK takes the same path as closing the window, so the refresh interval is saved and the
		// frame unblocked.
		thisWindowClosing(null);
		}

	public void jButtonHelpActionPerformed(ActionEvent ae)
		{
		// Opens web help with this dialog's page path and context key.
		milebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
		} //END jButtonHelpActionPerformed

	public void jSpinnerRefreshIntvlStateChanged(ChangeEvent e)
		{
		// Only stores the value; StatusLoop notices the change at its next pass, or ends a long
		// nap early once the new interval has already run out.
		refreshInterval = ((Double) refreshSpinner.getValue()).doubleValue();
		}


	/**
	 * When excitation is still on, it asks whether to turn it off. Choosing turn off sends command
	 * byte 0: a non-zero result asks again, recursively, and a zero result clears the stored
	 * excitation state. Choosing ignore, or closing the box, leaves it on.
	 */
	public void showExcitationOnWarning()
	{
		boolean excitationState = false;
		if( logger instanceof OLoggerSF22 )
			excitationState = ((OLoggerSF22)logger).getExcitationState();
		else if( logger instanceof OLoggerSF22 )
			excitationState = ((OLoggerSF22)logger).getExcitationState();

		if( excitationState )
		{
			String msg = statusBundle.getString( "early.logger.disconnect" );

			Object[] options =
			{ statusBundle.getString( "turn.off" ), statusBundle.getString( "ignore" ) };

			int n = JOptionPane.showOptionDialog( this.milebexFrame, msg, statusBundle.getString( "excitation.still.on" ), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0] );

			switch( n )
			{
				// Turn off excitation.
				case 0:
				{
					if( ((OLoggerOSER)logger).write_Command( (byte) 0) != 0 )
					{
						this.showExcitationOnWarning();
						return;
					}

					((OLoggerSF22)logger).setExcitationState( false );

					onsetSystem.writeLoggingMessage( "Turned off excitation" );

					break;
				}

				// Ignore
				case 1:
				{
					onsetSystem.writeLoggingMessage( "Excitation warning ignored" );
					break;
				}

				default:
					break;
			}
		}
	} //END showExcititationOnWarning


	/**
	 * Checks to see if the Sensor Cap is 'okay' to pull status from. If invalid, you will not be able to pull status.
	 *
	 * @param logger the connected logger
	 * @return true if status may be shown
	 */
	public static boolean checkSensorCapInitializationForStatus(OLogger logger)
	{
		// Only OLoggerUF297 loggers are checked; any other logger returns true. A failed read of
		// the status bits, or an OException, shows an error and returns false.
		if (logger instanceof OLoggerUF297)
		{
			boolean missingState;
			boolean expiredState;
			boolean uninitializedState;

			try
			{
				boolean statusBitsRead = ((OLoggerUF297)logger).readStatusBitsFromLogger();

				if (statusBitsRead)
				{
					missingState = ((OLoggerUF297)logger).getStatusBit_CapMissing();
					if(missingState)
					{
						log.info("The sensor cap is missing!");
						JOptionPane.showMessageDialog(null,
							OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.missing.status"), 80),
							statusBundle.getString("do.cap.missing"),
							JOptionPane.WARNING_MESSAGE);
						// A missing or expired cap still returns true after the warning, so status
						// opens anyway.
						return true;
					}

					expiredState = ((OLoggerUF297)logger).getStatusBit_CapExpired();
					if(expiredState)
					{
						log.info("The sensor cap is expired!");
						JOptionPane.showMessageDialog(null,
							OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.expired.status"), 80),
							statusBundle.getString("do.cap.expired"),
							JOptionPane.WARNING_MESSAGE);
						return true;
					}

					uninitializedState = ((OLoggerUF297)logger).getStatusBit_CapUninitialized();
					if(uninitializedState)
					{
						log.info("The sensor cap is not initialized - check if started (registered) by checking if Start Time is valid");
						// A valid start time means the cap was started but not registered;
						// initializeSensorCap registers it, and the result decides whether status
						// opens.
						if (((OLoggerUF297)logger).isSensorCapStartTimeValid())
						{
							log.info("Sensor cap is initialized but not registered. Register the cap by using the same method as initialization.");
							boolean capRegistrationSuccessful = ((OLoggerUF297)logger).initializeSensorCap();
							if (capRegistrationSuccessful)
							{
								log.info("Sensor cap registered! Success");
								return true;
							}
							else
							{
								log.error("Sensor cap registration - failed");
								JOptionPane.showMessageDialog(null,
									statusBundle.getString("registration.of.the.sensor.cap.failed.please.check.the.sensor.cap"),
									statusBundle.getString("sensor.cap.registration.failure"),
									JOptionPane.ERROR_MESSAGE);
								return false;
							}
						}
						else
						{
							int decision = JOptionPane.showOptionDialog(null,
								OSwingUtilities.reformatUIString(statusBundle.getString("the.sensor.cap.for.this.logger.is.uninitialized.status.dialog"), 80),
								statusBundle.getString("sensor.cap.uninitialized"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,     //do not use a custom Icon
								new String[] {statusBundle.getString("yes.initialize.cap"), //index 0
									statusBundle.getString("no.but.show.status"), //index 1
									statusBundle.getString("cancel.showing.status")}, //index2
								statusBundle.getString("yes.initialize.cap")); //default button title

							// The third custom option maps to CANCEL_OPTION and closing the box to
							// CLOSED_OPTION, both refusing status. Index 0 is YES_OPTION and
							// initializes the cap; index 1 falls through and shows status with the
							// cap left as it is.
							if(decision == JOptionPane.CANCEL_OPTION||decision == JOptionPane.CLOSED_OPTION)
							{
								log.info("User cancelled Status Dialog, returning");
								return false;
							}
							else if (decision == JOptionPane.YES_OPTION)
							{
								boolean initializedSuccessfully = ((OLoggerUF297)logger).initializeSensorCap();
								if (initializedSuccessfully)
								{
									log.info("Sensor cap initialized! Success");
									return true;
								}
								else
								{
									log.error("Sensor cap initialization - failed");
									JOptionPane.showMessageDialog(null,
										statusBundle.getString("initialization.of.the.sensor.cap.failed.please.check.the.sensor.cap"),
										statusBundle.getString("sensor.cap.initialization.failure"),
										JOptionPane.ERROR_MESSAGE);
									return false;
								}
							}
							else
							{
								log.info("The sensor cap is left uninitialized but user has chosen to show Status Dialog anyway");
								return true;
							}
						}
					}
					else
					{
						log.info("The sensor cap is initialized, continue");
						return true;
					}
				} //End if statusBitsRead == 'true'
				else
				{
					log.error("Error occurred while checking to see if sensor cap is initialized");
					JOptionPane.showMessageDialog(null,
						statusBundle.getString("an.error.occurred.while.attempting.communication.with.the.sensor.cap"),
						statusBundle.getString("sensor.cap.initialization.error"),
						JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			catch(OException ex)
			{
				log.error("Exception occurred while checking to see if sensor cap is initialized - " + ex.getMessage());
				JOptionPane.showMessageDialog(null,
					statusBundle.getString("an.error.occurred.while.attempting.communication.with.the.sensor.cap"),
					statusBundle.getString("sensor.cap.initialization.error"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}//End if logger is OLoggerUF297
		return true;
	}

	/**
	 * Small dialog that shows an exception's message above an OK button. initComponents must run
	 * before showWindow, because the constructor adds no components; a null exception would make
	 * initComponents throw on getMessage.
	 */
	public static class ErrorDialog extends JDialog {

		private JButton okButton = new JButton(StatusDialog.statusBundle.getString("button_ok"));
		private JLabel messageLabel = new JLabel();
		private OException exception = null;
		private StatusDialog statusDialog;


		public ErrorDialog(StatusDialog statusDial, Dialog par, boolean modal, OException exc) {
			super(par, StatusDialog.statusBundle.getString("comm.error"), modal);

			statusDialog = statusDial;
			exception = exc;
			setResizable(false);
			getContentPane().setLayout(new GridBagLayout());
		}

		public void initComponents() {

			okButton.setVisible(true);
			okButton.setBackground(null);

			messageLabel.setText(exception.getMessage());
			messageLabel.setBackground(null);
			messageLabel.setFont(messageLabel.getFont().deriveFont(messageLabel.getFont().getSize()+3.0f));

			// ###########################################################

			getContentPane().add(messageLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(StatusDialog.insetTop, StatusDialog.insetLeft, StatusDialog.insetBottom, StatusDialog.insetRight), 0, 0));

			getContentPane().add(okButton, ODialog.makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(StatusDialog.insetTop, StatusDialog.insetLeft, StatusDialog.insetBottom, StatusDialog.insetRight), 0, 0));

			okButton.addActionListener(new ErrorOKListener(this));
		}


		protected void showWindow() {

			pack();

			// Showing it also fixes the status dialog's details panel minimum and maximum to its
			// current preferred size.
			Dimension tempDim = statusDialog.deviceDetailsPanel.getPreferredSize();
			statusDialog.deviceDetailsPanel.setMinimumSize(tempDim);
			statusDialog.deviceDetailsPanel.setMaximumSize(tempDim);

			OSwingUtilities.centerWindow(this);
			setVisible(true);
		}


		@Override
		public void addNotify() {
			super.addNotify();
		}


		/**
		 * OK hides and disposes only this error dialog, leaving the status dialog open.
		 */
		public void jButtonOKActionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}


	}

	// This is the guts of the Status loop
	public static class StatusLoop implements Runnable {
		/**
		 * Latest parameters from the status object, replaced on every pass and passed to
		 * deviceSpecificUpdate.
		 */
		OParameters parData;

		private StatusDialog statusDialog;

		public StatusLoop(StatusDialog statusDial) {
			statusDialog = statusDial;
			parData = null;
			return;
		}

		/**
		 * Replaces the snapshot from initializeStatusValues with one built from the current units
		 * and interval, and closes on failure. The loop then runs until statusClosed is set, the
		 * dialog is found hidden after at least one pass, the thread is killed, or a pass throws;
		 * every exit goes through checkExceptionAndClose.
		 */
		@Override
		public void run()	{
			try {

				// Make sure the units preference is updated
				statusDialog.currentStatus = statusDialog.logger.createOLoggerCurrentStatus(statusDialog.milebexFrame.getUnitsPreference(), statusDialog.refreshInterval, statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false));
			} catch (OException e) {
				statusDialog.onsetSystem.writeLoggingMessage("Exception thrown by OLogger.createOLoggerCurrentStatus");
				OSwingUtilities.printStackTrace(e, statusDialog.onsetSystem);
				statusDialog.lastException = e;
				statusDialog.statusClosed = true;
				statusDialog.checkExceptionAndClose();
				return;
			}

			int iterations = 0;
			while (!statusDialog.statusClosed)	{

				// Stopgap measure to force the loop to end if the dialog is not there, but isVisible isn't false.
				if (!statusDialog.isVisible() &&
						iterations                > 0 ) {

					statusDialog.onsetSystem.writeLoggingMessage("IsVisible test hit, killing StatusLoop");
					statusDialog.statusClosed = true;
					break;
				}

				// Stopgap measure to force the loop to end if it has been killed but still presists
				if (statusDialog.statusThread.isKilled()) {
					statusDialog.onsetSystem.writeLoggingMessage("isKilled test hit, killing StatusLoop");
					statusDialog.statusClosed = true;
					break;
				}

				try {
					updateStatusDialog();
					iterations++;
				} catch (Exception e) {
					statusDialog.onsetSystem.writeLoggingMessage("Exception thrown by StatusLoop.updateStatusDialog");
					OSwingUtilities.printStackTrace(e, statusDialog.onsetSystem);
					statusDialog.lastException = e;
					statusDialog.statusClosed = true;
					break;
				}

			}

			statusDialog.checkExceptionAndClose();

		}//End of run method



		/**
		 *  Handles all the UI (GUI) updates for this class.
		 */
		public void updateStatusDialog() throws Exception {

			int iNumChansNew;
			int iNumChansOld;

			// Check to ensure the logger is still plugged in
			if (!statusDialog.logger.isODeviceCurrent()) {
				// Throwing ends the loop through the catch in run, which records the error and
				// sets statusClosed.
				statusDialog.onsetSystem.writeLoggingMessage("Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog.");
				throw new Exception("Logger has been unplugged");
			}

			// The pass start time anchors the sleep at the end, so fetch and update time count
			// toward the interval: with a 2-second interval and a 700-millisecond pass, about 1300
			// milliseconds remain.
			long longStartTime = Calendar.getInstance().getTimeInMillis();

			//Flatline the LED
			statusDialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.statusImage));
			// The icon shows the status image for the length of the pass, until it is flatlined
			// again near the end.
			statusDialog.statusIconLabel.repaint();

			// Are the refresh intervals in sync between the dialog and the the status object?  If not, try and sync up.
			// NOTE: This CAN fail if the interval between status updates is set to a low number.  The exception makes sense,
			//       because the window doesn't redraw every single time someone tries to update the status object's interval.
			try {

				// Pushes a spinner change into the status object before reloading, so the next
				// device read uses the new interval.
				if (statusDialog.refreshInterval != statusDialog.currentStatus.getStatusInterval()) {
					statusDialog.currentStatus.setStatusInterval(statusDialog.refreshInterval);
				}

				// Check on the Derived preference, in case it has changed
				statusDialog.currentStatus.setAdjacentDerived(statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false));

				// Update the Current Status object with information about the logger
				statusDialog.currentStatus.reload();

			// This SHOULD NOT throw an OException!  OLogger's interface prevents it!
			} catch (OException e) {
				throw e;
			}

			// Load all of the information from OLogger's status object into this object.
			parData = statusDialog.currentStatus.getParameters();

			try {
				// A null parData is logged and the exception rethrown, ending the loop.
				statusDialog.onsetSystem.writeLoggingMessage("Status Code from getCurrentReading: " + parData.m_iReturnStatusCode);
			} catch (NullPointerException exception) {
				statusDialog.onsetSystem.writeLoggingMessage("NPE thrown from parData.m_iReturnStatusCode");
				if (parData == null)
					statusDialog.onsetSystem.writeLoggingMessage("parData is null");
				throw exception;
			}

			// If there was an error, skip this update
			if (parData.m_iReturnStatusCode != 0) {
				// Wait some period of time, then continue
				// Note that this might make the loop hang up if the logger was unplugged
				try {
					// A non-zero return code skips the whole update; after half a second the loop
					// calls again at once, and the icon keeps the status image meanwhile.
					Thread.sleep(500);
				} catch (InterruptedException e) {}
				return;
			}

			statusDialog.onsetSystem.writeLoggingMessage("parData.m_iReturnStatusCode = " + parData.m_iReturnStatusCode);

			// Put the fetched parameters in the appropriate channel order.  Devices can be configured
			// to sort the data in the order either given to them by the user or of a predetermined order
			// (external input, 3 thermistors, etc.).  For reasons of clarity the data is sorted in the
			// order selected by the user.  This way we display the data consistently across views (Chart, Table, etc.)
			// So we only sort the values coming back from OLogger.getCurrentReading IF them having been sorted
			// will make them NOT match with the rest of the views.  So we check with LoggerUtilities.
			int sortOrder = statusDialog.milebexFrame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER);
			int sortDirection = statusDialog.milebexFrame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION);
			boolean derivedBelowSource = statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false);
			boolean batteryLast = statusDialog.milebexFrame.getPreferences().getBoolean("batt_chan_last", true);

			// Parameters are reordered only when LoggerUtilities says they would otherwise not
			// match the order of the channel views.
			if (LoggerUtilities.requiresParametersSort(statusDialog.logger.getChannelViewCollection(), parData.getValueCollection(), sortOrder, derivedBelowSource, batteryLast)) {
				statusDialog.onsetSystem.writeLoggingMessage("We have PSDAs and are in a case where OParameters needs to be resorted!");
				LoggerUtilities.orderParameters(parData, sortOrder, sortDirection, batteryLast);
			}

			// This lets us get the row of updated events
			String currentState[] = statusDialog.currentStatus.getCurrentEvents();

			// Handle Current Events as applicable for all device types (the current internal event & the device event)

			// Event String
			String currentEvent = currentState[0];
			// Entry 0 is the event text, shown as none when empty; entries 2, 3 and 4 feed the
			// sensor cap rows below.
			if ( currentEvent.length() == 0 )
				currentEvent = StatusDialog.statusBundle.getString("none");

			// Make sure to display cal values for devices which have sensor cap info (eg: TM100)
			if (statusDialog.logger.hasSensorCap()) {
				// Each cap label is set only when its text changed, to avoid needless relayout.
				if (!statusDialog.sensorCapExpiresLabel.getText().equals(currentState[2])) {
					statusDialog.sensorCapExpiresLabel.setText(currentState[2]);
				}
				if (!statusDialog.sensorCapStartedLabel.getText().equals(currentState[4])) {
					statusDialog.sensorCapStartedLabel.setText(currentState[4]);
				}
				if (!statusDialog.sensorCapManufacturedLabel.getText().equals(currentState[3])) {
					statusDialog.sensorCapManufacturedLabel.setText(currentState[3]);
				}
			}

			// Cleaning this up to handle tooltips, and no longer have to do ugly <br>s
			// Set current stats label to proper width.  That is the only way 508 can work.
			if (!statusDialog.currentStatesLabel.getText().equals(currentEvent)) {
				// The tooltip keeps the raw event text, while the label gets the text broken to
				// its preferred pixel width, with an HTML prefix so the breaks render.
				statusDialog.currentStatesLabel.setToolTipText(currentEvent);
				currentEvent = OSwingUtilities.reformatUIStringInPixels(currentEvent, statusDialog.currentStatesLabel.getFontMetrics(statusDialog.currentStatesLabel.getFont()), (int)statusDialog.currentStatesLabel.getPreferredSize().getWidth());
				currentEvent = "<HTML>" + currentEvent;
				statusDialog.currentStatesLabel.setText(currentEvent);
			}

			// MEMORY LEDs!
			statusDialog.setLEDLevel(statusDialog.memoryLedLabels, (float) statusDialog.currentStatus.getPercentFull(), 1, statusDialog.getToolkit());

			// BATTERY LEDs!
			float batteryVoltage = (float) statusDialog.currentStatus.getBatteryVoltage();
			// The literal 0 is BATT_LED_TYPE; the voltage is narrowed to float, as in
			// initializeStatusValues.
			statusDialog.setLEDLevel(statusDialog.batteryLedLabels, batteryVoltage, 0, statusDialog.getToolkit());

			// The  dialog will have a concept of whether it is in a launched state (meaning the delayStart time
			// after a launch has expired, OR it has started in the UI but no data. Active means currently logging
			boolean launched    = statusDialog.logger.isLaunched();
			boolean active      = statusDialog.logger.isRunning();
			boolean memoryFull  = statusDialog.currentStatus.isFull();

			// Set booleans for what kind of trigger(s) are in use
			boolean btnTrigger = false;
			boolean extTrigger = false;
			// Get the trigger status (actually also true if launched in ES mode)
			if ( statusDialog.logger.isOnTrigger() ) {
				// A coupler takes precedence over a button, as in initializeStatusValues.
				if (statusDialog.logger.hasCoupler())
					extTrigger = true;
				// if there is no coupler, then we assume this is a UX100 with a button start
				else if (statusDialog.logger.hasButton())
					btnTrigger = true;
			}

			// Get the delay status
			boolean delayStart = statusDialog.logger.isOnDelay();

			// Get the USB status
			boolean usbOnHold = statusDialog.logger.isOnHold();

			// Same precedence as initializeStatusValues, except that a UX100 waiting on its button
			// whose current data pointer is past the start of data shows the restart text. No
			// relay text is appended, and the tooltip is not updated.
			String statusText = null;
			if ( launched )
				statusText = statusDialog.augmentStatus(null, StatusDialog.statusBundle.getString("launched"));

			if ( active )
				statusText = statusDialog.augmentStatus(statusText, StatusDialog.statusBundle.getString("logging"));
			else if ( memoryFull )
				statusText = StatusDialog.statusBundle.getString("logger.full");
			else if ( btnTrigger ) {
				if ( statusDialog.logger.getDevice().isUX100Device() && (statusDialog.logger.getCurrentDTFP() > statusDialog.logger.getStartOfData()) )
					statusText = StatusDialog.statusBundle.getString("awaiting.button.re.start");
				else
					statusText = StatusDialog.statusBundle.getString("wait.button.start");
			}
			else if ( extTrigger )
				statusText = StatusDialog.statusBundle.getString("wait.coupler.start");
			else if ( delayStart )
				statusText = StatusDialog.statusBundle.getString("wait.delayed.start");
			else if ( usbOnHold )
				statusText = StatusDialog.statusBundle.getString("on.hold");
			else
				statusText = StatusDialog.statusBundle.getString("logger.stopped");

			statusDialog.statusLabel.setText(statusText);

			// Only bother to update the Logging Interval Label if logging.
			if (active) {

				// Handle Intervals, in case the interval changed (only possible by Burst Logging while data is being read)
				if (statusDialog.selectedIntervalIndex != statusDialog.logger.getIntervalCount()) {
					// The cast assumes an OLoggerUSB logger whenever it is logging; updateIntvl
					// runs only when the current interval number differs from the one already
					// shown in bold.
					int currentIntervalNumber = ((OLoggerUSB) statusDialog.logger).getCurrentIntervalNumber();
					if ( currentIntervalNumber != statusDialog.selectedIntervalIndex ) {
						statusDialog.updateIntvl(currentIntervalNumber);
					}
				}

				// Update the LogInterval value if this is burst logging
				if (statusDialog.logger.getLaunchParameters().isEventBurstLoggingSelected()) {
					// During burst logging the label shows the current status interval, and the
					// burst icon appears whenever that interval differs from the logging interval.
					double statIntvl = ((OLoggerUSB) statusDialog.logger).getCurrentStatusInterval();
					statusDialog.intervalLabel.setText(statusDialog.formatLoggingInterval (statIntvl));
						// Show the Burst Enabled image while the status interval differs from the logging interval
						statusDialog.intervalLabel.setIcon( (statIntvl == statusDialog.logger.getLoggingInterval()) ? null : BurstLoggingWindow.burstEnabledIcon);
				}


			}

			// Update the minimum values while we're creating objects.
			iNumChansNew = parData.m_vValueCollection.size();
			// Four labels per row, the first row holds the headers
			iNumChansOld = statusDialog.measurementPanel.getComponentCount() / 4 - 1;

			// I need a way to debug this...
			if ((iNumChansOld - iNumChansNew) != 0) {
				// A changed row count rebuilds the table: the running event totals reset to zero,
				// the headers return with 3-pixel insets, and every row is added again, taking
				// members 2, 3 and 4 in that order. For example, 20 components means 20 / 4 - 1 =
				// 4 old rows.
				statusDialog.onsetSystem.writeLoggingMessage("Channels added or removed...");
				statusDialog.onsetSystem.writeLoggingMessage("numChansOld = "+iNumChansOld);
				statusDialog.onsetSystem.writeLoggingMessage("numChansNew = "+iNumChansNew);
				statusDialog.measurementPanel.removeAll();
				statusDialog.eventValues.clear();
				statusDialog.measurementPanel.add(statusDialog.numberHeaderLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
				statusDialog.measurementPanel.add(statusDialog.measurementHeaderLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
				statusDialog.measurementPanel.add(statusDialog.valueHeaderLabel, ODialog.makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
				statusDialog.measurementPanel.add(statusDialog.unitsHeaderLabel, ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
				for(int i=0; i < iNumChansNew; i++) {
					boolean lastChannel = i == (iNumChansNew - 1);
					String measurementValue = parData.getParamMember(i, 2);
					String measurementName = parData.getParamMember(i, 3);
					String measurementUnits = parData.getParamMember(i, 4);
					parData.getParamMember(i, 5);
					String measurementEnabled = parData.getParamMember(i, 6);
					String measurementNumber = parData.getParamMember(i, 1);
					String measurementType = parData.getParamMember(i, 7);
					statusDialog.addMeasurement(statusDialog.measurementPanel, i, measurementName, measurementValue, measurementUnits, measurementEnabled, measurementNumber, measurementType, lastChannel);
				}
			}
			else {
				// Without a count change, only column 2 labels are refreshed: component index k
				// with remainder 2 belongs to row m, so index 6 updates row 0 and index 10 updates
				// row 1.
				int m = -1;
				for (int k = 4; k < statusDialog.measurementPanel.getComponentCount(); k++) {
					int temp = k % 4;
					if (temp == 2) {
						JLabel comp = (JLabel)statusDialog.measurementPanel.getComponent(k);
						m += 1;

						String measurementValue = parData.getParamMember(m, 2);
						String measurementType = parData.getParamMember(m, 7);
						comp.setText(statusDialog.updateChannelValue(comp, measurementType, m, measurementValue));
					}
				}
			}

			statusDialog.deviceSpecificUpdate(parData);

			// Short pause for long refresh intervals before flatlining the LED again
			try { if (statusDialog.refreshInterval > 400) Thread.sleep(400); } catch (InterruptedException e) {}

			//Flatline the LED
			statusDialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.flatlineImage));
			// Repaints the whole readings panel so the flatline icon and any new values appear
			// together.
			statusDialog.readingsPanel.repaint();

			// Waits some length of time to repeat the above while loop.  Enter laboriously crafted nap.
			// Check for statusClosed during this process - no use in waiting around if the dialog
			// won't ever be visible again.

			if (statusDialog.refreshInterval <= 1.0) {
				// Intervals of one second or less sleep only what remains after the pass: a
				// 0.5-second interval and a 200-millisecond pass sleep 300 milliseconds, and an
				// overrun pass does not sleep at all.
				long longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
				long sleepTime = longWhenToWakeUp - Calendar.getInstance().getTimeInMillis();
				if (sleepTime > 0) {
					try {Thread.sleep( (int)sleepTime);} catch (InterruptedException e){}
				}
			} else {
				// Before "sleeping", we nap instead < 1 sec per nap.  This is used to get out of this loop if the prefs change
				// or we close.
				long longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
				// Longer intervals are spent in half-second naps: with 5 seconds and an
				// 800-millisecond pass, 4200 / 500 gives 8 naps. A nap ends the wait early when
				// the dialog closes, or when a changed interval has already run out, and each nap
				// checks the device is still there.
				int numSecsToSleep = (int)((longWhenToWakeUp - Calendar.getInstance().getTimeInMillis()) / 500);
				double originalInterval = statusDialog.refreshInterval;

				for (int i = 0; i < numSecsToSleep; i++) {

					// About to take a nap
					try { Thread.sleep(500); } catch (InterruptedException e) {}

					// The dialog closing, or the refresh interval changing are the reasons to exit early
					if (statusDialog.statusClosed || statusDialog.refreshInterval != originalInterval && longStartTime + (statusDialog.refreshInterval * 1000.0) < Calendar.getInstance().getTimeInMillis())
						break;

					// Also still make the logger plugged in test
					if (!statusDialog.logger.isODeviceCurrent()) {
						statusDialog.onsetSystem.writeLoggingMessage("Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog.");
						throw new Exception("Logger has been unplugged");
					}
				}

				// Sleep only the remainder if any time remains.
				longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
				// The remainder is recomputed from the possibly changed interval and slept only
				// when positive, so the 200 milliseconds left in the example above are slept here.
				int sleepTime = (int)(longWhenToWakeUp - Calendar.getInstance().getTimeInMillis());
				if (sleepTime > 0) {
					try {Thread.sleep(sleepTime);} catch (InterruptedException e){}
				}
			}

			return;
		}
	}
} //END CLASS StatusDialog
