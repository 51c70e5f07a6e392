/*
 * Manages a connected shuttle in a Swing dialog: device details, main and backup battery gauges,
 * the shuttle-versus-computer clock difference, and a list of the files stored on it, which the
 * user can offload, delete, launch from, or clock-sync. The constructor binds the frame's logger
 * as the shuttle and picks the H2O or SUPER type; initComponents must run next to build the layout
 * and start a ShuttleReadRunnable thread. Rows live in bankComponents, indexed by column then
 * slot. doReadout reads checked banks, showReadoutResults swaps in a save form, saveCheckedFiles
 * moves the files and marks banks read out, and finishSave swaps the list back.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OLoggerUF516;
import RalreVan.OMVoltage_StdBattery;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OShuttle;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * The static helpers near the end each take the dialog as their first argument and read or write
 * its package-visible fields directly, so code outside an instance method can drive the dialog
 * through them.
 */
public  class OpShuttleConfigDialog extends ODialog
{
    /**
     * Log4j logger used for debug traces of the shuttle root and save directory; it is also handed
     * to the directory chooser in chooseSaveFolder.
     */
    protected static Logger
        logger =
            Logger.getLogger( OpShuttleConfigDialog.class );

	/**
	 * Every user-visible string comes from this bundle. Several static fields below are built from
	 * it at class initialisation, so a key missing from the bundle fails class loading, not just
	 * one label.
	 */
	protected static ResourceBundle opShuttleConfigBundle =
		ResourceBundle.getBundle( "Milebex/OpShuttleConfig" );

	/**
	 * The markers are padded with a space on each side. Status labels are later compared against
	 * them by exact text (deleteCheckedBanks uses equals), so any label meant to match must be set
	 * from these constants, not rebuilt by hand.
	 */
	final static String offloadedMarker =
		" " + opShuttleConfigBundle.getString( "offloaded" ) + " ";
	final static String notOffloadedMarker =
		" " + opShuttleConfigBundle.getString( "not.offloaded" ) + " ";
    /**
     * Idle text of the readout button. doReadout swaps in cancelOffloadLabel while reading, and
     * both doReadout and cancelReadout put this text back.
     */
    static String offloadCheckedLabel =
		opShuttleConfigBundle.getString( "offload.checked" );
    final static String cancelOffloadLabel =
		opShuttleConfigBundle.getString( "cancel.offload" );
    static String finishedMessage =
		" " + opShuttleConfigBundle.getString( "finished" ) + " ";
	private static String emptyBankMessage =
		" " + opShuttleConfigBundle.getString( "empty.bank" ) + " ";
	final static String
        errorOnOffloadMessage =
            " " + opShuttleConfigBundle.
                getString( "error.on.offload" ) + " ";
    final static String corruptFileMessage =
		" " + opShuttleConfigBundle.getString( "corrupt.file" ) + " ";
	/**
	 * Unlike the neighbouring messages this one has no padding. It marks checked SUPER rows that
	 * are still queued during a readout, and displayColumnHeaders uses it to size the status
	 * column for SUPER shuttles.
	 */
	static String awaitingOffloadMessage =
		opShuttleConfigBundle.getString( "awaiting.offload" );
	    static
            Color applicationColor = Milebex.getApplicationColor();
	    /**
	     * Two darker steps of red, used for not-offloaded H2O rows and for the buttons that check
	     * or uncheck the new files.
	     */
	    private  static
			Color warningColor = Color.red.darker().darker();

	private JPanel devicePanel =
		new JPanel( new GridBagLayout() );
	private JPanel filesPanel =
		new JPanel( new GridBagLayout() );
	private JPanel bankListPanel = new JPanel();
	private JPanel buttonPanel =
		new JPanel( new GridBagLayout() );
	private JPanel batteryGaugePanel = new JPanel();
	private JPanel mainBatteryPanel =
		new JPanel( new GridBagLayout() );
	private JPanel backupGaugePanel = new JPanel();
	private JPanel backupBatteryPanel =
		new JPanel( new GridBagLayout() );
	private JPanel clockPanel =
		new JPanel( new GridBagLayout() );

    /**
     * Parallel lists: index k holds the panel and its Packer for panel rows k*505 through
     * k*505+504, counting the header as panel row 0. initComponents seeds index 0, and addBankRow
     * appends further panels as rows pass each 505 boundary.
     */
    ArrayList
		bankPanels = new ArrayList( 1 );
    ArrayList
		bankPackers = new ArrayList( 1 );
    /**
     * Starts out showing bankListPanel with the progress bar and the "reading headers" label;
     * displayShuttleBanks later replaces the view with bank panel 0 or, for long lists, with the
     * overflow panel.
     */
    JScrollPane
		fileScrollPane = new JScrollPane( bankListPanel );

    private JButton
		closeButton = new JButton(
			opShuttleConfigBundle.getString( "close" ) );
    private JButton
		helpButton = new JButton(
			opShuttleConfigBundle.getString( "help" ) );
    JButton
		checkAllButton = new JButton(
			opShuttleConfigBundle.getString( "check.all" ) );
    private JButton
		uncheckAllButton = new JButton(
			opShuttleConfigBundle.getString( "uncheck.all" ) );
    JButton
		checkAllNewButton =
			new JButton( opShuttleConfigBundle.getString( "check.all" ) );
    private JButton
		uncheckAllNewButton =
			new JButton( opShuttleConfigBundle.getString( "uncheck.all" ) );
    /**
     * Also the root pane's default button, so Enter starts or cancels an offload depending on its
     * current label.
     */
    JButton
		readoutButton = new JButton( offloadCheckedLabel );
    private JButton
		deleteButton = new JButton(
			opShuttleConfigBundle.getString( "delete.checked" ) );
    JButton
		launchButton = new JButton(
			opShuttleConfigBundle.getString( "launch.shuttle" ) );
    private JButton
		syncClockButton = new JButton(
			opShuttleConfigBundle.getString( "sync.shuttle.clock" ) );

    /**
     * The policy in force before initComponents installs DialogFocusTraversalPolicy;
     * sdGetDefaultComponent delegates to it, so it is null until initComponents has run.
     */
    FocusTraversalPolicy
		focusPolicy;

    JCheckBox
		deleteWhenOffloadedBox = new JCheckBox(
			opShuttleConfigBundle.getString( "delete.when.offloaded" ) );

    private JLabel
		deviceDescriptionLabel = new JLabel();
    private JLabel
		serialLabel = new JLabel();
    private JLabel
		firmwareLabel = new JLabel();
    JLabel
		mainBatteryVoltageLabel = new JLabel();
    JLabel
		mainBatteryStatusLabel = new JLabel();
    private JLabel
		backupBatteryVoltageLabel = new JLabel();
    private JLabel
		backupBatteryStatusLabel = new JLabel();
    private JLabel
		lastLaunchLabel = new JLabel();
    private JLabel
		deviceIconLabel = new JLabel();
    /**
     * Four labels forming the main battery LED gauge. Whatever text the gauge code leaves on
     * element 0 is folded into the voltage message and then cleared, both here and in
     * keepAliveTick.
     */
    JLabel[]
		mainLedLabels = new JLabel[ 4 ];
    private JLabel[]
		backupLedLabels = new JLabel[ 4 ];
    private JLabel
		readingHeadersLabel = new JLabel(
			opShuttleConfigBundle.getString( "reading.headers.of.each.file" ) );
    private JLabel readoutStatusLabel = new JLabel();
    JLabel
		clockDifferenceLabel = new JLabel();
    ClockIcon
		clockIcon = new ClockIcon();
    JLabel
		computerClockLabel = new JLabel();
    private JLabel
		statusHeaderLabel = new JLabel(
			opShuttleConfigBundle.getString( "status" ) );

    /**
     * Both clock images are loaded and scaled together in createClockPanel; only the plain one is
     * put on clockIcon there.
     */
    ImageIcon
        clockIconImage = null;
    ImageIcon
        clockIconRedImage = null;
    /**
     * One bar shared by all rows: doReadout inserts it into the status cell of the bank being read
     * and removes it again afterwards, with a 0 to 100 range for the percentage.
     */
    JProgressBar
        readoutProgressBar = new JProgressBar();
    /**
     * Range is 0 to bankCount as read in initComponents; it sits above the "reading headers" label
     * inside bankListPanel.
     */
    JProgressBar
        bankProgressBar = new JProgressBar();

    /**
     * These three are filled by showReadoutResults. saveCheckedFiles compares the final save path
     * against saveDirectory and saveFolderName to work out which root folder to remember in the
     * preferences.
     */
    String
        shuttleRoot = null;
	String
        saveDirectory = null;
    String
        saveFolderName = null;
    /**
     * Column-major: [column][slot], with slot equal to the bank's index in shuttleBanks. Columns
     * are 0 checkbox, 1 status label, 2 name label, 3 serial, 4 description, 5 launch time, 6
     * size, 7 shading panel; empty rows leave 3 to 6 null and error rows leave 5 and 6 null.
     */
    JComponent[][] bankComponents;

    private
        Dimension  buttonPreferredSize = null ;

    MilebexFrame
		frame = null;
	OnsetSystem
		onsetSystem = null;
	OShuttle
		shuttle = null;
	private ODevice
		device = null;
	OMessenger
		messenger = null;
	SimpleDateFormat
		dateTimeFormat;
	private SimpleDateFormat dateFormat;
	/**
	 * Set by startReadout; it is not read anywhere in this class.
	 */
	boolean
		readoutStarted = false;
	/**
	 * Set by startReadout and cleared by cancelReadout; closeDialog uses it to decide whether a
	 * readout has to be cancelled first, and setStatusText only updates rows while it is true.
	 */
	boolean
		readoutActive = false;
	/**
	 * True from showReadoutResults until closeAfterSaveIfNeeded runs, which happens at the end of
	 * finishSave and after a partial save; closeSafely defers closing while it is set.
	 */
	boolean
		saveInProgress = false;
	private boolean
		closeAfterSave = false;
	/**
	 * Polled at the top of each bank iteration in doReadout; doReadout clears it again once the
	 * loop ends, so one cancel stops one readout.
	 */
	boolean
		readoutCancelled = false;
	/**
	 * Set by closeDialog so that a header-listing loop still running in displayShuttleBanks stops
	 * adding rows to a disposed dialog.
	 */
	boolean
		dialogClosed = false;

	private JButton
		saveCheckedButton;
    JButton
		checkAllSaveButton;
	private JButton
		uncheckAllSaveButton;
	private JButton chooseButton;
    private JButton
		cancelSaveButton;
    private JPanel
		saveFormPanel = new JPanel();
    private ArrayList
		saveRowPanels = new ArrayList( 1 );
    private ArrayList
		saveRowPackers = new ArrayList( 1 );
    private JPanel
		bankOverflowPanel =
			new JPanel( new GridBagLayout() );
    private Packer
		bankOverflowPacker = new Packer(bankOverflowPanel);
	private JPanel saveOverflowPanel =
		new JPanel( new GridBagLayout() );
	private Packer saveOverflowPacker = new Packer(saveOverflowPanel);
    private JScrollPane saveScrollPane;
    JTextField
		saveFolderField = new JTextField();
    private JCheckBox
		openFolderCheckBox = new JCheckBox();
    private Timer
		statusRefreshTimer;

    /**
     * [column][file] for the save form: 0 checkbox, 1 serial label, 2 description label, 3
     * editable name field. The file index matches the position in saveFiles and readoutBanks.
     */
    JComponent[][]
		saveComponents;

    /**
     * shuttleBanks is the shuttle's bank list in row order; readoutBanks, saveFiles and
     * saveFileNames are parallel lists of the successfully read banks, their readout files and the
     * names chosen for them.
     */
    ArrayList
		shuttleBanks,
		readoutBanks,
		saveFiles,
		saveFileNames;

	/**
	 * Snapshot of every status label's text and colour taken by doReadout; restoreBankLabels
	 * writes them back after a cancel or a failed save.
	 */
	String[]
		savedLabelTexts;
    String
		saveFolderPath = null;
    Color[]
		savedLabelColors;

    int
		saveFileCount;

	int
		bankCount;
	/**
	 * Positive when the computer clock is ahead, that is the shuttle is behind; compared in
	 * absolute value against the shuttle's maximum sync window.
	 */
	int
		clockDifferenceSeconds = 0;
	int
		readoutIndex = 0;

	/**
	 * -1 marks an unreadable shuttle clock, which createClockPanel reports instead of a
	 * difference.
	 */
	private long
		shuttleClockMillis = -1L;

	private static int
		defaultRowCount = 10;

    int
		shuttleType;
    /**
     * Null whenever the keep-alive is stopped; stopKeepAlive nulls it, and startKeepAlive relies
     * on that null to decide whether a timer is already running.
     */
    private Timer
		keepAliveTimer;
    /**
     * Latched true after the one-hour limit or a low battery in keepAliveTick; from then on
     * startKeepAlive refuses to restart the timer for this dialog.
     */
    boolean
		keepAliveDisabled;
    /**
     * Start point of the keep-alive limit: keepAliveTick stops keeping the shuttle awake once now
     * minus this exceeds MAX_KEEPALIVE, 3,600,000 ms.
     */
    long
		dialogOpenedMillis;

    public static final long
		MAX_KEEPALIVE = 60 * 60 * 1000L; // one hour

	/**
	 * shuttleType takes one of these values; an int field defaults to 0, which equals
	 * SHUTTLE_TYPE_H2O.
	 */
	public static final int
		SHUTTLE_TYPE_H2O = 0,
		SHUTTLE_TYPE_SUPER = 1;

