/*
 * Runs a Swing dialog in which the user narrows database sensors down to a set to plot or export.
 * Ticked deployments decide which nodes appear, ticked nodes (optionally filtered by tags) decide
 * which sensors appear in the upper sensor table, and sensors moved down form the lower series
 * table, alongside a custom or preset time range. The constructor only builds widgets;
 * setupQueryBuilderComponents must run next to load deployments, devices, sensors and tags, build
 * the key arrays, optionally restore the last saved state, and fill the tables. The sensorRows
 * array is the shared state: each row's selected flag decides whether updateSensorsTable or
 * updateSeriesTable lists it, and both tables are rebuilt from it after selection changes.
 * Settings are saved as XML files through XMLEncoder and restored by name, with deployments,
 * devices and sensors identified by string keys joined with "<:>", while sample counts are
 * refreshed on worker threads guarded by synchronized busy and pending flags.
 */
package Milebex;

import RalreVan.OnsetSystem;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.pojos.TemporalFilter;
import com.onset.cosmos.persistence.pojos.TimePeriod;
import com.onset.cosmos.persistence.sql.SqlTaggingsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import beltarix.utilities.QueryHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class QueryBuilder extends ODialog {

	static Logger log4 = Logger.getLogger(QueryBuilder.class);
	/**
	 * Model columns are fixed and read by index elsewhere: 0 check box, 1 deployment number, 2
	 * description, 3 and 4 formatted start and end text, 5 and 6 hidden start and end millis, 7
	 * the hidden Deployments object.
	 */
	JXTable deploymentsTable;
	/**
	 * Model columns: 0 check box, 1 label, 2 serial number, 3 deployment number, 4 the hidden
	 * DeploymentDevices object; rows exist only for devices of ticked deployments that carry at
	 * least one sensor of a selected product type.
	 */
	JXTable devicesTable;
	/**
	 * Sensors that can be moved down: model column 2 holds the sensor key, 6 the sample count text
	 * and 7 the created-at millis, which together with the key identify a SensorRow; rows are
	 * added with nine values, so column 9 stays empty.
	 */
	JXTable sensorsTable;
	/**
	 * Sensors whose SensorRow is selected; rows carry eight values, with the key in column 2 and
	 * the created-at millis in column 7, and getSelectedSeriesKeys turns every row into a saved
	 * key.
	 */
	JXTable seriesTable;
	/**
	 * True only after initQueryBuilderComponents found at least one deployment;
	 * setupQueryBuilderComponents stops before touching the tables when it is false.
	 */
	private boolean databaseAccessOk = false;
	/**
	 * Set at the very end of setupQueryBuilderComponents, so a true value means every table has
	 * been filled once.
	 */
	private boolean initialized = false;

	/**
	 * Overwritten from the properties setting in initQueryBuilderComponents; when false the sample
	 * count columns are hidden and no caller reaches startSampleCountUpdate, since every call is
	 * guarded by this flag.
	 */
	private boolean sampleCountUpdateEnabled = true;	// default is enabled
	protected static ResourceBundle qbDialogBundle =
		ResourceBundle.getBundle("Milebex.QueryBuilderDialog");
	/**
	 * Set true only when Plot is pressed while the lower table has rows; the caller reads it
	 * through getPlotClicked after the dialog closes.
	 */
	private boolean plotClicked = false;
	/**
	 * Set true only when Export is pressed while the lower table has rows; read through
	 * getExportClicked.
	 */
	private boolean exportClicked = false;
	private MilebexFrame parentFrame;
	private JLabel placeholderLabel;
	/**
	 * Match_Any_Tag unless a restore, a configuration call or the OK item of the tags popup sets
	 * Match_All_Tags.
	 */
	TagsHandling tagsHandling;
	/**
	 * When false updateSensorsTable ignores tags entirely; updateGroupsDisplays keeps the check
	 * box and the tags button's enabled state equal to this flag.
	 */
	boolean useTags;
	/**
	 * True when no loaded sensor carries a tag; the restore and configuration paths then force
	 * useTags off whatever the saved settings say.
	 */
	private boolean noTagsAvailable;
	/**
	 * Shown in the title after " - "; the untitled bundle text marks a query never saved, and
	 * saveButtonClicked offers an overwrite item only for other names.
	 */
	String queryName;
	/**
	 * Set by markModified and cleared by saving or restoring; written into the last-state file so
	 * a reopened dialog shows the modified marker again.
	 */
	boolean queryModified;
	QueryHelper queryHelper = new QueryHelper();
	/**
	 * Loaded from preferences by applyPrefs; when true setupQueryBuilderComponents reloads the
	 * .QB_Last_State file.
	 */
	private boolean restoreOnOpen;
	/**
	 * Deployments from the database, sorted by QueryBuilderDeploymentStartComparator; the
	 * deployments table rows and deploymentKeys follow this order.
	 */
	private List deployments = null;
	/**
	 * One entry per deployment sensor whose product type is selected, built by
	 * loadDeploymentDevicesAndSensors; its selected flag alone decides whether the sensor sits in
	 * the upper or the lower table.
	 */
	SensorRow[] sensorRows;
	/**
	 * Sorted names of all database tags; the tags popup holds one check box per name in this
	 * order.
	 */
	private String[] tagNames;
	/**
	 * Keys parallel to sensorRows: sensorKeys[i] is the SensorSelector text for sensorRows[i].
	 */
	private String[] sensorKeys;
	/**
	 * DeviceSelector keys of devices that carry at least one listed sensor; rebuildDevicesTable
	 * shows only devices found here.
	 */
	private String[] deviceKeys;
	/**
	 * DeploymentSelector keys of every loaded deployment, used to report deployments of a restored
	 * query that no longer exist.
	 */
	private String[] deploymentKeys;
	/**
	 * Starts as an empty array after loading and is replaced by the tags popup's OK, a restore or
	 * a configuration call.
	 */
	String[] selectedTags;
	private String[] selectedSensors;
	/**
	 * Device keys remembered across rebuilds of the devices table; rebuildDevicesTable ticks a
	 * device row when its key is listed here.
	 */
	String[] selectedDevices;
	private String[] selectedDeployments;
	/**
	 * Earliest activation time of any deployment; custom start times and restored start times are
	 * clamped up to it.
	 */
	private Date minStartTime;
	/**
	 * Latest end of any deployment, where a deployment without an expiry counts as ending at load
	 * time; end times are clamped down to it and every preset range ends here.
	 */
	Date maxEndTime;
	/**
	 * The range used by getTemporalFilter and by sample counts; kept in step with the spinners in
	 * custom mode and with the preset combo in preset mode.
	 */
	Date startTime;
	Date endTime;
	/**
	 * Kept so restore code can detach them while it sets spinner values, so the listeners do not
	 * react to values the code itself sets.
	 */
	private ChangeListener startChangeListener;
	private ChangeListener endChangeListener;
	Dimension minimumSize;
	Dimension maximumSize;
	/**
	 * Open flags for the three popups; a second click on a button hides its popup instead of
	 * showing it again.
	 */
	boolean groupsPopupOpen = false;
	boolean groupsButtonHover;
	boolean groupsButtonPressed = false;
	boolean savePopupOpen = false;
	boolean saveButtonHover;
	boolean saveButtonPressed = false;
	boolean restorePopupOpen = false;
	boolean restoreButtonHover;
	boolean restoreButtonPressed = false;
	/**
	 * Guard against overlapping sample count workers: while busy is true a new request only sets
	 * pending.
	 */
	private boolean samplesCountBusy = false;
	private boolean samplesCountPending = false;
	/**
	 * Set when the dialog closes through Plot, Export or Cancel; read through isClosing.
	 */
	private boolean closing = false;
	/**
	 * True while code sets many check boxes in a row; cleared before the dependent tables are
	 * rebuilt once.
	 */
	boolean updatingSelection = false;
	/**
	 * Localized date pattern with its last two characters removed; every date shown in this dialog
	 * is formatted with it.
	 */
	String datePattern;
	/**
	 * Static, so it reports whether any dialog of this class is open; the constructor sets it and
	 * the plot, export and cancel paths clear it.
	 */
	private static boolean running;
	/**
	 * Shared comparators installed on several table columns by the initialize methods.
	 */
	private Comparator dateComparator = new DateStringComparator(this);
	private Comparator sampleCountComparator = new UpdatingLongComparator(this);
	private Comparator serialComparator = new DashedKeyComparator(this);
	private Comparator numberComparator = new LongStringComparator(this);
	private JPanel buttonPanel;
	JButton restoreButton;
	private JButton saveButton;
	private JSplitPane topSplit;
	private JPanel deploymentsTopPanel;
	private JPanel deploymentsBox;
	private JLabel deploymentsLabel;
	private JButton selectAllDeploymentsButton;
	private JButton selectNoDeploymentsButton;
	private JScrollPane deploymentsScroll;
	private JPanel middlePanel;
	private JSplitPane middleSplit;
	private JPanel nodesPanelHolder;
	private JPanel nodesPanel;
	private JLabel nodesLabel;
	private JButton selectAllDevicesButton;
	private JButton selectNoDevicesButton;
	private JScrollPane devicesScroll;
	private JPanel timeRangePanelHolder;
	private JLabel timeRangeLabel;
	private JPanel timeRangePanel;
	private JRadioButton customRangeRadio;
	private JLabel startTimeLabel;
	JSpinner startTimeSpinner;
	private JLabel endTimeLabel;
	JSpinner endTimeSpinner;
	private JRadioButton presetRangeRadio;
	private JComboBox presetRangeCombo;
	private JLabel presetStartLabel;
	private JLabel presetStartValue;
	private JLabel presetEndLabel;
	private JLabel presetEndValue;
	private JSplitPane sensorsSplit;
	private JPanel sensorsTopPanel;
	private JLabel sensorsLabel;
	JButton tagsButton;
	private JButton addAllSensorsButton;
	private JCheckBox useTagsCheckBox;
	private JScrollPane sensorsScroll;
	private JPanel exportPanel;
	private JLabel exportLabel;
	private JButton removeAllSensorsButton;
	private JLabel totalSamplesLabel;
	private JLabel totalSamplesValue;
	private JScrollPane seriesScroll;
	private JPanel actionBar;
	private JButton helpButton;
	private JCheckBox useDefaultsCheckBox;
	private JButton cancelButton;
	private JButton exportButton;
	private JButton plotButton;
	JPopupMenu restorePopup;
	private JPopupMenu savePopup;
	JTextField saveNameField;
	private JPopupMenu tagsPopup;
	JTextField tagSearchField;
	private JScrollPane tagsScroll;
	JPanel tagsPanel;
	private JRadioButton matchAnyRadio;
	private JRadioButton matchAllRadio;
	private JMenuItem tagsOkItem;
	private JMenuItem tagsCancelItem;

    /**
     * Synchronized on the class, so callers on other threads read a consistent value.
     */
    public static synchronized boolean isRunning() {
    	return running;
    }

    public static synchronized void clearRunning() {
    	running = false;
    }

	/**
	 * Builds the widgets only; nothing touches the database until setupQueryBuilderComponents is
	 * called.
	 */
	public QueryBuilder(MilebexFrame pparentFrame) {
		super(pparentFrame, qbDialogBundle.getString("query.builder"), true);
		QueryBuilder.running = true;
		parentFrame = pparentFrame;
		log4.info("In the constructor, calling initComponents");
		initComponents();
		log4.info("In the constructor, returned from initComponents");
	}

	/**
	 * Second stage of opening: loads data, optionally restores the last state, then fills all four
	 * tables. Returns early, leaving initialized false, when loading fails or finds no
	 * deployments.
	 */
	public void setupQueryBuilderComponents () {
		try {
			log4.info("Calling initQueryBuilderComponents");
			this.initQueryBuilderComponents();
			log4.info("Returned from initQueryBuilderComponents");
			// No deployments means sensorRows and the key arrays are not ready, so nothing below
			// can run.
			if (!databaseAccessOk) {
		    log4.error("Error getting database access, return early from setupQueryBuilderComponents()");
		    return;
			}
		} catch (Exception e) {
	    log4.error("Failure in initQueryBuilderComponents");
			e.printStackTrace();
			return;
		}
		queryName = qbDialogBundle.getString("untitled");
		queryModified = false;

		// deployments is non-null here because databaseAccessOk is only true after it was loaded
		// with at least one entry.
		if (restoreOnOpen &&
				deployments.size() > 0) {
			log4.info("Restoring previous settings");
			try {
				// The last-state file is written by Plot or Export when the defaults check box is
				// ticked; a missing file is handled inside restoreQueryByName.
				this.restoreQueryByName(".QB_Last_State");
			} catch (FileNotFoundException e) {
		    log4.error("Failure restoring state of previous dialog settings");
				e.printStackTrace();
				// Stops the progress panel before giving up, leaving initialized false.
				ProgressPanel.getInstance().stop();
				return;
			}
		}
		// queryName may have been replaced by the restored file's saved name.
		setTitle(qbDialogBundle.getString("query.builder") + " - " + queryName);
		// A restored last state can carry queryModified true, which adds the marker to the new
		// title.
		if (queryModified)
			markModified();
		updateGroupsDisplays();
		// Counts depend on startTime and endTime, which loading or restoring has just set.
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
		// The buttons follow the current row counts; the update methods keep them current later.
		addAllSensorsButton.setEnabled(sensorsTable.getRowCount() > 0);
		removeAllSensorsButton.setEnabled(seriesTable.getRowCount() > 0);
		deploymentsTable.setHighlighters(new Highlighter[] {
				HighlighterFactory.createSimpleStriping()} );
		devicesTable.setHighlighters(new Highlighter[] {
				HighlighterFactory.createSimpleStriping()} );
		sensorsTable.setHighlighters(new Highlighter[] {
				HighlighterFactory.createSimpleStriping()} );
		seriesTable.setHighlighters(new Highlighter[] {
				HighlighterFactory.createSimpleStriping()} );
		// Order matters: sensors are listed from ticked device rows, so the devices table is
		// rebuilt from the deployment check boxes first, then the upper table, then the lower one.
		rebuildDevicesTable();
		updateSensorsTable((SensorSelector) null);
		updateSeriesTable((SensorSelector) null);
		initialized = true;
		log4.info("Done with setupQueryBuilderComponents");
	}

	/**
	 * Sizes the window, wires listeners, creates the table models, then loads deployments,
	 * devices, sensors and tags; databaseAccessOk records whether any deployment was found.
	 */
	private void initQueryBuilderComponents() {
		log4.info("initQueryBuilderComponents()");
		log4.info("calling applyPrefs()");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 80 percent of the screen in each direction, e.g. a 1920 by 1080 screen gives 1536 by
		// 864.
		int width = (int) (0.8F * screenSize.width);
		int height = (int) (0.8F * screenSize.height);
		setPreferredSize(new Dimension(width, height));
		pack();
		setLocationRelativeTo(getOwner());
		applyPrefs();
		// Any value other than "on" turns sample counts off.
		String updateSampleCount = PreferencesDialog.getStringFromPropsFile("hoboware.query.update.sample.count",
				"on", getClass());
		if (updateSampleCount.equals("on")) {
			this.sampleCountUpdateEnabled = true;
		} else {
			this.sampleCountUpdateEnabled = false;
		}
		totalSamplesLabel.setVisible(this.sampleCountUpdateEnabled);
		totalSamplesValue.setVisible(this.sampleCountUpdateEnabled);
		// The selected item's text is passed to QueryHelper.getPresetStartTime and saved as a
		// query's time mode, and restoring selects an item by that text.
		presetRangeCombo.addItem(qbDialogBundle.getString("all.data"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.hour"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.12.hours"));
		presetRangeCombo.addItem(qbDialogBundle.getString("since.midnight"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.day"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.week"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.month"));
		presetRangeCombo.addItem(qbDialogBundle.getString("year.to.date"));
		presetRangeCombo.addItem(qbDialogBundle.getString("past.year"));
		datePattern = OSwingUtilities.getDateFormat(3).toLocalizedPattern();
		// Drops the last two characters of the pattern; the spinners, table cells, preset labels
		// and tooltips all use this trimmed pattern so they show times the same way.
		datePattern = datePattern.substring(0, datePattern.length() - 2);
		JSpinner.DateEditor startEditor = new JSpinner.DateEditor(startTimeSpinner);
		startEditor.getFormat().applyLocalizedPattern(datePattern);
		startTimeSpinner.setEditor(startEditor);
		JSpinner.DateEditor endEditor = new JSpinner.DateEditor(endTimeSpinner);
		endEditor.getFormat().applyLocalizedPattern(datePattern);
		endTimeSpinner.setEditor(endEditor);
		// The save-name field's document gets a DocumentSizeFilter built with 40 before any
		// listener is attached.
		AbstractDocument document = (AbstractDocument) saveNameField.getDocument();
		document.setDocumentFilter(new DocumentSizeFilter(40));
		log4.info("Setting up component listeners");
		// Every listener receives this dialog and calls back into it. The save, restore and tags
		// buttons get mouse listeners, and since mouse events still reach a disabled button,
		// saveButtonClicked, restoreButtonClicked and tagsButtonClicked check isEnabled first.
		customRangeRadio.addActionListener(new QueryBuilderResetListener(this));
		presetRangeRadio.addActionListener(new QueryBuilderPresetRangeListener(this));
		presetRangeCombo.addActionListener(new QueryBuilderUpdateListener(this));
		plotButton.addActionListener(new PlotButtonListener(this));
		exportButton.addActionListener(new ExportButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
		saveButton.addMouseListener(new SelectorMouseHandler(this));
		savePopup.addPopupMenuListener(new ConfigPopupListener(this));
		restoreButton.addMouseListener(new ListMouseHandler(this));
		restorePopup.addPopupMenuListener(new SortPopupListener(this));
		tagsButton.addMouseListener(new GraphMouseHandler(this));
		tagsPopup.addPopupMenuListener(new FilterPopupListener(this));
		helpButton.addActionListener(new RunActionListener(this));
		tagsOkItem.addActionListener(new ResetActionListener(this));
		tagsCancelItem.addActionListener(new StopActionListener(this));
		saveNameField.addKeyListener(new QueryBuilderKeyListener(this));
		saveNameField.addFocusListener(new SavedQueryNameFocusListener(this));
		tagSearchField.addKeyListener(new SearchFieldKeyListener(this));
		tagSearchField.addFocusListener(new SearchFieldFocusListener(this));
		selectAllDeploymentsButton.addActionListener(new QueryBuilderSelectAllDeploymentsListener(this));
		selectNoDeploymentsButton.addActionListener(new QueryBuilderSelectNoDeploymentsListener(this));
		selectAllDevicesButton.addActionListener(new QueryBuilderApplyListener(this));
		selectNoDevicesButton.addActionListener(new QueryBuilderSelectNoDevicesListener(this));
		addAllSensorsButton.addActionListener(new QueryBuilderAddAllSensorsListener(this));
		removeAllSensorsButton.addActionListener(new QueryBuilderRemoveAllSensorsListener(this));
		// On a Mac the help button shows icons only, at a fixed 25 by 23 size.
		if (OnsetSystem.isMacintosh()) {
			log4.info("Set up special help button for Mac");
			helpButton.setText("");
			helpButton.setIcon(new ImageIcon(getToolkit()
					.getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setRolloverIcon(new ImageIcon(getToolkit()
					.getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
			helpButton.setPressedIcon(new ImageIcon(getToolkit()
					.getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
			helpButton.setBorderPainted(false);
			helpButton.setPreferredSize(new Dimension(25, 23));
			helpButton.setMinimumSize(new Dimension(25, 23));
		}
		useTagsCheckBox.addActionListener(new QueryBuilderActionHandler(this));
		log4.info("Setting up table models");
		// Tables must exist before loading, because loadDeploymentDevicesAndSensors adds rows to
		// the devices model and later code casts each table's model.
		initializeDeploymentsTable();
		initializeDevicesTable();
		initializeSensorsTable();
		initializeSeriesTable();
		// Tag filtering starts off with match any; a restore may change both.
		this.useTags = false;
		this.tagsButton.setEnabled(this.useTags);
		this.tagsHandling = TagsHandling.Match_Any_Tag;
		setResizable(true);
		// Restore is only offered when the saved-query directory holds at least one matching file.
		this.restoreButton.setEnabled(hasSavedQueries());
		log4.info("Call getCurrentDeployment()");
		deployments = queryHelper.getDeploymentList(false);
		if (deployments.size() > 0) {
			DeploymentsTableModel deploymentsModel = (DeploymentsTableModel) deploymentsTable.getModel();
			QueryBuilderDeploymentStartComparator deploymentComparator = new QueryBuilderDeploymentStartComparator(this);
			// Rows are added in the comparator's order, so the first model row, which
			// selectDeployments ticks by default, is the first deployment by that order.
			Collections.sort(deployments, deploymentComparator);
			for (Deployments deployment : (List<Deployments>) deployments) {
				String description = deployment.getDescription();
				deployment.getNotes();
				Long activateAt = deployment.getActivateAt();
				Long expireAt = deployment.getExpireAt();
				// activateAt must be non-null; an expiry may be missing for a deployment that is
				// still running.
				Date activateDate = new Date(activateAt.longValue());
				Date expireDate;
				if (expireAt != null) {
					expireDate = new Date(expireAt.longValue());
				} else {
					// A deployment with no expiry is treated as running up to now.
					expireDate = new Date();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat();
				dateFormat.applyLocalizedPattern(datePattern);
				String activateText = dateFormat.format(activateDate);
				String expireText = dateFormat.format(expireDate);
				// Finished deployments start unticked with their expiry as hidden end value;
				// running ones, below, start ticked with the load time's millis as their hidden
				// end value.
				if (expireAt != null) {
					deploymentsModel.addRow(new Object[] {Boolean.valueOf(false),
							Integer.toString(deployment.getId().intValue()), description, activateText, expireText,
							activateAt, expireAt, deployment});
					continue;
				}
				Long now = expireDate.getTime();
				deploymentsModel.addRow(new Object[] {Boolean.valueOf(true),
						Integer.toString(deployment.getId().intValue()), description, activateText, expireText,
						activateAt, now, deployment});
			}
			// Scans the hidden millis columns for the overall range, e.g. rows (100, 200) and (50,
			// 300) give 50 and 300.
			Long earliestStart = (Long) deploymentsModel.getValueAt(0, 5);
			Long latestEnd = (Long) deploymentsModel.getValueAt(0, 6);
			for (int rowIndex = 0; rowIndex < deploymentsModel.getRowCount(); rowIndex++) {
				if ((Long) deploymentsModel.getValueAt(rowIndex, 5) < earliestStart) {
					earliestStart = (Long) deploymentsModel.getValueAt(rowIndex, 5);
				}
				if ((Long) deploymentsModel.getValueAt(rowIndex, 6) > latestEnd) {
					latestEnd = (Long) deploymentsModel.getValueAt(rowIndex, 6);
				}
			}
			minStartTime = new Date(earliestStart.longValue());
			maxEndTime = new Date(latestEnd.longValue());
			// The initial query range is the full database range.
			startTime = minStartTime;
			endTime = maxEndTime;
			loadDeploymentDevicesAndSensors();
			// Tag names are sorted again with String ordering before they fill the popup.
			List taggings = getDatabaseTaggings();
			tagNames = new String[taggings.size()];
			int tagIndex = 0;
			for (Taggings tagging : (List<Taggings>) taggings) {
				tagNames[tagIndex++] = tagging.getName();
			}
			Arrays.sort(tagNames);
			selectedTags = new String[0];
			// With no tags in the database the use-tags check box is disabled.
			if (taggings.size() <= 0) {
				useTagsCheckBox.setSelected(false);
				useTagsCheckBox.setEnabled(false);
			}
			for (String tagName : tagNames) {
				JCheckBox tagCheckBox = new JCheckBox(tagName);
				tagCheckBox.setSelected(false);
				tagCheckBox.setOpaque(false);
				// tagsPanel's preferred size starts at zero, so each check box grows its preferred
				// height by its own height; this lets the scroll pane scroll through all tags.
				int panelHeight = tagsPanel.getPreferredSize().height + tagCheckBox.getPreferredSize().height;
				tagsPanel.setPreferredSize(new Dimension(tagsPanel.getPreferredSize().width, panelHeight));
				tagsPanel.add(tagCheckBox);
			}
			// Spinner values are set before the change listeners are attached, so this initial
			// setting reaches no listener.
			SpinnerDateModel startModel = (SpinnerDateModel) startTimeSpinner.getModel();
			startModel.setValue(minStartTime);
			SpinnerDateModel endModel = (SpinnerDateModel) endTimeSpinner.getModel();
			endModel.setValue(maxEndTime);
			startChangeListener = new QueryBuilderStartTimeChangeListener(this);
			endChangeListener = new QueryBuilderEndTimeChangeListener(this);
			startTimeSpinner.addChangeListener(startChangeListener);
			endTimeSpinner.addChangeListener(endChangeListener);
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			dateFormat.applyLocalizedPattern(datePattern);
			presetStartValue.setText(dateFormat.format(minStartTime));
			presetEndValue.setText(dateFormat.format(maxEndTime));
			// The lower scroll pane shows this label until updateSeriesTable finds at least one
			// selected sensor and swaps in the table.
			placeholderLabel = new JLabel(qbDialogBundle.getString("include.sensors.here.to.plot.or.export"));
			placeholderLabel.setFont(new Font("Tahoma", Font.BOLD, 22));
			placeholderLabel.setForeground(Color.GRAY);
			placeholderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			seriesScroll.setViewportView(placeholderLabel);
			databaseAccessOk = true;
		} else {
			databaseAccessOk = false;
			log4.error("No deployments were found in the database");
		}
	}

	private void initializeDeploymentsTable() {
		log4.info("initializeDeploymentsTable");
		deploymentsTable = new BlankToolTipGrid(this);
		deploymentsTable.setSortable(true);
		DeploymentsTableModel model = new DeploymentsTableModel();
		model.setColumnIdentifiers(new Object[] {"", qbDialogBundle.getString("depl.number"),
				qbDialogBundle.getString("label"), qbDialogBundle.getString("start.time"),
				qbDialogBundle.getString("end.time"), "Start time value", "End time value", "Deployment object"});
		deploymentsTable.setModel(model);
		deploymentsTable.setCellSelectionEnabled(false);
		deploymentsTable.getColumnModel().getColumn(0).setMinWidth(30);
		deploymentsTable.getColumnModel().getColumn(0).setMaxWidth(35);
		deploymentsTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		deploymentsTable.getColumnModel().getColumn(0).setResizable(false);
		deploymentsTable.getColumnModel().getColumn(1).setMinWidth(60);
		// The header length counts characters, not pixels, so the column widens by one pixel per
		// character, e.g. a 9-character header gives 74.
		deploymentsTable.getColumnModel().getColumn(1).setMaxWidth(65 + model.getColumnName(1).length());
		deploymentsTable.getColumnModel().getColumn(1).setPreferredWidth(65 + model.getColumnName(1).length());
		deploymentsTable.getColumnExt(0).setSortable(false);
		// Zero-width, non-resizable columns keep data in the model without showing it.
		deploymentsTable.getColumnModel().getColumn(5).setMinWidth(0);
		deploymentsTable.getColumnModel().getColumn(5).setMaxWidth(0);
		deploymentsTable.getColumnModel().getColumn(5).setPreferredWidth(0);
		deploymentsTable.getColumnModel().getColumn(5).setResizable(false);
		deploymentsTable.getColumnModel().getColumn(6).setMinWidth(0);
		deploymentsTable.getColumnModel().getColumn(6).setMaxWidth(0);
		deploymentsTable.getColumnModel().getColumn(6).setPreferredWidth(0);
		deploymentsTable.getColumnModel().getColumn(6).setResizable(false);
		deploymentsTable.getColumnModel().getColumn(7).setMinWidth(0);
		deploymentsTable.getColumnModel().getColumn(7).setMaxWidth(0);
		deploymentsTable.getColumnModel().getColumn(7).setPreferredWidth(0);
		deploymentsTable.getColumnModel().getColumn(7).setResizable(false);
		deploymentsTable.getColumnExt(0)
				.setToolTipText(qbDialogBundle.getString("check.to.show.devices.for.this.deployment"));
		deploymentsTable.getColumnExt(1)
				.setToolTipText(qbDialogBundle.getString("number.used.in.depl.column.for.nodes.and.node.sensors"));
		deploymentsTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.deployment"));
		deploymentsTable.getColumnExt(3).setToolTipText(qbDialogBundle.getString("start.time.of.this.deployment"));
		deploymentsTable.getColumnExt(4).setToolTipText(qbDialogBundle.getString("end.time.of.this.deployment"));
		// Comparators are set for these columns in place of the default ordering.
		deploymentsTable.getColumnExt(3).setComparator(dateComparator);
		deploymentsTable.getColumnExt(4).setComparator(dateComparator);
		deploymentsTable.getColumnExt(1).setComparator(numberComparator);
		deploymentsTable.setShowHorizontalLines(false);
		deploymentsTable.setShowVerticalLines(false);
		// Selection is expressed by the check boxes in column 0, not by row selection.
		deploymentsTable.setRowSelectionAllowed(false);
		deploymentsTable.setFocusable(false);
		deploymentsScroll.setViewportView(deploymentsTable);
		// The model listener reacts to check box edits; bulk changes set updatingSelection around
		// themselves.
		model.addTableModelListener(new TableChangeHandler(this));
	}

	private void initializeDevicesTable() {
		log4.info("initializeDevicesTable");
		devicesTable = new BlankToolTipTable(this);
		devicesTable.setSortable(true);
		DevicesTableModel model = new DevicesTableModel();
		model.setColumnIdentifiers(new Object[] {"", qbDialogBundle.getString("label"),
				qbDialogBundle.getString("serial.number"), qbDialogBundle.getString("depl.number"), "Device object"});
		devicesTable.setModel(model);
		devicesTable.setCellSelectionEnabled(false);
		devicesTable.getColumnModel().getColumn(0).setMinWidth(30);
		devicesTable.getColumnModel().getColumn(0).setMaxWidth(35);
		devicesTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		devicesTable.getColumnModel().getColumn(0).setResizable(false);
		devicesTable.getColumnModel().getColumn(3).setMinWidth(60);
		devicesTable.getColumnModel().getColumn(3).setMaxWidth(65 + model.getColumnName(3).length());
		devicesTable.getColumnModel().getColumn(3).setPreferredWidth(65 + model.getColumnName(3).length());
		devicesTable.getColumnExt(0).setSortable(false);
		devicesTable.getColumnModel().getColumn(4).setMinWidth(0);
		devicesTable.getColumnModel().getColumn(4).setMaxWidth(0);
		devicesTable.getColumnModel().getColumn(4).setPreferredWidth(0);
		devicesTable.getColumnModel().getColumn(4).setResizable(false);
		devicesTable.getColumnExt(0).setToolTipText(qbDialogBundle.getString("check.to.show.sensors.for.this.device"));
		devicesTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.device"));
		devicesTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("serial.number.for.this.device"));
		devicesTable.getColumnExt(3)
				.setToolTipText(qbDialogBundle.getString("this.node.contained.is.in.the.deployment.with.this.number"));
		devicesTable.getColumnExt(3).setComparator(numberComparator);
		devicesTable.getColumnExt(2).setComparator(numberComparator);
		devicesTable.setShowHorizontalLines(false);
		devicesTable.setShowVerticalLines(false);
		devicesTable.setRowSelectionAllowed(false);
		devicesTable.setFocusable(false);
		devicesScroll.setViewportView(devicesTable);
		// Starts empty so rebuildDevicesTable can loop over it before any device is ticked.
		selectedDevices = new String[0];
		model.addTableModelListener(new TableChangeRefresher(this));
	}

	private void initializeSensorsTable() {
		log4.info("initializeSensorsTable");
		sensorsTable = new QueryTable(this);
		sensorsTable.setSortable(true);
		SensorsTableModel model = new SensorsTableModel();
		model.setColumnIdentifiers(new Object[] {"", qbDialogBundle.getString("label"),
				qbDialogBundle.getString("serial.number"), qbDialogBundle.getString("depl.number"),
				qbDialogBundle.getString("measurement.type"), qbDialogBundle.getString("tag.s"),
				qbDialogBundle.getString("number.of.samples"), "Created", "Active", "Sensor object"});
		sensorsTable.setModel(model);
		sensorsTable.getColumnModel().getColumn(0).setMinWidth(30);
		sensorsTable.getColumnModel().getColumn(0).setMaxWidth(35);
		sensorsTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		sensorsTable.getColumnModel().getColumn(0).setResizable(false);
		sensorsTable.getColumnModel().getColumn(3).setMinWidth(60);
		sensorsTable.getColumnModel().getColumn(3).setMaxWidth(65 + model.getColumnName(3).length());
		sensorsTable.getColumnModel().getColumn(3).setPreferredWidth(65 + model.getColumnName(3).length());
		sensorsTable.getColumnExt(0).setSortable(false);
		// Without sample counts the count column is collapsed to zero width rather than removed,
		// so column indices stay the same everywhere.
		if (!this.sampleCountUpdateEnabled) {
			sensorsTable.getColumnModel().getColumn(6).setMinWidth(0);
			sensorsTable.getColumnModel().getColumn(6).setMaxWidth(0);
			sensorsTable.getColumnModel().getColumn(6).setPreferredWidth(0);
			sensorsTable.getColumnModel().getColumn(6).setResizable(false);
		}
		sensorsTable.getColumnModel().getColumn(7).setMinWidth(0);
		sensorsTable.getColumnModel().getColumn(7).setMaxWidth(0);
		sensorsTable.getColumnModel().getColumn(7).setPreferredWidth(0);
		sensorsTable.getColumnModel().getColumn(7).setResizable(false);
		sensorsTable.getColumnModel().getColumn(8).setMinWidth(0);
		sensorsTable.getColumnModel().getColumn(8).setMaxWidth(0);
		sensorsTable.getColumnModel().getColumn(8).setPreferredWidth(0);
		sensorsTable.getColumnModel().getColumn(8).setResizable(false);
		sensorsTable.getColumnModel().getColumn(9).setMinWidth(0);
		sensorsTable.getColumnModel().getColumn(9).setMaxWidth(0);
		sensorsTable.getColumnModel().getColumn(9).setPreferredWidth(0);
		sensorsTable.getColumnModel().getColumn(9).setResizable(false);
		sensorsTable.getColumnExt(0)
				.setToolTipText(qbDialogBundle.getString("click.icons.to.move.sensor.to.lower.table"));
		sensorsTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.sensor"));
		sensorsTable.getColumnExt(2)
				.setToolTipText(qbDialogBundle.getString("serial.number.of.device.followed.by.sub.serial.number.for.sensor"));
		sensorsTable.getColumnExt(3)
				.setToolTipText(qbDialogBundle.getString("this.node.sensor.is.associated.with.the.deployment.with.this.number"));
		sensorsTable.getColumnExt(4)
				.setToolTipText(qbDialogBundle.getString("the.default.measurement.type.for.this.sensor"));
		sensorsTable.getColumnExt(5).setToolTipText(qbDialogBundle.getString("tags.you.associated.with.this.sensor"));
		sensorsTable.getColumnExt(6)
				.setToolTipText(qbDialogBundle.getString("number.of.samples.recorded.for.each.sensor.based.on.selected.time.range"));
		// The sample count column gets its own comparator.
		NumericStringComparator sampleComparator = new NumericStringComparator(this);
		sensorsTable.getColumnExt(6).setComparator(sampleComparator);
		sensorsTable.getColumnExt(3).setComparator(numberComparator);
		sensorsTable.getColumnExt(2).setComparator(serialComparator);
		sensorsTable.setShowHorizontalLines(false);
		sensorsTable.setShowVerticalLines(false);
		sensorsTable.setRowSelectionAllowed(false);
		sensorsTable.setFocusable(false);
		sensorsScroll.setViewportView(sensorsTable);
		sensorsTable.addMouseListener(new ResultsTableMouseListener(this));
	}

	/**
	 * The lower table is not put in its scroll pane here, since updateSeriesTable switches between
	 * it and the placeholder label.
	 */
	private void initializeSeriesTable() {
		log4.info("initializeSeriesTable");
		seriesTable = new ValueToolTipTable(this);
		seriesTable.setSortable(true);
		SeriesTableModel model = new SeriesTableModel();
		model.setColumnIdentifiers(new Object[] {"", qbDialogBundle.getString("label"),
				qbDialogBundle.getString("serial.number"), qbDialogBundle.getString("depl.number"),
				qbDialogBundle.getString("measurement.type"), qbDialogBundle.getString("tag.s"),
				qbDialogBundle.getString("number.of.samples"), "Created", "Active"});
		seriesTable.setModel(model);
		seriesTable.getColumnModel().getColumn(0).setMinWidth(30);
		seriesTable.getColumnModel().getColumn(0).setMaxWidth(35);
		seriesTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		seriesTable.getColumnModel().getColumn(0).setResizable(false);
		seriesTable.getColumnModel().getColumn(3).setMinWidth(60);
		seriesTable.getColumnModel().getColumn(3).setMaxWidth(65 + model.getColumnName(3).length());
		seriesTable.getColumnModel().getColumn(3).setPreferredWidth(65 + model.getColumnName(3).length());
		if (!this.sampleCountUpdateEnabled) {
			seriesTable.getColumnModel().getColumn(6).setMinWidth(0);
			seriesTable.getColumnModel().getColumn(6).setMaxWidth(0);
			seriesTable.getColumnModel().getColumn(6).setPreferredWidth(0);
			seriesTable.getColumnModel().getColumn(6).setResizable(false);
		}
		seriesTable.getColumnModel().getColumn(7).setMinWidth(0);
		seriesTable.getColumnModel().getColumn(7).setMaxWidth(0);
		seriesTable.getColumnModel().getColumn(7).setPreferredWidth(0);
		seriesTable.getColumnModel().getColumn(7).setResizable(false);
		seriesTable.getColumnExt(0).setSortable(false);
		seriesTable.getColumnModel().getColumn(8).setMinWidth(0);
		seriesTable.getColumnModel().getColumn(8).setMaxWidth(0);
		seriesTable.getColumnModel().getColumn(8).setPreferredWidth(0);
		seriesTable.getColumnModel().getColumn(8).setResizable(false);
		// The count column can hold the updating text while a worker runs, and uses the sample
		// count comparator.
		seriesTable.getColumnExt(6).setComparator(sampleCountComparator);
		seriesTable.getColumnExt(3).setComparator(numberComparator);
		seriesTable.getColumnExt(2).setComparator(serialComparator);
		seriesTable.getColumnExt(0)
				.setToolTipText(qbDialogBundle.getString("click.icons.to.remove.sensor.from.this.table"));
		seriesTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.sensor"));
		seriesTable.getColumnExt(2)
				.setToolTipText(qbDialogBundle.getString("serial.number.of.device.followed.by.sub.serial.number.for.sensor"));
		seriesTable.getColumnExt(3)
				.setToolTipText(qbDialogBundle.getString("this.node.sensor.is.associated.with.the.deployment.with.this.number"));
		seriesTable.getColumnExt(4)
				.setToolTipText(qbDialogBundle.getString("the.default.measurement.type.for.this.sensor"));
		seriesTable.getColumnExt(5).setToolTipText(qbDialogBundle.getString("tags.you.associated.with.this.sensor"));
		seriesTable.getColumnExt(6)
				.setToolTipText(qbDialogBundle.getString("number.of.samples.recorded.for.each.sensor.based.on.selected.time.range"));
		seriesTable.setShowHorizontalLines(false);
		seriesTable.setShowVerticalLines(false);
		seriesTable.setRowSelectionAllowed(false);
		seriesTable.setFocusable(false);
		seriesTable.addMouseListener(new QueryTableMouseListener(this));
	}

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
		// A second lookup of the same bundle as qbDialogBundle, used for the widget texts below.
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.QueryBuilderDialog");
  	buttonPanel = new JPanel();
  	restoreButton = new JButton();
  	saveButton = new JButton();
  	topSplit = new JSplitPane();
  	deploymentsTopPanel = new JPanel();
  	deploymentsBox = new JPanel();
  	deploymentsLabel = new JLabel();
  	selectAllDeploymentsButton = new JButton();
  	selectNoDeploymentsButton = new JButton();
  	deploymentsScroll = new JScrollPane();
  	middlePanel = new JPanel();
  	middleSplit = new JSplitPane();
  	nodesPanelHolder = new JPanel();
  	nodesPanel = new JPanel();
  	nodesLabel = new JLabel();
  	selectAllDevicesButton = new JButton();
  	selectNoDevicesButton = new JButton();
  	devicesScroll = new JScrollPane();
  	timeRangePanelHolder = new JPanel();
  	timeRangeLabel = new JLabel();
  	timeRangePanel = new JPanel();
  	customRangeRadio = new JRadioButton();
  	startTimeLabel = new JLabel();
  	startTimeSpinner = new JSpinner();
  	endTimeLabel = new JLabel();
  	endTimeSpinner = new JSpinner();
  	presetRangeRadio = new JRadioButton();
  	presetRangeCombo = new JComboBox();
  	presetStartLabel = new JLabel();
  	presetStartValue = new JLabel();
  	presetEndLabel = new JLabel();
  	presetEndValue = new JLabel();
  	sensorsSplit = new JSplitPane();
  	sensorsTopPanel = new JPanel();
  	sensorsLabel = new JLabel();
  	tagsButton = new JButton();
  	addAllSensorsButton = new JButton();
  	useTagsCheckBox = new JCheckBox();
  	sensorsScroll = new JScrollPane();
  	exportPanel = new JPanel();
  	exportLabel = new JLabel();
  	removeAllSensorsButton = new JButton();
  	totalSamplesLabel = new JLabel();
  	totalSamplesValue = new JLabel();
  	seriesScroll = new JScrollPane();
  	actionBar = new JPanel();
  	helpButton = new JButton();
  	useDefaultsCheckBox = new JCheckBox();
  	cancelButton = new JButton();
  	exportButton = new JButton();
  	plotButton = new JButton();
  	restorePopup = new JPopupMenu();
  	savePopup = new JPopupMenu();
  	saveNameField = new JTextField();
  	tagsPopup = new JPopupMenu();
  	tagSearchField = new JTextField();
  	tagsScroll = new JScrollPane();
  	tagsPanel = new JPanel();
  	matchAnyRadio = new JRadioButton();
  	matchAllRadio = new JRadioButton();
  	tagsOkItem = new JMenuItem();
  	tagsCancelItem = new JMenuItem();

	//======== this ========
	Container contentPane = getContentPane();
	// Three rows: the save and restore buttons, the main split, and the action bar; only the
	// middle row takes extra height.
	contentPane.setLayout(new GridBagLayout());
	((GridBagLayout) contentPane.getLayout()).columnWidths =
		new int[] {380, 0};
	((GridBagLayout) contentPane.getLayout()).rowHeights =
		new int[] {42, 554, 31, 0};
	((GridBagLayout) contentPane.getLayout()).columnWeights =
		new double[] {1.0, 1.0E-4};
	((GridBagLayout) contentPane.getLayout()).rowWeights =
		new double[] {0.0, 1.0, 0.0, 1.0E-4};

	//======== buttonPanel ========
	{
		buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout) buttonPanel.getLayout()).columnWidths =
			new int[] {105, 166, 0};
		((GridBagLayout) buttonPanel.getLayout()).rowHeights =
			new int[] {39, 0};
		((GridBagLayout) buttonPanel.getLayout()).columnWeights =
			new double[] {0.0, 1.0, 1.0E-4};
		((GridBagLayout) buttonPanel.getLayout()).rowWeights =
			new double[] {0.0, 1.0E-4};

		//---- restoreButton ----
		restoreButton.setText(bundle.getString("restore.query"));
		restoreButton.setIcon(
			new ImageIcon(
				getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")
			)
		);
		restoreButton.setHorizontalTextPosition(SwingConstants.LEADING);
		restoreButton.setToolTipText(bundle.getString("select.dialog.settings.to.load"));
		restoreButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
		buttonPanel.add(restoreButton,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		//---- saveButton ----
		saveButton.setText(bundle.getString("save.query"));
		saveButton.setIcon(
			new ImageIcon(
				getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")
			)
		);
		saveButton.setHorizontalTextPosition(SwingConstants.LEADING);
		saveButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
		saveButton.setToolTipText(bundle.getString("save.settings.for.controls.in.this.window"));
		buttonPanel.add(saveButton,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 8, 0, 0), 0, 0));
	}
	contentPane.add(buttonPanel,
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(10, 14, 5, 14), 0, 0));

	//======== topSplit ========
	{
		topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The deployments area takes 30 percent of extra height, the nodes, time and sensor area
		// the rest.
		topSplit.setResizeWeight(0.3);

		//======== deploymentsTopPanel ========
		{
			deploymentsTopPanel.setMinimumSize(new Dimension(521, 150));
			deploymentsTopPanel.setPreferredSize(new Dimension(521, 170));
			deploymentsTopPanel.setLayout(new GridBagLayout());
			((GridBagLayout) deploymentsTopPanel.getLayout()).columnWidths =
				new int[] {107, 0};
			((GridBagLayout) deploymentsTopPanel.getLayout()).rowHeights =
				new int[] {32, 0};
			((GridBagLayout) deploymentsTopPanel.getLayout()).columnWeights =
				new double[] {1.0, 1.0E-4};
			((GridBagLayout) deploymentsTopPanel.getLayout()).rowWeights =
				new double[] {1.0, 1.0E-4};

			//======== deploymentsBox ========
			{
				deploymentsBox.setBorder(LineBorder.createBlackLineBorder());
				deploymentsBox.setMinimumSize(new Dimension(493, 150));
				deploymentsBox.setPreferredSize(new Dimension(493, 170));
				deploymentsBox.setLayout(new GridBagLayout());
				((GridBagLayout) deploymentsBox.getLayout()).columnWidths =
					new int[] {45, 72, 0, 0};
				((GridBagLayout) deploymentsBox.getLayout()).rowHeights =
					new int[] {31, 21, 117, 0};
				((GridBagLayout) deploymentsBox.getLayout()).columnWeights =
					new double[] {0.0, 0.0, 1.0, 1.0E-4};
				((GridBagLayout) deploymentsBox.getLayout()).rowWeights =
					new double[] {0.0, 0.0, 1.0, 1.0E-4};

				//---- deploymentsLabel ----
				deploymentsLabel.setText(bundle.getString("deployments"));
				deploymentsLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
				deploymentsLabel.setToolTipText(bundle.getString("deployment.table.title.tooltip"));
				deploymentsBox.add(deploymentsLabel,
					new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 6, 5, 0), 0, 0));

				//---- selectAllDeploymentsButton ----
				selectAllDeploymentsButton.setText(bundle.getString("all"));
				selectAllDeploymentsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
				selectAllDeploymentsButton.setHorizontalAlignment(SwingConstants.LEFT);
				selectAllDeploymentsButton.setMargin(new Insets(2, 2, 2, 2));
				selectAllDeploymentsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
				selectAllDeploymentsButton.setFocusPainted(false);
				selectAllDeploymentsButton.setOpaque(false);
				selectAllDeploymentsButton.setToolTipText(bundle.getString("select.all.deployments"));
				selectAllDeploymentsButton.setSelectedIcon(null);
				deploymentsBox.add(selectAllDeploymentsButton,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 8, 5, 5), 0, 0));

				//---- selectNoDeploymentsButton ----
				selectNoDeploymentsButton.setText(bundle.getString("none"));
				selectNoDeploymentsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
				selectNoDeploymentsButton.setMargin(new Insets(2, 2, 2, 2));
				selectNoDeploymentsButton.setHorizontalAlignment(SwingConstants.LEFT);
				selectNoDeploymentsButton.setFocusPainted(false);
				selectNoDeploymentsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
				selectNoDeploymentsButton.setToolTipText(bundle.getString("deselect.all.deployments"));
				selectNoDeploymentsButton.setSelectedIcon(null);
				deploymentsBox.add(selectNoDeploymentsButton,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));

				//======== deploymentsScroll ========
				{
					deploymentsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
					deploymentsScroll.setMinimumSize(new Dimension(23, 80));
					deploymentsScroll.setPreferredSize(new Dimension(29, 90));
				}
				deploymentsBox.add(deploymentsScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			deploymentsTopPanel.add(deploymentsBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 14, 5, 14), 0, 0));
		}
		topSplit.setTopComponent(deploymentsTopPanel);

		//======== middlePanel ========
		{
			middlePanel.setMinimumSize(new Dimension(469, 385));
			middlePanel.setLayout(new GridBagLayout());
			((GridBagLayout) middlePanel.getLayout()).columnWidths =
				new int[] {0, 0};
			((GridBagLayout) middlePanel.getLayout()).rowHeights =
				new int[] {395, 0};
			((GridBagLayout) middlePanel.getLayout()).columnWeights =
				new double[] {1.0, 1.0E-4};
			((GridBagLayout) middlePanel.getLayout()).rowWeights =
				new double[] {1.0, 1.0E-4};

			//======== middleSplit ========
			{
				// Nodes and time range on the left, the two sensor tables on the right, each side
				// taking half of extra width.
				middleSplit.setDividerLocation(300);
				middleSplit.setResizeWeight(0.5);
				middleSplit.setForeground(Color.black);
				middleSplit.setContinuousLayout(true);
				middleSplit.setBorder(LineBorder.createBlackLineBorder());
				middleSplit.setPreferredSize(new Dimension(809, 452));

				//======== nodesPanelHolder ========
				{
					nodesPanelHolder.setBorder(null);
					nodesPanelHolder.setMinimumSize(new Dimension(284, 215));
					nodesPanelHolder.setLayout(new GridBagLayout());
					((GridBagLayout) nodesPanelHolder.getLayout()).columnWidths =
						new int[] {0, 0};
					((GridBagLayout) nodesPanelHolder.getLayout()).rowHeights =
						new int[] {189, 223, 0};
					((GridBagLayout) nodesPanelHolder.getLayout()).columnWeights =
						new double[] {1.0, 1.0E-4};
					((GridBagLayout) nodesPanelHolder.getLayout()).rowWeights =
						new double[] {1.0, 0.0, 1.0E-4};

					//======== nodesPanel ========
					{
						nodesPanel.setBorder(null);
						nodesPanel.setMinimumSize(new Dimension(240, 115));
						nodesPanel.setPreferredSize(new Dimension(240, 125));
						nodesPanel.setLayout(new GridBagLayout());
						((GridBagLayout) nodesPanel.getLayout()).columnWidths =
							new int[] {45, 68, 42, 0};
						((GridBagLayout) nodesPanel.getLayout()).rowHeights =
							new int[] {27, 24, 89, 0};
						((GridBagLayout) nodesPanel.getLayout()).columnWeights =
							new double[] {0.0, 0.0, 1.0, 1.0E-4};
						((GridBagLayout) nodesPanel.getLayout()).rowWeights =
							new double[] {0.0, 0.0, 1.0, 1.0E-4};

						//---- nodesLabel ----
						nodesLabel.setText(bundle.getString("nodes"));
						nodesLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
						nodesLabel.setToolTipText(bundle.getString("any.device.with.sensors.is.called.a.node"));
						nodesPanel.add(nodesLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(6, 6, 5, 0), 0, 0));

						//---- selectAllDevicesButton ----
						selectAllDevicesButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
						selectAllDevicesButton.setSelectedIcon(null);
						selectAllDevicesButton.setToolTipText(bundle.getString("select.all.devices"));
						selectAllDevicesButton.setText(bundle.getString("all"));
						selectAllDevicesButton.setHorizontalAlignment(SwingConstants.LEFT);
						selectAllDevicesButton.setFocusPainted(false);
						selectAllDevicesButton.setHorizontalTextPosition(SwingConstants.RIGHT);
						selectAllDevicesButton.setMargin(new Insets(2, 2, 2, 2));
						selectAllDevicesButton.setOpaque(false);
						nodesPanel.add(selectAllDevicesButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 8, 5, 5), 0, 0));

                        //---- selectNoDevicesButton ----
						selectNoDevicesButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
						selectNoDevicesButton.setToolTipText(bundle.getString("deselect.all.devices"));
						selectNoDevicesButton.setText(bundle.getString("none"));
						selectNoDevicesButton.setHorizontalAlignment(SwingConstants.LEFT);
						selectNoDevicesButton.setHorizontalTextPosition(SwingConstants.RIGHT);
						selectNoDevicesButton.setFocusPainted(false);
						selectNoDevicesButton.setMargin(new Insets(2, 2, 2, 2));
						selectNoDevicesButton.setSelectedIcon(null);
						nodesPanel.add(selectNoDevicesButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 5, 5), 0, 0));

						//======== devicesScroll ========
						{
							devicesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
						}
						nodesPanel.add(devicesScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
					}
					nodesPanelHolder.add(nodesPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 5, 0), 0, 0));

					//======== timeRangePanelHolder ========
					{
						timeRangePanelHolder.setBorder(null);
						timeRangePanelHolder.setLayout(new GridBagLayout());
						((GridBagLayout) timeRangePanelHolder.getLayout()).columnWidths =
							new int[] {0, 0};
						((GridBagLayout) timeRangePanelHolder.getLayout()).rowHeights =
							new int[] {24, 207, 0};
						((GridBagLayout) timeRangePanelHolder.getLayout()).columnWeights =
							new double[] {1.0, 1.0E-4};
						((GridBagLayout) timeRangePanelHolder.getLayout()).rowWeights =
							new double[] {0.0, 0.0, 1.0E-4};

						//---- timeRangeLabel ----
						timeRangeLabel.setText(bundle.getString("time.range"));
						timeRangeLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
						timeRangeLabel.setToolTipText(bundle.getString("time.range.title"));
						timeRangePanelHolder.add(timeRangeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
							new Insets(0, 6, 5, 0), 0, 0));

						//======== timeRangePanel ========
						{
							timeRangePanel.setBorder(null);
							timeRangePanel.setMinimumSize(new Dimension(270, 151));
							timeRangePanel.setPreferredSize(new Dimension(280, 153));
							timeRangePanel.setLayout(new GridBagLayout());
							((GridBagLayout) timeRangePanel.getLayout()).columnWidths =
								new int[] {18, 57, 205, 0};
							((GridBagLayout) timeRangePanel.getLayout()).rowHeights =
								new int[] {23, 24, 21, 13, 21, 20, 15, 16, 0};
							((GridBagLayout) timeRangePanel.getLayout()).columnWeights =
								new double[] {0.0, 0.0, 1.0, 1.0E-4};
							((GridBagLayout) timeRangePanel.getLayout()).rowWeights =
								new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

							//---- customRangeRadio ----
							customRangeRadio.setText(bundle.getString("custom"));
							// Custom range is the default, so the preset combo and its labels
							// below start disabled to match.
							customRangeRadio.setSelected(true);
							customRangeRadio.setToolTipText(bundle.getString("set.start.time.and.end.time.manually"));
							customRangeRadio.setMaximumSize(new Dimension(81, 22));
							customRangeRadio.setMinimumSize(new Dimension(81, 22));
							customRangeRadio.setPreferredSize(new Dimension(81, 22));
							timeRangePanel.add(customRangeRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- startTimeLabel ----
							startTimeLabel.setText(bundle.getString("start.time"));
							startTimeLabel.setToolTipText(bundle.getString("start.time.tooltip"));
							timeRangePanel.add(startTimeLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 5, 5), 0, 0));

							//---- startTimeSpinner ----
							startTimeSpinner.setModel(new SpinnerDateModel(new Date(1237150800000L), null, null, Calendar.DAY_OF_MONTH));
							startTimeSpinner.setMinimumSize(new Dimension(190, 23));
							startTimeSpinner.setPreferredSize(new Dimension(190, 23));
							startTimeSpinner.setToolTipText(bundle.getString("select.individual.fields.then.use.arrows.to.increment.or.decrement"));
							timeRangePanel.add(startTimeSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- endTimeLabel ----
							endTimeLabel.setText(bundle.getString("end.time"));
							endTimeLabel.setToolTipText(bundle.getString("end.time.tool.tip"));
							timeRangePanel.add(endTimeLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 5, 5), 0, 0));

							//---- endTimeSpinner ----
							endTimeSpinner.setModel(new SpinnerDateModel(new Date(1246024800000L), null, null, Calendar.DAY_OF_MONTH));
							endTimeSpinner.setMinimumSize(new Dimension(190, 23));
							endTimeSpinner.setPreferredSize(new Dimension(190, 23));
							endTimeSpinner.setToolTipText(bundle.getString("select.individual.fields.then.use.arrows.to.increment.or.decrement"));
							timeRangePanel.add(endTimeSpinner, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- presetRangeRadio ----
							presetRangeRadio.setText(bundle.getString("preset"));
							presetRangeRadio.setToolTipText(bundle.getString("select.a.preset.time.range.from.the.list"));
							presetRangeRadio.setMaximumSize(new Dimension(70, 22));
							presetRangeRadio.setMinimumSize(new Dimension(70, 22));
							presetRangeRadio.setPreferredSize(new Dimension(70, 22));
							timeRangePanel.add(presetRangeRadio, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- presetRangeCombo ----
							presetRangeCombo.setEnabled(false);
							presetRangeCombo.setPreferredSize(new Dimension(180, 22));
							presetRangeCombo.setMinimumSize(new Dimension(180, 22));
							presetRangeCombo.setToolTipText(bundle.getString("preset.combobox.tootip"));
							timeRangePanel.add(presetRangeCombo, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- presetStartLabel ----
							presetStartLabel.setText(bundle.getString("start.time"));
							presetStartLabel.setEnabled(false);
							presetStartLabel.setToolTipText(bundle.getString("start.time.tooltip"));
							timeRangePanel.add(presetStartLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));

							//---- presetStartValue ----
							presetStartValue.setText(" ");
							presetStartValue.setMaximumSize(new Dimension(180, 23));
							presetStartValue.setMinimumSize(new Dimension(170, 16));
							presetStartValue.setPreferredSize(new Dimension(170, 16));
							presetStartValue.setEnabled(false);
							presetStartValue.setToolTipText(bundle.getString("preset.start.time.value.tooltip"));
							timeRangePanel.add(presetStartValue, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 5, 0), 0, 0));

							//---- presetEndLabel ----
							presetEndLabel.setText(bundle.getString("end.time"));
							presetEndLabel.setEnabled(false);
							presetEndLabel.setToolTipText(bundle.getString("end.time.tool.tip"));
							timeRangePanel.add(presetEndLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 5), 0, 0));

							//---- presetEndValue ----
							presetEndValue.setText(" ");
							presetEndValue.setMaximumSize(new Dimension(180, 23));
							presetEndValue.setMinimumSize(new Dimension(170, 16));
							presetEndValue.setPreferredSize(new Dimension(170, 16));
							presetEndValue.setEnabled(false);
							presetEndValue.setToolTipText(bundle.getString("preset.end.time.value.tootip"));
							timeRangePanel.add(presetEndValue, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), 0, 0));
						}
						timeRangePanelHolder.add(timeRangePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(7, 7, 7, 7), 0, 0));
					}
					nodesPanelHolder.add(timeRangePanelHolder, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
				}
				middleSplit.setLeftComponent(nodesPanelHolder);

				//======== sensorsSplit ========
				{
					sensorsSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
					// Upper sensor table above, lower series table below, splitting extra height
					// evenly.
					sensorsSplit.setDividerLocation(218);
					sensorsSplit.setBorder(null);
					sensorsSplit.setResizeWeight(0.5);
					sensorsSplit.setContinuousLayout(true);
					sensorsSplit.setPreferredSize(new Dimension(508, 500));
					sensorsSplit.setMinimumSize(new Dimension(104, 200));

					//======== sensorsTopPanel ========
					{
						sensorsTopPanel.setBorder(null);
						sensorsTopPanel.setPreferredSize(new Dimension(467, 125));
						sensorsTopPanel.setMinimumSize(new Dimension(104, 125));
						sensorsTopPanel.setLayout(new GridBagLayout());
						((GridBagLayout) sensorsTopPanel.getLayout()).columnWidths =
							new int[] {0, 0, 0};
						((GridBagLayout) sensorsTopPanel.getLayout()).rowHeights =
							new int[] {29, 0, 108, 0};
						((GridBagLayout) sensorsTopPanel.getLayout()).columnWeights =
							new double[] {0.0, 1.0, 1.0E-4};
						((GridBagLayout) sensorsTopPanel.getLayout()).rowWeights =
							new double[] {0.0, 0.0, 1.0, 1.0E-4};

						//---- sensorsLabel ----
						sensorsLabel.setText(bundle.getString("node.sensor"));
						sensorsLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
						sensorsLabel.setToolTipText(bundle.getString("sensors.attached.to.wireless.nodes"));
						sensorsTopPanel.add(sensorsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(6, 6, 5, 5), 0, 0));

						//---- tagsButton ----
						tagsButton.setText(bundle.getString("match.any.tag"));
						tagsButton.setIcon(
							new ImageIcon(
								getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")
							)
						);
						tagsButton.setHorizontalTextPosition(SwingConstants.LEADING);
						tagsButton.setToolTipText(bundle.getString("select.tags.to.filter.sensors.list"));
						tagsButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
						sensorsTopPanel.add(tagsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
							new Insets(6, 0, 5, 6), 0, 0));

						//---- addAllSensorsButton ----
						addAllSensorsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-17.png")));
						addAllSensorsButton.setToolTipText(bundle.getString("add.all.sensors.to.lower.table"));
						addAllSensorsButton.setOpaque(false);
						addAllSensorsButton.setFocusPainted(false);
						addAllSensorsButton.setText(bundle.getString("add.all.sensors"));
						addAllSensorsButton.setHorizontalAlignment(SwingConstants.LEFT);
						addAllSensorsButton.setMargin(new Insets(4, 2, 4, 2));
						sensorsTopPanel.add(addAllSensorsButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 8, 5, 5), 0, 0));

						//---- useTagsCheckBox ----
						useTagsCheckBox.setText(bundle.getString("use.tags.to.filter.sensors"));
						useTagsCheckBox.setToolTipText(bundle.getString("use.groups.tool.tip"));
						sensorsTopPanel.add(useTagsCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(0, 0, 5, 8), 0, 0));

						//======== sensorsScroll ========
						{
							sensorsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
						}
						sensorsTopPanel.add(sensorsScroll, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
					}
					sensorsSplit.setTopComponent(sensorsTopPanel);

					//======== exportPanel ========
					{
						exportPanel.setBorder(null);
						exportPanel.setMinimumSize(new Dimension(104, 125));
						exportPanel.setPreferredSize(new Dimension(467, 125));
						exportPanel.setLayout(new GridBagLayout());
						((GridBagLayout) exportPanel.getLayout()).columnWidths =
							new int[] {282, 117, 100, 0};
						((GridBagLayout) exportPanel.getLayout()).rowHeights =
							new int[] {27, 0, 91, 0};
						((GridBagLayout) exportPanel.getLayout()).columnWeights =
							new double[] {1.0, 1.0, 1.0, 1.0E-4};
						((GridBagLayout) exportPanel.getLayout()).rowWeights =
							new double[] {0.0, 0.0, 1.0, 1.0E-4};

						//---- exportLabel ----
						exportLabel.setText(bundle.getString("sensors.to.be.exported.or.plotted"));
						exportLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
						exportLabel.setToolTipText(bundle.getString("sensors.to.plot.export.table.tooltip"));
						exportPanel.add(exportLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
							GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
							new Insets(0, 6, 5, 0), 0, 0));

						//---- removeAllSensorsButton ----
						removeAllSensorsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/UpArrow-17.png")));
						removeAllSensorsButton.setToolTipText(bundle.getString("remove.all.sensors.from.this.table"));
						removeAllSensorsButton.setOpaque(false);
						removeAllSensorsButton.setFocusPainted(false);
						removeAllSensorsButton.setHorizontalAlignment(SwingConstants.LEFT);
						removeAllSensorsButton.setText(bundle.getString("remove.all.sensors"));
						removeAllSensorsButton.setMargin(new Insets(4, 2, 4, 2));
						exportPanel.add(removeAllSensorsButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 8, 5, 5), 0, 0));

						//---- totalSamplesLabel ----
						totalSamplesLabel.setText(bundle.getString("total.samples.for.selected.sensors"));
						totalSamplesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						exportPanel.add(totalSamplesLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 5, 5), 0, 0));

						//---- totalSamplesValue ----
						totalSamplesValue.setText("0");
						totalSamplesValue.setHorizontalAlignment(SwingConstants.LEFT);
						totalSamplesValue.setToolTipText(bundle.getString("total.of.samples.for.all.sensors.in.the.list.below"));
						exportPanel.add(totalSamplesValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
							new Insets(0, 0, 5, 0), 0, 0));

						//======== seriesScroll ========
						{
							seriesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
						}
						exportPanel.add(seriesScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
					}
					sensorsSplit.setBottomComponent(exportPanel);
				}
				middleSplit.setRightComponent(sensorsSplit);
			}
			middlePanel.add(middleSplit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 14, 5, 14), 0, 0));
		}
		topSplit.setBottomComponent(middlePanel);
	}
	contentPane.add(topSplit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 0, 5, 0), 0, 0));

	//======== actionBar ========
	{
		actionBar.setLayout(new GridBagLayout());
		((GridBagLayout) actionBar.getLayout()).columnWidths =
			new int[] {121, 433, 114, 109, 14, 0};
		((GridBagLayout) actionBar.getLayout()).rowHeights =
			new int[] {9, 0};
		((GridBagLayout) actionBar.getLayout()).columnWeights =
			new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout) actionBar.getLayout()).rowWeights =
			new double[] {0.0, 1.0E-4};

		//---- helpButton ----
		helpButton.setText(bundle.getString("help"));
		helpButton.setMaximumSize(new Dimension(90, 23));
		helpButton.setMinimumSize(new Dimension(90, 23));
		helpButton.setPreferredSize(new Dimension(90, 23));
		actionBar.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- useDefaultsCheckBox ----
		useDefaultsCheckBox.setText(bundle.getString("use.these.settings.as.window.default"));
		useDefaultsCheckBox.setToolTipText(bundle.getString("checkBoxUseSettingsAsDefault.toolTipText"));
		actionBar.add(useDefaultsCheckBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- cancelButton ----
		cancelButton.setText(bundle.getString("cancel"));
		cancelButton.setMaximumSize(new Dimension(90, 23));
		cancelButton.setMinimumSize(new Dimension(90, 23));
		cancelButton.setPreferredSize(new Dimension(90, 23));
		actionBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- exportButton ----
		exportButton.setText(bundle.getString("export"));
		exportButton.setMaximumSize(new Dimension(90, 23));
		exportButton.setMinimumSize(new Dimension(90, 23));
		exportButton.setPreferredSize(new Dimension(90, 23));
		exportButton.setToolTipText(bundle.getString("export.selected.sensors.to.text.file"));
		// Export and Plot start disabled; updateSeriesTable enables them when the lower table has
		// rows.
		exportButton.setEnabled(false);
		actionBar.add(exportButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- plotButton ----
		plotButton.setText(bundle.getString("plot"));
		plotButton.setMaximumSize(new Dimension(90, 23));
		plotButton.setMinimumSize(new Dimension(90, 23));
		plotButton.setPreferredSize(new Dimension(90, 23));
		plotButton.setToolTipText(bundle.getString("plot.selected.sensors"));
		plotButton.setEnabled(false);
		actionBar.add(plotButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}
	contentPane.add(actionBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(5, 14, 10, 14), 0, 0));
	// Later replaced by the preferred size and pack in initQueryBuilderComponents.
	setSize(900, 680);
	setLocationRelativeTo(getOwner());

	//======== restorePopup ========
	{
		restorePopup.setBorder(new LineBorder(Color.black, 1, true));
	}

	//======== savePopup ========
	{
		savePopup.setBorder(new LineBorder(Color.black, 1, true));

		//---- saveNameField ----
		saveNameField.setBackground(Color.white);
		// The save popup holds this field as its first component; saveButtonClicked keeps it and
		// removes everything after it.
		saveNameField.setText(bundle.getString("new.saved.query"));
		saveNameField.setToolTipText(bundle.getString("enter.name.for.saved.dialog.settings"));
		savePopup.add(saveNameField);
		savePopup.addSeparator();
	}

	//======== tagsPopup ========
	{
		tagsPopup.setBackground(UIManager.getColor("Button.highlight"));
		tagsPopup.setAlignmentX(0.47F);
		tagsPopup.setBorder(new LineBorder(Color.black, 1, true));

		//---- tagSearchField ----
		tagSearchField.setToolTipText(bundle.getString("start.typing.to.search.for.existing.tags"));
		tagSearchField.setText(bundle.getString("tag.search.text"));
		tagSearchField.setMinimumSize(new Dimension(14, 25));
		tagSearchField.setPreferredSize(new Dimension(131, 25));
		tagSearchField.setMaximumSize(new Dimension(1317, 25));
		tagsPopup.add(tagSearchField);

		//======== tagsScroll ========
		{
			tagsScroll.setBackground(UIManager.getColor("Button.highlight"));
			tagsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			tagsScroll.setPreferredSize(new Dimension(100, 100));

			//======== tagsPanel ========
			{
				tagsPanel.setMinimumSize(new Dimension(0, 0));
				// Zero preferred size; initQueryBuilderComponents adds each tag check box's height
				// to it.
				tagsPanel.setPreferredSize(new Dimension(0, 0));
				tagsPanel.setBackground(UIManager.getColor("Button.highlight"));
				tagsPanel.setLayout(new VerticalLayout());
			}
			tagsScroll.setViewportView(tagsPanel);
		}
		tagsPopup.add(tagsScroll);

		//---- matchAnyRadio ----
		matchAnyRadio.setText(bundle.getString("match.any.selected.tag"));
		matchAnyRadio.setSelected(true);
		matchAnyRadio.setBackground(UIManager.getColor("Button.highlight"));
		matchAnyRadio.setToolTipText(bundle.getString("a.sensor.tag.may.match.any.selected.tag.to.be.listed"));
		tagsPopup.add(matchAnyRadio);

		//---- matchAllRadio ----
		matchAllRadio.setText(bundle.getString("match.all.selected.tags"));
		matchAllRadio.setBackground(UIManager.getColor("Button.highlight"));
		matchAllRadio.setToolTipText(bundle.getString("a.sensor.tag.must.match.all.selected.tags.to.be.listed"));
		tagsPopup.add(matchAllRadio);
		tagsPopup.addSeparator();

		//---- tagsOkItem ----
		tagsOkItem.setText(bundle.getString("ok"));
		tagsOkItem.setBackground(UIManager.getColor("Button.highlight"));
		tagsOkItem.setToolTipText(bundle.getString("update.tags.settings"));
		tagsOkItem.setHorizontalAlignment(SwingConstants.LEFT);
		tagsPopup.add(tagsOkItem);

		//---- tagsCancelItem ----
		tagsCancelItem.setText(bundle.getString("cancel"));
		tagsCancelItem.setBackground(UIManager.getColor("Button.highlight"));
		tagsCancelItem.setToolTipText(bundle.getString("do.not.change.tags.settings"));
		tagsCancelItem.setHorizontalAlignment(SwingConstants.LEFT);
		tagsPopup.add(tagsCancelItem);
	}

	//---- buttonGroupTimeRange ----
	ButtonGroup buttonGroupTimeRange = new ButtonGroup();
	buttonGroupTimeRange.add(customRangeRadio);
	buttonGroupTimeRange.add(presetRangeRadio);

	//---- buttonGroupTagsHandling ----
	ButtonGroup buttonGroupTagsHandling = new ButtonGroup();
	buttonGroupTagsHandling.add(matchAnyRadio);
	buttonGroupTagsHandling.add(matchAllRadio);
  }

	/**
	 * Returns the record of every selected sensor except those whose note is "0", so a sensor with
	 * zero counted samples is left out of the result; sensorRows must have been built by setup.
	 */
	public List getSelectedDeploymentDeviceSensors () {
		List selectedSensorRecords = new ArrayList();
		for (SensorRow sensorRow : sensorRows) {
			if (!(sensorRow.selected)
					|| (sensorRow.getNote()).equals("0"))
				continue;
			selectedSensorRecords.add(sensorRow.sensorRecord);
		}
		return selectedSensorRecords;
	}

	/**
	 * Wraps the current startTime and endTime in a During filter; both are null until deployments
	 * load.
	 */
	public TemporalFilter getTemporalFilter () {
		TemporalFilter filter = new TemporalFilter();
		filter.setOperator("During");
		TimePeriod timePeriod = new TimePeriod();
		timePeriod.setStart(this.startTime);
		timePeriod.setEnd(this.endTime);
		filter.setTime(timePeriod);
		return filter;
	}

	public boolean getExportClicked () {
		return this.exportClicked;
	}

	public boolean getPlotClicked () {
		return this.plotClicked;
	}

	public synchronized boolean isInitialized () {
		return this.initialized;
	}

	public synchronized boolean isDatabaseAccessOK () {
		return this.databaseAccessOk;
	}

	/**
	 * Applies settings handed in by other code, with sensors given as records rather than keys;
	 * each problem found adds a paragraph to one HTML warning shown at the end. The dialog is
	 * switched to custom range mode.
	 */
	public boolean setQueryBuilderConfiguration (String queryName,
			String[] selectedDevices, DeploymentDeviceSensors[] selectedSensors,
			String[] selectedTags, Date startTime, Date endTime,
			TagsHandling tagsHandling, boolean useTags) {
		StringBuffer warnings = new StringBuffer("<html>");
		boolean warningsOccurred = false;
		// Null or empty names become the untitled text, then illegal characters are removed and
		// outer dots and spaces trimmed, e.g. " .Run 1." becomes "Run 1".
		if (queryName == null ||
				queryName.equals(""))	{
			queryName = qbDialogBundle.getString("untitled");
		}
		if (OSwingUtilities.hasIllegalChars(queryName)) {
			queryName = OSwingUtilities.removeIllegalChars(queryName);
		}
		this.queryName = trimDotsAndSpaces(queryName);
		setTitle(qbDialogBundle.getString("query.builder") + " - " + this.queryName);
		// Devices are ticked before the missing check; keys not in deviceKeys are only reported.
		this.selectDevices(selectedDevices);
		List missingDevices;
		if ((missingDevices = findMissingNames(selectedDevices, deviceKeys)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.devices.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
		}
		// Tags are stored as given; missing ones only produce a warning.
		this.selectedTags = selectedTags;
		List missingTags;
		if ((missingTags = findMissingNames(this.selectedTags, this.tagNames)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.tags.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
		}
		this.selectSensorsFromRecords(selectedSensors);
		List missingSensors;
		if ((missingSensors = findMissingSensors(selectedSensors, sensorKeys)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.sensors.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
		}
		// Configurations applied here use the custom range, so the enable states are reset to
		// match.
		this.customRangeRadio.setSelected(true);
		this.startTimeSpinner.setEnabled(customRangeRadio.isSelected());
		this.endTimeSpinner.setEnabled(customRangeRadio.isSelected());
		this.startTimeLabel.setEnabled(customRangeRadio.isSelected());
		this.endTimeLabel.setEnabled(customRangeRadio.isSelected());
		this.presetRangeCombo.setEnabled(presetRangeRadio.isSelected());
		this.presetStartLabel.setEnabled(presetRangeRadio.isSelected());
		this.presetStartValue.setEnabled(presetRangeRadio.isSelected());
		this.presetEndLabel.setEnabled(presetRangeRadio.isSelected());
		this.presetEndValue.setEnabled(presetRangeRadio.isSelected());
		Date saveStartTime;
		// A null start means the full range; an earlier start is clamped, e.g. a start one hour
		// before minStartTime becomes minStartTime with a warning.
		if (startTime != null) {
			saveStartTime = startTime;
			if (startTime.before(minStartTime)) {
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.start.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				warnings.append("<p>");
				saveStartTime = minStartTime;
			}
		} else
			saveStartTime = minStartTime;
		// The listener is detached while the value is set so it does not react, then attached
		// again.
		if (this.startChangeListener != null) {
			this.startTimeSpinner.removeChangeListener(this.startChangeListener);
		}
		SpinnerDateModel startModel = (SpinnerDateModel) this.startTimeSpinner.getModel();
		startModel.setValue(saveStartTime);
		this.startTimeSpinner.addChangeListener(this.startChangeListener);
		Date saveEndTime;
		// An end after maxEndTime is clamped to it; an end before the start falls back to
		// maxEndTime, e.g. start 10:00 with end 09:00 gives maxEndTime with a warning.
		if (endTime != null) {
			saveEndTime = endTime;
			if (endTime.after(this.maxEndTime)) {
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				warnings.append("<p>");
				saveEndTime = this.maxEndTime;
			} else if (saveEndTime.before(saveStartTime)) {
				saveEndTime = this.maxEndTime;
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.earlier.than.the.start.time"));
				warnings.append("<p>");
			}
		} else
			saveEndTime = this.maxEndTime;
		if (this.endChangeListener != null) {
			this.endTimeSpinner.removeChangeListener(this.endChangeListener);
		}
		SpinnerDateModel endModel = (SpinnerDateModel) this.endTimeSpinner.getModel();
		endModel.setValue(saveEndTime);
		this.endTimeSpinner.addChangeListener(this.endChangeListener);
		// A null tags handling turns tag filtering off regardless of useTags.
		if (tagsHandling != null) {
			this.useTags = useTags;
			this.tagsButton.setEnabled(this.useTags);
			this.tagsHandling = tagsHandling;
		} else {
			this.useTags = false;
			this.tagsButton.setEnabled(this.useTags);
			this.tagsHandling = TagsHandling.Match_Any_Tag;
		}
		// Without any tagged sensor, tag filtering is forced off last, overriding the settings
		// above.
		if (this.noTagsAvailable) {
			this.useTags = false;
			this.tagsButton.setEnabled(this.useTags);
			this.tagsHandling = TagsHandling.Match_Any_Tag;
		}
		// The applied configuration counts as the unmodified baseline.
		this.queryModified = false;

		if (warningsOccurred) {
			warnings.append("</html>");
			queryHelper.showWarningDialog(warnings.toString(), this);
		}
		// updateGroupsDisplays applies useTags to the check box and the tags button.
		this.updateGroupsDisplays();
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
		return false;
	}

	/**
	 * Reads all taggings ordered by name; on a database error an error dialog is shown and null is
	 * returned.
	 */
	private List getDatabaseTaggings() {
		SqlTaggingsFacade taggingsFacade = new SqlTaggingsFacade();
		try {
			return taggingsFacade.getTaggingsOrderName();
		} catch (HOBOSQLException e) {
	    log4.error("Error in getDatabaseTags - " + e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.getting.tags.from.the.database"), this);
			return null;
		}
	}

	/**
	 * Two passes over deployments: the first counts sensors of a selected product type and the
	 * devices that have any, to size the arrays; the second fills sensorRows, sensorKeys,
	 * deviceKeys and the devices table in the same order. It also decides whether tag filtering
	 * can be offered.
	 */
	private void loadDeploymentDevicesAndSensors () {
		log4.info("Using Deployment object to get device and sensor data");

		DevicesTableModel devicesTableModel =
			(DevicesTableModel) this.devicesTable.getModel();
		boolean tagsPresent = false;
		int deviceCount = 0;
		int sensorTotal = 0;
		for (Deployments deployment : (List<Deployments>) deployments) {
			if (deployment.getDeploymentDevices().size() > 0) {
				for (Object deviceObject : deployment.getDeploymentDevices()) {
					DeploymentDevices deploymentDevice = (DeploymentDevices) deviceObject;
					int sensorCount = 0;
					for (Object sensorObject : deploymentDevice.getDeploymentDeviceSensors()) {
						DeploymentDeviceSensors deploymentDeviceSensor = (DeploymentDeviceSensors) sensorObject;
						// Only sensors whose product type is selected count, and a device counts
						// only when it has at least one such sensor; the second pass applies the
						// same test so the counts match the array sizes.
						if (deploymentDeviceSensor.getSensorId().getProductId().isSensorTypeSelected()) {
							sensorTotal++;
							sensorCount++;
						}
					}
					if (sensorCount > 0) {
						deviceCount++;
					}
				}
			}
		}
		deploymentKeys = new String[deployments.size()];
		deviceKeys = new String[deviceCount];
		this.sensorRows = new SensorRow[sensorTotal];
		this.sensorKeys = new String[sensorTotal];
		int deploymentIndex = 0;
		int deviceIndex = 0;
		int sensorIndex = 0;
		for (Deployments deployment : (List<Deployments>) deployments) {
			this.deploymentKeys[deploymentIndex++] =
				new DeploymentSelector(this, deployment).toString();
			// With no countable sensor no device qualifies, so the device loop is skipped.
			if (sensorTotal > 0) {
				for (Object deviceObject : deployment.getDeploymentDevices()) {
					DeploymentDevices deploymentDevice = (DeploymentDevices) deviceObject;
					int sensorCount = 0;
					for (Object sensorObject : deploymentDevice.getDeploymentDeviceSensors()) {
						DeploymentDeviceSensors deploymentDeviceSensor = (DeploymentDeviceSensors) sensorObject;
						if (deploymentDeviceSensor.getSensorId().getProductId().isSensorTypeSelected()) {
							// sensorRows[i] and sensorKeys[i] are filled together, keeping the two
							// arrays parallel.
							this.sensorRows[sensorIndex] = new SensorRow(this, deploymentDeviceSensor);
							SensorSelector tempSensorKey =
								new SensorSelector(this, this.sensorRows[sensorIndex].sensorKey, this.sensorRows[sensorIndex].startTime);
							this.sensorKeys[sensorIndex] = tempSensorKey.toString();
							if ((this.sensorRows[sensorIndex]).groupTags.length > 0) {
								tagsPresent = true;
							}
							sensorIndex++;
							sensorCount++;
						}
					}
					// A device row is added only for devices with listed sensors; its check box
					// starts cleared.
					if (sensorCount > 0) {
						String nodeLabel = deploymentDevice.getLabel();
						String nodeSerialNumber = deploymentDevice.getDeviceId().getSerialNumber();
						String nodeDeploymentNumber = Integer.toString(deployment.getId().intValue());
						this.deviceKeys[deviceIndex] = new DeviceSelector(this, deploymentDevice).toString();
						deviceIndex++;
						devicesTableModel.addRow(new Object[] {
								Boolean.valueOf(false),
								nodeLabel,
								nodeSerialNumber,
								nodeDeploymentNumber,
								deploymentDevice});
					}
				}
			}
		}
		// Keeps both arrays non-null and empty when nothing qualifies.
		if (sensorTotal == 0) {
			this.sensorRows = new SensorRow[0];
			this.sensorKeys = new String[0];
		}
		// Tags are offered only when some listed sensor carries at least one tag.
		if (!tagsPresent) {
			this.useTagsCheckBox.setSelected(false);
			this.useTagsCheckBox.setEnabled(false);
			this.useTags = false;
			this.noTagsAvailable = true;
			return;
		}
		this.useTagsCheckBox.setEnabled(true);
		this.noTagsAvailable = false;
	}

	/**
	 * Called when the custom radio is chosen: enables the spinners, disables the preset widgets,
	 * and takes the range from the spinners.
	 */
	final void customChecked() {
		startTimeSpinner.setEnabled(customRangeRadio.isSelected());
		endTimeSpinner.setEnabled(customRangeRadio.isSelected());
		startTimeLabel.setEnabled(customRangeRadio.isSelected());
		endTimeLabel.setEnabled(customRangeRadio.isSelected());
		presetRangeCombo.setEnabled(presetRangeRadio.isSelected());
		presetStartLabel.setEnabled(presetRangeRadio.isSelected());
		presetStartValue.setEnabled(presetRangeRadio.isSelected());
		presetEndLabel.setEnabled(presetRangeRadio.isSelected());
		presetEndValue.setEnabled(presetRangeRadio.isSelected());
		this.startTime = (Date) startTimeSpinner.getModel().getValue();
		this.endTime = (Date) endTimeSpinner.getModel().getValue();
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
	}

	/**
	 * Called when the preset radio is chosen; presetRangeChanged then recomputes the range from
	 * the combo.
	 */
	final void presetChecked() {
		startTimeSpinner.setEnabled(customRangeRadio.isSelected());
		endTimeSpinner.setEnabled(customRangeRadio.isSelected());
		startTimeLabel.setEnabled(customRangeRadio.isSelected());
		endTimeLabel.setEnabled(customRangeRadio.isSelected());
		presetRangeCombo.setEnabled(presetRangeRadio.isSelected());
		presetStartLabel.setEnabled(presetRangeRadio.isSelected());
		presetStartValue.setEnabled(presetRangeRadio.isSelected());
		presetEndLabel.setEnabled(presetRangeRadio.isSelected());
		presetEndValue.setEnabled(presetRangeRadio.isSelected());
		presetRangeChanged();
	}

	final void presetRangeChanged() {
		log4.info("Preset Time Range combobox changed");
		// The start comes from the combo text and the database range; the end is maxEndTime for
		// every preset.
		Date startTime = (new QueryHelper()).getPresetStartTime(
				(String) presetRangeCombo.getSelectedItem(), minStartTime, maxEndTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyLocalizedPattern(this.datePattern);
		presetStartValue.setText(dateFormat.format(startTime));
		presetEndValue.setText(dateFormat.format(maxEndTime));
		this.startTime = startTime;
		this.endTime = maxEndTime;
		markModified();
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
	}

	/**
	 * With an empty lower table the user is asked whether to leave: Yes closes with plotClicked
	 * false, No keeps the dialog open. Otherwise plotClicked is set, the last state is saved when
	 * the defaults box is ticked, preferences are stored, and the dialog closes even if saving
	 * failed.
	 */
	final void plotButtonPressed() {
		log4.info("Plot button was pressed");
		if (seriesTable.getRowCount() == 0) {
			StringBuffer messageBuffer = new StringBuffer(
					qbDialogBundle.getString("no.sensors.were.selected.to.plot.r.n"));
			messageBuffer.append(qbDialogBundle.getString("are.you.sure.you.want.to.exit"));
			if (queryHelper.showConfirmationDialog(messageBuffer.toString(), this) == JOptionPane.YES_OPTION) {
				plotClicked = false;
				QueryBuilder.running = false;
				setClosing(true);
				dispose();
			}
			return;
		}
		plotClicked = true;
		try {
			if (this.useDefaultsCheckBox.isSelected()) {
				// Saved as last state, so the file keeps queryModified and the current query name.
				this.saveQueryToFile(".QB_Last_State", true);
			}
			storePrefs();
		} catch (Exception e) {
	    log4.error("Error in buttonPlot handler calling saveStateOfDialog() or storePrefs() - "
	    		+ e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.saving.the.settings.of.this.dialog"), this);
		}
		QueryBuilder.running = false;
		setClosing(true);
		dispose();
	}

	/**
	 * Same flow as plotButtonPressed, setting exportClicked instead.
	 */
	final void exportButtonPressed() {
		log4.info("Export button was pressed");
		if (seriesTable.getRowCount() == 0) {
			StringBuffer messageBuffer = new StringBuffer(
					qbDialogBundle.getString("no.sensors.were.selected.to.export.r.n"));
			messageBuffer.append(qbDialogBundle.getString("are.you.sure.you.want.to.exit"));
			if (queryHelper.showConfirmationDialog(messageBuffer.toString(), this) == JOptionPane.YES_OPTION) {
				exportClicked = false;
				QueryBuilder.running = false;
				setClosing(true);
				dispose();
			}
			return;
		}
		exportClicked = true;
		try {
			if (this.useDefaultsCheckBox.isSelected()) {
				this.saveQueryToFile(".QB_Last_State", true);
			}
			storePrefs();
		} catch (Exception e) {
	    log4.error("Error in buttonExport handler calling saveStateOfDialog() or storePrefs() - "
	    		+ e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.saving.the.settings.of.this.dialog"), this);
		}
		QueryBuilder.running = false;
		setClosing(true);
		dispose();
	}

	/**
	 * Clears both result flags so the caller does nothing after the dialog closes.
	 */
	final void cancelButtonPressed() {
		plotClicked = false;
		exportClicked = false;
		QueryBuilder.running = false;
		setClosing(true);
		dispose();
	}

	/**
	 * Rebuilds the save popup each time; a named query also gets a separator and an item to
	 * overwrite it under its current name. Clicking again while it is open hides it.
	 */
	final void saveButtonClicked() {
		if (!(this.saveButton.isEnabled())) {
			return;
		}
		log4.info("Save Query button clicked");
		// Component 0, the name field, stays; this also removes the separator added in
		// initComponents, so an untitled query shows the field alone.
		while (savePopup.getComponentCount() > 1) {
			savePopup.remove(1);
		}
		saveNameField.setText(qbDialogBundle.getString("new.saved.query"));
		if (!(queryName.equals(
				qbDialogBundle.getString("untitled")))) {
			savePopup.addSeparator();
			JMenuItem queryItem = new JMenuItem(queryName);
			queryItem.addActionListener(new QueryBuilderSaveItemListener(this));
			savePopup.add(queryItem);
		}
		if (!savePopupOpen) {
			savePopupOpen = true;
			savePopup.show(buttonPanel, saveButton.getX(), saveButton.getY() + saveButton.getHeight());
		} else {
			savePopupOpen = false;
			savePopup.setVisible(false);
		}
	}

	/**
	 * Rebuilds the restore popup from the saved-query list, one load-and-delete row per name, each
	 * as wide as the widest name so the delete icons line up.
	 */
	final void restoreButtonClicked() {
		if (!(restoreButton.isEnabled())) {
			return;
		}
		log4.info("Restore (Load) button clicked");
		while (restorePopup.getComponentCount() > 0) {
			restorePopup.remove(0);
		}
		String[] queryList = queryHelper.getSavedQueryList();
		int farthestOut = 0;
		for (String queryName : queryList) {
			JButton queryButton = new JButton(queryName);
			// Width in pixels with an identity transform and no antialiasing, e.g. names 80 and
			// 120 pixels wide make every row use 120.
			int stringPixelWidth = (int)(queryButton.getFont().getStringBounds(queryName,
					new FontRenderContext(null, false, false)).getWidth());
			if (stringPixelWidth > farthestOut)
				farthestOut = stringPixelWidth;
		}
		for (String queryName : queryList) {
			restorePopup.add(makeDeleteMenuItem(queryName, farthestOut));
		}
		if (!restorePopupOpen) {
			restorePopupOpen = true;
			restorePopup.show(buttonPanel,
					restoreButton.getX(),
					restoreButton.getY() + restoreButton.getHeight());
		} else {
			restorePopupOpen = false;
			restorePopup.setVisible(false);
		}
	}

	// Builds a popup row with a button that loads the saved query and one that deletes it.
	private JPanel makeDeleteMenuItem(String queryName, int width) {
		JPanel itemPanel = new JPanel();
		itemPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		JButton deleteButton = new JButton(new ImageIcon(getClass()
				.getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
		deleteButton.setPreferredSize(new Dimension(20, 20));
		deleteButton.setMinimumSize(new Dimension(20, 20));
		deleteButton.setMaximumSize(new Dimension(20, 20));
		deleteButton.setBorderPainted(false);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setMargin(new Insets(2, 2, 2, 2));
		// The delete button carries the query name as its action command, which
		// onDeleteQueryAction reads.
		deleteButton.setActionCommand(queryName);
		deleteButton.setToolTipText(qbDialogBundle.getString("click.to.remove"));
		deleteButton.addActionListener(new QueryBuilderDeleteQueryListener(this));
		// A JButton's action command defaults to its text, so onRestoreQueryAction gets the query
		// name from this button.
		JButton loadButton = new JButton(queryName);
		// Five pixels of padding; the row adds 20 for the delete button and 15 for the flow layout
		// gaps, e.g. width 120 gives a 125-pixel button in a 160-pixel row.
		width += 5;
		loadButton.setPreferredSize(new Dimension(width, 20));
		loadButton.setMinimumSize(new Dimension(width, 20));
		loadButton.setMaximumSize(new Dimension(width, 20));
		loadButton.setHorizontalAlignment(SwingConstants.LEFT);
		loadButton.setHorizontalTextPosition(SwingConstants.LEFT);
		loadButton.setBorder(null);
		loadButton.setBorderPainted(false);
		loadButton.setContentAreaFilled(false);
		loadButton.setOpaque(true);
		loadButton.setMargin(new Insets(2, 2, 2, 2));
		loadButton.setToolTipText(qbDialogBundle.getString("click.to.load.these.settings.for.the.window"));
		loadButton.addActionListener(new QueryBuilderRestoreItemListener(this));
		loadButton.addMouseListener(new MenuHighlightMouseListener(this));
		itemPanel.setPreferredSize(new Dimension(width + 20 + 15, 27));
		itemPanel.setMinimumSize(new Dimension(width + 20 + 15, 27));
		itemPanel.setMaximumSize(new Dimension(width + 20 + 15, 27));
		itemPanel.setLayout(new FlowLayout());
		itemPanel.add(loadButton);
		itemPanel.add(deleteButton);
		return itemPanel;
	}

	/**
	 * Builds the help page path with the platform's file separator and passes it to
	 * MilebexFrame.showWebHelp.
	 */
	final void helpButtonClicked() {
		log4.info("Help button clicked");
		String separator = System.getProperty("file.separator");
		MilebexFrame.showWebHelp("HOBOware" + separator + "CSH"
				+ separator + "csh-plot-export.htm", "Plot");
	}

	/**
	 * Each opening re-ticks the popup's check boxes from selectedTags and the radios from
	 * tagsHandling, so choices left by a cancelled popup are discarded. A second click while open
	 * hides it.
	 */
	final void tagsButtonClicked() {
		if (!(tagsButton.isEnabled()))
			return;
		log4.info("Groups button clicked");
		for (Component groupsComp : tagsPanel.getComponents()) {
			if (!(groupsComp instanceof JCheckBox))
				continue;
			JCheckBox groupCheck = (JCheckBox)groupsComp;
			groupCheck.setSelected(false);
			if (this.selectedTags != null) {
				for (String tagName : this.selectedTags) {
					if (tagName.equals(groupCheck.getText())) {
						groupCheck.setSelected(true);
						break;
					}
				}
			}
		}
		// Any other handling value falls back to match any.
		if (this.tagsHandling == TagsHandling.Match_Any_Tag) {
			matchAnyRadio.setSelected(true);
		} else if (this.tagsHandling == TagsHandling.Match_All_Tags) {
			matchAllRadio.setSelected(true);
		} else {
			matchAnyRadio.setSelected(true);
		}
		this.useTagsCheckBox.setSelected(this.useTags);
		this.tagsButton.setEnabled(this.useTags);
		this.tagSearchField.setText(qbDialogBundle.getString("tag.search.text"));
		if (!groupsPopupOpen) {
			groupsPopupOpen = true;
			tagsPopup.show(this.sensorsTopPanel, tagsButton.getX(), tagsButton.getY() + tagsButton.getHeight());
		} else {
			groupsPopupOpen = false;
			tagsPopup.setVisible(false);
		}
	}

	/**
	 * Hides the popup, copies the ticked check boxes into selectedTags, then rebuilds both tables
	 * with the new filter.
	 */
	final void tagsOkClicked() {
		log4.info("OK button in Groups popup clicked");
		tagsPopup.setVisible(false);
		this.setSelectedTags();
		// Neither radio selected also means match any.
		this.tagsHandling = matchAnyRadio.isSelected() ?
			TagsHandling.Match_Any_Tag : matchAllRadio.isSelected() ?
			TagsHandling.Match_All_Tags : TagsHandling.Match_Any_Tag;
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
	}

	/**
	 * Two passes: count ticked boxes to size the array, then copy their texts in panel order,
	 * which is the sorted tag order.
	 */
	private void setSelectedTags() {
		log4.info("Setting selected Groups");
		int selectedCount = 0;
		for (Component groupsComp : tagsPanel.getComponents()) {
			if (groupsComp instanceof JCheckBox && ((JCheckBox) groupsComp).isSelected()) {
				selectedCount++;
			}
		}
		String[] newSelectedTags = new String[selectedCount];
		int index = 0;
		for (Component groupsComp : tagsPanel.getComponents()) {
			if (groupsComp instanceof JCheckBox && ((JCheckBox) groupsComp).isSelected()) {
				newSelectedTags[index++] = ((JCheckBox) groupsComp).getText();
			}
		}
		this.selectedTags = newSelectedTags;
	}

	/**
	 * Closes without reading the popup; the next opening resets its check boxes.
	 */
	final void tagsCancelClicked() {
		log4.info("Cancel button in Groups popup clicked");
		tagsPopup.setVisible(false);
	}

	/**
	 * Handles Enter in the save-name field: checks and cleans the name, asks before overwriting an
	 * existing file, then saves on a DelayedRefreshThread behind a progress panel. Other keys do
	 * nothing.
	 */
	final void saveNameKeyPressed(KeyEvent e) {
		int keyPressed = e.getKeyCode();
		if (keyPressed == KeyEvent.VK_ENTER) {
	  	// An empty field reopens the popup with the default text so the user can type again.
	  	if (saveNameField.getText().length() == 0) {
	  		queryHelper.showErrorDialog(qbDialogBundle.getString("save.name.cannot.be.empty"), this);
	  		saveNameField.setText(qbDialogBundle.getString("new.saved.query"));
	  		savePopup.setVisible(true);
	    	return;
	  	}
	  	savePopup.setVisible(false);
			String name = saveNameField.getText();
	  	if (OSwingUtilities.hasIllegalChars(name)) {
				name = OSwingUtilities.removeIllegalChars(name);
	  	}
			// Cleaning can leave nothing, e.g. ".." becomes empty, which is rejected like an empty
			// field.
			name = trimDotsAndSpaces(name);
			if (name.length() == 0) {
				queryHelper.showErrorDialog(qbDialogBundle.getString("save.name.cannot.be.empty"), this);
				return;
			}
			// Without a saved-query directory no file can be written.
			if (queryHelper.getSavedQueryDirectory() == null) {
				queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), name), this);
				return;
			}
			// Every saved query is the file <name>.xml in QueryHelper.QUERY_DIRECTORY.
			String path = QueryHelper.QUERY_DIRECTORY + name + ".xml";
			File file = new File(path);
			boolean alreadyExists = file.exists();
			if (alreadyExists && !(
					name.equals(".QB_Last_State"))) {
				int userResponse = queryHelper.showConfirmationDialog(MessageFormat.format(
						qbDialogBundle.getString("0.exists.r.ndo.you.want.to.overwrite.it"),
						name), this);
				// No or closing the dialog cancels; Yes goes on to overwrite.
				if (userResponse == JOptionPane.NO_OPTION ||
						userResponse == JOptionPane.CLOSED_OPTION) {
					return;
				}
			}
			String queryName = name;
			ProgressPanel.getInstance().start(this,
					MessageFormat.format(qbDialogBundle.getString("saving.0"), queryName));
			DelayedRefreshThread delayedRefreshThread =
				new DelayedRefreshThread(this, queryName);
			delayedRefreshThread.start();
		}
	}

	/**
	 * Keeps the custom start before the end and not before minStartTime, then stores it and
	 * recounts. A start equal to or after the end becomes one minute before the end, e.g. end
	 * 10:00 and start 10:00 give 09:59.
	 */
	final void startTimeChanged() {
		log4.info("Custom Start Time changed");
		this.markModified();
		Date startDate = (Date)(this.startTimeSpinner.getModel().getValue());
		Date endDate = (Date)(this.endTimeSpinner.getModel().getValue());
		Date correctedDate = null;
		if (startDate.after(endDate) ||
				startDate.equals(endDate)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);
			calendar.add(Calendar.MINUTE, -1);
			correctedDate = calendar.getTime();
		} else if (startDate.before(minStartTime)) {
			correctedDate = minStartTime;
		}
		if (correctedDate != null) {
			this.startTimeSpinner.getModel().setValue(correctedDate);
		}
		// Read back from the model so startTime holds the corrected value when a correction was
		// made.
		this.startTime = (Date) startTimeSpinner.getModel().getValue();
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
	}

	/**
	 * Mirror of startTimeChanged: an end equal to or before the start becomes one minute after it,
	 * e.g. start 10:00 and end 09:30 give 10:01, and an end after maxEndTime is clamped to it.
	 */
	final void endTimeChanged() {
		log4.info("Custom End Time changed");
		this.markModified();
		Date startDate = (Date)(this.startTimeSpinner.getModel().getValue());
		Date endDate = (Date)(this.endTimeSpinner.getModel().getValue());
		Date correctedDate = null;
		if (endDate.before(startDate) ||
				endDate.equals(startDate)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			calendar.add(Calendar.MINUTE, 1);
			correctedDate = calendar.getTime();
		} else if (endDate.after(maxEndTime)) {
			correctedDate = maxEndTime;
		}
		if (correctedDate != null) {
			this.endTimeSpinner.getModel().setValue(correctedDate);
		}
		this.endTime = (Date) endTimeSpinner.getModel().getValue();
		if (this.sampleCountUpdateEnabled) {
			startSampleCountUpdate();
		}
	}

	/**
	 * Ticks every deployment with updatingSelection set, then rebuilds devices, sensors and series
	 * once; the devices table goes first because the sensor table reads it.
	 */
	final void selectAllDeployments() {
		log4.info("Select all deployments clicked");
		this.updatingSelection = true;
		for (int index = 0; index < deploymentsTable.getModel().getRowCount(); index++) {
			deploymentsTable.getModel().setValueAt(true, index, 0);
		}
		this.updatingSelection = false;
		rebuildDevicesTable();
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

	/**
	 * Unticking all deployments empties the devices table and so the upper table; selected sensors
	 * stay in the lower table because updateSeriesTable reads only sensorRows.
	 */
	final void selectNoDeployments() {
		log4.info("Select no deployments clicked");
		this.updatingSelection = true;
		for (int index = 0; index < deploymentsTable.getModel().getRowCount(); index++) {
			deploymentsTable.getModel().setValueAt(false, index, 0);
		}
		this.updatingSelection = false;
		rebuildDevicesTable();
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

	/**
	 * Device check boxes do not change which devices are listed, so only the two sensor tables are
	 * rebuilt.
	 */
	final void selectAllDevices() {
		log4.info("Select all devices clicked");
		this.updatingSelection = true;
		for (int index = 0; index < devicesTable.getModel().getRowCount(); index++) {
			devicesTable.getModel().setValueAt(true, index, 0);
		}
		this.updatingSelection = false;
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

	final void selectNoDevices() {
		log4.info("Select no devices clicked");
		this.updatingSelection = true;
		for (int index = 0; index < devicesTable.getModel().getRowCount(); index++) {
			devicesTable.getModel().setValueAt(false, index, 0);
		}
		this.updatingSelection = false;
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

	/**
	 * Moves every sensor now visible in the upper table to the lower one. Each unselected
	 * SensorRow is matched against view rows by the key in model column 2 and created-at in column
	 * 7; view indices are converted because the table may be sorted.
	 */
	final void addAllSensors() {
		log4.info("Add all sensors clicked");
		for (SensorRow sensorRow : sensorRows) {
			if (sensorRow.selected) {
				continue;
			}
			for (int row = 0; row < sensorsTable.getRowCount(); row++) {
				int modelRow = sensorsTable.convertRowIndexToModel(row);
				String key = (String) this.sensorsTable.getModel().
						getValueAt(modelRow, 2);
				Long createdAt = (Long) this.sensorsTable.getModel().
						getValueAt(modelRow, 7);
				if (sensorRow.sensorKey.equals(key)) {
					if (sensorRow.startTime.equals(createdAt)) {
						sensorRow.selected = true;
						break;
					}
				}
			}
		}
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

	/**
	 * Mirror of addAllSensors over the lower table; since that table lists only selected rows,
	 * every selected sensor ends up unselected.
	 */
	final void removeAllSensors() {
		log4.info("Remove all sensors clicked");
		for (SensorRow sensorRow : sensorRows) {
			if (!(sensorRow.selected)) {
				continue;
			}
			for (int row = 0; row < seriesTable.getRowCount(); row++) {
				int modelRow = seriesTable.convertRowIndexToModel(row);
				String key = (String) this.seriesTable.getModel().
						getValueAt(modelRow, 2);
				Long createdAt = (Long) this.seriesTable.getModel().
						getValueAt(modelRow, 7);
				if (sensorRow.sensorKey.equals(key)) {
					if (sensorRow.startTime.equals(createdAt)) {
						sensorRow.selected = false;
						break;
					}
				}
			}
		}
		this.updateSensorsTable((SensorSelector) null);
		this.updateSeriesTable((SensorSelector) null);
		markModified();
	}

  /**
   * Writes a SaveQuery bean with XMLEncoder to <queryName>.xml in the query directory. The bean
   * holds this.queryName, not the file name, so restoring the last-state file brings back the
   * dialog's query name.
   */
  private SaveResults saveQueryToFile (String queryName, boolean isLastState) {
  	if (queryHelper.getSavedQueryDirectory() == null) {
  		queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), queryName), this);
  		return SaveResults.Query_Save_Error;
  	}
  	// Create a filename for the serialized object
    String fileName = QueryHelper.QUERY_DIRECTORY + queryName + ".xml";
    try {
      //Create the encoder and write the stream to disk
      XMLEncoder encoder =
          new XMLEncoder(
              new BufferedOutputStream(
                  new FileOutputStream(fileName)));

      SaveQuery saveQuery;
      saveQuery = new SaveQuery();
      saveQuery.setSavedName(this.queryName);
      // Only the last-state file keeps the modified flag; a named save is stored as unmodified.
      if (isLastState) {
      	saveQuery.setModified(this.queryModified);
      } else {
      	saveQuery.setModified(false);
      }
      saveQuery.setSelectedDeployments(getSelectedDeploymentKeys());
      saveQuery.setSelectedDevices(getSelectedDeviceKeys());
      saveQuery.setSelectedTags(selectedTags);
      saveQuery.setSelectedSensors(getSelectedSeriesKeys());
      // Time mode "None" stands for the custom range; a preset stores the combo text plus the
      // spinner values, so switching back to custom after a restore shows them.
      if (customRangeRadio.isSelected()) {
      	saveQuery.setTimeMode("None");
      } else {
      	saveQuery.setTimeMode((String) presetRangeCombo.getSelectedItem());
      	saveQuery.setCustomStartTime((Date) startTimeSpinner.getModel().getValue());
      	saveQuery.setCustomEndTime((Date) endTimeSpinner.getModel().getValue());
      }
      saveQuery.setStartTime(this.startTime);
      saveQuery.setEndTime(this.endTime);
      saveQuery.setUseTags(this.useTags);
      this.tagsButton.setEnabled(this.useTags);
      // Tag method is saved as 1 for match any and 2 for match all.
      int saveTagMethod = 1;
      if (this.tagsHandling == TagsHandling.Match_Any_Tag) {
      	saveTagMethod = 1;
      } else
      if (this.tagsHandling == TagsHandling.Match_All_Tags) {
      	saveTagMethod = 2;
      }
      saveQuery.setTagMethod(saveTagMethod);
      //Write the object out to a file
      encoder.writeObject(saveQuery);
      encoder.close();
    }
    catch (Exception e) {
      log4.error( "Error in saveStateOfDialog - " + e.getMessage());
      e.printStackTrace();
      return SaveResults.Query_Save_Error;
    }
  	// The restore button is re-evaluated because a file was just written.
  	this.restoreButton.setEnabled(hasSavedQueries());
		return SaveResults.Query_Save_Success;
  }

  /**
   * Reads the named file through QueryHelper.encodeSavedQuery and applies it; a missing file is
   * logged and ignored, and any other failure shows one error dialog and leaves the dialog as far
   * as restoring got.
   */
  private void restoreQueryByName(String queryName) throws FileNotFoundException {
  	try {
  		SaveQuery savedQuery;
  		try {
  			savedQuery = queryHelper.encodeSavedQuery(queryName);
  		} catch (FileNotFoundException e) {
	    	log4.error("File not found: " + queryName);
  			return;
  		}
     	// For the last-state file, tags deleted from the database are dropped first, so reopening
     	// shows no warning about them.
     	if (queryName.equals(".QB_Last_State")) {
      	log4.info("Removing any missing tags");
        removeMissingTags(savedQuery);
      }
      log4.info("Calling restoreSavedQuery()");
      restoreSavedQuery(savedQuery);
  	} catch (Exception e) {
    	log4.error("Error in restoreStateOfDialog - " + e.getMessage());
    	e.printStackTrace();
    	queryHelper.showErrorDialog(qbDialogBundle.getString("error.loading.saved.settings"), this);
    	return;
    }
  }

  /**
   * Keeps, in saved order, only the saved tag names that exist in tagNames, e.g. saved {A, X, B}
   * with database {A, B} gives {A, B}.
   */
  private void removeMissingTags(SaveQuery savedQuery) {
  	String[] savedTagNames = savedQuery.getSelectedTags();
  	int matchCount = 0;
  	for (String savedTagName : savedTagNames) {
  		for (String tagName : tagNames) {
  			if (savedTagName.equals(tagName)) {
  				matchCount++;
  				break;
  			}
  		}
  	}
  	String[] newTagNames = new String[matchCount];
  	int index = 0;
  	for (String savedTagName : savedTagNames) {
  		for (String tagName : tagNames) {
  			if (savedTagName.equals(tagName)) {
  				newTagNames[index++] = savedTagName;
  				break;
  			}
  		}
  	}
  	savedQuery.setSelectedTags(newTagNames);
  }

  private static String trimDotsAndSpaces(String s) {
  	// Strips leading and trailing dots and spaces, so " .Run 1. " becomes "Run 1". The input must
  	// contain only dots and spaces, in which case the result is empty.
  	while (s.length() > 0 && ((s.charAt(0) == '.') ||
  			(s.charAt(0) == ' '))) {
  		s = s.substring(1);
  	}
  	while (s.length() > 0 && ((s.charAt(s.length() - 1) == '.') ||
  			(s.charAt(s.length() - 1) == ' '))) {
  		s = s.substring(0, s.length() - 1);
  	}
  	return s;
  }

	/**
	 * Applies a saved query in dependency order: deployments first, which rebuilds the devices
	 * table, then devices, tags and sensors, each step refreshing the tables the next one reads.
	 * Every missing item or clamped time adds a paragraph to one HTML warning and is listed in the
	 * debug log.
	 */
	private void restoreSavedQuery(SaveQuery savedQuery) {
  	StringBuffer warnings = new StringBuffer("<html>");
  	boolean warningsOccurred = false;
  	List<String> missing;
  	log4.info("In restoreSavedQuery(), getting query name");
  	queryName = savedQuery.getSavedName();
  	log4.debug("Restoring query named: " + queryName);
		log4.info("In restoreSavedQuery(), getting selected Deployments");
		selectedDeployments = savedQuery.getSelectedDeployments();
		selectDeployments(selectedDeployments);
		if ((missing =
			findMissingNames(selectedDeployments, deploymentKeys)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.deployments.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
	  	log4.debug("Deployments in database: ");
			for (String key : deploymentKeys) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Selected Deployments: ");
			for (String key : selectedDeployments) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Missing Deployments:");
			for (String key : missing) {
	  		log4.debug(key);
	  	}
		}
		log4.info("In restoreSavedQuery(), getting selected Nodes (Devices)");
		selectedDevices = savedQuery.getSelectedDevices();
		// Old device keys without a deployment time are completed before matching against
		// deviceKeys.
		normalizeSelectedDevices();
		selectDevices(selectedDevices);
		if ((missing =
			findMissingNames(selectedDevices, deviceKeys)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.devices.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
			log4.debug("Nodes (Devices) in database: ");
			for (String key : deviceKeys) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Selected Nodes (Devices): ");
			for (String key : selectedDevices) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Missing Nodes (Devices):");
			for (String key : missing) {
	  		log4.debug(key);
	  	}
		}
		log4.info("In restoreSavedQuery(), getting selected tags");
		selectedTags = savedQuery.getSelectedTags();
		if ((missing =
			findMissingNames(selectedTags, tagNames)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.tags.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
			log4.debug("Groups (Tags) in database: ");
			for (String key : tagNames) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Selected Groups (Tags): ");
			for (String key : selectedTags) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Missing Groups(Tags):");
			for (String key : missing) {
	  		log4.debug(key);
	  	}
		}
		log4.info("In restoreSavedQuery(), getting selected Sensors");
		selectedSensors = savedQuery.getSelectedSensors();
		selectSensors(savedQuery.getSelectedSensors());
		if ((missing =
			findMissingNames(selectedSensors, sensorKeys)).size() > 0) {
			warningsOccurred = true;
			warnings.append(qbDialogBundle.getString("some.selected.sensors.in.the.restored.settings.do.not.exist"));
			warnings.append("<p>");
			log4.debug("Sensors in database: ");
			for (String key : sensorKeys) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Selected Sensors: ");
			for (String key : selectedSensors) {
	  		log4.debug(key);
	  	}
	  	log4.debug("Missing Sensors:");
			for (String key : missing) {
	  		log4.debug(key);
	  	}
		}
		log4.info("In restoreSavedQuery(), getting time range mode");
		String timeRangeMode = savedQuery.getTimeMode();
		// "None" means a custom range; any other text is taken as a preset item.
		if (timeRangeMode.equals("None")) {
			log4.info("In restoreSavedQuery(), time range mode is Custom Time Range");
			this.customRangeRadio.setSelected(true);
	    startTimeSpinner.setEnabled(customRangeRadio.isSelected());
	    endTimeSpinner.setEnabled(customRangeRadio.isSelected());
	    startTimeLabel.setEnabled(customRangeRadio.isSelected());
	    endTimeLabel.setEnabled(customRangeRadio.isSelected());
	    presetRangeCombo.setEnabled(presetRangeRadio.isSelected());
	    presetStartLabel.setEnabled(presetRangeRadio.isSelected());
	    presetStartValue.setEnabled(presetRangeRadio.isSelected());
	    presetEndLabel.setEnabled(presetRangeRadio.isSelected());
	    presetEndValue.setEnabled(presetRangeRadio.isSelected());
			log4.info("In restoreSavedQuery(), getting saved start time");
			Date restoredStartTime = savedQuery.getStartTime();
			// The saved start is clamped up to minStartTime with a warning.
			if (restoredStartTime.before(minStartTime)) {
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.start.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				warnings.append("<p>");
				startTime = minStartTime;
			} else {
				startTime = restoredStartTime;
			}
			log4.info("In restoreSavedQuery(), setting start time");
			// Detached while the value is set, so the listener does not react to the restored
			// value.
			if (startChangeListener != null) {
				startTimeSpinner.removeChangeListener(startChangeListener);
			}
			SpinnerDateModel startModel
				= (SpinnerDateModel) startTimeSpinner.getModel();
			startModel.setValue(startTime);
			startTimeSpinner.addChangeListener(startChangeListener);
			log4.info("In restoreSavedQuery(), getting saved end time");
			Date restoredEndTime = savedQuery.getEndTime();
			// An end past maxEndTime, or before the restored start, becomes maxEndTime with a
			// warning.
			if (restoredEndTime.after(maxEndTime)) {
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				warnings.append("<p>");
				endTime = maxEndTime;
			} else if (restoredEndTime.before(startTime)) {
				warningsOccurred = true;
				warnings.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.earlier.than.the.start.time"));
				warnings.append("<p>");
				endTime = maxEndTime;
			} else {
				endTime = restoredEndTime;
			}
			log4.info("In restoreSavedQuery(), setting saved end time");
			if (endChangeListener != null) {
				endTimeSpinner.removeChangeListener(endChangeListener);
			}
			SpinnerDateModel endModel
				= (SpinnerDateModel) endTimeSpinner.getModel();
			endModel.setValue(endTime);
			endTimeSpinner.addChangeListener(endChangeListener);
			log4.info("In restoreSavedQuery(), call calculating all sample counts");
			// Recounts only in custom mode; startTime and endTime were set directly above.
			if (sampleCountUpdateEnabled) {
				startSampleCountUpdate();
			}
		} else {
			log4.info("In restoreSavedQuery(), time range mode is Preset Time Range");
			this.presetRangeRadio.setSelected(true);
			// Selecting the item by its text restores the preset; the spinners below still get the
			// saved custom values so switching to custom shows them.
			presetRangeCombo.setSelectedItem(timeRangeMode);
	    startTimeSpinner.setEnabled(customRangeRadio.isSelected());
	    endTimeSpinner.setEnabled(customRangeRadio.isSelected());
	    startTimeLabel.setEnabled(customRangeRadio.isSelected());
	    endTimeLabel.setEnabled(customRangeRadio.isSelected());
	    presetRangeCombo.setEnabled(presetRangeRadio.isSelected());
	    presetStartLabel.setEnabled(presetRangeRadio.isSelected());
	    presetStartValue.setEnabled(presetRangeRadio.isSelected());
	    presetEndLabel.setEnabled(presetRangeRadio.isSelected());
	    presetEndValue.setEnabled(presetRangeRadio.isSelected());
			log4.info("In restoreSavedQuery(), getting Custom Time Range start time even though disabled");
			Date restoredCustomStartTime = savedQuery.getCustomStartTime();
			if (restoredCustomStartTime != null) {
				// Saved custom values are clamped without warnings, since custom mode is not
				// active.
				if (restoredCustomStartTime.before(minStartTime)) {
					restoredCustomStartTime = minStartTime;
				}
				if (startChangeListener != null) {
					startTimeSpinner.removeChangeListener(startChangeListener);
				}
				SpinnerDateModel startModel
					= (SpinnerDateModel) startTimeSpinner.getModel();
				startModel.setValue(restoredCustomStartTime);
				startTimeSpinner.addChangeListener(startChangeListener);
			} else {
				if (startChangeListener != null) {
					startTimeSpinner.removeChangeListener(startChangeListener);
				}
				SpinnerDateModel startModel
					= (SpinnerDateModel) startTimeSpinner.getModel();
				startModel.setValue(minStartTime);
				startTimeSpinner.addChangeListener(startChangeListener);
			}
			log4.info("In restoreSavedQuery(), getting Custom Time Range end time even though disabled");
			Date restoredCustomEndTime = savedQuery.getCustomEndTime();
			if (restoredCustomEndTime != null) {
				// A later end is clamped to maxEndTime, and an end before startTime also becomes
				// maxEndTime.
				if (restoredCustomEndTime.after(maxEndTime)) {
					restoredCustomEndTime = maxEndTime;
				} else if (restoredCustomEndTime.before(startTime)) {
					restoredCustomEndTime = maxEndTime;
				}
				if (endChangeListener != null) {
					endTimeSpinner.removeChangeListener(endChangeListener);
				}
				SpinnerDateModel endModel
					= (SpinnerDateModel) endTimeSpinner.getModel();
				endModel.setValue(restoredCustomEndTime);
				endTimeSpinner.addChangeListener(endChangeListener);
			} else {
				if (endChangeListener != null) {
					endTimeSpinner.removeChangeListener(endChangeListener);
				}
				SpinnerDateModel endModel
					= (SpinnerDateModel) endTimeSpinner.getModel();
				endModel.setValue(maxEndTime);
				endTimeSpinner.addChangeListener(endChangeListener);
			}
		}
		log4.info("In restoreSavedQuery(), getting tags enable/disable");
		// The tags button is set from the saved flag here, and updateGroupsDisplays at the end
		// reapplies the final useTags to both it and the check box.
		this.useTags = savedQuery.getUseTags();
		this.tagsButton.setEnabled(this.useTags);
		// No selected tags turns tag filtering off.
		if (selectedTags.length == 0) {
			this.useTags = false;
		}
		log4.info("In restoreSavedQuery(), getting tags match method");
		// 1 and 2 are the values saveQueryToFile writes; anything else means match any.
		int tagMethod = savedQuery.getTagMethod();
		if (tagMethod == 1) {
			tagsHandling = TagsHandling.Match_Any_Tag;
		} else
		if (tagMethod == 2) {
			tagsHandling = TagsHandling.Match_All_Tags;
		} else {
			tagsHandling = TagsHandling.Match_Any_Tag;
		}
		log4.info("In restoreSavedQuery(), getting whether settings modified");
		// Taken from the file, so a restored last state can come back marked modified.
		this.queryModified = savedQuery.getModified();
		if (this.noTagsAvailable) {
    	log4.info("In restoreSavedQuery(), no tags available, disabling");
			this.useTags = false;
			this.tagsButton.setEnabled(this.useTags);
			tagsHandling = TagsHandling.Match_Any_Tag;
		}
  	if (warningsOccurred) {
    	log4.info("In restoreSavedQuery(), warnings dialog being displayed");
  		warnings.append("</html>");
  		queryHelper.showWarningDialog(warnings.toString(), this);
  	}
		log4.info("In restoreSavedQuery(), updating tags display");
  	updateGroupsDisplays();
  }

	/**
	 * Device keys saved as a bare serial number get minStartTime as their deployment time, e.g.
	 * "1234" with minStartTime at 1000 millis becomes "1234<:>1000"; full keys are left unchanged.
	 */
	private void normalizeSelectedDevices() {
  	for (int index = 0; index < selectedDevices.length; index++) {
  		DeviceSelector device =
			  new DeviceSelector(this, selectedDevices[index]);
  		if (device.getDeploymentActivateAt() == null) {
    		selectedDevices[index] = new DeviceSelector(this,
    				device.getSerialNumber(),
    				minStartTime).toString();
  		}
  	}
	}

	/**
	 * Returns every restored name absent from existingNames, in order; null restored names give an
	 * empty list and null existing names report all as missing, e.g. {a, b} against {b, c} gives
	 * [a].
	 */
	private static List findMissingNames (
	    String[] restoredNames, String[] existingNames) {
		List missingNames = new ArrayList();
		if (restoredNames != null) {
			for (String name : restoredNames) {
				boolean found = false;
				if (existingNames != null) {
					for (String aName : existingNames) {
						if (name.equals(aName)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					missingNames.add(name);
				}
			}
		}
		return missingNames;
	}

	/**
	 * Same check for sensor records, turning each into its key with sensorKey and returning the
	 * keys not found.
	 */
	private List findMissingSensors(DeploymentDeviceSensors[] restoredSensors,
			String[] existingSensors) {
		List missingSensors = new ArrayList();
		if (restoredSensors != null) {
			for (DeploymentDeviceSensors restoredSensor : restoredSensors) {
				String key = sensorKey(restoredSensor);
				boolean found = false;
				if (existingSensors != null) {
					for (String existingSensor : existingSensors) {
						if (key.equals(existingSensor)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					missingSensors.add(key);
				}
			}
		}
		return missingSensors;
	}

  /**
   * Two passes over the devices model: count ticked rows, then build their DeviceSelector keys in
   * model order.
   */
  private String[] getSelectedDeviceKeys () {
  	int selectedCount = 0;
    DevicesTableModel model =
    	(DevicesTableModel) this.devicesTable.getModel();
  	for (int rowIndex = 0; rowIndex < this.devicesTable.getRowCount(); rowIndex++) {
  		if ((Boolean) model.getValueAt(rowIndex, 0))
  			selectedCount++;
  	}
  	String[] selectedKeys = new String[selectedCount];
  	int keysIndex = 0;
  	for (int rowIndex = 0; rowIndex < this.devicesTable.getRowCount(); rowIndex++) {
  		if ((Boolean) model.getValueAt(rowIndex, 0)) {
    		DeviceSelector selector = new DeviceSelector(this,
    				(DeploymentDevices) model.getValueAt(rowIndex, 4));
    		selectedKeys[keysIndex++] = selector.toString();
  		}
  	}
  	return selectedKeys;
  }

  /**
   * Every lower-table row is a selected sensor, so each row becomes a SensorSelector key from its
   * key and created-at columns.
   */
  private String[] getSelectedSeriesKeys () {
  	String[] selectedKeys = new String[seriesTable.getRowCount()];
  	SeriesTableModel model =
  		(SeriesTableModel) seriesTable.getModel();
  	for (int rowIndex = 0; rowIndex < seriesTable.getRowCount(); rowIndex++) {
  		selectedKeys[rowIndex] = new SensorSelector(this,
  				(String) model.getValueAt(rowIndex, 2),
  				(Long) model.getValueAt(rowIndex, 7)).toString();
  	}
		return selectedKeys;
  }

  /**
   * Same two-pass scheme as getSelectedDeviceKeys, using the hidden Deployments object in column
   * 7.
   */
  private String[] getSelectedDeploymentKeys () {
  	int selectedCount = 0;
    DeploymentsTableModel model =
    	(DeploymentsTableModel) this.deploymentsTable.getModel();
  	for (int rowIndex = 0; rowIndex < this.deploymentsTable.getRowCount(); rowIndex++) {
  		if ((Boolean) model.getValueAt(rowIndex, 0))
  			selectedCount++;
  	}
  	String[] selectedKeys = new String[selectedCount];
  	int keysIndex = 0;
  	for (int rowIndex = 0; rowIndex < this.deploymentsTable.getRowCount(); rowIndex++) {
  		if ((Boolean) model.getValueAt(rowIndex, 0)) {
    		DeploymentSelector selector = new DeploymentSelector(this,
    				(Deployments) model.getValueAt(rowIndex, 7));
    		selectedKeys[keysIndex++] = selector.toString();
  		}
  	}
  	return selectedKeys;
  }

  /**
   * Ticks deployments whose keys are listed; null or empty input ticks only the first row.
   * Afterwards the devices table is rebuilt and both sensor tables refreshed.
   */
  private void selectDeployments (String[] selectedDeployments) {
  	updatingSelection = true;
  	if (selectedDeployments != null) {
  		if (selectedDeployments.length == 0) {
    		log4.info("No deployments are selected, select first deployment");
        DeploymentsTableModel model =
      		(DeploymentsTableModel) deploymentsTable.getModel();
      	for (int index = 0; index < deploymentsTable.getRowCount(); index++) {
      		if (index == 0)
      			model.setValueAt(true, index, 0);
    			else
    				model.setValueAt(false, index, 0);
      	}
  		} else {
    		log4.info("Setting selected deployments");
        DeploymentsTableModel model =
      		(DeploymentsTableModel) deploymentsTable.getModel();
      	for (int index = 0; index < deploymentsTable.getRowCount(); index++) {
      		String selectorString = new DeploymentSelector(this,
      				(Deployments) model.getValueAt(index, 7)).toString();
      		// Each row is cleared first and ticked on any match, so duplicates in the input change
      		// nothing.
      		model.setValueAt(false, index, 0);
      		for (String selectedString : selectedDeployments) {
        		if (selectorString.equals(selectedString)) {
        			model.setValueAt(true, index, 0);
        		}
      		}
      	}
  		}
  	} else {
  		log4.info("No deployments are selected, select first deployment");
      DeploymentsTableModel model =
    		(DeploymentsTableModel) deploymentsTable.getModel();
    	for (int index = 0; index < deploymentsTable.getRowCount(); index++) {
    		if (index == 0)
    			model.setValueAt(true, index, 0);
  			else
  				model.setValueAt(false, index, 0);
    	}
  	}
    updatingSelection = false;
    rebuildDevicesTable();
    updateSensorsTable((SensorSelector) null);
    updateSeriesTable((SensorSelector) null);
  }

  /**
   * Ticks listed devices among the rows now shown and clears the rest; null clears all. The
   * devices table itself is not rebuilt, only the two sensor tables.
   */
  private void selectDevices (String[] selectedDevices) {
   	updatingSelection = true;
   	if (selectedDevices != null) {
	  	log4.info("Setting selected nodes");
	    DevicesTableModel model =
	  		(DevicesTableModel) this.devicesTable.getModel();
	  	for (int index = 0; index < this.devicesTable.getRowCount(); index++) {
	  		String selectorString = new DeviceSelector(this,
	  				(DeploymentDevices) model.getValueAt(index, 4)).toString();
	  		model.setValueAt(false, index, 0);
	  		for (String selectedString : selectedDevices) {
	  			// A bare serial number is completed with the first deployment row's start time
	  			// before comparing, e.g. "1234" with that row at 1000 becomes "1234<:>1000".
	  			if (selectedString.indexOf("<:>") == -1) {
	    			selectedString = new DeviceSelector(this,
	    					selectedString,
	    					(Long) deploymentsTable.getModel().
	    					getValueAt(0, 5)).toString();
	  			}
	  			if (selectorString.equals(selectedString)) {
	  				model.setValueAt(true, index, 0);
	  			}
	  		}
	  	}
   	} else {
   		log4.info("No nodes are selected, clear all");
  	    DevicesTableModel model =
  	  		(DevicesTableModel) this.devicesTable.getModel();
  	  	for (int index = 0; index < this.devicesTable.getRowCount(); index++) {
  	  		model.setValueAt(false, index, 0);
  	  	}
   	}
    updatingSelection = false;
    updateSensorsTable((SensorSelector) null);
    updateSeriesTable((SensorSelector) null);
  }

  /**
   * Resets each SensorRow's selected flag and sets it for rows whose SensorSelector key is listed;
   * null input unselects every sensor. Both tables are then rebuilt.
   */
  private void selectSensors (String[] selectedSensors) {
  	log4.info("Setting selected sensors");
  	if (this.sensorRows != null) {
  		for (SensorRow sensorRow : this.sensorRows) {
	  		sensorRow.selected = false;
	  		if (selectedSensors != null) {
		  		SensorSelector sensorSelector = new SensorSelector(this,
		  				sensorRow.sensorKey,
		  				sensorRow.startTime);
		  		String sensorKey = sensorSelector.toString();
	      		for (String selectedKey : selectedSensors) {
	        		if (sensorKey.equals(selectedKey)) {
	        			sensorRow.selected = true;
	        			break;
	        		}
	      		}
	  		}
  		}
  	}
    updateSensorsTable((SensorSelector) null);
    updateSeriesTable((SensorSelector) null);
  }

  /**
   * Same as selectSensors, but listed sensors are records turned into keys by sensorKey; a match
   * needs SensorRow's sensorKey to have the serial-subSerial form that sensorKey builds.
   */
  private void selectSensorsFromRecords(DeploymentDeviceSensors[] selectedSensors) {
  	log4.info("Setting selected sensors");
  	if (this.sensorRows != null) {
  		for (SensorRow sensorRow : this.sensorRows) {
	  		sensorRow.selected = false;
	  		if (selectedSensors != null) {
		  		SensorSelector sensorSelector = new SensorSelector(this,
		  				sensorRow.sensorKey,
		  				sensorRow.startTime);
		  		String sensorKey = sensorSelector.toString();
	      	for (DeploymentDeviceSensors selectedKey : selectedSensors) {
	      		if (sensorKey.equals(sensorKey(selectedKey))) {
	      			sensorRow.selected = true;
	      			break;
	      		}
	      	}
	  		}
  		}
  	}
    updateSensorsTable((SensorSelector) null);
    updateSeriesTable((SensorSelector) null);
  }

  /**
   * Example: serial 10, sub-serial 2 and created-at 500 millis give "10-2<:>500".
   */
  private static String sensorKey(DeploymentDeviceSensors sensor){
		String keyPart1 = sensor.getSensorId().getSerialNumber() +
				"-" + sensor.getSensorId().getSubSerialNumber();
		String keyPart2 = Long.toString(sensor.getCreatedAt().longValue());
		return keyPart1 + "<:>" + keyPart2;
  }

  /**
   * Tags of one sensor as shown in the tags column, e.g. {Roof, North} gives "Roof, North".
   */
  private String sensorTagsText (int sensorRowIndex) {
  	SensorRow sensorRow = this.sensorRows[sensorRowIndex];
  	return joinStrings(sensorRow.groupTags, ", ");
  }

  /**
   * Puts the delimiter between items; null gives an empty string.
   */
  private static String joinStrings (String[] strings, String delimiter) {
  	StringBuilder newStringBuilder = new StringBuilder();
  	if (strings != null) {
	  	for (String string : strings) {
	  		if (newStringBuilder.length() == 0)
	  			newStringBuilder.append(string);
	  		else {
	  			newStringBuilder.append(delimiter);
	  			newStringBuilder.append(string);
	  		}
	  	}
  	}
  	return newStringBuilder.toString();
  }

  /**
   * Sets the tags button text from tagsHandling, lists the selected tags one per line in its bold
   * HTML tooltip or a no-tags message when there are none, and syncs the check box and button with
   * useTags.
   */
  final void updateGroupsDisplays() {
  	log4.info("Update Groups displays");
  	if (this.tagsHandling == TagsHandling.Match_Any_Tag) {
  		this.tagsButton.setText(qbDialogBundle.getString("match.any.tag"));
  	} else
  	if (this.tagsHandling == TagsHandling.Match_All_Tags) {
  		this.tagsButton.setText(qbDialogBundle.getString("match.all.tags"));
  	} else {
  		this.tagsButton.setText(qbDialogBundle.getString("match.any.tag"));
  	}
  	StringBuilder tooltipSb = new StringBuilder();
  	tooltipSb.append("<html><b>");
  	if (this.selectedTags == null) {
  		tooltipSb.append(qbDialogBundle.getString("no.selected.tags"));
  	} else
  	if (this.selectedTags.length > 0) {
  		tooltipSb.append(joinStrings(this.selectedTags, "<br>"));
  	} else {
  		tooltipSb.append(qbDialogBundle.getString("no.selected.tags"));
  	}
  	tooltipSb.append("</b></html>");
  	this.tagsButton.setToolTipText(tooltipSb.toString());
  	this.useTagsCheckBox.setSelected(this.useTags);
    this.tagsButton.setEnabled(this.useTags);
  }

  /**
   * Clears the devices table and refills it, in deployment row order, with the listed devices of
   * every ticked deployment; a device is ticked when its key is in selectedDevices, so ticks
   * survive a deployment being unticked and ticked again.
   */
  final synchronized void rebuildDevicesTable() {
    DeploymentsTableModel deploymentsModel =
    	(DeploymentsTableModel) deploymentsTable.getModel();
    DevicesTableModel devicesModel =
    	(DevicesTableModel) this.devicesTable.getModel();
    while (devicesModel.getRowCount() > 0) {
    	devicesModel.removeRow(0);
    }
    for (int rowIndex = 0; rowIndex < deploymentsModel.getRowCount(); rowIndex++) {
    	if (!(Boolean) deploymentsModel.getValueAt(rowIndex, 0))
    		continue;
      Deployments deployment = (Deployments) deploymentsModel.getValueAt(rowIndex, 7);
      for (Object o : deployment.getDeploymentDevices()) {
      	DeploymentDevices inDevice = (DeploymentDevices) o;
      	String key = new DeviceSelector(this, inDevice).toString();
      	boolean match = false;
      	// Devices absent from deviceKeys have no sensor of a selected type and are never shown.
      	for (String knownKey : deviceKeys) {
      		if (key.equals(knownKey)) {
      			match = true;
      			break;
      		}
      	}
      	if (!match)
      		continue;
      	String label = inDevice.getLabel();
      	String nodeSerialNumber = inDevice.getDeviceId().getSerialNumber();
      	String dplSerialNumber = Integer.toString(deployment.getId().intValue());
      	boolean nodeSelected = false;
      	if (this.selectedDevices != null) {
      		for (String thisKey : this.selectedDevices) {
      			if (thisKey.equals(new DeviceSelector(this, inDevice).toString())) {
      				nodeSelected = true;
      				break;
      			}
      		}
      	}
      	devicesModel.addRow(new Object[] {
      			Boolean.valueOf(nodeSelected),
      			label,
      			nodeSerialNumber,
      			dplSerialNumber,
      			inDevice});
      }
    }
  }

  /**
   * With a null selector, rebuilds the upper table from sensorRows: for every ticked device row,
   * each unselected sensor whose deviceLabel equals that device's key is added when tags are off
   * or pass the tag filter. With a selector, only the count column of the matching row is
   * refreshed.
   */
  synchronized void updateSensorsTable (SensorSelector sensorSelector) {
  	SensorsTableModel sensorsTableModel =
  		(SensorsTableModel) this.sensorsTable.getModel();
  	if (sensorSelector == null) {
  		log4.info("Update number of items in sensors table");
  		DevicesTableModel devicesTableModel =
  			(DevicesTableModel) this.devicesTable.getModel();
  		int currentSize = sensorsTableModel.getRowCount();
  		while (sensorsTableModel.getRowCount() > 0) {
  			sensorsTableModel.removeRow(0);
  		}
  		for (int deviceIndex = 0; deviceIndex < devicesTableModel.getRowCount(); deviceIndex++) {
  			// For each ticked device the whole sensorRows array is scanned, so the cost grows with
  			// devices times sensors.
  			if ((Boolean)devicesTableModel.getValueAt(deviceIndex, 0)) {
  	  		for (int sensorRowIndex = 0; sensorRowIndex < sensorRows.length; sensorRowIndex++) {
  					DeploymentDevices device =
  						(DeploymentDevices) devicesTableModel.getValueAt(deviceIndex, 4);
  					if (!new DeviceSelector(this, device).toString().equals(
  							sensorRows[sensorRowIndex].deviceLabel))
  						continue;
  					String[] searchTags = sensorRows[sensorRowIndex].groupTags;
  					// Selected sensors belong to the lower table and are skipped.
  					if (sensorRows[sensorRowIndex].selected)
  						continue;
  					if (!this.useTags) {
		    			ImageIcon icon = new ImageIcon(
		    					getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
		    			sensorsTableModel.addRow(new Object[] {
		    					icon,
		    					sensorRows[sensorRowIndex].label,
		    					sensorRows[sensorRowIndex].sensorKey,
		    					Integer.toString(sensorRows[sensorRowIndex].deployment.getId().intValue()),
		    					sensorRows[sensorRowIndex].measurementType,
		    					sensorTagsText(sensorRowIndex),
		    					sensorRows[sensorRowIndex].getNote(),
		    					sensorRows[sensorRowIndex].startTime,
		    					Boolean.valueOf(sensorRows[sensorRowIndex].active)});
  					} else
  					if ((tagsHandling == TagsHandling.Match_Any_Tag) &&
  							(selectedTags != null)) {
  						// Match any: a sensor passes when one of its tags is selected; with no
  						// tags selected nothing passes, and a null selectedTags adds no row in
  						// either mode.
  						boolean tagFound = false;
  						for (String searchTag : searchTags) {
  							for (String selectedTag : selectedTags) {
  								if (searchTag.equals(selectedTag)) {
  									tagFound = true;
  									break;
  								}
  							}
  							if (tagFound)
  								break;
  						}
  						if (tagFound) {
			    			ImageIcon icon = new ImageIcon(
			    					getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
			    			sensorsTableModel.addRow(new Object[] {
			    					icon,
			    					sensorRows[sensorRowIndex].label,
			    					sensorRows[sensorRowIndex].sensorKey,
			    					Integer.toString(sensorRows[sensorRowIndex].deployment.getId().intValue()),
			    					sensorRows[sensorRowIndex].measurementType,
			    					sensorTagsText(sensorRowIndex),
			    					sensorRows[sensorRowIndex].getNote(),
			    					sensorRows[sensorRowIndex].startTime,
			    					Boolean.valueOf(sensorRows[sensorRowIndex].active)});
  						}
  					} else
  					if ((tagsHandling == TagsHandling.Match_All_Tags) &&
  							(selectedTags != null)) {
  						// Match all: counts down once for each selected tag the sensor has and
  						// passes at zero, e.g. selected {A, B} with sensor tags {A, B, C} passes
  						// while {A} fails; with no tags selected every sensor passes.
  						int selectedTagsLeft = selectedTags.length;
							for (String selectedTag : selectedTags) {
								boolean tagFound = false;
								for (String searchTag : searchTags) {
									if (searchTag.equals(selectedTag)) {
										tagFound = true;
										break;
									}
								}
								if (tagFound)
									selectedTagsLeft--;
							}
							if (selectedTagsLeft == 0) {
				    		ImageIcon icon = new ImageIcon(
		    					getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
				   			sensorsTableModel.addRow(new Object[] {
		    					icon,
		    					sensorRows[sensorRowIndex].label,
		    					sensorRows[sensorRowIndex].sensorKey,
		    					Integer.toString(sensorRows[sensorRowIndex].deployment.getId().intValue()),
		    					sensorRows[sensorRowIndex].measurementType,
		    					sensorTagsText(sensorRowIndex),
		    					sensorRows[sensorRowIndex].getNote(),
		    					sensorRows[sensorRowIndex].startTime,
		    					Boolean.valueOf(sensorRows[sensorRowIndex].active)});
							}
  					}
  				}
  			}
  		}
  		// The add-all button follows the rebuilt row count.
  		this.addAllSensorsButton.setEnabled(sensorsTableModel.getRowCount() > 0);
			// Scrolls only when rows were added, so removals leave the view where it was.
			if (sensorsTableModel.getRowCount() > currentSize)
				scrollToLastRow(this.sensorsTable);
  		return;
  	}
  	// No. samples for selected sensor.
  	log4.info("Update number of samples in sensors table - #rows = " +
  			sensorsTableModel.getRowCount());
  	// Reads view rows and converts to a model row only for the write, since the table may be
  	// sorted.
  	for (int rowIndex = 0; rowIndex < sensorsTableModel.getRowCount(); rowIndex++) {
    	String sensorKey = (String) this.sensorsTable.getValueAt(
    			rowIndex, this.sensorsTable.convertColumnIndexToView(2));
  		Long createdAt = (Long) this.sensorsTable.getValueAt(
  				rowIndex, this.sensorsTable.convertColumnIndexToView(7));
  		if (!(sensorSelector.getSerialNumber().equals(sensorKey)
  				&& sensorSelector.getCreatedAtLong().equals(createdAt)))
  			continue;
  		for (SensorRow row : this.sensorRows) {
  			if (row.sensorKey.equals(sensorKey)) {
  				if (row.startTime.equals(createdAt)) {
  					sensorsTableModel.setValueAt(row.getNote(), this.sensorsTable.convertRowIndexToModel(rowIndex), 6);
		  			break;
  				}
  			}
  		}
  	}
  }

  /**
   * Scrolls the table's viewport so its last row is visible; the table's parent must be the
   * JViewport set by setViewportView. An empty table is left alone.
   */
  private void scrollToLastRow(JXTable table) {
    int lastRow = table.getRowCount() - 1;
    if (lastRow < 0)
  		return;
    Rectangle visible = this.getBounds();
    visible.x = 0;
    visible.y = 0;
    Rectangle bounds = table.getCellRect(lastRow, 0, true);
    ((JViewport)table.getParent()).scrollRectToVisible(bounds);
    bounds = table.getCellRect(lastRow, 0, true);
    ((JViewport)table.getParent()).scrollRectToVisible(bounds);
  }

  /**
   * With a null selector, rebuilds the lower table from every selected SensorRow in sensorRows
   * order, totals their counts, enables Plot, Export and remove-all when rows exist, and swaps
   * between the table and the placeholder. With a selector, refreshes one row's count.
   */
  synchronized void updateSeriesTable (SensorSelector sensorSelector) {
  	log4.info("Update table of sensors to be plotted or exported");
  	SeriesTableModel model =
  		(SeriesTableModel) seriesTable.getModel();
  	long samplesTotal = 0L;
  	if (sensorSelector == null) {
  		int currentSize = model.getRowCount();
    	while (model.getRowCount() > 0) {
    		model.removeRow(0);
    	}
			for (int index = 0; index < this.sensorRows.length; index++) {
        SensorRow row = this.sensorRows[index];
        if (!row.selected)
        	continue;
        ImageIcon icon = new ImageIcon(
            getClass().getResource("/beltarix/hobonodemanager/icons/UpArrow-15.png"));
        model.addRow(new Object[] {
            icon,
            row.label,
            row.sensorKey,
            Integer.toString(row.deployment.getId().intValue()),
            row.measurementType,
            sensorTagsText(index),
            this.sensorRows[index].getNote(),
            row.startTime
        });
            // Counts still updating or empty are left out of the total, e.g. notes "120", updating
            // and "30" give 150.
            String sampleCount = this.sensorRows[index].getNote();
            if (!(sampleCount.equals(qbDialogBundle.getString("updating"))) &&
                !(sampleCount.equals(""))) {
	      		// Parsed with Integer.valueOf, so the note must be a plain decimal within int
	      		// range.
	      		long size = Integer.valueOf(this.sensorRows[index].getNote()).intValue();
	      		samplesTotal = samplesTotal +  size;
            }
        }
    	// The total is written even when counts are disabled; its label is hidden then.
    	setSamplesTotal(Long.toString(samplesTotal));
      boolean sensorsPresent = (model.getRowCount() > 0);
      this.removeAllSensorsButton.setEnabled(sensorsPresent);
      this.plotButton.setEnabled(sensorsPresent);
      this.exportButton.setEnabled(sensorsPresent);
      if (sensorsPresent) {
			  seriesScroll.setViewportView(seriesTable);
      } else {
			  seriesScroll.setViewportView(placeholderLabel);
      }
			if (model.getRowCount() > currentSize)
				scrollToLastRow(this.seriesTable);
  		return;
  	}
  	// No. samples for selected sensor.
  	log4.info("Update number of samples in sensors table - #rows = " +
  			model.getRowCount());
  	for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
    	String sensorKey = (String) this.seriesTable.getValueAt(
    			rowIndex, this.seriesTable.convertColumnIndexToView(2));
  		Long createdAt = (Long) this.seriesTable.getValueAt(
  				rowIndex, this.seriesTable.convertColumnIndexToView(7));
  		if (!(sensorSelector.getSerialNumber().equals(sensorKey)
  				&& sensorSelector.getCreatedAtLong().equals(createdAt)))
  			continue;
  		for (SensorRow row : this.sensorRows) {
  			if (row.sensorKey.equals(sensorKey)) {
  				if (row.startTime.equals(createdAt)) {
  					// Writes the fresh note into the model's count column for the matching row.
  					model.setValueAt(row.getNote(), this.seriesTable.convertRowIndexToModel(rowIndex), 6);
  					if (!(row.getNote().equals(
  							qbDialogBundle.getString("updating")))) {
	      				Long.valueOf(row.getNote()).longValue();
  					}
		  			break;
  				}
  			}
  		}
  	}
  }

  /**
   * Starts a QueryBuilderWorkerThread unless one is busy, in which case a single pending request
   * is recorded; several requests while busy collapse into that one. This method never sets busy;
   * setSamplesCountBusy, reached through markSamplesCountBusy, does.
   */
  private synchronized void startSampleCountUpdate () {
  	if (isSamplesCountBusy()) {
  		setSamplesCountPending(true);
  		return;
  	}
  	QueryBuilderWorkerThread workerThread =
  		new QueryBuilderWorkerThread(this);
  	workerThread.start();
  }

  /**
   * The accessors below are synchronized on the dialog so worker threads and the event thread see
   * each other's updates.
   */
  synchronized void setSamplesCountPending (boolean value) {
  	this.samplesCountPending = value;
  }

  final synchronized boolean isSamplesCountPending () {
  	return this.samplesCountPending;
  }

  synchronized void setSamplesCountBusy (boolean value) {
  	samplesCountBusy = value;
  }

  private synchronized boolean isSamplesCountBusy () {
  	return samplesCountBusy;
  }

  synchronized void setClosing (boolean value) {
  	this.closing = value;
  }

  final synchronized boolean isClosing () {
  	return this.closing;
  }

  /**
   * Sets the label text on whatever thread calls it.
   */
  synchronized void setSamplesTotal (String text) {
  	totalSamplesValue.setText(text);
  }

  // Selected sensors first, then a null separator, then sensors shown in the table, then the rest.
  final List getAllSensorsInOrder () {
  	List inTable = new ArrayList();
		for (SensorRow row : this.sensorRows) {
    	if (row.selected) {
				inTable.add(row);
    	}
  	}
    // The null marks the boundary; callers must skip it, and its index equals the number of
    // selected sensors.
    inTable.add(null);
  	// Rows present in the table come next, then every other unselected row; isPresentInTable
  	// decides membership.
  	for (SensorRow row : this.sensorRows) {
    	if (row.isPresentInTable()) {
    		inTable.add(row);
      }
    }
  	for (SensorRow row : this.sensorRows) {
    	if (!row.isPresentInTable()) {
      	if (!row.selected) {
      		inTable.add(row);
      	}
      }
    }
    return inTable;
  }

  /**
   * True when the saved-query directory exists and SavedQueryFileFilter accepts at least one entry
   * in it.
   */
  final boolean hasSavedQueries() {
  	boolean result = false;
  	File directory = queryHelper.getSavedQueryDirectory();
  	if (directory != null) {
	  	String[] fileList = directory.list(new SavedQueryFileFilter(this));
	  	if (fileList.length > 0)
	  		result = true;
  	}
  	return result;
  }

	/**
	 * Reads whether to restore the last state on open from the parent frame's preferences, with
	 * PreferencesDialog's default, and shows it in the defaults check box.
	 */
	public void applyPrefs() {
		Preferences prefs =
			this.parentFrame.getPreferences();
		this.restoreOnOpen =
			prefs.getBoolean("beltarix_qb_restore_on_open",
					PreferencesDialog.bBELTARIX_QB_RESTORE_ON_OPEN);
		this.useDefaultsCheckBox.setSelected(this.restoreOnOpen);
	}

	/**
	 * Writes the defaults check box back under the same preference key, so the next dialog
	 * restores or not accordingly.
	 */
	public void storePrefs () {
		Preferences prefs =
			parentFrame.getPreferences();
		this.restoreOnOpen = this.useDefaultsCheckBox.isSelected();
		prefs.putBoolean("beltarix_qb_restore_on_open", this.restoreOnOpen);
	}

	/**
	 * Appends the modified indicator to the title only once, e.g. two calls on an unmarked title
	 * add it a single time.
	 */
	final void markModified () {
	 	if (!(getTitle().endsWith(qbDialogBundle.getString("modified.settings.indicator")))) {
	 		setTitle(getTitle() + qbDialogBundle.getString("modified.settings.indicator"));
	 	}
	 	this.queryModified = true;
	}

	// Shows only the tag check boxes whose names start with the search text.
	static void doSearch(QueryBuilder builder, String searchText) {
		// Case-insensitive prefix match after trimming; an empty filter shows every tag, e.g. "te"
		// shows Temp and hides Humidity.
		String filter = searchText.trim().toLowerCase();
		Component[] components = builder.tagsPanel.getComponents();
		for (Component component : components) {
			if (component instanceof JCheckBox) {
				String tagText = ((JCheckBox) component).getText().toLowerCase();
				if (filter != null && !filter.equals("") && !tagText.startsWith(filter)) {
					component.setVisible(false);
				} else {
					component.setVisible(true);
				}
			}
		}
		// Setting and moving the caret to its own position clears any selection in the search
		// field.
		int caretPosition = builder.tagSearchField.getCaretPosition();
		builder.tagSearchField.setCaretPosition(caretPosition);
		builder.tagSearchField.moveCaretPosition(caretPosition);
	}

	/**
	 * Handles the use-tags check box: updates useTags and the tags button, warns when filtering is
	 * turned on with no tags selected, then rebuilds both tables and marks the query modified.
	 * With match any and no tags, the upper table ends up empty.
	 */
	static void onUseTagsAction(QueryBuilder builder, ActionEvent event) {
		builder.useTags = ((JCheckBox) event.getSource()).isSelected();
		builder.tagsButton.setEnabled(builder.useTags);
		if (builder.useTags && builder.selectedTags.length == 0) {
			StringBuffer messageBuffer = new StringBuffer(qbDialogBundle.getString("no.groups.are.selected"));
			messageBuffer.append(qbDialogBundle.getString("node.sensor"));
			messageBuffer.append(qbDialogBundle.getString("table.br.br.select.groups.by.clicking.the"));
			messageBuffer.append(builder.tagsButton.getText());
			messageBuffer.append(qbDialogBundle.getString("button.html"));
			builder.queryHelper.showWarningDialog(messageBuffer.toString(), builder);
		}
		builder.updateSensorsTable((SensorSelector) null);
		builder.updateSeriesTable((SensorSelector) null);
		builder.markModified();
	}

	// Sets the custom time range to span all checked deployments.
	static void spanCheckedDeployments(QueryBuilder builder) {
		Date earliestStart = null;
		Date latestEnd = null;
		DeploymentsTableModel model = (DeploymentsTableModel) builder.deploymentsTable.getModel();
		for (int rowIndex = 0; rowIndex < builder.deploymentsTable.getRowCount(); rowIndex++) {
			if ((Boolean) model.getValueAt(rowIndex, 0)) {
				// Reads hidden millis columns 5 and 6 of ticked rows, e.g. ticked rows (100, 200)
				// and (50, 150) give start 50 and end 200.
				if (earliestStart == null) {
					earliestStart = new Date(((Long) model.getValueAt(rowIndex, 5)).longValue());
				} else if (earliestStart.after(new Date(((Long) model.getValueAt(rowIndex, 5)).longValue()))) {
					earliestStart = new Date(((Long) model.getValueAt(rowIndex, 5)).longValue());
				}
				if (latestEnd == null) {
					latestEnd = new Date(((Long) model.getValueAt(rowIndex, 6)).longValue());
				} else {
					Long rowEnd = (Long) model.getValueAt(rowIndex, 6);
					if (latestEnd.before(new Date(rowEnd.longValue()))) {
						latestEnd = new Date(((Long) model.getValueAt(rowIndex, 6)).longValue());
					}
				}
			}
		}
		// With no ticked deployment the spinners keep their values; otherwise setting the model
		// values notifies the spinners' change listeners.
		if (earliestStart != null) {
			builder.startTimeSpinner.getModel().setValue(earliestStart);
		}
		if (latestEnd != null) {
			builder.endTimeSpinner.getModel().setValue(latestEnd);
		}
	}

	/**
	 * Static entry points let the helper listener and thread classes refresh one row's count or a
	 * whole table.
	 */
	static void refreshSensorsTable(QueryBuilder builder, SensorSelector sensorSelector) {
		builder.updateSensorsTable(sensorSelector);
	}

	static void refreshSeriesTable(QueryBuilder builder, SensorSelector sensorSelector) {
		builder.updateSeriesTable(sensorSelector);
	}

	// Stores the keys of the checked devices as the selected devices.
	static void storeSelectedDevices(QueryBuilder builder) {
		// Only rows now listed count, so devices of unticked deployments drop out of the
		// selection; rebuildDevicesTable reads the result to restore ticks.
		DevicesTableModel model = (DevicesTableModel) builder.devicesTable.getModel();
		int selectedCount = 0;
		for (int rowIndex = 0; rowIndex < builder.devicesTable.getRowCount(); rowIndex++) {
			if ((Boolean) model.getValueAt(rowIndex, 0)) {
				selectedCount++;
			}
		}
		builder.selectedDevices = new String[selectedCount];
		int keysIndex = 0;
		for (int rowIndex = 0; rowIndex < builder.devicesTable.getRowCount(); rowIndex++) {
			if ((Boolean) model.getValueAt(rowIndex, 0)) {
				builder.selectedDevices[keysIndex++] = new DeviceSelector(builder,
						(DeploymentDevices) model.getValueAt(rowIndex, 4)).toString();
			}
		}
	}

	// Builds the tooltip text describing the state of the given sensor.
	static String buildTooltipText(QueryBuilder builder, String sensorKey, Long createdAt) {
		StringBuffer tooltip = new StringBuffer();
		// Finds the SensorRow by key and created-at; no match gives an empty string.
		for (SensorRow row : builder.sensorRows) {
			if (row.sensorKey.equals(sensorKey)) {
				if (row.startTime.equals(createdAt)) {
					Deployments deployment = row.deployment;
					String description = deployment.getDescription();
					// For a deployment without expiry the sensor's own active flag decides the
					// wording, and a closed time from row.endTime appears only for an inactive
					// sensor; this branch ends the text with </html>.
					if (deployment.getExpireAt() == null) {
						if (row.active) {
							tooltip.append(qbDialogBundle.getString("active") + " (" + description + ")<p>");
						} else {
							tooltip.append(qbDialogBundle.getString("inactive") + " (" + description + ")<p>");
						}
						Date createdDate = new Date(row.startTime.longValue());
						SimpleDateFormat dateFormat = new SimpleDateFormat();
						dateFormat.applyLocalizedPattern(builder.datePattern);
						Date closedDate = new Date(row.endTime.longValue());
						tooltip.append(qbDialogBundle.getString("created.at"));
						tooltip.append(" ");
						tooltip.append(dateFormat.format(createdDate));
						if (!row.active) {
							tooltip.append("<p>");
							tooltip.append(qbDialogBundle.getString("closed.at"));
							tooltip.append(" ");
							tooltip.append(dateFormat.format(closedDate));
						}
						tooltip.append("</html>");
						break;
					}
					// For a finished deployment the sensor is shown as inactive, closed at the
					// deployment's expiry.
					tooltip.append(qbDialogBundle.getString("inactive") + " (" + description + ")<p>");
					Date createdDate = new Date(row.startTime.longValue());
					SimpleDateFormat dateFormat = new SimpleDateFormat();
					dateFormat.applyLocalizedPattern(builder.datePattern);
					Date closedDate = new Date(deployment.getExpireAt().longValue());
					tooltip.append(qbDialogBundle.getString("created.at"));
					tooltip.append(" ");
					tooltip.append(dateFormat.format(createdDate));
					tooltip.append("<p>");
					tooltip.append(qbDialogBundle.getString("closed.at"));
					tooltip.append(" ");
					tooltip.append(dateFormat.format(closedDate));
					break;
				}
			}
		}
		return tooltip.toString();
	}

	// Saves the current settings under the given name and updates the title.
	static void saveQuery(QueryBuilder builder, String queryName) {
		try {
			// The name is set before writing because saveQueryToFile stores this.queryName in the
			// file.
			builder.queryModified = false;
			builder.queryName = queryName;
			SaveResults results = builder.saveQueryToFile(queryName, false);
			// An error shows an error dialog and leaves the title unchanged.
			if (results == SaveResults.Query_Save_Error) {
				builder.queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), queryName),
						builder);
				return;
			}
			if (results == SaveResults.Query_Save_Canceled) {
				return;
			}
		} catch (Exception e) {
			log4.error("Error in saveQuery - " + e.getMessage());
			e.printStackTrace();
			builder.queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), queryName),
					builder);
			return;
		}
		// Success puts the new name in the title without the modified marker.
		builder.setTitle(qbDialogBundle.getString("query.builder") + " - " + queryName);
		builder.queryName = queryName;
		builder.queryModified = false;
	}

	static void markSamplesCountBusy(QueryBuilder builder, boolean value) {
		builder.setSamplesCountBusy(value);
	}

	static void clearClosing(QueryBuilder builder, boolean value) {
		builder.setClosing(false);
	}

	static void showSamplesTotal(QueryBuilder builder, String text) {
		builder.setSamplesTotal(text);
	}

	static void clearSamplesCountPending(QueryBuilder builder, boolean value) {
		builder.setSamplesCountPending(false);
	}

	// Deletes the saved query named by the event's action command after confirmation.
	static void onDeleteQueryAction(QueryBuilder builder, ActionEvent event) {
		String queryName = event.getActionCommand();
		String path = QueryHelper.QUERY_DIRECTORY + queryName + ".xml";
		File file = new File(path);
		// Nothing happens when the file is gone or the user does not confirm.
		if (file.exists()
				&& builder.queryHelper.showConfirmationDialog(MessageFormat.format(qbDialogBundle.getString("are.you.sure.you.want.to.delete.0"),
				queryName), builder) == JOptionPane.YES_OPTION) {
			file.delete();
		}
	}

	/**
	 * The action command is the load button's text, which is the query name; loading runs on a
	 * QueryBuilderRestoreThread behind a progress panel.
	 */
	static void onRestoreQueryAction(QueryBuilder builder, ActionEvent event) {
		String queryName = event.getActionCommand();
		ProgressPanel.getInstance()
				.start(builder, MessageFormat.format(qbDialogBundle.getString("loading.0"), queryName));
		QueryBuilderRestoreThread loadThread = new QueryBuilderRestoreThread(builder, queryName);
		loadThread.start();
	}

	/**
	 * Lets the restore thread reach the private restore method.
	 */
	static void restoreQuery(QueryBuilder builder, String queryName) throws FileNotFoundException {
		builder.restoreQueryByName(queryName);
	}

	/**
	 * Fired by the overwrite item in the save popup, whose text is the current query name; saving
	 * runs on a QueryBuilderDelayedThread behind a progress panel.
	 */
	static void onSaveQueryAction(QueryBuilder builder, ActionEvent event) {
		String queryName = event.getActionCommand();
		ProgressPanel.getInstance()
				.start(builder, MessageFormat.format(qbDialogBundle.getString("saving.0"), event.getActionCommand()));
		QueryBuilderDelayedThread saveThread = new QueryBuilderDelayedThread(builder, queryName);
		saveThread.start();
	}

	// Asks the database for the number of observations of a sensor in the given time range.
	static int countSensorRecords(QueryBuilder builder, String sensorId, Date start, Date end) {
		log4.debug("Getting count of samples for " + sensorId);
		// Sends a count-only request for the single sensor over the During period; a start not
		// before the end logs an error and returns 0 without asking the database, e.g. equal start
		// and end give 0.
		if (start.before(end)) {
			builder.queryHelper.goRequest = new GetObservationRequest();
			builder.queryHelper.goRequest.setDeploymentDeviceSensorIds(new ArrayList<>());
			builder.queryHelper.goRequest.getDeploymentDeviceSensorIds().add(sensorId);
			TemporalFilter filter = new TemporalFilter();
			filter.setOperator("During");
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setStart(start);
			timePeriod.setEnd(end);
			filter.setTime(timePeriod);
			builder.queryHelper.goRequest.setTimePeriod(filter);
			builder.queryHelper.goRequest.setCountOnly(true);
			builder.queryHelper.goResponse = builder.queryHelper.goFacade.getObservation(builder.queryHelper.goRequest);
			Integer observationCount = builder.queryHelper.goResponse.getObservationCount();
			log4.debug("Count for " + sensorId + " = " + observationCount.toString());
			return observationCount;
		}
		log4.error("Start Time for " + sensorId + " not before End Time");
		return 0;
	}


	/** How the selected tags pick sensors: a sensor with any of them, or only one with all. */
	enum TagsHandling {
		/**
		 * saveQueryToFile writes Match_Any_Tag as 1 and Match_All_Tags as 2; restoreSavedQuery
		 * reads any other number as Match_Any_Tag.
		 */
		Match_Any_Tag, Match_All_Tags
	}

	/** Outcome of saving a query to its file. */
	enum SaveResults {
		/**
		 * saveQueryToFile returns success or error; saveQuery also checks for the canceled value.
		 */
		Query_Save_Success, Query_Save_Error, Query_Save_Canceled
	}

	/**
	 * Key of a deployment in a saved query: its number and its start time, "id<:>activateAt".
	 */
	static class DeploymentSelector {
		private String key;

		DeploymentSelector(QueryBuilder builder, Deployments deployment) {
			// Example: deployment 7 activated at 1000 millis gives "7<:>1000"; selectDeployments
			// and restoreSavedQuery compare these strings exactly.
			key = deployment.getId() + "<:>" + deployment.getActivateAt();
		}

		public String toString() {
			return key;
		}
	}

	/**
	 * Key of a device in a saved query: its serial number and the start time of its deployment,
	 * "serial<:>activateAt". Keys saved without the start time hold the serial number alone.
	 */
	static class DeviceSelector {
		private String serialNumber;
		private Long deploymentActivateAt;

		DeviceSelector(QueryBuilder builder, DeploymentDevices device) {
			// Uses the activation time of the device's own deployment, so the same device in two
			// deployments has two keys.
			this(builder, device.getDeviceId().getSerialNumber(), device.getDeploymentId().getActivateAt());
		}

		DeviceSelector(QueryBuilder builder, String serialNumber, Date deploymentActivateAt) {
			this(builder, serialNumber, Long.valueOf(deploymentActivateAt.getTime()));
		}

		DeviceSelector(QueryBuilder builder, String serialNumber, Long deploymentActivateAt) {
			this.serialNumber = serialNumber;
			this.deploymentActivateAt = deploymentActivateAt;
		}

		DeviceSelector(QueryBuilder builder, String key) {
			// Parses the form toString writes: "AB12<:>1000" gives serial AB12 and time 1000,
			// while "AB12" leaves the time null; a non-numeric time part makes Long.valueOf throw
			// NumberFormatException.
			int separator = key.indexOf("<:>");
			if (separator < 0) {
				serialNumber = key;
			} else {
				serialNumber = key.substring(0, separator);
				deploymentActivateAt = Long.valueOf(key.substring(separator + 3));
			}
		}

		String getSerialNumber() {
			return serialNumber;
		}

		Long getDeploymentActivateAt() {
			return deploymentActivateAt;
		}

		public String toString() {
			// A null time gives the bare serial number, the older key form.
			if (deploymentActivateAt == null)
				return serialNumber;
			return serialNumber + "<:>" + deploymentActivateAt;
		}
	}

	/**
	 * Key of a sensor in a saved query: "serial-subSerial<:>createdAt", as sensorKey makes it.
	 */
	static class SensorSelector {
		private String serialNumber;
		private Long createdAt;

		SensorSelector(QueryBuilder builder, String serialNumber, Long createdAt) {
			this.serialNumber = serialNumber;
			this.createdAt = createdAt;
		}

		String getSerialNumber() {
			return serialNumber;
		}

		Long getCreatedAtLong() {
			return createdAt;
		}

		public String toString() {
			// A null created-at time prints as "null" after the separator.
			return serialNumber + "<:>" + createdAt;
		}
	}

	/** Deployments: a check box in column 0, the rest read only. */
	static class DeploymentsTableModel extends DefaultTableModel {
		public Class getColumnClass(int column) {
			// Column 0 reports Boolean so the table shows and edits it as a check box; only that
			// column is editable.
			return column == 0 ? Boolean.class : Object.class;
		}

		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
	}

	/** Devices: a check box in column 0, the rest read only. */
	static class DevicesTableModel extends DefaultTableModel {
		/**
		 * Same scheme as the deployments model: only the check box column is editable.
		 */
		public Class getColumnClass(int column) {
			return column == 0 ? Boolean.class : Object.class;
		}

		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
	}

	/** Sensors to choose from: an arrow icon in column 0 that moves the sensor down; read only. */
	static class SensorsTableModel extends DefaultTableModel {
		public Class getColumnClass(int column) {
			// Column 0 reports ImageIcon so the arrow is drawn as an icon; no cell is editable.
			return column == 0 ? ImageIcon.class : Object.class;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/** Sensors to plot or export: an arrow icon in column 0 that moves the sensor up; read only. */
	static class SeriesTableModel extends DefaultTableModel {
		/**
		 * Same as the sensors model, for the lower table's arrow column.
		 */
		public Class getColumnClass(int column) {
			return column == 0 ? ImageIcon.class : Object.class;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
}