    /**
     * Only binds state and formats; no components are built until initComponents is called.
     */
    public
		OpShuttleConfigDialog( MilebexFrame _frame,
			String _title, boolean _modal )
    {
		super(_frame, _title, _modal);
		frame = _frame;
		onsetSystem = frame.getOnsetSystem();
		
		try {
			
			// If the frame's logger is not an OShuttle the ClassCastException is ignored: shuttle
			// stays null, shuttleType keeps its default 0 (H2O), the title stays as passed in, and
			// the keep-alive reset below is skipped.
			shuttle = (OShuttle)frame.getOLogger();

			// At this point keepAliveTimer is still null, so the call only logs and clears the
			// keep-alive flag on the shuttle itself.
			stopKeepAlive();

			// Only an OLoggerUF516 counts as H2O; any other OShuttle is treated as SUPER, which
			// decides the layout, the status texts and whether a keep-alive runs.
			if (shuttle instanceof OLoggerUF516) {

				shuttleType = SHUTTLE_TYPE_H2O;

				setTitle(opShuttleConfigBundle.getString("waterproof.shuttle.mngmt"));
			}

			else {

                shuttleType = SHUTTLE_TYPE_SUPER;

                setTitle( opShuttleConfigBundle.getString(
					"u.shuttle.management" ) );
            }
		}
		
		catch (ClassCastException iex) {}
		
		device = frame.getODevice();
		// The two formats are fetched by code; initComponents then strips time-zone characters
		// from both patterns because every caller appends the zone ID separately.
		dateFormat = OSwingUtilities.getDateFormat( 101 );
		dateTimeFormat =
			OSwingUtilities.getDateFormat( 0 );

		dialogOpenedMillis = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Must be called once after construction and before the dialog is shown. It builds the device,
     * file and button panels, starts the thread that fills the file list, wires every listener and
     * starts the 500 ms refresh timer that closeDialog later stops.
     */
    public void initComponents() {

		getContentPane().setLayout(new GridBagLayout());
		// removeAll with the list itself empties it, so the bank list always starts from a single
		// fresh panel at index 0, which displayColumnHeaders and addBankRow both expect to hold
		// the header row.
		bankPanels.removeAll(bankPanels);
		bankPackers.removeAll(bankPackers);

		JPanel onePanel = new JPanel(new GridBagLayout());
		Packer onePacker = new Packer(onePanel);

		bankPanels.add(onePanel);
		bankPackers.add(onePacker);

		// Removing the time-zone characters avoids showing the zone twice, since
		// getCustomTimeZoneID is concatenated after each formatted time.
		String s = OSwingUtilities.removeTimeZoneChars(dateFormat.toPattern());
		dateFormat.applyPattern(s);
		s = OSwingUtilities.removeTimeZoneChars(dateTimeFormat.toPattern());
		dateTimeFormat.applyPattern(s);
		deleteWhenOffloadedBox.setHorizontalTextPosition(SwingConstants.LEFT);
		devicePanel.setBorder(OSwingUtilities.createTitledBorder(
			opShuttleConfigBundle.getString("device.details"), Color.gray));
		filesPanel.setBorder(OSwingUtilities.createTitledBorder(
			opShuttleConfigBundle.getString("files.on.shuttle"), Color.gray));
		((JPanel)bankPanels.get(0)).setBackground(Color.white);
		checkAllNewButton.setForeground(warningColor);
		uncheckAllNewButton.setForeground(warningColor);
		syncClockButton.setToolTipText(opShuttleConfigBundle.getString(
										   "resets.the.shuttle.clock"));
		launchButton.setToolTipText(opShuttleConfigBundle.getString(
										"writes.shuttle.header"));
		deleteButton.setToolTipText(opShuttleConfigBundle.getString(
										"delete.checked.files"));
		readoutButton.setToolTipText(opShuttleConfigBundle.getString(
										 "readout.checked.files"));
		closeButton.setToolTipText(opShuttleConfigBundle.getString(
									   "close.this.window"));

        //make the offload button wider outside US locales
        buttonPreferredSize = readoutButton.getPreferredSize();
        // Outside US locales the offload button is widened by the label's character count, one
        // pixel per character: a 120 px button with a 20-character label becomes 140 px wide.
        if( !Locale.getDefault().getCountry().contains( "US" ) )
            buttonPreferredSize.
                setSize(
                    buttonPreferredSize.getWidth() + readoutButton.getText().length(),
                    buttonPreferredSize.getHeight() );

		readoutButton.setPreferredSize( buttonPreferredSize );
		// Readout and launch stay disabled until the file list has been filled; setControlsEnabled
		// turns them back on.
		readoutButton.setEnabled( false );
		launchButton.setEnabled( false );
		// Sizes bankComponents for the first pass; displayShuttleBanks re-reads the count and may
		// shrink it to the real list size.
		bankCount = shuttle.getNumFilesInShuttle();
		initializeComponentCollection();

		String msg = "";
		Color errorColor = Color.red.darker();

		// Battery states 2, 3 and 4 select the replace messages; any other state leaves the
		// message empty, so the red status label shows nothing.
		switch (shuttle.getBatteryState()) {

			case 2:
				msg = opShuttleConfigBundle.getString("replace.low.battery");
				break;

			case 3:
				msg = opShuttleConfigBundle.getString("replace.very.low.battery");
				break;

			case 4:
				msg = opShuttleConfigBundle.getString("replace.bad.battery");
				break;

			default:
				break;
		}

		mainBatteryStatusLabel.setText(msg);
		mainBatteryStatusLabel.setForeground(errorColor);

		double mainBattLevel = shuttle.getBatteryVoltageLevel();
		OMVoltage_StdBattery volt =
			new OMVoltage_StdBattery();
		DecimalFormat voltFormat =
			new DecimalFormat(volt.getDisplayFormat(0));

		// The gauge is drawn first and then levelled, so that setLEDLevel has labels to update;
		// label 0's text becomes the first argument of the volts message.
		StatusDialog.createLEDGauge(mainLedLabels, batteryGaugePanel,0, false);
		StatusDialog.setLEDLevel(mainLedLabels, mainBattLevel, 0, getToolkit(), shuttle,
			shuttle.getBatteryState());
		mainBatteryVoltageLabel.setText(MessageFormat.format(
			opShuttleConfigBundle.getString("0.1.volts"),
            mainLedLabels[0].getText(),voltFormat.format(mainBattLevel)));
		mainLedLabels[0].setText("");

		mainBatteryPanel.add(mainBatteryVoltageLabel,
							 makeGridBagConstraints( 1, //grid x
													 0, //grid y
													 1, 1, //grid width and
													 //height
													 0.0, 0.0, //weight x and y
													 GridBagConstraints.
													 CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, gap, 0, 0 ),
													 0, 0 ) );
		mainBatteryPanel.add(mainBatteryStatusLabel,
							 makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.NONE,
													 new Insets( 0, gap * 2,
													 0, 0 ), 0, 0 ) );

		// The backup battery block repeats the main battery steps with its own labels, and is laid
		// out only when the shuttle reports a backup battery.
		if(this.shuttle.hasBackupBattery()) {
			msg = "";

			switch(shuttle.getBackupBatteryState()) {
				case 2:
					msg = opShuttleConfigBundle.getString("replace.low.battery");
					break;
				case 3:
					msg = opShuttleConfigBundle.getString(
                        "replace.very.low.battery");
					break;
				case 4:
					msg = opShuttleConfigBundle.getString("replace.bad.battery");
					break;
				default:
					break;
			}

			backupBatteryStatusLabel.setText(msg);
			backupBatteryStatusLabel.setForeground(errorColor);

			double battLevel = shuttle.getBackupBatteryVoltageLevel();

			StatusDialog.createLEDGauge(backupLedLabels, backupGaugePanel, 0, false);
			StatusDialog.setBackupLEDLevel(backupLedLabels, battLevel, 0, getToolkit(),
				shuttle, shuttle.getBackupBatteryState());
			backupBatteryVoltageLabel.setText(MessageFormat.format(
				opShuttleConfigBundle.getString("0.1.volts"),
                backupLedLabels[0].getText(),voltFormat.format(battLevel)));

			backupLedLabels[0].setText("");
			backupBatteryPanel.add(backupBatteryVoltageLabel,
					makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, gap, 0, 0), 0, 0));
			backupBatteryPanel.add( backupBatteryStatusLabel,
				makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                	GridBagConstraints.NONE, new Insets( 0, gap * 2,
						0, 0 ), 0, 0 ) );
		}

		createClockPanel( true );
		deviceIconLabel.setIcon(MilebexFrame.getDeviceImage( device.getPID(),
			device.getDescription(), true ) );
		deviceDescriptionLabel.setText(shuttle.getDevice().getDescription());
		serialLabel.setText(shuttle.getDevice().getSerialNumber());
		// Descriptions containing "U-DTW" use the three-part version parse; all others parse the
		// version number as hexadecimal.
		if (shuttle.getDevice().getDescription().contains("U-DTW"))
		{
			firmwareLabel.setText(
				OSwingUtilities.parse3PartFWVersion(
				(short)shuttle.getDevice().getVersionNumber() ) );
		}
		else
		{
			firmwareLabel.setText(  OSwingUtilities.parseFWVersion((short)shuttle.getDevice().
				getVersionNumber(), OSwingUtilities.ECONVERSION_RADIX.EHEXADECIMAL ) );
		}
        Calendar cal = shuttle.getLastLaunchTime();
        lastLaunchLabel.
			setText(dateTimeFormat.format(new Date(cal.getTimeInMillis())) +
				OSwingUtilities.getCustomTimeZoneID(cal) );
		//Create the device details panel
        int row = 0;
        // Device grid: column 0 holds the icon spanning the rows, column 1 the captions, column 2
        // the values. row is incremented before each caption, so the first caption lands in row 1.
        Packer pack = new Packer( devicePanel );
        JLabel deviceOptsLabel = new JLabel(  opShuttleConfigBundle.
			getString( "device.type" ) );
        pack.pack( deviceOptsLabel ).gridx( 1 ).gridy( ++row ).
            northeast().inset( gap, gap, gap, gap );
        pack.pack( deviceDescriptionLabel ).
            gridx( 2 ).gridy( row ).remainx().northwest().
            inset( gap, gap, gap, gap );
        pack.pack( deviceIconLabel ).
            gridx( 0 ).gridy( row ).remainy().northwest().
            inset( gap, labelPadding, gap, gap );
        JLabel serialNoLabel = new JLabel(  UIMessageLibrary.getMessage( UIMessageLibrary.SERIAL_NUMBER_LABEL ) );
        pack.pack( serialNoLabel ).
            gridx( 1 ).gridy( ++row ).east().
            inset( gap, labelPadding, gap, gap );
        pack.pack( this.serialLabel ).
            gridx( 2 ).gridy( row ).remainx().west().
            inset( gap, gap, gap, gap );
        JLabel fwVersionLabel = new JLabel(  opShuttleConfigBundle.
			getString( "firmware.version" ) );
        pack.pack( fwVersionLabel ).
            gridx( 1 ).gridy( ++row ).east().
            inset( gap, gap, gap, gap );
        pack.pack( this.firmwareLabel ).
            gridx( 2 ).gridy( row ).remainx().west().
            inset( gap, gap, gap, gap );
        JLabel batteryLabel = new JLabel(  opShuttleConfigBundle.
			getString( "battery.level" ) );
        pack.pack( batteryLabel ).
            gridx( 1 ).gridy( ++row ).east().inset( gap, gap, gap, gap );
        pack.pack( batteryGaugePanel ).gridx( 2 ).gridy(row).west().
            inset( gap, gap, gap, gap );
        // The voltage panel shares column 2 with the gauge; its left inset is the gauge's
        // preferred width plus a gap, so it is drawn to the right of the gauge inside the same
        // cell.
        pack.pack( mainBatteryPanel ).gridx( 2 ).gridy(row).remainx().west().
            inset( gap, gap + batteryGaugePanel.getPreferredSize().width, gap, gap );
		// With a backup battery the main caption is renamed and one more row is added, copying the
		// main row's constraints through like() and overriding only the position.
		if(shuttle.hasBackupBattery()){

		    batteryLabel.setText(opShuttleConfigBundle.getString("main.batt.level.aa"));
		    JLabel colon = new JLabel( opShuttleConfigBundle.
				getString( "clock.batt.level.cr1225" ) );
		    pack.pack( colon).like(batteryLabel).
				gridx( 1 ).gridy( ++row);

		    pack.pack( backupGaugePanel).like(batteryGaugePanel).gridx( 2 ).gridy(row);
		    pack.pack( backupBatteryPanel).like(mainBatteryPanel).gridx( 2 ).gridy(row);
		}
    	JLabel lastLaunchLabel = new JLabel( opShuttleConfigBundle.
			getString( "last.launched" ) );
        pack.pack( lastLaunchLabel ).
            gridx( 1 ).gridy( ++row ).east().inset( gap, gap, gap, gap );
        pack.pack( this.lastLaunchLabel ).
            gridx( 2 ).gridy( row ).remainx().west().inset( gap, gap, gap, gap );
        JLabel computerClockLabel = new JLabel( opShuttleConfigBundle.
			getString( "computer.clock" ) );
        pack.pack( computerClockLabel ).
            gridx( 1 ).gridy( ++row ).northeast().inset( gap, gap, gap, gap );
        // The clock panel spans two rows so it covers both the computer-clock and the
        // shuttle-clock captions.
        pack.pack( clockPanel ).
            gridx( 2 ).gridy( row ).gridh( 2 ).
            northwest().inset( 0, gap, gap, gap );
        JLabel shuttleClockLabel = new JLabel( opShuttleConfigBundle.
			getString( "shuttle.clock" ) );
        pack.pack( shuttleClockLabel ).
            gridx( 1 ).gridy( ++row ).northeast().
            inset( gap, gap, gap, gap );
        // --row steps back to the computer-clock row: with computer clock at row r and shuttle
        // clock at r+1, the sync button lands at row r, column 3, filling the rest.
        pack.pack( syncClockButton ).
            gridx( 3 ).gridy( --row ).remainx().remainy().weightx( 1.0 ).
            west().inset( 0, gap, gap, gap );
		// The thread starts here, so the files panel and buttons below are built while it runs;
		// displayShuttleBanks enables the controls that are disabled further down.
		getAndShowShuttleBanks();
        Packer packer = new Packer( filesPanel );
		JLabel bankStatusLabel = new JLabel();
        packer.pack( fileScrollPane ).
            gridx( 0 ).gridy( 0 ).remainx().west().inset( gap, gap, gap, gap );
        packer.pack( bankStatusLabel ).
            gridx( 0 ).gridy( 1 ).east().inset( gap, gap, gap, gap );
        packer.pack( checkAllButton ).
            gridx( 1 ).gridy( 1 ).inset( gap, gap, gap, gap );

		// SUPER shuttles get one check row, a hidden delete button and a bold summary label; H2O
		// shuttles get a second row for new files with warning-coloured buttons and keep the
		// delete button.
		if(shuttleType == SHUTTLE_TYPE_SUPER){ //u-shuttle

	    	bankStatusLabel.setText(opShuttleConfigBundle.
				getString( "all.files" ) );
        	packer.pack( uncheckAllButton ).
            	gridx( 2 ).gridy( 1 ).west().inset( gap, gap, gap, gap );
			deleteButton.setVisible(false);
			checkAllButton.setForeground( Color.black );
			uncheckAllButton.setForeground( Color.black );

        	packer.pack( readoutStatusLabel ).
            	gridx( 3 ).gridy( 1 ).west().weightx( 1.0 ).remainx().
				inset( gap, gap, gap, gap );
			readoutStatusLabel.setFont( readoutStatusLabel.getFont().deriveFont(
				Font.BOLD ) );
    	} else { //h2o shuttle

	    	bankStatusLabel.setText( opShuttleConfigBundle.
				getString( "previously.offloaded.files" ) );
			deleteButton.setVisible( true );
			checkAllButton.setForeground( applicationColor );
			uncheckAllButton.setForeground( applicationColor );

        	packer.pack( uncheckAllButton ).
            	gridx( 2 ).gridy( 1 ).weightx( 1.0 ).west().
				inset( gap, gap, gap, gap );

			//add the checkAll and uncheckAll new buttons
			JLabel newBankLabel = new JLabel( opShuttleConfigBundle.
				getString( "new.files.not.offloaded" ) );

			packer.pack( newBankLabel ).
            	gridx( 0 ).gridy( 2 ).east().
            	inset( gap, gap, gap, gap );
        	packer.pack( checkAllNewButton ).
				gridx( 1 ).gridy( 2 ).
				inset( gap, gap, gap, gap );
			packer.pack( uncheckAllNewButton ).
				gridx( 2 ).gridy( 2 ).weightx( 1.0 ).west().
				inset( gap, gap, gap, gap );
		}

        JViewport viewPort = fileScrollPane.getViewport();
        Dimension d =
			java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// The file list is capped at 70% of the screen width and 30% of its height, or 20% on
		// screens under 800 px tall: 1920x1080 gives 1344x324, while 1280x768 gives 896x153.
		double fractionHeight = 0.3;

		//if the height of the monitor is below 800, then reduce
		//even further
		if(d.height < 800)
			fractionHeight = 0.2;
        viewPort.setPreferredSize(new Dimension( (int)( d.getWidth() * 0.7 ),
			(int)( d.getHeight() * fractionHeight) ) );
		viewPort.setMaximumSize(new Dimension( (int)( d.getWidth() * 0.7 ),
			(int)( d.getHeight() * fractionHeight) ) );

		bankProgressBar.setPreferredSize(new Dimension( (int) (d.getWidth() *
			.3 ), bankProgressBar.getPreferredSize().height));


		bankListPanel.setBackground(Color.white);

        Packer bankPacker = new Packer(bankListPanel );
        bankPacker.pack( bankProgressBar ).
			gridx(0 ).gridy(0 ).inset( gap, gap, gap, gap );
		bankPacker.pack( readingHeadersLabel ).
            gridx(0 ).gridy(1 ).inset( gap, gap, gap, gap );

        Dimension size = statusHeaderLabel.getPreferredSize();
        // The shift doubles the status header's preferred width; a 60 px header gives a 120 px
        // bar. The size is captured now, before displayColumnHeaders widens that header.
        size.setSize( size.width << 1, size.height );
        readoutProgressBar.setPreferredSize( size );
        readoutProgressBar.setMaximumSize( size );
        readoutProgressBar.setMinimumSize( size );
		readoutProgressBar.setIndeterminate( false );
		readoutProgressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		readoutProgressBar.setBackground(Color.gray);
		readoutProgressBar.setMinimum(0);
		readoutProgressBar.setMaximum(100);
		readoutProgressBar.setValue(bankProgressBar.getMinimum());
		readoutProgressBar.setStringPainted(true);
		readoutProgressBar.setString(null);

		//for the bank progress
		bankProgressBar.setIndeterminate( false );
		bankProgressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		bankProgressBar.setBackground(Color.gray);
		bankProgressBar.setMinimum(0);
		// One step per bank counted above, so the bar can run from 0 to bankCount.
		bankProgressBar.setMaximum(bankCount);
		bankProgressBar.setValue(bankProgressBar.getMinimum());
		bankProgressBar.setStringPainted(true);

        Packer buttPacker = new Packer(buttonPanel);
		// SUPER shuttles show all four buttons in a single row. H2O shuttles use two rows: delete
		// and launch above, then help, the delete-when-offloaded box, readout and close, with
		// sizes matched to the readout button so the columns line up.
		if (shuttleType == SHUTTLE_TYPE_SUPER) { //U-shuttle
			buttPacker.pack(helpButton).gridx(0 ).gridy(0 ).west().
				inset( gap, gap, gap, gap);
			buttPacker.pack( readoutButton).gridx(1 ).gridy(0 ).weightx(1.0).east().
				inset( gap, gap, gap, gap);
			buttPacker.pack(launchButton).gridx(2 ).gridy(0 ).east().
		   			inset( gap, gap, gap, gap);
			buttPacker.pack(closeButton).gridx(3 ).gridy(0 ).east().
		   			inset( gap, gap, gap, gap);
		}
        else {
			deleteButton.setPreferredSize( readoutButton.getPreferredSize() );
			launchButton.setPreferredSize( readoutButton.getPreferredSize() );

			//match the close button to the launch button
			closeButton.setPreferredSize( launchButton.getPreferredSize());

			buttPacker.pack(deleteButton).gridx(2 ).gridy(0 ).east().
                	inset( gap, gap, gap, gap);
			buttPacker.pack(launchButton).gridx(3 ).gridy(0 ).east().
                	inset( gap, gap, gap, gap);

			buttPacker.pack( helpButton).gridx(0 ).gridy(1 ).west().
				inset(gap, gap, gap, gap);
			buttPacker.pack( deleteWhenOffloadedBox).gridx(1 ).gridy(1 ).
				weightx( 1.0).east().inset( gap, gap, gap, gap);
			buttPacker.pack(readoutButton).gridx(2 ).gridy(1 ).
				east().inset( gap, gap, gap, gap);
			buttPacker.pack(closeButton).gridx(3 ).gridy(1 ).
				east().inset( gap, gap, gap, gap);
		}
        // Everything that acts on the file list starts disabled; displayShuttleBanks re-enables
        // the check buttons and controls once the rows exist.
        checkAllButton.setEnabled(false);
        uncheckAllButton.setEnabled(false);
        checkAllNewButton.setEnabled(false);
        uncheckAllNewButton.setEnabled(false);
		setControlsEnabled(false);
        getContentPane().add(devicePanel,
                             makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    WEST,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                                                    new Insets(
                                                        dialogPadding,
                                                        labelPadding, gap,
                                                        buttonPadding), 0,
                                                    0));
        getContentPane().add(filesPanel,
                             makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    WEST,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                             new Insets(gap, labelPadding, gap,
                                        buttonPadding), 0, 0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));
        // Each listener receives this dialog; the button actions run through the static helpers
        // below and instance methods such as closeDialog.
        addWindowListener( new OpShuttleConfigCloseListener( this ) );
        checkAllButton.addActionListener( new OpShuttleConfigCheckAllListener( this ) );
        uncheckAllButton.addActionListener( new OpShuttleConfigUncheckAllListener( this ) );
        checkAllNewButton.addActionListener( new OpShuttleConfigCheckAllNewListener( this ) );
        uncheckAllNewButton.addActionListener( new OpShuttleConfigUncheckAllNewListener( this ) );
        closeButton.addActionListener( new OpShuttleConfigCancelListener( this ) );
        OpShuttleReadoutButtonListener readoutListener = new
            OpShuttleReadoutButtonListener( this );
        readoutButton.addActionListener( readoutListener );
        deleteButton.addActionListener( new OpShuttleDeleteBanksListener( this ) );
        launchButton.addActionListener( new OpShuttleConfigUpdateListener( this ) );
        syncClockButton.addActionListener( new OpShuttleClockListener( this ) );
		helpButton.addActionListener( new OpShuttleConfigHelpListener( this ) );
        readoutButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(readoutButton);
        // The old policy must be saved before the new one is installed, because
        // sdGetDefaultComponent still answers from it.
        focusPolicy = getFocusTraversalPolicy();
        setFocusTraversalPolicy(new DialogFocusTraversalPolicy(this,this));
		ClockTickListener listener = new ClockTickListener( this );
		// Fires every 500 ms with ClockTickListener until closeDialog stops it; it must exist
		// before closeDialog is called.
		statusRefreshTimer = new Timer( 500, listener );
		statusRefreshTimer.start();
    }

	protected Component sdGetDefaultComponent()
	{
		return focusPolicy.getDefaultComponent( this );
	}

    @Override
    public void addNotify()
    {
    	super.addNotify();
    }

	/**
	 * Window closing, the close button and closeSafely all converge on closeDialog.
	 */
	@Override
	void thisWindowClosing(WindowEvent e) {
		closeDialog();
	}

	/**
	* A common code area for closing the dialog
	*/
	final void closeDialog()
	{
		// Order matters: the keep-alive stops first, an active readout is cancelled (which waits
		// 200 ms), dialogClosed then stops a running list build, and only after that are the timer
		// stopped, the frame unblocked and the window disposed.
		stopKeepAlive();

		if (readoutActive)
			cancelReadout();

		dialogClosed = true;
		statusRefreshTimer.stop();
		frame.setAllBlocked(false);
		setVisible(false);
		dispose();
	}

	/**
	* If files are being saved, defers closing until the save is
	* complete, otherwise closes the dialog
	*/
	public void closeSafely()
	{
		// During a save the close is only recorded; closeAfterSaveIfNeeded performs it once the
		// save finishes.
		if ( saveInProgress )
			closeAfterSave = true;
		else {
			thisWindowClosing( new WindowEvent( this,
				WindowEvent.WINDOW_CLOSING ) );
			onsetSystem.writeLoggingMessage(
				"OpShuttleDialog is killed in closeSafely" );
			finalizeMe();
		}
	}

	/**
	* If closeSafely() has been called while files were being saved,
	* then once the save is completed the dialog is closed and the user
	* is informed that the shuttle management is unavailable because the
	* shuttle logger is disconnected
	*/
	protected void closeAfterSaveIfNeeded()
	{
		// Cleared on every call, whether or not a close is pending. The close happens only if one
		// was requested and the dialog is still visible, so a dialog the user already closed is
		// not closed twice.
		saveInProgress = false;

		if ( closeAfterSave && isVisible() ) {
			thisWindowClosing( new WindowEvent( this,
				WindowEvent.WINDOW_CLOSING ) );
			onsetSystem.writeLoggingMessage(
				"OpShuttleDialog is killed in closeAfterSaveIfNeeded" );

			String
                msg = opShuttleConfigBundle.getString(
                    "shuttle.mngmt.unavailable" );
			String title = opShuttleConfigBundle.
				getString( "shuttle.unplugged" );
			JOptionPane.showMessageDialog( frame, msg, title,
                JOptionPane.INFORMATION_MESSAGE );
			finalizeMe();
			closeAfterSave = false;
		}
	}

	/**
	 * Builds a relative path from fixed folder names joined with the platform's file separator,
	 * followed by the page name.
	 */
	public String getHelpWebPage()
	{
		String
            slash = System.getProperty( "file.separator" ),
			directory = "HOBOware" + slash + "CSH" + slash;
        return directory + "csh-u-shuttle.htm";
	}

	public String getCshIdentifier()
	{
		return "Shuttle";
	}

	/**
	 * Replaces the row registry with a fresh 8 by bankCount array, dropping references to the
	 * previous rows; displayShuttleBanks calls it after re-reading bankCount.
	 */
	protected void initializeComponentCollection()
	{
		bankComponents = new JComponent[8][bankCount];
		for (int i = 0; i < bankComponents.length; i++)
			for (int j = 0; j < bankComponents[0].length; j++)
				bankComponents[i][j] = null;
	}

	/**
	 * Reads the shuttle clock and shows its offset from the computer clock; when _addToPanel is
	 * true it also lays out the clock panel and its icon.
	 */
	protected void createClockPanel( boolean _addToPanel )
	{
		JPanel pnl = null;

		// A NullPointerException while reading the clock is taken to mean the clock is unreadable
		// and sets the -1 marker.
		try { // the shuttle clock may not be readable
			shuttleClockMillis = shuttle.getShuttleClock().getTimeInMillis();
		}

		catch ( NullPointerException ex ) {
			shuttleClockMillis = -1;
		}

		Calendar cal = Calendar.getInstance();
		double delta;
        computerClockLabel.setText(dateTimeFormat.format(cal.getTime()) +
			OSwingUtilities.getCustomTimeZoneID(cal) );

		if ( shuttleClockMillis != -1 ) {
			delta = (cal.getTimeInMillis() - shuttleClockMillis) / 1000.0;

			// Differences within one second count as a match; larger ones are moved one second
			// toward zero. A shuttle 100.7 s behind gives 99.7, truncated to 99, shown as 1 min 39
			// sec behind.
			if(delta <= 1 && delta >= -1) delta=0;

			if (delta > 1)
				delta = delta - 1;

			if (delta < -1)
				delta = delta + 1;

			clockDifferenceSeconds = (int)delta;

			String text;
			DecimalFormat secondsFormat = new DecimalFormat("##0");

			// Java's / and % keep the sign, so the parts are negative for a shuttle ahead; the
			// Math.abs calls below fix the display. For -3724: hours -1, remainder -124, minutes
			// -2, seconds -4, shown as 1 hr 2 min 4 sec ahead.
			int clockDifferenceHoursRemainder =
				clockDifferenceSeconds / 3600;
			int minutes = clockDifferenceSeconds % 3600;
			int clockDifferenceMinutesRemainder = minutes / 60;
			int clockDifferenceSecondsRemainder = minutes % 60;

			// Under 60 s shows seconds only, under 3600 s minutes and seconds, otherwise hours,
			// minutes and seconds.
			if (Math.abs(clockDifferenceSeconds) < 60) {
				text = MessageFormat.format(
					opShuttleConfigBundle.getString("0.sec"),
                    secondsFormat.
                        format(Math.abs(clockDifferenceSecondsRemainder)));
			}

			else if (Math.abs(clockDifferenceSeconds) < 3600) {

				text = MessageFormat.format(
					opShuttleConfigBundle.getString("0.min.1.sec"),
                    secondsFormat.
                        format(Math.abs(clockDifferenceMinutesRemainder)),
                    secondsFormat.
                        format(Math.abs(clockDifferenceSecondsRemainder)));
			}

			else {

                text =
					MessageFormat.format(opShuttleConfigBundle.getString(
                        "0.hr.1.min.2.sec"),
					   secondsFormat.format(Math.abs(clockDifferenceHoursRemainder)),
					   secondsFormat.format(Math.abs(clockDifferenceMinutesRemainder)),
					   secondsFormat.format(Math.abs(clockDifferenceSecondsRemainder)));
			}

			if (clockDifferenceSeconds > 0)
				clockDifferenceLabel.setText(MessageFormat.format(
					opShuttleConfigBundle.getString("behind.computer.by.0"), text));

			else if (clockDifferenceSeconds < 0)
				clockDifferenceLabel.setText(MessageFormat.format(
					opShuttleConfigBundle.getString("ahead.of.computer.by.0"), text));

			 else
				clockDifferenceLabel.setText(opShuttleConfigBundle.getString(
					"matches.computer"));

			 // An offset larger than the shuttle's maximum sync window disables the sync button;
			 // setControlsEnabled applies the same rule whenever the controls are re-enabled.
			 if ( Math.abs( clockDifferenceSeconds ) >
				 shuttle.getMaxClockSyncSeconds() )
				syncClockButton.setEnabled(false);
		}

		else {
			clockDifferenceLabel.setText(" " + opShuttleConfigBundle.
				getString( "unable.to.read" ) + " ");
		}

		// True only during initComponents; later calls just refresh the texts and the offset.
		if ( _addToPanel ) {//true when initializing this class

			Packer clockPacker = new Packer(clockPanel);

			clockPacker.pack(computerClockLabel).gridx(1).gridy(0).west().
				inset(gap,0, gap, gap);

			clockPacker.pack(clockDifferenceLabel).like(computerClockLabel).
				gridy(1);

			// The icon is square and as tall as the two clock label rows plus two gaps: 16 px
			// labels with a 5 px gap give a 42 px icon.
			int size =
				(computerClockLabel.getPreferredSize().height*2) + (gap*2);

			clockIconImage =
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(
					"Milebex/Images/newschenkcons/shuttle clock.png")).
					getScaledInstance( size, size, Image.SCALE_SMOOTH));

			clockIconRedImage =
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(
					"Milebex/Images/newschenkcons/shuttle clock red.png")).
					getScaledInstance( size, size, Image.SCALE_SMOOTH));

			clockIcon.setIcon(clockIconImage);

			clockIcon.setCalendar(Calendar.getInstance());

			clockPacker.pack(clockIcon).
				gridx(2).gridy(0).remainy().southwest().
				inset(gap, gap, gap, gap);
		}

		this.repaint();
	}

	/**
	 * Lays out the header in row 0 of bank panel 0, using the same columns 1 to 6 that addBankRow
	 * fills.
	 */
	public void displayColumnHeaders()
	{
		String text;

		 // The status header is sized to the longest placeholder the type uses, so the column does
		 // not change width when rows show that text.
		 if (shuttleType == SHUTTLE_TYPE_SUPER) //u-shuttle
			text = awaitingOffloadMessage;
		else
			text = notOffloadedMarker;

        FontMetrics fm;
        fm = statusHeaderLabel.getFontMetrics( statusHeaderLabel.getFont() );
        int width = fm.stringWidth( text );
        width += (statusHeaderLabel.getInsets().left + statusHeaderLabel.
			getInsets().right);
        statusHeaderLabel.setPreferredSize( new Dimension( width,
			statusHeaderLabel.getPreferredSize().height ) );
        statusHeaderLabel.setHorizontalAlignment( SwingConstants.LEADING );
        statusHeaderLabel.setFont( statusHeaderLabel.getFont().
			deriveFont( Font.BOLD ) );
        Packer packer = (Packer)bankPackers.get(0);
        packer.pack( statusHeaderLabel ).gridx( 1 ).gridy( 0 ).west().
            inset( gap, labelPadding, sectionPadding, buttonPadding );
        JLabel typeLabel = new JLabel( opShuttleConfigBundle.
			getString( "logger.type" ) );
        typeLabel.setFont( typeLabel.getFont().deriveFont( Font.BOLD ) );
        packer.pack( typeLabel ).gridx( 2 ).gridy( 0 ).west().
            inset( gap, labelPadding, sectionPadding, buttonPadding );
        JLabel serialLabel = new JLabel( opShuttleConfigBundle.
			getString( "serial.no" ) );
        serialLabel.setFont( serialLabel.getFont().deriveFont( Font.BOLD ) );
        packer.pack( serialLabel ).
            gridx( 3 ).gridy( 0 ).west().
            inset( gap, labelPadding, sectionPadding, buttonPadding );
        JLabel descLabel = new JLabel( opShuttleConfigBundle.
			getString( "launch.desc" ) );
        descLabel.setFont( descLabel.getFont().deriveFont( Font.BOLD ) );
        packer.pack( descLabel ).
            gridx( 4 ).gridy( 0 ).west().
            inset( gap, labelPadding, sectionPadding, buttonPadding );
        JLabel timeLabel = new JLabel( opShuttleConfigBundle.
			getString( "launch.time" ) );
        timeLabel.setFont( timeLabel.getFont().deriveFont( Font.BOLD ) );
        packer.pack( timeLabel ).
            gridx( 5 ).gridy( 0 ).west().
            inset( gap, labelPadding, sectionPadding, gap );
        JLabel fileSizeLabel =
			new JLabel(opShuttleConfigBundle.getString("file.size"));
        fileSizeLabel.setFont( fileSizeLabel.getFont().deriveFont( Font.BOLD ) );
        packer.pack( fileSizeLabel ).
            gridx( 6 ).gridy( 0 ).west().weightx( 1.0 ).
            inset( gap, labelPadding, sectionPadding, gap );
	}

	/**
	 * Each call starts a new thread named getAndShowShuttleBanks; nothing here waits for it to
	 * finish.
	 */
	public void getAndShowShuttleBanks()
	{
		Thread shuttleThread;

		shuttleThread = new Thread( new ShuttleReadRunnable( this) );
		shuttleThread.setName( "getAndShowShuttleBanks" );
		shuttleThread.start();
	}

		/**
		 * Rebuilds the whole file list from the shuttle: re-reads the banks and the memory
		 * figures, clears the old rows, adds one row per bank, picks the scroll view and repacks.
		 * deleteCheckedBanks and saveCheckedFiles call it again after changing the shuttle.
		 */
		public void displayShuttleBanks()
		{
        	DecimalFormat sSizeFormat = new DecimalFormat("0.00");
			onsetSystem.writeLoggingMessage("Getting shuttle banks...");
			shuttleBanks = shuttle.getShuttleBanks();
			bankCount = shuttle.getNumFilesInShuttle();
			OShuttle.OShuttleBank osb;
			boolean
				empty, readout, error;

			// The list length wins over the reported count so every slot index stays inside
			// shuttleBanks: a reported 5 with a 4-element list sets bankCount to 4.
			if(shuttleBanks.size() != bankCount)
			{
				onsetSystem.writeLoggingMessage(
					"Error, bank size mismatch, setting m_iNumBanks to " + shuttleBanks.size());
				bankCount = shuttleBanks.size();
			}

			//get the file sizes
			double numBanks =
				shuttle.getSizeOfHeader() * (1 * (1/1048576.0));
			String freeMemory =
				sSizeFormat.format(shuttle.getAvailableMemoryMB());
			// Used space is total memory in MB minus free MB minus the header size in MB. For 64
			// MB total, 60.5 MB free and a 1,048,576-byte header this is 2.50 MB.
			String fileSpace =
				sSizeFormat.format(
				shuttle.getMemorySize() * (1 * (1/1048576.0)) -
                shuttle.getAvailableMemoryMB() - numBanks);
        	// replaceAll drops any minus sign, so a negative result prints as its magnitude: -0.25
        	// shows as 0.25.
        	fileSpace = fileSpace.replaceAll("-", "");
			String sMBFree =
			MessageFormat.format(opShuttleConfigBundle.getString("0.mb.free"),
								 freeMemory);
			String sMBUsed =
			MessageFormat.format(opShuttleConfigBundle.getString("0.mb.used"),
								 fileSpace);

			String mbInfo = sMBUsed + ", " + sMBFree;

			//H2O shuttles show the bank usage
			if (shuttleType == SHUTTLE_TYPE_H2O) {

				// H2O shuttles show banks used out of used plus empty instead: 3 used and 5 empty
				// reads as 3 of 8, followed by the free space.
				mbInfo = MessageFormat.format(opShuttleConfigBundle.
				getString("0.of.1.banks.used.2"),
				new Integer(shuttle.getNumberOfBanks()),
				new Integer(shuttle.getNumberOfBanks() + shuttle
				.getNumberOfEmptyBanks()), sMBFree);
			}

			filesPanel.setBorder(OSwingUtilities.createTitledBorder(
				MessageFormat.format(opShuttleConfigBundle.
									 getString("files.on.shuttle.0"),
									 mbInfo), Color.gray));

			// The registry is reset before the panels are cleared, and the header is re-added
			// afterwards, so rows from a previous listing cannot survive.
			initializeComponentCollection();

			//clear out all the existing data...

			for(int k = 0; k < bankPanels.size(); k++)
			{
				((JPanel)bankPanels.get(k)).removeAll();
			}

			displayColumnHeaders();
			int currentBankIndex = 0;

			for(ListIterator i = shuttleBanks.listIterator(); i.hasNext(); ) {
				// Returns early if the dialog was closed meanwhile, skipping the enabling, the
				// view choice, the repack and the keep-alive start.
				if(dialogClosed == true)
					return;

				onsetSystem.writeLoggingMessage("Parsing header bank " + currentBankIndex);
				osb = (OShuttle.OShuttleBank)i.next();

				// Evaluate bank's status

				readout = osb.hasBeenReadout();
				// Status precedence is error, then empty, then offloaded, then not offloaded; the
				// codes 0 to 3 are the same ones addBankRow switches on.
				error = osb.hasBankError();
				empty = osb.isBankEmpty();

				int bankStatus;

				if (error)
					bankStatus = 3; // error

				else if (empty)
					bankStatus = 0;  // empty

				else if (readout)
					bankStatus = 1; // offloaded

				else
					bankStatus = 2; // not offloaded

				try {
					onsetSystem.writeLoggingMessage("Adding shuttle file entry " + currentBankIndex + ", " + osb.getDeviceName());

					// Marks the last row so addBankRow adds the filler that keeps the rows at the
					// top.
					boolean lastEntry = ( currentBankIndex ==
						(shuttleBanks.size()-1) );

					switch (bankStatus) {

						case 3:	// error
							// Error rows put the error message in the name column, the file number
							// in the serial column and a bad-header note in the description
							// column, with no time and a size of 0.
							addBankRow(currentBankIndex, bankStatus, errorOnOffloadMessage, MessageFormat.format(
								opShuttleConfigBundle.getString("file.number.0"),
								osb.getFileIDNumber()),
								MessageFormat.format(
								opShuttleConfigBundle.getString("bad.header.0"),
								osb.getFileIDNumber()), null,
                                0, lastEntry );
							break;

						case 0: // empty
							addBankRow(currentBankIndex, bankStatus, emptyBankMessage, null, null, null, 0, lastEntry );
							break;

						case 1: // offloaded
						case 2: // not offloaded
							// Only offloaded and not-offloaded banks carry a launch time and file
							// size; the time gets the custom zone ID appended like every other
							// time shown here.
							Calendar cal = osb.getCalLastLaunchTime();
							int fileSize = osb.getEndOfFile();
							addBankRow(currentBankIndex, bankStatus,osb.getDeviceName(),
								osb.getSerialNumber(),osb.getLaunchDescription(),
								dateTimeFormat.format(new Date(cal.getTimeInMillis())) +
								OSwingUtilities.getCustomTimeZoneID(cal),
								fileSize, lastEntry );
							break;
					}// end of switch(bankStatus)
				}// end of try
				catch( Exception e ) {
					// A failure on one bank is logged and the loop goes on; currentBankIndex still
					// advances, so later rows keep their slot.
					OSwingUtilities.printStackTrace( e, onsetSystem );
				}

				currentBankIndex++;
			}// end of for loop

			// With no banks every panel is cleared, header included, and one bold message is shown
			// instead.
			if (shuttleBanks.size() == 0)
			{
				for (int j=0;j<bankPanels.size();j++)
					((JPanel)bankPanels.get(j)).removeAll();

				JLabel lblEmptyText = new JLabel();
				// launchShuttle sets this flag just before reopening the dialog; it is consumed
				// here so the "launched" message appears once, and later empty listings show the
				// plain "no files" text.
				if(frame.shuttleLaunched)
				{
					lblEmptyText.setText(this.opShuttleConfigBundle.getString("shuttle.launched"));
					frame.shuttleLaunched = false;
				}
				else
					lblEmptyText.setText(this.opShuttleConfigBundle.getString("no.files.available"));

				JPanel pnl = new JPanel();

				lblEmptyText.setFont(lblEmptyText.getFont().deriveFont(Font.BOLD, lblEmptyText.getFont().getSize()+2));
				lblEmptyText.setBackground(Color.white);
				pnl.setBackground(Color.white);

				Packer pack = (Packer)bankPackers.get(0);
				pack.pack(lblEmptyText).gridx(0).gridy(0).inset(0,0,0,0);
			}

			setControlsEnabled(true);
			checkAllButton.setEnabled(true);
			uncheckAllButton.setEnabled(true);
			checkAllNewButton.setEnabled(true);
			uncheckAllNewButton.setEnabled(true);

            // use proper bank panel for this amount of files...
			try
			{
				// Above 505 banks all bank panels are stacked in the overflow panel, which becomes
				// the scroll view; otherwise panel 0 is shown on its own.
				if(bankCount > 505)
				{
					//move into the scroll panel
					this.bankOverflowPanel.removeAll();
					for(int k = 0; k < this.bankPanels.size(); k++)
					{
		                bankOverflowPacker.pack( (JPanel)bankPanels.get(k) ).
                    		gridx( 0 ).gridy( k ).west().
                    		weightx( 1.0 ).
                    		inset( 0, 0, 0, 0 );
					}
					fileScrollPane.setViewportView(bankOverflowPanel);
				}
				else
				{
					fileScrollPane.setViewportView((JPanel)bankPanels.get(0));
				}
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}

			// The summary text, the repack and the keep-alive start come after the rows exist, so
			// the dialog is sized to the finished list.
			setReadoutText();

			//adjust the size of the dialog to the bank list
			pack();

			startKeepAlive();
		}

		/**
		 * Adds or replaces the row for slot gridy, with panel row slot+1 because row 0 is the
		 * header. Slot 0 goes to panel 0 row 1; slot 504 to panel row 505, which is panel 1 local
		 * row 0; slot 1010 to panel 2 local row 1.
		 */
		private void addBankRow(
            int gridy, int bankStatus, String deviceName,
            String serialNo, String desc, String dateSplit,
            int fileSize, boolean lastBankRow)
		{

			++gridy;// row 0 holds the column headers
			JPanel onePanel = null;
			Packer onePacker = null;
			// each bank panel holds up to 505 rows
			int panelId = gridy / 505;

			try
			{
				// A missing panel makes get throw, and a new panel is appended instead. This
				// depends on rows arriving in increasing order, so each new panel id is exactly
				// the next index.
				onePanel = (JPanel)bankPanels.get(panelId);
				onePacker = (Packer)bankPackers.get(panelId);

			}
			catch(Exception e)
			{
				onePanel = new JPanel(new GridBagLayout());
				onePacker = new Packer(onePanel);

				bankPanels.add(onePanel);
				bankPackers.add(onePacker);
			}

			// Any components registered for this slot are taken out of the panel first, so
			// re-adding a row does not leave stale cells behind.
			for (int i = 0; i < bankComponents.length; i++) {

                try {
					JComponent j = bankComponents[i][gridy - 1]; // since grids start at 0

					if(j != null)
						onePanel.remove(j);//clear out the row
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}

				bankComponents[i][gridy - 1] = null;
			}

			// The checkbox shows the 1-based row number with its text to the left of the box;
			// OpShuttleStatusListener is told the 0-based slot.
			JCheckBox checkBox = new JCheckBox(Integer.toString(gridy) + "    ");
			checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
			checkBox.setSelected(false);
			checkBox.setBackground(null);
			int slot = gridy - 1;
			checkBox.addActionListener( new OpShuttleStatusListener( this,
				slot ) );

			JButton clearButton = new JButton(opShuttleConfigBundle.
				getString("initialize.bank"));
			String text = null;
			Color color = null;
			DecimalFormat sSizeFormat = new DecimalFormat("0.00");

			// Size in KB with two decimals: 2560 bytes gives 2.50.
			String sMBSize = MessageFormat.format(opShuttleConfigBundle.
									  getString("0.kb"),
				sSizeFormat.format(((double)fileSize / (double)1024)));

            switch (bankStatus) {
			case 3:	// error
				text = errorOnOffloadMessage;
				color = Color.black;
				break;
			// Empty banks cannot be checked, so the check and readout loops skip them in practice.
			case 0: // empty
				text = " --- ";
				color = Color.black;
				checkBox.setSelected(false);
				checkBox.setEnabled(false);
				break;
			case 1: // offloaded
				if (shuttleType == SHUTTLE_TYPE_SUPER) {//u-shuttle

					text = " --- ";
					color = Color.black;
				}

				else
				{
					text = offloadedMarker;
					color = applicationColor;
				}

				break;
			// Not-offloaded banks start checked, so a plain Offload reads exactly the new files.
			// SUPER shuttles show " --- " for both offload states and leave the summary to
			// readoutStatusLabel.
			case 2: // not offloaded
				checkBox.setSelected(true);

				if (shuttleType == SHUTTLE_TYPE_SUPER) { //u-shuttle

					text = " --- ";
					color = Color.black;
				}

				else
				{
					text = notOffloadedMarker;
					color = OpShuttleConfigDialog.warningColor;
				}

				break;
            }

			JLabel statusLabel = new JLabel(text);
			statusLabel.setForeground(color);
			JLabel dNameLabel = new JLabel(deviceName);
			Packer packer = onePacker;
			// From here gridy is the row inside its own panel: panel row 505 becomes row 0 of
			// panel 1.
			gridy = gridy - (panelId*505);

			packer.
			pack(checkBox).gridx(0).gridy(gridy).east().
			inset(0,gap,0, gap);

			packer.
			pack(statusLabel).gridx(1).gridy(gridy).west().
			inset(0, labelPadding, 0, buttonPadding);

			packer.
			pack(dNameLabel).gridx(2).gridy(gridy).west().
			inset(0, labelPadding, 0, gap);

			// Columns 0 to 2 exist for every status; the switch below registers the other columns
			// only where the status fills them.
			bankComponents[0][slot] = checkBox;
			bankComponents[1][slot] = statusLabel;
			bankComponents[2][slot] = dNameLabel;

			switch (bankStatus) {

			case 3:	// error
				JLabel serLabel1 = new JLabel( serialNo );
				JLabel descLabel1 = new JLabel( desc );
				packer.pack( serLabel1 ).gridx( 3 ).gridy(gridy).
                    west().inset( 0, labelPadding,
					0, buttonPadding );
                packer.pack(descLabel1).gridx( 4 ).gridy(gridy).
                    west().inset( 0, labelPadding,
					0, buttonPadding );
				bankComponents[3][slot] = serLabel1;
				bankComponents[4][slot] = descLabel1;
				break;
			case 0: // empty
				break;
			case 1: // offloaded
				serLabel1 = new JLabel( serialNo );
				descLabel1 = new JLabel( desc );
				JLabel timeLabel = new JLabel( dateSplit );
				JLabel sizeLabel1 = new JLabel( sMBSize );
				packer.pack(serLabel1).gridx( 3 ).gridy(gridy).west().inset( 0, labelPadding,
					0, buttonPadding );
				packer.pack(descLabel1).gridx( 4 ).gridy(gridy).west().inset( 0, labelPadding,
					0, buttonPadding );
				packer.pack(timeLabel).gridx( 5 ).gridy(gridy).west().inset( 0, labelPadding,
					0, gap );
				packer.pack(sizeLabel1).gridx( 6 ).gridy(gridy).
                    weightx( 1.0 ).west().
                    inset( 0, labelPadding, 0, gap );
				bankComponents[3][slot] = serLabel1;
				bankComponents[4][slot] = descLabel1;
				bankComponents[5][slot] = timeLabel;
				bankComponents[6][slot] = sizeLabel1;
				break;
			case 2: // not offloaded
				serLabel1 = new JLabel( serialNo );
				descLabel1 = new JLabel( desc );
				timeLabel = new JLabel( dateSplit );
				sizeLabel1 = new JLabel( sMBSize );
				packer.pack( serLabel1 ).gridx( 3 ).gridy(gridy).west().inset( 0, labelPadding,
					0, buttonPadding );
				packer.pack(descLabel1).gridx( 4 ).gridy(gridy).west().inset( 0, labelPadding,
					0, buttonPadding );
				packer.pack(timeLabel).gridx( 5 ).gridy(gridy).west().inset( 0, labelPadding,
					0, gap );
				packer.pack(sizeLabel1).gridx( 6 ).gridy(gridy).
                    weightx( 1.0 ).west().
                    inset( 0, labelPadding, 0, gap );
				bankComponents[3][slot] = serLabel1;
				bankComponents[4][slot] = descLabel1;
				bankComponents[5][slot] = timeLabel;
				bankComponents[6][slot] = sizeLabel1;
				break;
			}

			JPanel shadePanel = new JPanel();

			// shade by file number
			if ((slot + 1) % 2 == 0) {

				// Shading alternates on slot+1: slot 0 (row 1) gets EVEN_COLOR, slot 1 gets
				// ODD_COLOR, and the checkbox background matches so the row looks continuous.
				checkBox.setBackground( MilebexFrame.ODD_COLOR );
				shadePanel.setBackground( MilebexFrame.ODD_COLOR );
				clearButton.setBackground( MilebexFrame.ODD_COLOR );
			}

			else
			{
				checkBox.setBackground( MilebexFrame.EVEN_COLOR );
				shadePanel.setBackground( MilebexFrame.EVEN_COLOR );
				clearButton.setBackground( MilebexFrame.EVEN_COLOR );
			}

			shadePanel.setPreferredSize(new
				Dimension(shadePanel.getPreferredSize().width,
				checkBox.getPreferredSize().height));

			// The shading panel spans the whole row and is added after the cells; Swing paints
			// later-added children beneath earlier ones, so it sits behind the row's labels.
			packer.pack( shadePanel ).
			gridx( 0 ).gridy( gridy ).remainx().
			west().fillx().
			inset( 0, 0, 0, 0 );

			bankComponents[7][slot] = shadePanel;

			// The filler takes all spare height (weighty 1.0), keeping the rows packed at the top
			// of the panel.
			if (lastBankRow) {

				JPanel emptyPanel = new JPanel();
				emptyPanel.setBackground(Color.white);
				packer.pack(emptyPanel).gridx(0).gridy(gridy + 1).
					weighty(1.0).north().
					inset(0, 0, 0, 0);
			}

			onePanel.repaint();
		}

	/**
	 * Builds row number row+1 of the save form and returns the unique file name placed in its name
	 * field. It uses the same 505-row panel split as addBankRow, and rows must be added in
	 * increasing order.
	 */
	private String addSaveRow( int row, String serialNumber,
		String suggestedName, boolean lastRow )
	{
		++row; // row 0 holds the column headers
		int panelId = row / 505;
		JPanel rowPanel;

		try {
			rowPanel = (JPanel)saveRowPanels.get( panelId );
			saveRowPackers.get( panelId );
		}
		catch ( Exception e ) {
			rowPanel = new JPanel( new GridBagLayout() );
			Packer rowPacker = new Packer( rowPanel );
			saveRowPanels.add( rowPanel );
			saveRowPackers.add( rowPacker );
			rowPanel.setBackground( Color.white );
		}

		JCheckBox checkBox = new JCheckBox( Integer.toString( row ) + "    " );
		checkBox.setHorizontalTextPosition( SwingConstants.LEFT );
		checkBox.setSelected( true );
		checkBox.setBackground( rowPanel.getBackground() );
		JLabel serialNoLabel = new JLabel( serialNumber );
		JLabel descLabel = new JLabel( suggestedName );
		// uniqueSaveName reads readoutBanks at row-1, so the suggested names must be in the same
		// order as readoutBanks. Names already added to saveFileNames are avoided, so two rows
		// never start with the same name.
		String unique = uniqueSaveName( row - 1, suggestedName,
			frame.getPreferences().get( "data_directory",
			PreferencesDialog.strDATA_DIRECTORY ) );
		JTextField nameField = new JTextField( unique );
		int gridy = row - panelId * 505;

		rowPanel.add( checkBox, makeGridBagConstraints( 0, gridy, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( gap, gap, gap, buttonPadding ), 0, 0 ) );
		rowPanel.add( serialNoLabel, makeGridBagConstraints( 1, gridy, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( gap, labelPadding, gap, buttonPadding ), 0, 0 ) );
		rowPanel.add( descLabel, makeGridBagConstraints( 2, gridy, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( gap, labelPadding, gap, buttonPadding ), 0, 0 ) );
		rowPanel.add( nameField, makeGridBagConstraints( 3, gridy, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( gap, labelPadding, gap, gap ), 0, 0 ) );

		if ( lastRow ) {

			JPanel fillPanel = new JPanel();
			fillPanel.setBackground( Color.white );
			rowPanel.add( fillPanel, makeGridBagConstraints( 0, gridy + 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		}

		JPanel shadePanel = new JPanel();

		// Here row is already 1-based, so row 1 gets EVEN_COLOR, matching the bank list's shading.
		if ( row % 2 == 0 ) {
			checkBox.setBackground( MilebexFrame.ODD_COLOR );
			shadePanel.setBackground( MilebexFrame.ODD_COLOR );
		}
		else {
			checkBox.setBackground( MilebexFrame.EVEN_COLOR );
			shadePanel.setBackground( MilebexFrame.EVEN_COLOR );
		}

		rowPanel.add( shadePanel, makeGridBagConstraints( 0, gridy,
			GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// Registered by 0-based index; saveCheckedFiles and checkForExistingFiles read the
		// checkbox and name field back from these slots.
		saveComponents[0][row - 1] = checkBox;
		saveComponents[1][row - 1] = serialNoLabel;
		saveComponents[2][row - 1] = descLabel;
		saveComponents[3][row - 1] = nameField;

		return unique;
	}

	/**
	 * Only SUPER shuttles during a readout, and only for rows after the one being read: queued
	 * rows show the awaiting message while checked and " --- " once unchecked; the current and
	 * finished rows keep the result doReadout wrote.
	 */
	protected void setStatusText( int _index )
	{
		if ( shuttleType == SHUTTLE_TYPE_SUPER ) {

			JCheckBox checkBox = (JCheckBox)bankComponents[0][_index];
			JLabel status = (JLabel)bankComponents[1][_index];

			if ( readoutActive && _index > readoutIndex ) {

				if ( checkBox.isSelected() )
					status.setText( awaitingOffloadMessage );
				else
					status.setText( " --- " );

				System.out.println( "Repainting..." );
				status.repaint();
			}
		}
	}

	protected void setReadoutText()
	{
		boolean readout = shuttle.hasBeenReadout();

		// A shuttle with no files shows no summary at all; otherwise the shuttle-wide read-out
		// flag picks the offloaded or not-offloaded message, filled with the application name.
		if ( shuttle.getNumFilesInShuttle() == 0 ) {
			readoutStatusLabel.setText( "" );
			return;
		}

		if ( readout ) {
			readoutStatusLabel.setText( MessageFormat.format(
				opShuttleConfigBundle.getString( "files.offloaded.by.0" ),
				Milebex.getApplicationName() ) );
			return;
		}

		readoutStatusLabel.setText( MessageFormat.format(
			opShuttleConfigBundle.getString( "files.not.offloaded.by.0" ),
			Milebex.getApplicationName() ) );
	}

    /**
     * Returns a file name that exists neither in saveFolder nor, ignoring case, in saveFileNames.
     * The extension is chosen from the bank's logger type; for example "site" becomes "site.ext",
     * then "site_0.ext", "site_1.ext" and so on while taken.
     */
    private String uniqueSaveName(int storeIndex, String newFileName, String saveFolder) {

		String fileType;
		OShuttle.OShuttleBank bank;
        bank = (OShuttle.OShuttleBank)readoutBanks.get(storeIndex);

		if(bank.getLoggerType() == OShuttle.HOBO_TYPE)
			fileType = "hobo";
		else
			fileType = "dtf";

		// Any occurrence of the extension is removed first so it is not doubled when the extension
		// is appended below.
		if(newFileName.indexOf("." + fileType) != -1)//then there is an extension...
		{
			newFileName = newFileName.replaceAll("." + fileType, "");
		}

		String nameTemplate;
        nameTemplate = opShuttleConfigBundle.getString("datafile");
		String name = newFileName;

		if(name == null)
			name = nameTemplate; // no name specified

		name = name.trim();

		// A name that trims to empty falls back to the bundle's default data file name.
		if(name.length() == 0) {
			name = nameTemplate; // no name specified
		}

		if(OSwingUtilities.hasIllegalChars(name)) {
			name = OSwingUtilities.removeIllegalChars(name);
		}

		if(name.indexOf("." + fileType) == -1) //then there is no extension
			name += "." + fileType; // add an extension to the end

		// saveFolder is concatenated with the name as given, so callers must pass a folder that
		// already ends in a separator for the check to look inside it.
		File file = new File(saveFolder + name);
		if(file.exists() || (isDuplicateSaveName(name)==true)) {
			file = null;
			int count = 0;	// add a count to the name
			String baseName = name.replaceAll("." + fileType, "");

			// The counter starts at 0 and rises until both the disk check and the list check pass.
			do
			{
            	name = baseName + "_" + Integer.toString(count++)+ "." + fileType;
				file = new File(saveFolder + name);
			}
			while(file.exists() || isDuplicateSaveName(name));
		}

		// Return the resulting filename
		return name;
	}

	/**
	 * The comparison ignores case, so "Site.ext" and "site.ext" count as the same name.
	 */
	private boolean isDuplicateSaveName(String fileName) {

		for(int i = 0; i < saveFileNames.size(); i++) {

			if(fileName.equalsIgnoreCase((String) saveFileNames.get(i))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Switches the dialog to the save form for the files just read. The three lists must be
	 * parallel and in readoutBanks order; saveInProgress is set first so a close request during
	 * the save is deferred.
	 */
	private void showReadoutResults( ArrayList _saveFiles, ArrayList _suggestedNames, ArrayList _serialNumbers )
	{
		saveInProgress = true;
		saveFileNames = new ArrayList();
		saveFiles = _saveFiles;
		saveFileCount = saveFiles.size();
		// Fresh save-component array sized to the number of files; the save-row panels are reset
		// to a single panel at index 0 for the header.
		saveComponents = new JComponent[4][saveFileCount];

		setControlsEnabled(false);

		repaint();

		if ( OnsetSystem.isMacintosh() )
			openFolderCheckBox.
				setText(opShuttleConfigBundle.getString("open.folder.in.finder"));
		else
			openFolderCheckBox.
				setText(opShuttleConfigBundle.getString("open.folder.in.explorer"));

		saveRowPanels.removeAll( saveRowPanels );
		saveRowPackers.removeAll( saveRowPackers );

		JPanel aPanel = new JPanel( new GridBagLayout() );
		Packer aPacker = new Packer( aPanel );
		saveRowPanels.add( aPanel );
		saveRowPackers.add( aPacker );

		saveScrollPane = new JScrollPane( aPanel );
		aPanel.setBackground( Color.white );

		saveFormPanel.removeAll();
		aPanel.removeAll();

        chooseButton =
            new JButton( opShuttleConfigBundle.getString( "choose" ) );
		checkAllSaveButton = new JButton(opShuttleConfigBundle.
			getString( "check.all" ) );
		uncheckAllSaveButton = new JButton(opShuttleConfigBundle.
			getString( "uncheck.all" ) );
        saveCheckedButton = new JButton(opShuttleConfigBundle.
			getString( "save.checked" ) );
 		cancelSaveButton = new JButton(opShuttleConfigBundle.
			getString( "cancel.save" ) );
        saveFormPanel.setBorder(
			OSwingUtilities.createTitledBorder( opShuttleConfigBundle.
				getString( "files.offloaded" ), Color.gray ) );
		checkAllSaveButton.setBackground( null );
		uncheckAllSaveButton.setBackground( null );

		for ( int i = 0; i < saveComponents.length; i++ )
		{
			for ( int j = 0; j < saveComponents[0].length; j++ )
				saveComponents[i][j] = null;
		}

		OpShuttleConfigDialog configDialog;
		configDialog = this;

		// The default folder comes from the remembered shuttle root, then the data directory
		// preference, then the built-in default, and always ends with a separator.
		String initialDirectory =
			OSwingUtilities.trimDirectory(
			frame.getPreferences().get( "shuttle_root",
			PreferencesDialog.strSHUTTLE_ROOT ) );

		if ( initialDirectory == null ) {

			initialDirectory =
				OSwingUtilities.trimDirectory(
				configDialog.frame.getPreferences().get(
				"data_directory",
				PreferencesDialog.strDATA_DIRECTORY ) );

			if( initialDirectory == null )
					initialDirectory = PreferencesDialog.strDATA_DIRECTORY;
		}

		logger.debug( new StringBuilder().
			append( "Initial shuttle root: " ).   //NO i18N
			append( initialDirectory ).toString() );

		String
			fileSeparator = System.getProperty( "file.separator" );

		if ( !initialDirectory.endsWith( fileSeparator ) )
			initialDirectory = initialDirectory + fileSeparator;

		Calendar
			calendar;
		String
			zoneID,
			name;
		SimpleDateFormat
			format;

		calendar = Calendar.getInstance();
		zoneID = OSwingUtilities.getCustomTimeZoneID( calendar );
		// Colons in the zone ID become underscores so the folder name is valid on every platform.
		zoneID = zoneID.replace( ":", "_" );
		format = OSwingUtilities.getDateFormat( 3 );
		name = format.format( calendar.getTime() );
		name = OSwingUtilities.replaceTimeChars( name, '_' );
		name = name.replaceAll( " ", "_" );
		// Keeps everything up to and including the last underscore, dropping the final segment so
		// the zone ID can take its place; if there is no underscore lastIndexOf returns -1 and the
		// result is empty.
		name = name.substring( 0, name.lastIndexOf( "_" ) + 1 );
		name = name + zoneID;
		name = "ShuttleReadout" + name;
		configDialog.saveFolderName = name;
		String saveDir = initialDirectory + name;

		logger.debug( new StringBuilder().
			append( "Initial shuttle save dir: " ). //NO i18N
			append( saveDir ).toString() );

		// These fields let saveCheckedFiles tell later whether the user kept the suggested folder.
		configDialog.shuttleRoot = initialDirectory;
		configDialog.saveDirectory = saveDir;
		saveFolderField.setText( saveDir );

        JLabel saveLabel =
			new JLabel( opShuttleConfigBundle.getString( "save" ) );
        saveLabel.setFont( saveLabel.getFont().deriveFont( Font.BOLD ) );
        JLabel serialLabel =
			new JLabel( opShuttleConfigBundle.getString( "serial.no" ) );
        serialLabel.setFont( serialLabel.getFont().deriveFont( Font.BOLD ) );
        JLabel launchLabel =
			new JLabel( opShuttleConfigBundle.
			getString( "launch.description" ) );
        launchLabel.setFont( launchLabel.getFont().deriveFont( Font.BOLD ) );
        JLabel dataLabel =
			new JLabel( opShuttleConfigBundle.
			getString( "datafile.name" ) );
        dataLabel.setFont(dataLabel.getFont().deriveFont( Font.BOLD ) );
 		aPanel = (JPanel)saveRowPanels.get( 0 );

		aPanel.add( saveLabel,
            makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( gap,
                labelPadding, sectionPadding, buttonPadding ), 0, 0 ) );
        aPanel.add( serialLabel,
            makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( gap,
                labelPadding, sectionPadding, buttonPadding ), 0, 0 ) );
		aPanel.add( launchLabel,
            makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( gap,
                labelPadding, sectionPadding, buttonPadding ), 0, 0 ) );
        aPanel.add( dataLabel,
            makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( gap, labelPadding, sectionPadding, buttonPadding),
				0, 0 ) );

		String unique;
		String serialNumber;
		String suggestedName;

        for ( int i = 0; i < _suggestedNames.size(); i++ )
		{
            suggestedName = (String) _suggestedNames.get( i );
 			serialNumber = (String) _serialNumbers.get( i );

			// Only the last row gets the filler; each unique name is added to saveFileNames at
			// once so later rows avoid it.
			if ( i == _suggestedNames.size() - 1 )
				unique = addSaveRow( i, serialNumber, suggestedName, true );
			else
                unique = addSaveRow( i, serialNumber, suggestedName, false );

			saveFileNames.add( unique );
		}

		JLabel saveFolderLabel = new JLabel( opShuttleConfigBundle.
			getString( "save.folder" ) );
        Packer
            saveFormPacker = new Packer( saveFormPanel );
		saveFormPacker.pack( saveFolderLabel ).
            gridx(0).gridy(0).west().
            inset(gap, gap, gap, gap);
        // The folder field shares row 0 with its caption; the left inset is the caption's width
        // plus two gaps, so the field starts just after the caption.
        saveFormPacker.pack(saveFolderField).
            gridx(0).gridy(0).gridw(3).
            west().fillx().inset(gap, gap +
			saveFolderLabel.getPreferredSize().width + gap, gap, gap);
		saveFormPacker.pack( chooseButton ).
            gridx( 3 ).gridy( 0 ).east().inset( gap, gap, gap, gap);
        saveFormPacker.pack( openFolderCheckBox ).
            gridx( 1 ).gridy( 1 ).remainx().west().inset(gap, gap, gap, gap);
        saveFormPacker.pack( saveScrollPane ).
            gridx( 0 ).gridy( 2 ).remainx().northwest().
            fillx().inset( gap, gap, gap, gap);

        saveFormPacker.pack( checkAllSaveButton ).gridx( 0 ).gridy(3).
			northwest().inset(gap, gap, gap, gap);
        saveFormPacker.pack( uncheckAllSaveButton ).gridx( 1 ).gridy(3).
			weightx( 1.0 ).weighty( 1.0 ).
            northwest().inset(gap, gap, gap, gap);

		saveFormPacker.pack( cancelSaveButton ).
            gridx( 2 ).gridy(3).weighty( 1.0 ).
            northeast().inset(gap, gap, gap, gap);
		saveFormPacker.pack( saveCheckedButton ).
            gridx( 3 ).gridy(3).weighty( 1.0 ).
            northeast().inset(gap, gap, gap, gap);
		checkAllSaveButton.setPreferredSize(
			uncheckAllSaveButton.getPreferredSize() );

		//limit the save list to a fraction of the screen height
		Dimension
			d = Toolkit.getDefaultToolkit().getScreenSize();
		double
			fractionOfTotalScreenHeight = 0.3;

		int
			maxheight = (int)(d.getHeight() * fractionOfTotalScreenHeight);

		JViewport
			savePort = saveScrollPane.getViewport();

		Dimension
			svD = saveScrollPane.getPreferredSize();

		// First caps the viewport at 30% of the screen height when the list would be taller.
		if ( svD.getHeight() > maxheight ) {

			savePort.setPreferredSize(new Dimension( (int)svD.getWidth(),
				(int) ( d.getHeight() * fractionOfTotalScreenHeight) ) );
		}

		//size the save scroll pane from the bank list scroll pane
		Dimension
			origSvD = fileScrollPane.getPreferredSize();

		// The scroll pane is then sized from the bank list it replaces, minus the checkbox row, so
		// the form takes about the same space; SUPER also subtracts a button height and two more
		// gaps.
		if ( shuttleType == SHUTTLE_TYPE_SUPER ) {
		 	svD =
				new Dimension( origSvD.width, origSvD.height -
					openFolderCheckBox.getPreferredSize().height -
					cancelSaveButton.getPreferredSize().height - 4 * gap );
		}
		else {
			svD =
				new Dimension( origSvD.width, origSvD.height -
					openFolderCheckBox.getPreferredSize().height - (2 * gap) );
		}

		saveFormPanel.setPreferredSize( filesPanel.getPreferredSize() );
		saveFormPanel.setMinimumSize( filesPanel.getPreferredSize() );
		saveScrollPane.setPreferredSize( svD );
		saveScrollPane.setMinimumSize( svD);

		// The save form takes the file list's grid cell (0,1); finishSave reverses the swap.
		getContentPane().remove( filesPanel );
		getContentPane().add( saveFormPanel,
			makeGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( gap, labelPadding, gap, buttonPadding ), 0, 0 ) );

		try {

			// More than 505 files stacks all save-row panels in the overflow panel as the scroll
			// view.
			if ( saveFileCount > 505 ) {
				//move into the scroll panel
				this.saveOverflowPanel.removeAll();
				for ( int i = 0; i < this.saveRowPanels.size(); i++ )
				{
					saveOverflowPacker.
						pack( (JPanel)saveRowPanels.get(i) ).gridx( 0 ).
						gridy( i ).west().weightx( 1.0 ).
						inset( 0, 0, 0, 0 );
				}
				saveScrollPane.setViewportView(saveOverflowPanel);
			}
		}

		catch( ArrayIndexOutOfBoundsException e ) {
			e.printStackTrace();
		}

        // The form's buttons are recreated on every call, so the listeners are attached to the new
        // instances here.
        chooseButton.addActionListener( new ConfigTextListener( this ) );
		checkAllSaveButton.addActionListener( new OpShuttleCheckAllSaveListener( this ) );
        uncheckAllSaveButton.addActionListener( new OpShuttleUncheckAllSaveListener( this ) );
 		saveCheckedButton.addActionListener( new OpShuttleConfigWaitListener( this ) );
        cancelSaveButton.addActionListener( new ShuttleConfigActionListener( this ) );

		this.repaint();

		startKeepAlive();
	}

	/**
	 * Sets the flag doReadout polls, asks the running messenger's worker to quit, waits 200 ms on
	 * the calling thread, and resets the button text and readoutActive.
	 */
	final void cancelReadout() {
		readoutCancelled = true;
		if(messenger!=null)
			messenger.setWorkerQuit();
		onsetSystem.writeLoggingMessage("Readout canceled.");

		try {
			Thread.sleep(200);
		}
		catch(InterruptedException iex) { }

		readoutButton.setText(offloadCheckedLabel);
		readoutActive = false;
	}


	final void finishSave(boolean success) {

		// The file list goes back into cell (0,1); on failure the status labels return to their
		// pre-readout snapshot.
		getContentPane().remove( saveFormPanel );
		getContentPane().add( filesPanel,
			makeGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( gap, labelPadding, gap, buttonPadding ), 0, 0 ) );

		if(!success) // restore the old labels on a failed save
			restoreBankLabels();

		setControlsEnabled(true);
		repaint();

		// Only after a successful save with "open folder" ticked: the folder is opened with "open"
		// on Mac and explorer.exe otherwise, and the dialog then closes; if launching fails the
		// error is logged and the dialog stays open.
		if(success && openFolderCheckBox.isSelected()) {

			try {

				if(OnsetSystem.isMacintosh()) {
					String[] mac = { "open", saveFolderPath};
					Runtime.getRuntime().exec(mac);
				}

				else {
					String[] win = { "explorer.exe", saveFolderPath };
					Runtime.getRuntime().exec(win);
				}

				closeDialog();
			}
			catch(IOException iex) {

				OSwingUtilities.printStackTrace( iex, onsetSystem );
			}
		}

		// Clears saveInProgress in every case and performs a close that closeSafely requested
		// during the save.
		closeAfterSaveIfNeeded();
	}

	/**
	 * Returns false if the user cancels or closes the prompt; returns true when no checked target
	 * exists or the user chooses overwrite. Existing targets are highlighted yellow while the
	 * prompt is up.
	 */
	protected boolean checkForExistingFiles(String saveFolderPath)
	{
		for (int i = 0; i < saveFileCount; i++)
			saveComponents[3][i].setBackground(null);

		repaint();	// Update any pending background overrides

		boolean exist = false;
		// Only checked rows are tested, against saveFolderPath plus the separator plus the row's
		// current name.
		for(int i = 0; i < saveFileCount; i++) {
			if(((JCheckBox) saveComponents[0][i]).isSelected()) {
				String name = ((JTextField) saveComponents[3][i]).getText();
                File f =
					new File( saveFolderPath + File.separator + name );

				if(f.exists()) {
					exist = true;
					saveComponents[3][i].setBackground(Color.yellow);
				}
			}
		}

		if(exist) {
			repaint();
			String[] options = { opShuttleConfigBundle.
				getString( opShuttleConfigBundle.getString( "cancel." ) ),
				opShuttleConfigBundle.getString( "overwrite" ) };
			int option = JOptionPane.showOptionDialog(this, opShuttleConfigBundle.
				getString( "overwrite.or.change.the.filenames" ),
				opShuttleConfigBundle.getString( "overwrite.files" ),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
				opShuttleConfigBundle.getString( "overwrite" ) );

			 // Option 0 is the cancel entry and CLOSED_OPTION is -1, both giving false; overwrite
			 // or any other value clears the highlights and gives true.
			 switch (option) {

				case JOptionPane.CLOSED_OPTION:
					return (false);
				case 0:
					return (false);
				case 1:
				default:
					// remove background highlighting

					for(int j = 0; j < saveFileCount; j++)
						saveComponents[3][j].setBackground(null);

					repaint();
					return (true);
			}
		}

		return true;
	}

	/**
	 * Turns the main controls on or off together, with two exceptions: readout stays off when the
	 * shuttle reports no files, and sync stays off when the clock offset is beyond the shuttle's
	 * sync window.
	 */
	private void setControlsEnabled(boolean b)
	{
		deleteWhenOffloadedBox.setEnabled(b);
		deleteButton.setEnabled(b);
		launchButton.setEnabled(b);
		syncClockButton.setEnabled(b);
		if(shuttle.getNumFilesInShuttle() == 0)
			readoutButton.setEnabled(false);
		else
			readoutButton.setEnabled(b);

		if(Math.abs(clockDifferenceSeconds) >
		   shuttle.getMaxClockSyncSeconds())
			syncClockButton.setEnabled(false);
	}

	/**
	 * Needs the snapshot arrays from doReadout with at least bankCount entries, and a status label
	 * in every slot.
	 */
	final void restoreBankLabels() {

		for (int i = 0; i < bankCount; i++) {

			JLabel status = (JLabel)bankComponents[1][i];
			status.setText(savedLabelTexts[i]);
			status.setForeground(savedLabelColors[i]);
		}
	}

	final void deleteBank( int _bankID )
	{
		OShuttle.OShuttleBank
			bank = (OShuttle.OShuttleBank)shuttleBanks.get( _bankID );
		// The error mark is cleared before deletion; a bank row that showed the error status can
		// therefore be deleted like any other.
		bank.markHasError( false );
		shuttle.deleteBank( bank );
	}

    /**
     * Starts the 90,000 ms keep-alive timer for SUPER shuttles. H2O shuttles and dialogs whose
     * keep-alive was disabled return at once.
     */
    final void startKeepAlive()
	{
        //the keep alive is for U-shuttles and is not needed for H2O shuttles

		if ( shuttleType == SHUTTLE_TYPE_H2O ) {
			frame.getOnsetSystem().writeLoggingMessage(
				"Skipping keep alive for water shuttle" );
			return;
		}

        if ( keepAliveDisabled ) {
			frame.getOnsetSystem().writeLoggingMessage(
				"Keep Alive disabled" );
			return;
        }

        //if a keepAliveTimer already exists and it is running,
        //then don't create a new timer
        try {

            // A running timer with the shuttle's flag on means nothing to do. When the timer is
            // null the NullPointerException is swallowed and a new timer is created.
            if ( keepAliveTimer.isRunning() &&
                 shuttle.isKeepAliveActive() ) {

				frame.getOnsetSystem().writeLoggingMessage(
					"STARTING AN ALREADY RUNNING KEEP ALIVE" );
				return;
			}
        }

		catch ( NullPointerException e ) {}

        // The shuttle's flag is set before the timer starts; keepAliveTick only acts while that
        // flag is on.
        shuttle.setKeepAliveActive( true );
        keepAliveTimer =
			new Timer( 90000,
				new OpShuttleKeepAliveListener( this ) );

		String
			date =
				OSwingUtilities.getDateFormat( 3 ).
				format( Calendar.getInstance().getTime() );

		frame.getOnsetSystem().writeLoggingMessage(
			"Keep Alive started! " + date );
        keepAliveTimer.start();
	}

    /**
     * Safe to call with no timer: it always clears the shuttle's flag. Device commands in this
     * class are bracketed by stopKeepAlive and startKeepAlive so no tick runs during them.
     */
    final void stopKeepAlive()
	{
		frame.getOnsetSystem().writeLoggingMessage( "STOPPING KEEP ALIVE" );

		if ( keepAliveTimer != null ) {

			frame.getOnsetSystem().writeLoggingMessage(
				"STOPPING KEEP ALIVE THREAD" );
            keepAliveTimer.stop();
            keepAliveTimer = null;
        }

        shuttle.setKeepAliveActive( false );
    }

	static void setAllBanksChecked( OpShuttleConfigDialog dialog, boolean _checked )
	{
		// Sets every slot's checkbox, disabled empty rows included; every slot from 0 to
		// bankCount-1 must hold a checkbox.
		for ( int i = 0; i < dialog.bankComponents[0].length; i++ )
			((JCheckBox)dialog.bankComponents[0][i]).setSelected( _checked );
	}

	/**
	* Checks or unchecks every bank whose status label shows the given text
	*/
	static void setBanksCheckedByStatus( OpShuttleConfigDialog dialog,
		boolean _checked, String _status )
	{
		for ( int i = 0; i < dialog.bankComponents[0].length; i++ ) {

			JLabel status = (JLabel)dialog.bankComponents[1][i];

			// Matches the status text ignoring case and including padding, so the argument must be
			// one of the padded markers as stored; slots without a status label are skipped.
			if ( status != null && status.getText().equalsIgnoreCase( _status ) )
				((JCheckBox)dialog.bankComponents[0][i]).setSelected( _checked );
		}
	}

	/**
	* Returns true unless the user chose not to save the offloaded files
	*/
	static boolean userWantsToSave( OpShuttleConfigDialog dialog )
	{
		int option = JOptionPane.showOptionDialog( dialog,
			opShuttleConfigBundle.getString( "sure.not.to.save.files.first" ),
			opShuttleConfigBundle.getString( "cancel.save?" ),
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
			new String[] { opShuttleConfigBundle.getString( "save" ),
				opShuttleConfigBundle.getString( "don.t.save" ) },
			opShuttleConfigBundle.getString( "save" ) );

		// Option 0 is Save and -1 is a closed prompt, both counting as wanting to save; only
		// "don't save" gives false.
		if ( option <= 0 )
			return true;

		return false;
	}

	static void handleCancelReadout( OpShuttleConfigDialog dialog, boolean _unused )
	{
		dialog.cancelReadout();
	}

	/**
	 * Resets the readout position and starts the readout on a new thread named doReadout, so the
	 * caller's thread is free to show progress and accept a cancel.
	 */
	static void startReadout( OpShuttleConfigDialog dialog )
	{
		dialog.readoutStarted = true;
		dialog.readoutActive = true;
		dialog.readoutIndex = 0;

		Thread readoutThread = new Thread( new ShuttleReadoutRunnable( dialog ) );
		readoutThread.setName( "doReadout" );
		readoutThread.start();
	}

	static void deleteCheckedBanks( OpShuttleConfigDialog dialog )
	{
		// Two scans: any checked bank at all, then any checked bank still marked not offloaded,
		// which gets the stronger warning text.
		boolean anyChecked = false;

		for ( int i = 0; i < dialog.bankCount; i++ ) {
			if ( ((JCheckBox)dialog.bankComponents[0][i]).isSelected() ) {
				anyChecked = true;
				break;
			}
		}

		if ( anyChecked ) {

			boolean notOffloadedChecked = false;

			for ( int i = 0; i < dialog.bankCount; i++ ) {
				if ( ((JCheckBox)dialog.bankComponents[0][i]).isSelected() &&
					((JLabel)dialog.bankComponents[1][i]).getText().
						equals( notOffloadedMarker ) ) {
					notOffloadedChecked = true;
					break;
				}
			}

			String msg;

			if ( notOffloadedChecked )
				msg = opShuttleConfigBundle.getString( "sure.to.delete.the.banks" );
			else
				msg = opShuttleConfigBundle.getString( "want.to.delete.the.banks" );

			if ( JOptionPane.showConfirmDialog( dialog, msg,
				Milebex.getApplicationName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION ) {

				// delete from the end so the remaining indexes stay valid
				for ( int i = dialog.bankCount - 1; i >= 0; i-- ) {
					// Deleting from the highest index down keeps the lower indexes pointing at the
					// same banks while earlier ones are removed.
					if ( ((JCheckBox)dialog.bankComponents[0][i]).isSelected() )
						dialog.deleteBank( i );
				}

				// After the deletions the shuttle cleans up its file collection and the whole list
				// is rebuilt from it.
				dialog.shuttle.cleanUpFileCollection();
				dialog.displayShuttleBanks();
			}

			return;
		}

		// Reached only when nothing was checked.
		JOptionPane.showMessageDialog( dialog, UIMessageLibrary.getMessage( UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED ),
			UIMessageLibrary.getMessage( UIMessageLibrary.SHUTTLE_ERROR ), JOptionPane.INFORMATION_MESSAGE );
	}

	static void launchShuttle( OpShuttleConfigDialog dialog )
	{
		String msg = null;
		int option = 0;
		boolean notOffloaded = false;

		// H2O checks each bank's own read-out flag; SUPER relies on the shuttle-wide flag.
		if ( dialog.shuttleType != SHUTTLE_TYPE_SUPER ) {

			for ( ListIterator i = dialog.shuttleBanks.listIterator(); i.hasNext(); ) {
				OShuttle.OShuttleBank bank = (OShuttle.OShuttleBank)i.next();

				if ( !bank.hasBeenReadout() ) {
					notOffloaded = true;
					break;
				}
			}
		}
		else if ( !dialog.shuttle.hasBeenReadout() )
			notOffloaded = true;

		// The confirmation appears only when the shuttle holds files; with no files msg stays
		// null, option stays 0, and the launch proceeds without asking.
		if ( notOffloaded && dialog.shuttle.getNumFilesInShuttle() > 0 )
			msg = opShuttleConfigBundle.getString( "some.files.are.not.readout" );
		else if ( dialog.shuttle.getNumFilesInShuttle() > 0 )
			msg = opShuttleConfigBundle.getString( "sure.to.launch.the.shuttle" );

		if ( msg != null )
			option = JOptionPane.showConfirmDialog( dialog, msg,
				Milebex.getApplicationName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE );

		if ( option == 0 ) {

			try {
				// Keep-alive stops before initialisation; afterwards a new logger instance
				// replaces the shuttle in both the dialog and the frame, this dialog closes, and
				// the flag makes the reopened dialog show the "launched" message.
				dialog.stopKeepAlive();
				dialog.shuttle.initializeShuttle();
				dialog.shuttle = (OShuttle)dialog.onsetSystem.createLoggerInstance(
					dialog.shuttle.getDevice(), null );
				dialog.frame.m_OLogger = dialog.shuttle;
				dialog.closeDialog();
				dialog.frame.shuttleLaunched = true;
				dialog.frame.showShuttleDialog( 6 );
				dialog.startKeepAlive();
			}
			catch ( Exception e ) {
				OSwingUtilities.printStackTrace( e, dialog.onsetSystem );
			}
		}
	}

	/**
	 * Writes the computer's current time to the shuttle with the keep-alive stopped around the
	 * command.
	 */
	static void syncShuttleClock( OpShuttleConfigDialog dialog )
	{
		dialog.stopKeepAlive();
		dialog.shuttle.setShuttleClock( Calendar.getInstance() );
		dialog.startKeepAlive();
	}

	static void showHelp( OpShuttleConfigDialog dialog, ActionEvent e )
	{
		MilebexFrame.showWebHelp( dialog.getHelpWebPage(),
			dialog.getCshIdentifier() );
	}

	/**
	* Reads out every checked bank and then shows the save form
	*/
	static void doReadout( OpShuttleConfigDialog dialog )
	{
		// Reads each checked bank in order, showing the shared progress bar in its row, then opens
		// the save form for the files read. Returned files, descriptions and serials are collected
		// in parallel lists, which match readoutBanks.
		boolean cancelled = false;
		ArrayList files = new ArrayList();
		ArrayList descriptions = new ArrayList();
		ArrayList serialNumbers = new ArrayList();

		// remember the status labels so that they can be restored
		dialog.savedLabelTexts = new String[ dialog.bankCount ];
		dialog.savedLabelColors = new Color[ dialog.bankCount ];

		// Snapshot taken before any label changes, so a cancel or a failed save can restore the
		// exact texts and colours.
		for ( int i = 0; i < dialog.bankCount; i++ ) {
			dialog.savedLabelTexts[i] = ((JLabel)dialog.bankComponents[1][i]).getText();
			dialog.savedLabelColors[i] = ((JLabel)dialog.bankComponents[1][i]).getForeground();
		}

		Dimension size = dialog.readoutButton.getPreferredSize();
		dialog.readoutButton.setText( cancelOffloadLabel );
		dialog.readoutButton.setToolTipText( opShuttleConfigBundle.
			getString( "cancel.readout.from.the.shuttle" ) );
		System.out.println( Locale.getDefault().getCountry() );

		// Same non-US widening as initComponents: one extra pixel per character of the cancel
		// label.
		if ( !Locale.getDefault().getCountry().contains( "US" ) )
			size.setSize( size.getWidth() + dialog.readoutButton.getText().length(),
				size.getHeight() );

		dialog.readoutButton.setPreferredSize( size );

		for ( int i = 0; i < dialog.bankComponents[0].length; i++ ) {

			JComponent component = dialog.bankComponents[3][i];

			if ( component instanceof JButton )
				component.setEnabled( false );

			// SUPER shuttles mark every checked row as queued up front; setStatusText keeps later
			// rows in step if their checkbox changes.
			if ( dialog.shuttleType == SHUTTLE_TYPE_SUPER &&
				((JCheckBox)dialog.bankComponents[0][i]).isSelected() )
				((JLabel)dialog.bankComponents[1][i]).setText( awaitingOffloadMessage );
		}

		dialog.readoutBanks = new ArrayList();
		// Keep-alive stays off for the whole readout; the save form or the next listing starts it
		// again.
		dialog.stopKeepAlive();

		for ( int i = 0; i < dialog.bankCount; i++ ) {

			dialog.readoutIndex = i;

			// Cancellation is seen only between banks; a bank already being read runs to the end
			// of its wait loop first.
			if ( dialog.readoutCancelled ) {
				cancelled = true;
				dialog.readoutCancelled = false;
				break;
			}

			JCheckBox checkBox = (JCheckBox)dialog.bankComponents[0][i];

			if ( checkBox.isSelected() ) {

				// Same panel arithmetic as addBankRow: bank 504 gives panel 1, local row 0.
				int panelId = (i + 1) / 505;
				int gridy = i + 1 - panelId * 505;
				JPanel panel = (JPanel)dialog.bankPanels.get( panelId );
				Packer packer = (Packer)dialog.bankPackers.get( panelId );
				JLabel status = (JLabel)dialog.bankComponents[1][i];

				// scroll the bank being read into view
				JViewport viewport = dialog.fileScrollPane.getViewport();
				Point top;

				// Up to 505 banks the view is panel 0, so the label's own location is enough.
				// Above that the label is positioned inside its bank panel, so that panel's y is
				// added: panel at 12000 and label at 40 gives 12040.
				if ( dialog.bankCount <= 505 )
					top = viewport.toViewCoordinates( status.getLocation() );
				else {
					Point panelPosition = viewport.toViewCoordinates( panel.getLocation() );
					Point labelPosition = viewport.toViewCoordinates( status.getLocation() );
					top = new Point( labelPosition.x, panelPosition.y + labelPosition.y );
				}

				Point bottom = viewport.toViewCoordinates(
					new Point( top.x, top.y + status.getHeight() ) );
				Rectangle viewRect = viewport.getViewRect();

				// Scrolls only when the row's top or bottom is out of view, keeping x at 0.
				if ( !viewRect.contains( top ) || !viewRect.contains( bottom ) ) {
					top.setLocation( 0, top.y );
					viewport.setViewPosition( top );
				}

				// The status label is hidden and the bar takes its cell; the shading panel is
				// removed and re-added so it is again the last child and paints beneath the bar.
				status.setVisible( false );
				dialog.readoutProgressBar.setVisible( true );
				dialog.readoutProgressBar.requestFocus();
				panel.add( dialog.readoutProgressBar,
					makeGridBagConstraints( 1, gridy, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets( 0, labelPadding, 0, buttonPadding ), 0, 0 ) );

				JPanel shadePanel = (JPanel)dialog.bankComponents[7][i];
				panel.remove( shadePanel );
				packer.pack( shadePanel ).gridx( 0 ).gridy( gridy ).remainx().
					west().fillx().inset( 0, 0, 0, 0 );
				dialog.readoutProgressBar.repaint();
				dialog.repaint();

				OShuttle.OShuttleBank bank =
					(OShuttle.OShuttleBank)dialog.shuttleBanks.get( i );
				String result = finishedMessage;

				// Empty banks are not read but still show the finished message.
				if ( !bank.isBankEmpty() ) {

					dialog.onsetSystem.writeLoggingMessage(
						"Reading out bank " + bank.getFileIDNumber() );
					dialog.messenger = new OMessenger( new JLabel() );
					File file = dialog.shuttle.readoutBank( bank, dialog.messenger );

					try {
						// Polls every 200 ms until the messenger reports completion; only positive
						// percentages are shown, so the bar stays at 0 until progress starts.
						while ( !dialog.messenger.getTaskComplete() ) {
							Thread.sleep( 200 );
							int percentComplete = dialog.messenger.getPercentComplete();

							if ( percentComplete > 0 )
								dialog.readoutProgressBar.setValue( percentComplete );
						}
					}
					catch ( Exception e ) {}

					dialog.onsetSystem.writeLoggingMessage(
						"Done reading out bank " + bank.getFileIDNumber() );

					int errorCode = dialog.messenger.getErrorCode();

					if ( errorCode != 0 ) {

						try {
							// Waits 1.5 s before prompting, and prompts only while the dialog is
							// still visible.
							Thread.sleep( 1500 );
						}
						catch ( Exception e ) {}

						if ( dialog.isVisible() ) {

							String message = OMessageLibrary.getMessage( errorCode );
							Object[] options = {
								opShuttleConfigBundle.getString( "retry.file" ),
								opShuttleConfigBundle.getString( "continue.to.next.file" ) };
							int option = JOptionPane.showOptionDialog( dialog, message,
								opShuttleConfigBundle.getString( "shuttle.readout.error" ),
								JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
								null, options, options[1] );
							result = opShuttleConfigBundle.getString( "error" );

							// Retry decrements i so the loop's increment returns to the same bank;
							// Continue moves on with this bank marked as an error.
							if ( option == 0 ) // retry the same bank
								i--;
						}
					}
					else {
						// Successful files are collected and their checkbox is cleared, so a
						// second Offload does not read them again.
						files.add( file );
						descriptions.add( ((JLabel)dialog.bankComponents[4][i]).getText() );
						serialNumbers.add( ((JLabel)dialog.bankComponents[3][i]).getText() );
						checkBox.setSelected( false );
						dialog.readoutBanks.add( bank );
					}
				}

				dialog.readoutProgressBar.setVisible( false );
				dialog.readoutProgressBar.setValue( 0 );
				panel.remove( dialog.readoutProgressBar );
				status.setText( result );
				status.setForeground( Color.black );
				status.setVisible( true );
				dialog.repaint();
			}
		}

		// The save form opens only for an uncancelled readout with at least one file read;
		// otherwise a cancel restores the snapshot labels.
		if ( !cancelled && !dialog.readoutCancelled ) {

			if ( files.size() > 0 ) {
				dialog.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
				dialog.showReadoutResults( files, descriptions, serialNumbers );
				dialog.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
			}
			else
				JOptionPane.showMessageDialog( dialog, UIMessageLibrary.getMessage( UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED ),
					UIMessageLibrary.getMessage( UIMessageLibrary.SHUTTLE_ERROR ), JOptionPane.INFORMATION_MESSAGE );
		}
		else
			dialog.restoreBankLabels();

		// The flag is cleared in every case, so a cancel that arrives after the last bank does not
		// leak into the next readout.
		dialog.readoutCancelled = false;

		dialog.readoutButton.setText( offloadCheckedLabel );
		dialog.readoutButton.setToolTipText( opShuttleConfigBundle.
			getString( "readout.checked.files" ) );

		for ( int i = 0; i < dialog.bankComponents[0].length; i++ ) {

			JComponent component = dialog.bankComponents[3][i];

			if ( component instanceof JButton )
				component.setEnabled( true );
		}
	}

	static void chooseSaveFolder( OpShuttleConfigDialog dialog, String _unused )
	{
		String title = opShuttleConfigBundle.getString( "shuttle.files.location" );
		String startDirectory = dialog.frame.getPreferences().get(
			"data_directory", PreferencesDialog.strDATA_DIRECTORY );
		String directory = OSwingUtilities.showDirectoryChooser( startDirectory,
			logger, title, opShuttleConfigBundle.getString( "select" ), dialog );

		// A null result means the chooser was dismissed, and the field keeps its text.
		if ( directory != null ) {
			dialog.saveFolderField.setText( directory );
			return;
		}

		logger.debug( "No directory selected." );
	}

	static void setAllSaveFilesChecked( OpShuttleConfigDialog dialog, boolean _checked )
	{
		for ( int i = 0; i < dialog.saveFileCount; i++ )
			((JCheckBox)dialog.saveComponents[0][i]).setSelected( _checked );
	}

	/**
	* Moves the checked offloaded files into the save folder
	*/
	static void saveCheckedFiles( OpShuttleConfigDialog dialog )
	{
		// The snapshot labels go back first; rows saved below then get their new status on top of
		// them.
		dialog.restoreBankLabels();
		dialog.saveFolderPath = dialog.saveFolderField.getText();
		File folder = new File( dialog.saveFolderPath );

		// A path that exists as a plain file cannot be a save folder and ends the save with an
		// error.
		if ( folder.exists() && !folder.isDirectory() ) {
			JOptionPane.showMessageDialog( dialog,
				MessageFormat.format( opShuttleConfigBundle.
					getString( "specify.another.save.folder" ), dialog.saveFolderPath ),
				opShuttleConfigBundle.getString( "save.folder.error" ),
				JOptionPane.ERROR_MESSAGE );
			return;
		}

		if ( !folder.isDirectory() ) {

			// When mkdirs fails the path is rebuilt one level at a time to find the failing level:
			// a/b/c is tried as a/, a/b/, a/b/c/. On Mac the leading separator is restored because
			// the tokenizer drops it.
			if ( !folder.mkdirs() ) {

				// create the folder one level at a time to find the failing part
				String partialPath = "";

				if ( OnsetSystem.isMacintosh() )
					partialPath = System.getProperty( "file.separator" );

				StringTokenizer tokenizer = new StringTokenizer( dialog.saveFolderPath,
					System.getProperty( "file.separator" ) );

				while ( tokenizer.hasMoreTokens() ) {

					partialPath = partialPath + tokenizer.nextToken() +
						System.getProperty( "file.separator" );
					File part = new File( partialPath );

					// An ordinary file in the middle of the path is reported by its partial path.
					if ( part.exists() && !part.isDirectory() ) {
						JOptionPane.showMessageDialog( dialog,
							MessageFormat.format( opShuttleConfigBundle.
								getString( "specify.another.location" ), partialPath ),
							opShuttleConfigBundle.getString( "save.folder.error" ),
							JOptionPane.ERROR_MESSAGE );
						return;
					}

					if ( !part.exists() && !part.mkdir() ) {

						dialog.onsetSystem.writeLoggingMessage(
							"saveFiles: Error creating " + dialog.saveFolderPath );
						int option = JOptionPane.showOptionDialog( dialog,
							MessageFormat.format( opShuttleConfigBundle.
								getString( "specify.new.save.folder.or.cancel" ),
								dialog.saveFolderPath, Milebex.getApplicationName() ),
							opShuttleConfigBundle.getString( "error.creating.folder" ),
							JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
							new String[] { opShuttleConfigBundle.getString( "cancel" ),
								opShuttleConfigBundle.getString( "new.folder" ) },
							opShuttleConfigBundle.getString( "new.directory" ) );

						// Option 0 is Cancel and abandons the save; the other choice returns with
						// the form still open so the user can pick another folder.
						if ( option == 0 )
							dialog.finishSave( false );

						return;
					}
				}
			}
			else
				dialog.onsetSystem.writeLoggingMessage(
					"saveFiles: Successfully created " + dialog.saveFolderPath );
		}

		// remember the save location for the next readout
		String savePath = dialog.saveFolderPath;

		try {
			String root;

			// The remembered root is the suggested root when the folder was kept; otherwise the
			// path is cut where the suggested folder name appears, or the whole path is used when
			// the name is absent.
			if ( savePath.equals( dialog.saveDirectory ) )
				root = dialog.shuttleRoot;
			else {
				int index = savePath.indexOf( dialog.saveFolderName );

				if ( index == -1 )
					root = savePath;
				else
					root = savePath.substring( 0, index );
			}

			String fileSeparator = System.getProperty( "file.separator" );

			if ( !root.endsWith( fileSeparator ) )
				root = root + fileSeparator;

			logger.debug( "Saving SHUTTLE_ROOT as: " + root );
			dialog.frame.getPreferences().put( "shuttle_root", root );
			logger.debug( "Saving DATA_DIRECTORY as: " + savePath );
			// The data directory preference keeps the full save path, while the shuttle root keeps
			// only the root with a trailing separator.
			dialog.frame.getPreferences().put( "data_directory", savePath );
		}
		catch ( Exception e ) {
			logger.error( "Exception thrown when remembering the shuttle save directory: ", e );
		}

		// The list is rebuilt from the current text fields, checked or not, so duplicate checks
		// see every name the user may have edited.
		dialog.saveFileNames.clear();

		for ( int i = 0; i < dialog.saveFileCount; i++ )
			dialog.saveFileNames.add( ((JTextField)dialog.saveComponents[3][i]).getText() );

		// If the user declines to overwrite nothing is saved and the form stays open for new
		// names.
		if ( dialog.checkForExistingFiles( dialog.saveFolderPath ) ) {

			boolean allSaved = true;
			int renamedCount = 0;
			String renamedList = "";
			int checkedCount = 0;
			OIO oio = new OIO( dialog.frame.getOnsetSystem() );

			for ( int i = 0; i < dialog.saveFileCount; i++ ) {

				if ( ((JCheckBox)dialog.saveComponents[0][i]).isSelected() ) {

					checkedCount++;
					String fileName = ((JTextField)dialog.saveComponents[3][i]).getText();
					// The row's own name is removed before the uniqueness check so it does not
					// collide with itself, then re-inserted at the same index to keep the list in
					// step with the rows.
					dialog.saveFileNames.remove( i );
					String uniqueName = dialog.uniqueSaveName( i, fileName,
						dialog.saveFolderPath );

					// A changed name is recorded as "blank" when the field was empty, and added to
					// the report shown after the loop.
					if ( !uniqueName.equals( fileName ) ) {

						renamedCount++;

						if ( fileName == null || fileName.length() == 0 )
							fileName = opShuttleConfigBundle.getString( "blank" );

						renamedList = MessageFormat.format( opShuttleConfigBundle.
							getString( "0.file.1.2.changed.to.3" ), renamedList,
							new Integer( i + 1 ), fileName, uniqueName );
					}

					dialog.saveFileNames.add( i, uniqueName );
					File readoutFile = (File)dialog.saveFiles.get( i );

					if ( readoutFile != null ) {

						File target = new File( dialog.saveFolderPath +
							File.separator + uniqueName );

						try {
							// A false return from rename is treated the same as an exception and
							// reported as a failed file.
							if ( !oio.rename( target, readoutFile ) )
								throw new Exception();

							OShuttle.OShuttleBank bank =
								(OShuttle.OShuttleBank)dialog.readoutBanks.get( i );
							// The bank is marked read out on the shuttle, then its row is found by
							// identity in shuttleBanks to update or delete it.
							dialog.shuttle.setBankReadOut( bank );
							int bankIndex = -1;

							for ( int j = 0; j < dialog.shuttleBanks.size(); j++ ) {
								if ( dialog.shuttleBanks.get( j ) == bank ) {
									bankIndex = j;
									break;
								}
							}

							if ( bankIndex != -1 ) {

								JLabel status = (JLabel)dialog.bankComponents[1][bankIndex];

								// With delete-when-offloaded ticked the bank is deleted; otherwise
								// the status shows " --- " for SUPER or the offloaded marker for
								// H2O.
								if ( dialog.deleteWhenOffloadedBox.isSelected() )
									dialog.deleteBank( bankIndex );
								else if ( dialog.shuttleType == SHUTTLE_TYPE_SUPER ) {
									status.setText( " --- " );
									status.setForeground( Color.black );
								}
								else {
									status.setText( offloadedMarker );
									status.setForeground( applicationColor );
								}
							}
						}
						catch ( Exception e ) {
							dialog.onsetSystem.writeLoggingMessage(
								"saveFiles: Could not create file: " +
								readoutFile.getAbsolutePath() );
							JOptionPane.showMessageDialog( dialog,
								MessageFormat.format( opShuttleConfigBundle.getString( "0.1.to.2" ),
									UIMessageLibrary.getMessage( UIMessageLibrary.ERROR_RENAMING_TEMPFILE ),
									readoutFile.getAbsolutePath(), target.getAbsolutePath() ),
								UIMessageLibrary.getMessage( UIMessageLibrary.SHUTTLE_ERROR ), JOptionPane.ERROR_MESSAGE );
							// One failure stops the automatic return to the file list, but the
							// remaining checked files are still processed.
							allSaved = false;
						}
					}
				}
			}

			dialog.shuttle.cleanUpFileCollection();

			// For SUPER shuttles the shuttle-wide read-out flag is set only once every bank is
			// read out, with keep-alive stopped around the command.
			if ( dialog.shuttleType == SHUTTLE_TYPE_SUPER ) {

				boolean allOffloaded = true;

				for ( ListIterator i = dialog.shuttleBanks.listIterator(); i.hasNext(); ) {
					OShuttle.OShuttleBank bank = (OShuttle.OShuttleBank)i.next();

					if ( !bank.hasBeenReadout() ) {
						allOffloaded = false;
						break;
					}
				}

				if ( allOffloaded ) {
					dialog.stopKeepAlive();
					dialog.shuttle.setBeenReadout();
					dialog.startKeepAlive();
				}
			}

			dialog.displayShuttleBanks();

			// The list is rebuilt before this check, so with nothing checked the message appears
			// and the save form stays open.
			if ( checkedCount == 0 ) {
				JOptionPane.showMessageDialog( dialog, UIMessageLibrary.getMessage( UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED ),
					UIMessageLibrary.getMessage( UIMessageLibrary.SHUTTLE_ERROR ), JOptionPane.INFORMATION_MESSAGE );
				return;
			}

			if ( renamedCount > 0 )
				JOptionPane.showMessageDialog( dialog,
					MessageFormat.format( opShuttleConfigBundle.
						getString( "filenames.were.changed.to.0" ), renamedList ),
					Milebex.getApplicationName(), JOptionPane.INFORMATION_MESSAGE );

			// Only a fully successful save returns to the file list; after a partial failure the
			// form stays and only a pending close is honoured.
			if ( allSaved ) {
				dialog.finishSave( true );
				return;
			}

			dialog.closeAfterSaveIfNeeded();
		}
	}

	/**
	 * Restores the pre-readout labels and returns to the file list without saving.
	 */
	static void handleCancelSave( OpShuttleConfigDialog dialog, boolean _unused )
	{
		dialog.finishSave( false );
	}

	/**
	* Called periodically to keep the U-shuttle awake and to refresh its
	* battery display
	*/
	static void keepAliveTick( OpShuttleConfigDialog dialog )
	{
		// Acts only while the shuttle's keep-alive flag is on; otherwise it just logs.
		if ( dialog.shuttle.isKeepAliveActive() ) {

			try {
				long now = Calendar.getInstance().getTimeInMillis();

				// After an hour the keep-alive stops for good in this dialog (keepAliveDisabled)
				// and the user is told how to switch the shuttle off.
				if ( now - dialog.dialogOpenedMillis > MAX_KEEPALIVE ) {

					dialog.stopKeepAlive();
					dialog.frame.getOnsetSystem().writeLoggingMessage(
						"1 hour elapsed, keepAlive stopping" );
					String msg = MessageFormat.format( opShuttleConfigBundle.
						getString( "0.to.turn.off.the.shuttle" ),
						Milebex.getApplicationName() );
					dialog.keepAliveDisabled = true;
					JOptionPane.showMessageDialog( dialog.frame, msg,
						opShuttleConfigBundle.getString( "shuttle.timeout.re.enabled" ),
						JOptionPane.WARNING_MESSAGE );
					return;
				}

				double voltage;

				// The voltage is read while holding the dialog's monitor, so it cannot overlap
				// other code that synchronises on the dialog.
				synchronized ( dialog ) {
					voltage = dialog.shuttle.getBatteryVoltageLevel( null );
				}

				dialog.frame.getOnsetSystem().writeLoggingMessage(
					"Battery Voltage = " + voltage );

				// A reading of exactly 0.0 is taken as an unplugged shuttle: the keep-alive stops
				// silently.
				if ( voltage == 0.0 ) {
					dialog.frame.getOnsetSystem().writeLoggingMessage( "Shuttle unplugged" );
					dialog.stopKeepAlive();
					return;
				}

				String msg = "";
				Color errorColor = Color.red.darker();

				// Same state-to-message mapping as initComponents, then the main gauge and voltage
				// label are refreshed.
				switch ( dialog.shuttle.getBatteryState( voltage ) ) {

					case 2:
						msg = opShuttleConfigBundle.getString( "replace.low.battery" );
						break;

					case 3:
						msg = opShuttleConfigBundle.getString( "replace.very.low.battery" );
						break;

					case 4:
						msg = opShuttleConfigBundle.getString( "replace.bad.battery" );
						break;

					default:
						break;
				}

				dialog.mainBatteryStatusLabel.setText( msg );
				dialog.mainBatteryStatusLabel.setForeground( errorColor );

				DecimalFormat voltFormat =
					new DecimalFormat( new OMVoltage_StdBattery().getDisplayFormat( 0 ) );
				StatusDialog.setLEDLevel( dialog.mainLedLabels, voltage, 0,
					dialog.getToolkit(), dialog.shuttle, dialog.shuttle.getBatteryState() );
				dialog.mainBatteryVoltageLabel.setText( MessageFormat.format(
					opShuttleConfigBundle.getString( "0.1.volts" ),
					dialog.mainLedLabels[0].getText(), voltFormat.format( voltage ) ) );
				dialog.mainLedLabels[0].setText( "" );
				dialog.repaint();

				// Below the shuttle's low-battery voltage the keep-alive stops, stays disabled,
				// and the user is warned to replace the battery.
				if ( voltage < dialog.shuttle.getLowBatteryVoltage() ) {

					dialog.stopKeepAlive();
					String date = OSwingUtilities.getDateFormat( 3 ).
						format( Calendar.getInstance().getTime() );
					dialog.frame.getOnsetSystem().writeLoggingMessage(
						"Keep Alive automatically stopped due to low battery! " + date );
					String lowMsg = opShuttleConfigBundle.
						getString( "seek.a.battery.replacement" );
					dialog.keepAliveDisabled = true;
					JOptionPane.showMessageDialog( dialog.frame, lowMsg,
						opShuttleConfigBundle.getString( "low.battery" ),
						JOptionPane.WARNING_MESSAGE );
				}

				return;
			}
			catch ( Exception e ) {
				// Any exception during a tick is logged and the timer keeps running, so the next
				// tick tries again.
				dialog.frame.getOnsetSystem().writeLoggingMessage(
					"!!!!!! KEEP ALIVE COMMAND FAILED !!!!!!" );
				return;
			}
		}

		// Reached when a tick fires while the shuttle's keep-alive flag is off.
		dialog.frame.getOnsetSystem().writeLoggingMessage(
			"!!!!!! KEEP ALIVE CALLED, BUT THREAD NOT ACTIVE !!!!!!" );
	}
}
