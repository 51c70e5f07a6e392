/*
 * Builds a Swing dialog that edits one graph axis: its name, screen side, bounds, tick spacing,
 * gridlines, visibility, scaling lock, colour and, for absolute-time axes, a subset-statistics
 * time range. The constructors store the axis, view and optional command and then call
 * initComponents, which reads the axis into the widgets. Absolute-time axes get date pickers and
 * time spinners, and value axes get number spinners. For absolute-time axes, unless the
 * lite-version check is true, the widgets are split over two tabs, and the listener classes handed
 * this dialog can call the public setters to keep start, end and duration in step. applyUserData
 * writes the widgets back to the axis, clamps the statistics range to the series time range,
 * refreshes the plot and marks the command valid; the stats helpers need the widgets that only
 * initComponents creates, and only for absolute-time axes.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.ULGHelp;

import RalreVan.OnsetSystem;

import com.quasavik.component.date.DateSelectionException;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;
import com.quasavik.component.date.swing.plaf.basic.DefaultMonthViewUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * The inherited gap spacing, buttonPanel, plotControl, onsetSystem and makeGridBagConstraints are
 * used throughout. Everything shown here is built once in initComponents, and the axis is only
 * written when applyUserData runs.
 */
public class AxisFormatDialog extends OPlotFormatDialog {

	/**
	 * Shared by every instance and loaded when the class initialises, before any field below,
	 * because those fields take their labels from it. A key the bundle lacks makes getString throw
	 * MissingResourceException, which stops the dialog from being built.
	 */
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	/**
	 * Holds the axis name. initComponents installs a DocumentSizeFilter before loading the text,
	 * and applyUserData copies the text back with setName.
	 */
	private JTextField nameField = new JTextField();

	/**
	 * Location choices. initComponents selects one from axis.getLocation() and disables the pair
	 * that does not suit the axis type, and applyUserData maps the selected button back to the
	 * same codes 0 to 3.
	 */
	private JRadioButton leftButton  = new JRadioButton(uimessageBundle.getString("left"));
	private JRadioButton rightButton = new JRadioButton(uimessageBundle.getString("right"));
	private JRadioButton topButton   = new JRadioButton(uimessageBundle.getString("top"));
	private JRadioButton bottomButton = new JRadioButton(uimessageBundle.getString("bottom"));

	/**
	 * Makes the four location buttons exclusive. If the axis reports a code outside 0 to 3, none
	 * is selected, and applyUserData then leaves the stored location as it was.
	 */
	private ButtonGroup locationGroup = new ButtonGroup();

	/**
	 * Bound spinners for value axes. They are created only in the LGValueAxis branch, so they stay
	 * null for other axes, and applyUserData reads them only in that branch.
	 */
	private JSpinner maxValueSpinner;
	private JSpinner minValueSpinner;

	/**
	 * Bound date pickers for absolute-time axes. Each one pairs with a time spinner below: the
	 * picker supplies year, month and day, and the spinner supplies the time of day.
	 */
	private JDatePicker maxDatePicker;
	private JDatePicker minDatePicker;

	private JSpinner maxTimeSpinner;
	private JSpinner minTimeSpinner;

	/**
	 * Loaded from getGrid, mHidden and getLocked, and written back by applyUserData in the same
	 * order.
	 */
	private JCheckBox showGridlinesBox = new JCheckBox(uimessageBundle.getString("show.gridlines"));
	private JCheckBox hideAxisBox      = new JCheckBox(uimessageBundle.getString("hide.axis"));
	private JCheckBox lockScalingBox   = new JCheckBox(uimessageBundle.getString("lock.axis.scaling"));

	/**
	 * Tick mode choices, left package-visible like several fields here. The custom choice decides
	 * whether applyUserData reads the tick spinners at all and also sets their initial enabled
	 * state.
	 */
	JRadioButton autoTickRadio   = new JRadioButton(uimessageBundle.getString("auto.calculate.tick.marks"));
	JRadioButton customTickRadio = new JRadioButton(uimessageBundle.getString("custom.tick.marks"));
	private ButtonGroup tickGroup = new ButtonGroup();

	/**
	 * Tick spacing inputs for absolute-time axes, split into whole days and a time of day.
	 * applyUserData recombines them into one spacing in seconds.
	 */
	JSpinner majorDaysSpinner;
	JSpinner minorDaysSpinner;
	JSpinner majorTimeSpinner;
	JSpinner minorTimeSpinner;

	/**
	 * Tick spacing inputs for value axes. Their models are bounded below by zero.
	 */
	JSpinner majorValueSpinner;
	JSpinner minorValueSpinner;

	private JButton chooseButton = new JButton(uimessageBundle.getString("choose"));
	private JPanel colorSwatchPanel = new JPanel();
	/**
	 * selectedColor is applied only while colorChosen is true. showColorChooser sets both flags
	 * after a confirmed pick and clears colorChosen after a cancel.
	 */
	private Color selectedColor;
	private boolean colorChosen = false;

	// Stats subpanel elements
	private JDatePicker statsEndDatePicker;
	/**
	 * Ends of the statistics range. getLeftValue and getRightValue each merge a picker with its
	 * time spinner to get the full instant.
	 */
	private JDatePicker statsStartDatePicker;

	private JSpinner statsEndTimeSpinner;
	private JSpinner statsStartTimeSpinner;

	/**
	 * Duration between start and end. The days, hours and minutes models hold Integer values and
	 * the seconds model holds a Double, which the casts in getDurationInMillis rely on.
	 */
	private OSpinner durationDaysSpinner;
	private OSpinner durationHoursSpinner;
	private OSpinner durationMinutesSpinner;
	private OSpinner durationSecondsSpinner;

	/**
	 * Turns the statistics subset on. It is loaded and placed on screen only for absolute-time
	 * axes; on other axes nothing here selects it, so applyUserData skips its stats block there.
	 */
	JCheckBox showStatsBox = new JCheckBox(uimessageBundle.getString("show.subset.statistics"));

	private JCheckBox showBarsBox = new JCheckBox(uimessageBundle.getString("show.times.duration"));

	/**
	 * Range anchors. When one of them is ticked, setOverallState locks the opposite end and
	 * enables the duration inputs. Both start unticked.
	 */
	JCheckBox anchorStartBox  = new JCheckBox(uimessageBundle.getString("anchor.start.point"));
	JCheckBox anchorEndBox    = new JCheckBox(uimessageBundle.getString("anchor.end.point"));

	private JRadioButton statsRadio1 = new JRadioButton();
	private JRadioButton statsRadio2 = new JRadioButton();
	private JRadioButton statsRadio3 = new JRadioButton();
	private JRadioButton statsRadio4 = new JRadioButton();

	/**
	 * Icons at the two ends of the duration row, scaled to half the stats time spinner width.
	 */
	private JLabel startIconLabel;
	private JLabel endIconLabel;

	/**
	 * Section panels of the General tab, or of the content pane when no tabs are used. statsPacker
	 * lays out statsPanel through the Packer helper.
	 */
	private JPanel boundsPanel = new JPanel();
	private JPanel locationPanel = new JPanel();
	private JPanel tickMarksPanel = new JPanel();
	private JPanel miscPanel = new JPanel();
	private JPanel generalPanel     = new JPanel(new GridBagLayout());
	private JPanel statsPanel    = new JPanel();
	private Packer statsPacker = new Packer(statsPanel);

	/**
	 * Holds the General and statistics tabs. When no tab is added it stays empty, and setTabIndex
	 * then ignores every non-negative index.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * The owner frame, kept to reach m_OSystem when construction errors are reported.
	 */
	private MilebexFrame frame2;
	private LGAxis axis;
	private LGView view;
	/**
	 * When true, applyUserData does not call view.UpdateSeriesToAxisBounds after setting new
	 * bounds.
	 */
	private boolean fromSeriesDialog = false;

	/**
	 * Series time range in milliseconds, read in initComponents, where a 0 is replaced by the
	 * current time. It limits the stats date pickers and clamps the stats range on apply.
	 */
	private long seriesMinTime;
	private long seriesMaxTime;
	
	/**
	 * Stays null when the six-argument constructor is used. applyUserData then only logs a debug
	 * line instead of marking a command valid.
	 */
	private Command command = null;

	
	private static Logger logger = Logger.getLogger(AxisFormatDialog.class);

	// Spacing of the dialog layout, as in the other dialogs.
	private static int leftInset = 14;
	private static int rightInset = 14;
	private static int topInset = 14;
	private static int bottomInset = 14;

	/**
	 * Stores the axis, view and command, and passes the command to the superclass too. Any
	 * exception from initComponents, such as a date-selection or parse error, is reported through
	 * OSwingUtilities.printStackTrace and not rethrown. Construction therefore completes even when
	 * the dialog is only partly built.
	 */
	public AxisFormatDialog(LGAxis axis, LGView view, MilebexFrame frame, boolean modal, PlotControl control, boolean fromSeriesDialog, Command command) {
		super(AxisFormatDialog.uimessageBundle.getString("axis.properties"), frame, modal, control, command);
		this.axis = axis;
		this.view = view;
		frame2 = frame;
		this.fromSeriesDialog = fromSeriesDialog;
		this.command = command;


		try {
			initComponents();

		} catch(Exception error) {
			OSwingUtilities.printStackTrace(error, frame2.m_OSystem);
		}
	}

	/**
	 * Same as the command form, but no command is given to the superclass or stored, so
	 * applyUserData logs instead of validating.
	 */
	public AxisFormatDialog(LGAxis axis, LGView view, MilebexFrame frame, boolean modal, PlotControl control, boolean fromSeriesDialog) {
		super(AxisFormatDialog.uimessageBundle.getString("axis.properties"), frame, modal, control, null);
		this.axis = axis;
		this.view = view;
		frame2 = frame;
		this.fromSeriesDialog = fromSeriesDialog;

		try {
			initComponents();
		} catch(Exception error) {
			OSwingUtilities.printStackTrace(error, frame2.m_OSystem);
		}
	}

	/**
	 * Runs the superclass setup and then fills each section from the axis in a fixed order: name,
	 * location, bounds, tick marks, misc, statistics, and finally layout. The axis type picks the
	 * widgets. An axis that is neither LGAbsTimeAxis nor LGValueAxis gets no bound or tick inputs,
	 * so those panels stay empty for it. The stats pickers and spinners must exist before
	 * getLeftValue and getRightValue are called for the initial duration.
	 */
	@Override
	public void initComponents() throws DateSelectionException, ParseException {

		// Runs before any widget here is added, so the dialog is prepared by the superclass first.
		super.initComponents();

		// Look and feel
		UIManager.put ("MonthViewUI", DefaultMonthViewUI.class.getName());
		// Registers these UI classes with UIManager before any date picker is created, so every
		// picker and month view built below uses them. The setting is global, not only for this
		// dialog.
		UIManager.put ("DatePickerUI", BasicDatePickerUI.class.getName());


		//
		// General 
		//

		JLabel nameLabel = new JLabel(AxisFormatDialog.uimessageBundle.getString("name"));
		nameLabel.setLabelFor(nameField);


		//
		// Set maximum length for axis name
		// 

		AbstractDocument doc = (AbstractDocument)nameField.getDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(40));
		// The text is set after the filter is installed, so the loaded name also passes through
		// the filter.
		nameField.setText(axis.getName());

		//
		// RadioButtons
		//

		// Shift text
		leftButton.setVerticalTextPosition(SwingConstants.CENTER); 
		leftButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		rightButton.setVerticalTextPosition(SwingConstants.CENTER); 
		rightButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		topButton.setVerticalTextPosition(SwingConstants.CENTER); 
		topButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		bottomButton.setVerticalTextPosition(SwingConstants.CENTER); 
		bottomButton.setHorizontalTextPosition(SwingConstants.RIGHT);

		// Group buttons
		locationGroup.add(leftButton);
		locationGroup.add(rightButton);
		locationGroup.add(topButton);
		locationGroup.add(bottomButton);

		// Location codes: 0 top, 1 left, 2 bottom, 3 right
		int loc = axis.getLocation();
		switch(loc) {
		case 0:
			topButton.setSelected(true);
			break;
		case 1:
			leftButton.setSelected(true);
			break;
		case 2:
			bottomButton.setSelected(true);
			break;
		case 3:
			rightButton.setSelected(true);
			break;
		}

		// Enable based on axis type

		if (axis instanceof LGAbsTimeAxis) {
			// Absolute-time axes can only be placed top or bottom here, so left and right are
			// disabled. Value axes get the opposite restriction.
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
		}

		else if (axis instanceof LGValueAxis) {
			topButton.setEnabled(false);
			bottomButton.setEnabled(false);
		}

		// Panel layout for location
		locationPanel.setLayout(new GridBagLayout());
		// The font size of topButton sets the title size of this border and of the other section
		// borders.
		locationPanel.setBorder(OSwingUtilities.createTitledBorder(AxisFormatDialog.uimessageBundle.getString("location"),
				java.awt.Color.gray, topButton.getFont().getSize()));

		// The buttons form a cross on a 3x3 grid: top at (1,0), left at (0,1), right at (2,1) and
		// bottom at (1,2). The bottom button's weighty of 1 takes any spare height.
		locationPanel.add(topButton, 
				makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,  GridBagConstraints.NONE,
						new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		locationPanel.add(leftButton, 
				makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,  GridBagConstraints.NONE,
						new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		locationPanel.add(rightButton, 
				makeGridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,  GridBagConstraints.NONE,
						new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		locationPanel.add(bottomButton, 
				makeGridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
						GridBagConstraints.WEST,  GridBagConstraints.NONE,
						new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		//
		// Bounds 
		//

		boundsPanel.setLayout(new GridBagLayout());
		boundsPanel.setBorder(OSwingUtilities.createTitledBorder(AxisFormatDialog.uimessageBundle.getString("bounds"), java.awt.Color.gray, topButton.getFont().getSize()));

		// Filled by GetRealBounds. The code below treats index 0 as the minimum and index 1 as the
		// maximum.
		double[] bound = new double[2];
		axis.GetRealBounds(bound);

		// Make and fill components

		if (axis instanceof LGAbsTimeAxis) {

			// Extract bound values from axis

			Date maxDateDate      = new Date();
			Date minDateDate      = new Date();
			Date maxTimeDate      = new Date();
			Date minTimeDate      = new Date();

			// The axis time zone ID is used both to convert the stored double milliseconds and to
			// configure the pickers and editors, so dates and times are shown in the axis zone,
			// not the machine's.
			String axisTZID       = ((LGAbsTimeAxis)axis).GetTimeZoneID();
			TimeZone axisTZ       = TimeZone.getTimeZone(axisTZID);
			Calendar maxCal  = ULGHelp.DoubleMillisToDateTime(bound[1], axisTZID);
			Calendar minCal  = ULGHelp.DoubleMillisToDateTime(bound[0], axisTZID);

			maxDateDate.setTime(maxCal.getTimeInMillis());
			minDateDate.setTime(minCal.getTimeInMillis());
			maxTimeDate.setTime(maxCal.getTimeInMillis());
			minTimeDate.setTime(minCal.getTimeInMillis());

			maxDateDate.setTime(ULGHelp.DoubleMillisToDateTime(bound[1], axisTZID).getTimeInMillis());
			minDateDate.setTime(ULGHelp.DoubleMillisToDateTime(bound[0], axisTZID).getTimeInMillis());
			maxTimeDate.setTime(ULGHelp.DoubleMillisToDateTime(bound[1], axisTZID).getTimeInMillis());
			minTimeDate.setTime(ULGHelp.DoubleMillisToDateTime(bound[0], axisTZID).getTimeInMillis());

			// Create models and spinners

			SpinnerDateModel maxTimeModel = new SpinnerDateModel();
			SpinnerDateModel minTimeModel = new SpinnerDateModel();

			maxTimeSpinner   = new JSpinner(maxTimeModel);
			minTimeSpinner   = new JSpinner(minTimeModel);

			// Create unique time pattern
			String dateLongPattern  = OSwingUtilities.getDateFormat(100).toPattern(); 
			String dateShortPattern = OSwingUtilities.removeTimeZoneChars(dateLongPattern);

			// Make date pickers
			maxDatePicker = new AxisFormatDatePicker(this, true);
			maxDatePicker.setSelectedDate(maxDateDate);
			maxDatePicker.setTimeZone(axisTZ);
			// Empty selection is refused, which keeps a date in the picker for applyUserData to
			// read.
			maxDatePicker.setEmptySelectionAllowed(false);
			maxDatePicker.setEmptySelectionText("");
			maxDatePicker.setLocale(Locale.getDefault());
			maxDatePicker.setDateFormat(DateFormat.SHORT);

			JMonthView mv = maxDatePicker.getPopup().getMonthView();
			mv.setTitleBackground(new Color(122, 147, 218));


			// Create a defaultDateSelectionModel for datePicker to use
			DefaultDateSelectionModel userDateModel = new DefaultDateSelectionModel();
			userDateModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);

			Date[] userDates = {maxDateDate};
			userDateModel.setSelectedDates(userDates);

			// Add model to datePicker
			userDateModel.setEmptySelectionAllowed(false);
			maxDatePicker.setDateSelectionModel(userDateModel);

			// Month view options
			mv.setWeekNumbersVisible(false);
			mv.setTodayButtonVisible(true);

			// Adjust widths
			int maxDatePickerWidth = maxDatePicker.getFontMetrics(maxDatePicker.getFont()).stringWidth("00/00/0000000000000");
			Dimension maxDatePickerPreferred = maxDatePicker.getPreferredSize();
			maxDatePicker.setPreferredSize(new Dimension(maxDatePickerWidth, maxDatePickerPreferred.height));
			maxDatePicker.setMaximumSize(new Dimension(maxDatePickerWidth, maxDatePickerPreferred.height));

			// Custom renderer for the month view dates
			mv.setDateRenderer(new OnsetDateRenderer());

			// The minimum-bound picker is built the same way as the maximum one, but with
			// AxisFormatStartDatePicker.
			minDatePicker = new AxisFormatStartDatePicker(this, true);
			minDatePicker.setSelectedDate(minDateDate);
			minDatePicker.setTimeZone(axisTZ);
			minDatePicker.setEmptySelectionAllowed(false);
			minDatePicker.setEmptySelectionText("");
			minDatePicker.setLocale(Locale.getDefault());
			minDatePicker.setDateFormat(DateFormat.SHORT);

			JMonthView minMV = minDatePicker.getPopup().getMonthView();
			minMV.setTitleBackground(new Color(122, 147, 218));

			// Create a defaultDateSelectionModel for datePicker to use
			DefaultDateSelectionModel minUserDateModel = new DefaultDateSelectionModel();
			minUserDateModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);

			Date[] minUserDates = {minDateDate};
			minUserDateModel.setSelectedDates(minUserDates);

			// Add model to datePicker
			minUserDateModel.setEmptySelectionAllowed(false);
			minDatePicker.setDateSelectionModel(minUserDateModel);

			// Month view options
			minMV.setWeekNumbersVisible(false);
			minMV.setTodayButtonVisible(true);

			// Adjust widths
			int minDatePickerWidth = minDatePicker.getFontMetrics(minDatePicker.getFont()).stringWidth("00/00/0000000000000");
			Dimension minDatePickerPreferred = minDatePicker.getPreferredSize();
			minDatePicker.setPreferredSize(new Dimension(minDatePickerWidth, minDatePickerPreferred.height));
			minDatePicker.setMaximumSize(new Dimension(minDatePickerWidth, minDatePickerPreferred.height));

			// Custom renderer for the month view dates
			minMV.setDateRenderer(new OnsetDateRenderer());

			String timeLongPattern  = OSwingUtilities.getDateFormat(104).toPattern();

			OSwingUtilities.getDateFormat(100).getDateFormatSymbols().getLocalPatternChars().charAt(17);
			OSwingUtilities.getDateFormat(100).getDateFormatSymbols().getLocalPatternChars().charAt(17);
			OSwingUtilities.removeTimeZoneChars(dateShortPattern);
			
			// The editors get the axis zone below, so this pattern shows times in that zone
			// without zone letters.
			String desiredTimePattern = OSwingUtilities.removeTimeZoneChars(timeLongPattern);

			// Assign edit formats to time spinners
			JSpinner.DateEditor maxEditor = new JSpinner.DateEditor(maxTimeSpinner);
			JSpinner.DateEditor minEditor = new JSpinner.DateEditor(minTimeSpinner);

			maxEditor.getFormat().applyPattern(desiredTimePattern);
			minEditor.getFormat().applyPattern(desiredTimePattern);

			maxEditor.getFormat().setTimeZone(axisTZ);
			minEditor.getFormat().setTimeZone(axisTZ);

			maxTimeSpinner.setEditor(maxEditor);
			minTimeSpinner.setEditor(minEditor);

			// Assign calendar fields to time spinners so they increment/decrement more intuitively
			SpinnerDateModel maxModel = (SpinnerDateModel)maxTimeSpinner.getModel();
			maxModel.setCalendarField(Calendar.HOUR);
			maxModel.setValue(maxTimeDate);

			SpinnerDateModel minModel = (SpinnerDateModel)minTimeSpinner.getModel();
			minModel.setCalendarField(Calendar.HOUR);
			minModel.setValue(minTimeDate);

			// Adjust width of time spinners
			Dimension maxSpinPref = maxTimeSpinner.getPreferredSize();
			// The width fits a sample time string. The same Dimension is given to the minimum
			// spinner, so both time columns line up.
			maxSpinPref.width = maxTimeSpinner.getFontMetrics(maxTimeSpinner.getFont()).stringWidth("00:00:00.000 AA0000");
			maxTimeSpinner.setPreferredSize(maxSpinPref);
			maxTimeSpinner.setMinimumSize(maxSpinPref);

			minTimeSpinner.setPreferredSize(maxSpinPref);
			minTimeSpinner.setMinimumSize(maxSpinPref);

			// Add top and bottom labels to panel

			boundsPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("min")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			// Min label, picker and time spinner sit on row 0, and the max controls on row 1. The
			// max row's weighty of 1 and NORTH anchors push spare height below it.
			boundsPanel.add(minDatePicker, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			boundsPanel.add(minTimeSpinner, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));


			boundsPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("max")), makeGridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTHEAST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			boundsPanel.add(maxDatePicker, makeGridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTHWEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			boundsPanel.add(maxTimeSpinner, makeGridBagConstraints(2, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTHWEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));	  	  
		}

		else if (axis instanceof LGValueAxis) {

			// Unbounded spinners stepping by 1. They are built from doubles, so getValue returns a
			// Double, which applyUserData casts.
			SpinnerNumberModel minModel = new SpinnerNumberModel(bound[0], Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1);
			minValueSpinner = new JSpinner(minModel);

			SpinnerNumberModel maxModel = new SpinnerNumberModel(bound[1], Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1);
			maxValueSpinner = new JSpinner(maxModel);

			// The width fits a ten-character sample string and is shared with the minimum spinner.
			Dimension dim = maxValueSpinner.getPreferredSize();
			dim.width = maxValueSpinner.getFontMetrics(maxValueSpinner.getFont()).stringWidth("0000000000");
			maxValueSpinner.setPreferredSize(dim);
			maxValueSpinner.setMinimumSize(dim);

			minValueSpinner.setPreferredSize(dim);
			minValueSpinner.setMinimumSize(dim);

			// Add top and bottom labels to panel
			boundsPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("min")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			// Fill HORIZONTAL lets the value spinners stretch across their grid cell.
			boundsPanel.add(minValueSpinner, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			boundsPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("max")), makeGridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTHEAST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			boundsPanel.add(maxValueSpinner, makeGridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTHWEST,  GridBagConstraints.HORIZONTAL,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));	  
		}

		//
		// Tick marks
		//

		// Shift text
		autoTickRadio.setVerticalTextPosition(SwingConstants.CENTER); 
		autoTickRadio.setHorizontalTextPosition(SwingConstants.RIGHT);
		customTickRadio.setVerticalTextPosition(SwingConstants.CENTER); 
		customTickRadio.setHorizontalTextPosition(SwingConstants.RIGHT);

		// Grouping makes the auto and custom choices exclusive. Exactly one is selected below from
		// mCustomTicksFlag.
		tickGroup.add(autoTickRadio);
		tickGroup.add(customTickRadio);

		// Panel layout for tick marks
		tickMarksPanel.setLayout(new GridBagLayout());
		tickMarksPanel.setBorder(OSwingUtilities.createTitledBorder(AxisFormatDialog.uimessageBundle.getString("tick.marks"),
				java.awt.Color.gray, topButton.getFont().getSize()));

		if (axis.mCustomTicksFlag) {
			customTickRadio.setSelected(true);
		}

		else {
			autoTickRadio.setSelected(true);
		}

		// The listeners are attached after the initial selection, so the setup itself does not
		// notify them. Later radio changes reach the listener classes, which receive this dialog.
		ChangeListener customTickListener = new AxisFormatCustomTickListener(this);
		ChangeListener autoTickListener = new AxisFormatAutoTickListener(this);

		autoTickRadio.addChangeListener(autoTickListener);
		customTickRadio.addChangeListener(customTickListener);

		// Set up labels/radio buttons

		int row = 0;

		// Rows run 0 auto, 1 custom, 2 Major label and 3 Minor label, which leaves row at 4. The
		// spinners go at row - 2 and row - 1 beside their labels, and the unit labels go at row 4.
		// A width of 0 equals GridBagConstraints.REMAINDER.
		tickMarksPanel.add(autoTickRadio, makeGridBagConstraints(0, row, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		row++;

		tickMarksPanel.add(customTickRadio, makeGridBagConstraints(0, row, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		row++;

		tickMarksPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("major")), makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		row++;

		tickMarksPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("minor")), makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		row++;

		if (axis instanceof LGAbsTimeAxis) {

			axis.GetRealBounds(bound);

			// Extract tick values from axis
			Date majorDate      = new Date();
			Date minorDate      = new Date();

			String axisTZID       = ((LGAbsTimeAxis)axis).GetTimeZoneID();
			TimeZone axisTZ       = TimeZone.getTimeZone(axisTZID);

			// Tick spacings are stored in seconds, so they are scaled by 1000 into the double
			// milliseconds that DoubleMillisToDateTime takes. Only the time-of-day part of the
			// result is read back on apply.
			majorDate.setTime(ULGHelp.DoubleMillisToDateTime(axis.mMajorTickValue * 1000.0, axisTZID).getTimeInMillis());
			minorDate.setTime(ULGHelp.DoubleMillisToDateTime(axis.mMinorTickValue * 1000.0, axisTZID).getTimeInMillis());

			// Whole days of each spacing. For example, 95415.5 seconds gives (int)(95415.5 /
			// 86400) = 1 day. A negative stored spacing is outside 0..Integer.MAX_VALUE, so the
			// model constructor throws IllegalArgumentException, which ends initComponents.
			SpinnerNumberModel majorDaysModel = new SpinnerNumberModel((int)(axis.mMajorTickValue / 86400.0), 0, Integer.MAX_VALUE, 1);
			SpinnerNumberModel minorDaysModel = new SpinnerNumberModel((int)(axis.mMinorTickValue / 86400.0), 0, Integer.MAX_VALUE, 1);

			SpinnerDateModel majorTimeModel = new SpinnerDateModel();
			SpinnerDateModel minorTimeModel = new SpinnerDateModel();

			majorDaysSpinner   = new JSpinner(majorDaysModel);
			minorDaysSpinner   = new JSpinner(minorDaysModel);

			majorTimeSpinner   = new JSpinner(majorTimeModel);
			minorTimeSpinner   = new JSpinner(minorTimeModel);

			// A fixed hours, minutes, seconds and milliseconds pattern, localised for the default
			// locale, used by both tick time editors.
			SimpleDateFormat format = new SimpleDateFormat("HH mm ss.SSS", Locale.getDefault());
			String timePattern = format.toLocalizedPattern();

			JSpinner.DateEditor majorEditor = new JSpinner.DateEditor(majorTimeSpinner, timePattern);
			JSpinner.DateEditor minorEditor = new JSpinner.DateEditor(minorTimeSpinner, timePattern);

			// The axis zone on these editors matches the zone in which applyUserData reads
			// HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND back.
			majorEditor.getFormat().setTimeZone(axisTZ);
			minorEditor.getFormat().setTimeZone(axisTZ);

			majorTimeSpinner.setEditor(majorEditor);
			minorTimeSpinner.setEditor(minorEditor);

			// Assign calendar fields to time spinners so they increment/decrement more intuitively
			SpinnerDateModel majorModel = (SpinnerDateModel)majorTimeSpinner.getModel();
			majorModel.setCalendarField(Calendar.HOUR);
			majorModel.setValue(majorDate);

			SpinnerDateModel minorModel = (SpinnerDateModel)minorTimeSpinner.getModel();
			minorModel.setCalendarField(Calendar.HOUR);
			minorModel.setValue(minorDate);

			// Adjust width of time spinners
			Dimension majorSpinPref = majorDaysSpinner.getPreferredSize();
			Dimension minorSpinPref = majorTimeSpinner.getPreferredSize();

			majorSpinPref.width = majorDaysSpinner.getFontMetrics(majorDaysSpinner.getFont()).stringWidth("0000000000");
			minorSpinPref.width = majorTimeSpinner.getFontMetrics(majorTimeSpinner.getFont()).stringWidth("00:00:000000000");

			majorDaysSpinner.setPreferredSize(majorSpinPref);
			majorDaysSpinner.setMinimumSize(majorSpinPref);

			minorDaysSpinner.setPreferredSize(majorSpinPref);
			minorDaysSpinner.setMinimumSize(majorSpinPref);

			majorTimeSpinner.setPreferredSize(minorSpinPref);
			majorTimeSpinner.setMinimumSize(minorSpinPref);

			minorTimeSpinner.setPreferredSize(minorSpinPref);
			minorTimeSpinner.setMinimumSize(minorSpinPref);

			// The tick inputs start enabled only in custom tick mode.
			majorDaysSpinner.setEnabled(axis.mCustomTicksFlag);
			minorDaysSpinner.setEnabled(axis.mCustomTicksFlag);
			majorTimeSpinner.setEnabled(axis.mCustomTicksFlag);
			minorTimeSpinner.setEnabled(axis.mCustomTicksFlag);

			// Add spinners

			tickMarksPanel.add(majorDaysSpinner, makeGridBagConstraints(1, row - 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			tickMarksPanel.add(majorTimeSpinner, makeGridBagConstraints(2, row - 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			tickMarksPanel.add(minorDaysSpinner, makeGridBagConstraints(1, row - 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			tickMarksPanel.add(minorTimeSpinner, makeGridBagConstraints(2, row - 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			// Add labels
			tickMarksPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("days")), 
					makeGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,  GridBagConstraints.NONE, 
							new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			tickMarksPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("hr.min.sec")), 
					makeGridBagConstraints(2, row, 0, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,  GridBagConstraints.NONE, 
							new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		}

		else if (axis instanceof LGValueAxis) {

			// Value-axis spacings start from the axis fields and cannot go below 0. A negative
			// stored spacing makes the constructor throw IllegalArgumentException, which ends
			// initComponents.
			SpinnerNumberModel majorValueModel = new SpinnerNumberModel(axis.mMajorTickValue, (double)0, Double.POSITIVE_INFINITY, (double)1);
			SpinnerNumberModel minorValueModel = new SpinnerNumberModel(axis.mMinorTickValue, (double)0, Double.POSITIVE_INFINITY, (double)1);

			majorValueSpinner = new JSpinner(majorValueModel);
			minorValueSpinner   = new JSpinner(minorValueModel);

			Dimension majorValueDim = majorValueSpinner.getPreferredSize();
			majorValueDim.width = majorValueSpinner.getFontMetrics(majorValueSpinner.getFont()).stringWidth("0000000000");
			majorValueSpinner.setPreferredSize(majorValueDim);
			majorValueSpinner.setMinimumSize(majorValueDim);
			minorValueSpinner.setPreferredSize(majorValueDim);
			minorValueSpinner.setMinimumSize(majorValueDim);

			majorValueSpinner.setEnabled(axis.mCustomTicksFlag);
			minorValueSpinner.setEnabled(axis.mCustomTicksFlag);

			tickMarksPanel.add(majorValueSpinner, makeGridBagConstraints(1, row - 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));

			tickMarksPanel.add(minorValueSpinner, makeGridBagConstraints(1, row - 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST,  GridBagConstraints.NONE,
					new java.awt.Insets(gap, gap, gap, gap), 0, 0));
		}

		//
		// Miscellaneous 
		//


		showGridlinesBox.setVerticalTextPosition(SwingConstants.CENTER); 
		showGridlinesBox.setHorizontalTextPosition(SwingConstants.RIGHT);
		showGridlinesBox.setSelected(axis.getGrid());

		hideAxisBox.setVerticalTextPosition(SwingConstants.CENTER); 
		hideAxisBox.setHorizontalTextPosition(SwingConstants.RIGHT);
		hideAxisBox.setSelected(axis.mHidden);

		lockScalingBox.setVerticalTextPosition(SwingConstants.CENTER); 
		lockScalingBox.setHorizontalTextPosition(SwingConstants.RIGHT);
		lockScalingBox.setSelected(axis.getLocked());

		// Time axes show their time-axis colour and all other axes their pane colour. This matches
		// the setters applyUserData picks for a new colour.
		if (axis instanceof LGTimeAxis) {
			colorSwatchPanel.setBackground(axis.getTimeAxisColor());
		} else {

			colorSwatchPanel.setBackground(axis.getPaneColor());
		}
		// A square swatch sized to the Choose button's height, so the two line up in the misc row.
		colorSwatchPanel.setBorder(new LineBorder(Color.gray, 1));
		colorSwatchPanel.setPreferredSize(new Dimension(chooseButton.getPreferredSize().height, chooseButton.getPreferredSize().height));

		chooseButton.addActionListener(new AxisFormatColorListener(this));

		//
		// Stats subpanel
		//

		// Extract bound values from axis
		if (axis instanceof LGAbsTimeAxis) {

			Date endDateDate      = new Date();
			Date startDateDate      = new Date();
			Date endTimeDate      = new Date();
			Date startTimeDate      = new Date();

			String axisTZID      = ((LGAbsTimeAxis)axis).GetTimeZoneID();
			TimeZone axisTZ       = TimeZone.getTimeZone(axisTZID);

			// Series extent in milliseconds. A 0 from the axis is replaced by the current time, so
			// the picker limits below are still a real instant.
			seriesMinTime = ((LGAbsTimeAxis)axis).getSeriesMinTimeInMillis();
			seriesMaxTime = ((LGAbsTimeAxis)axis).getSeriesMaxTimeInMillis();

			if (seriesMinTime == 0) {
				seriesMinTime = System.currentTimeMillis();
			}

			if (seriesMaxTime == 0) {
				seriesMaxTime = System.currentTimeMillis();
			}

			// With the stats flag set, the axis's stored min and max stats values fill the start
			// and end controls.
			if (axis.getStatsFlag()) {
				
				Calendar endCal  = ULGHelp.DoubleMillisToDateTime(axis.getMaxStats(), axisTZID);
				Calendar startCal  = ULGHelp.DoubleMillisToDateTime(axis.getMinStats(), axisTZID);
				endDateDate.setTime(endCal.getTimeInMillis());
				startDateDate.setTime(startCal.getTimeInMillis());
				endTimeDate.setTime(endCal.getTimeInMillis());
				startTimeDate.setTime(startCal.getTimeInMillis());
			} else {
				// No stats yet: cover the whole series time range
				
				Calendar endCal  = ULGHelp.DoubleMillisToDateTime(seriesMaxTime, axisTZID);
				Calendar startCal  = ULGHelp.DoubleMillisToDateTime(seriesMinTime, axisTZID);
				
				// The date pickers and the time spinners use the same instant.
				endDateDate.setTime(endCal.getTimeInMillis());
				startDateDate.setTime(startCal.getTimeInMillis());
				
				endTimeDate.setTime(endCal.getTimeInMillis());
				startTimeDate.setTime(startCal.getTimeInMillis());
			}
			
			// Create models and spinners

			SpinnerDateModel endTimeModel = new SpinnerDateModel();
			SpinnerDateModel startTimeModel = new SpinnerDateModel();
			
			// Both stats pickers may only select dates between these two instants.
			Date earliestDate = new Date(seriesMinTime);
			Date latestDate = new Date(seriesMaxTime);
			
		
			statsEndTimeSpinner   = new JSpinner(endTimeModel);
			statsStartTimeSpinner   = new JSpinner(startTimeModel);

			// Make date pickers
			statsEndDatePicker = new AxisFormatDatePicker(this, true);
			statsEndDatePicker.setSelectedDate(endDateDate);
			statsEndDatePicker.setTimeZone(axisTZ);
			statsEndDatePicker.setEmptySelectionAllowed(false);
			statsEndDatePicker.setEmptySelectionText("");
			statsEndDatePicker.setLocale(Locale.getDefault());
			statsEndDatePicker.setDateFormat(DateFormat.SHORT);

			JMonthView mv = statsEndDatePicker.getPopup().getMonthView();
			mv.setTitleBackground(new Color(122, 147, 218));

			// Create a defaultDateSelectionModel for datePicker to use
			DefaultDateSelectionModel endDateModel = new DefaultDateSelectionModel();
			endDateModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
			
			// Restrict selectable dates to [earliestDate <----> latestDate]
			endDateModel.setMaximumAllowed(latestDate);
			endDateModel.setMinimumAllowed(earliestDate);
			
			Date[] userDates = {startDateDate, endDateDate};
			endDateModel.setSelectedDates(userDates);

			// Add model to datePicker
			try {
				endDateModel.setEmptySelectionAllowed(false);
			} catch (Exception err) {
				err.printStackTrace();
			}
			
			statsEndDatePicker.setDateSelectionModel(endDateModel);

			// Month view options
			mv.setWeekNumbersVisible(false);
			mv.setTodayButtonVisible(true);

			// Adjust widths
			int endDatePickerWidth = statsEndDatePicker.getFontMetrics(statsEndDatePicker.getFont()).stringWidth("00/00/0000000000");
			Dimension endDatePickerPreferred = statsEndDatePicker.getPreferredSize();
			statsEndDatePicker.setPreferredSize(new Dimension(endDatePickerWidth, endDatePickerPreferred.height));
			statsEndDatePicker.setMaximumSize(new Dimension(endDatePickerWidth, endDatePickerPreferred.height));

			// Custom renderer for the month view dates
			mv.setDateRenderer(new OnsetDateRenderer());

			// The start picker mirrors the end picker, with the same series limits.
			statsStartDatePicker = new AxisFormatStartDatePicker(this, true);
			statsStartDatePicker.setSelectedDate(startDateDate);
			statsStartDatePicker.setTimeZone(axisTZ);
			statsStartDatePicker.setEmptySelectionAllowed(false);
			statsStartDatePicker.setEmptySelectionText("");
			statsStartDatePicker.setLocale(Locale.getDefault());
			statsStartDatePicker.setDateFormat(DateFormat.SHORT);

			JMonthView startMV = statsStartDatePicker.getPopup().getMonthView();
			startMV.setTitleBackground(new Color(122, 147, 218));

			// Create a defaultDateSelectionModel for datePicker to use
			DefaultDateSelectionModel startDateModel = new DefaultDateSelectionModel();
			startDateModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
			
			// Restrict selectable dates to the series range
			startDateModel.setMinimumAllowed(earliestDate);
			startDateModel.setMaximumAllowed(latestDate);

			Date[] startDates = {startDateDate};
			startDateModel.setSelectedDates(startDates);

			// Add model to datePicker
			startDateModel.setEmptySelectionAllowed(false);
			statsStartDatePicker.setDateSelectionModel(startDateModel);

			// Month view options
			startMV.setWeekNumbersVisible(false);
			startMV.setTodayButtonVisible(true);

			// Adjust widths
			statsStartDatePicker.getFontMetrics(statsStartDatePicker.getFont());
			Dimension startDatePickerPreferred = statsStartDatePicker.getPreferredSize();
			statsStartDatePicker.setPreferredSize(new Dimension(endDatePickerWidth, startDatePickerPreferred.height));
			statsStartDatePicker.setMaximumSize(new Dimension(endDatePickerWidth, startDatePickerPreferred.height));

			// Custom renderer for the month view dates
			startMV.setDateRenderer(new OnsetDateRenderer());

			// The same zone-free time pattern as the bound spinners, for the stats time spinners.
			String desiredTimePattern = OSwingUtilities.removeTimeZoneChars(OSwingUtilities.getDateFormat(104).toPattern());

			// Assign edit formats to time spinners
			JSpinner.DateEditor endEditor = new JSpinner.DateEditor(statsEndTimeSpinner);
			JSpinner.DateEditor startEditor = new JSpinner.DateEditor(statsStartTimeSpinner);

			endEditor.getFormat().applyPattern(desiredTimePattern);
			startEditor.getFormat().applyPattern(desiredTimePattern);
			
			endEditor.getFormat().setTimeZone(axisTZ);
			startEditor.getFormat().setTimeZone(axisTZ);

			statsEndTimeSpinner.setEditor(endEditor);
			statsStartTimeSpinner.setEditor(startEditor);

			// Assign calendar fields to time spinners so they increment/decrement more intuitively
			SpinnerDateModel endModel = (SpinnerDateModel)statsEndTimeSpinner.getModel();
			endModel.setCalendarField(Calendar.HOUR);
			endModel.setValue(endTimeDate);

			SpinnerDateModel startModel = (SpinnerDateModel)statsStartTimeSpinner.getModel();
			startModel.setCalendarField(Calendar.HOUR);
			startModel.setValue(startTimeDate);

			// Adjust width of time spinners
			Dimension endSpinPref = statsEndTimeSpinner.getPreferredSize();
			// A sample-string width shared by both stats time spinners. Half of it also sizes the
			// anchor icons.
			endSpinPref.width = statsEndTimeSpinner.getFontMetrics(statsEndTimeSpinner.getFont()).stringWidth("00:00:00.000 AA0000");
			statsEndTimeSpinner.setPreferredSize(endSpinPref);
			statsEndTimeSpinner.setMinimumSize(endSpinPref);

			statsStartTimeSpinner.setPreferredSize(endSpinPref);
			statsStartTimeSpinner.setMinimumSize(endSpinPref);

			
			//
			// Default values of the inputs
			//
			
			//
			// Anchor the ends
			//

			anchorStartBox.setSelected(false);
			anchorEndBox.setSelected(false);

			//
			// Duration/show stats/bars
			//

			showStatsBox.setSelected(axis.getStatsFlag());
			showBarsBox.setSelected(axis.getStatsShowBars());

			startIconLabel = new JLabel();
			int startIconSize = endSpinPref.width /2 ;
			// The icons load through the system class loader and are scaled smoothly to a square
			// of half the time spinner width.
			ImageIcon graphicIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/LeftStatsGraphic.png")).getScaledInstance(startIconSize, startIconSize, java.awt.Image.SCALE_SMOOTH));
			startIconLabel.setIcon(graphicIcon);

			endIconLabel = new JLabel();
			graphicIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/RightStatsGraphic.png")).getScaledInstance(startIconSize, startIconSize, java.awt.Image.SCALE_SMOOTH));
			endIconLabel.setIcon(graphicIcon);

			// Calculate difference between points and convert to days/hrs/mins/secs

			Calendar leftCal = getLeftValue();
			Calendar rightCal = getRightValue();

			// The span is split into parts: 90,061,500 ms gives 1 day, leaving 3,661,500 ms for 1
			// hour, then 61,500 ms for 1 minute, then 1,500 ms for 1.5 seconds. When the end is
			// before the start, the parts come out zero or negative.
			double timeDiff = rightCal.getTimeInMillis() - leftCal.getTimeInMillis();

			int days = (int)(timeDiff/86400000.0);
			int hours = (int)((timeDiff - days * 86400000.0)/3600000.0);

			double timeDiff2 = timeDiff - days*86400000.0 - hours*3600000.0;

			int minutes = (int)(timeDiff2/60000.0);

			double timeDiff3 = timeDiff2 - minutes*60000.0;

			double seconds = timeDiff3/1000.0;

			SpinnerNumberModel daysModel = null;

			// SpinnerNumberModel throws IllegalArgumentException when its start value lies outside
			// its range. A span over 365 days or a negative one therefore falls back to 0 with no
			// practical upper limit.
			try {
				daysModel = new SpinnerNumberModel(days, 0, 365, 1);
			} catch (IllegalArgumentException exception) {
				onsetSystem.writeLoggingMessage("Hours spinner reverting to defaults.");
				daysModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
			}

			durationDaysSpinner = new OSpinner((SpinnerModel)daysModel);


			SpinnerNumberModel hoursModel = null;

			try {
				// Hours are limited to 0..23. A negative part falls back to 0 with no practical
				// upper limit.
				hoursModel = new SpinnerNumberModel(hours, 0, 23, 1);
			} catch (IllegalArgumentException exception) {
				onsetSystem.writeLoggingMessage("Hours spinner reverting to defaults.");
				hoursModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
			}

			durationHoursSpinner = new OSpinner((SpinnerModel)hoursModel);

			SpinnerNumberModel minutesModel = null;

			try  {
				// Minutes fall back to 0 while keeping the 0..59 range.
				minutesModel = new SpinnerNumberModel(minutes, 0, 59, 1);
			} catch (IllegalArgumentException exception) {
				onsetSystem.writeLoggingMessage("Minutes spinner reverting to defaults.");
				minutesModel = new SpinnerNumberModel(0, 0, 59, 1);
			}

			durationMinutesSpinner = new OSpinner((SpinnerModel)minutesModel);

			// When nothing is left below a whole day, whatever the day count, the seconds spinner
			// starts at 1.
			if (hours <= 0 && minutes <= 0 && seconds <= 0) {
				seconds = 1;
			}

			SpinnerNumberModel secondsModel = null;

			try {
				// Seconds run from 0 to 59.99 in steps of 1. A value such as 59.995, or a negative
				// one, falls back to 1.
				secondsModel = new SpinnerNumberModel(seconds, 0.0, 59.99, (double)1);
			} catch (IllegalArgumentException exception) {
				onsetSystem.writeLoggingMessage("Seconds spinner reverting to defaults.");
				secondsModel = new SpinnerNumberModel((double)1, 0.0, 59.99, (double)1);
			}

			durationSecondsSpinner = new OSpinner((SpinnerModel)secondsModel);

			ButtonGroup statsGroup = new ButtonGroup();
			statsGroup.add(statsRadio1);
			statsGroup.add(statsRadio2);
			statsGroup.add(statsRadio3);
			statsGroup.add(statsRadio4);

			// One listener serves the show-stats box and both anchor boxes.
			ChangeListener statsListener = new AxisFormatStatsBoxListener(this);

			showStatsBox.addChangeListener(statsListener);
			anchorStartBox.addChangeListener(statsListener);
			anchorEndBox.addChangeListener(statsListener);

			// The start and end pickers and spinners each get their own listener, and one listener
			// serves all four duration spinners. Every listener class receives this dialog.
			statsStartTimeSpinner.addChangeListener(new AxisFormatStatsStartTimeListener(this));
			statsStartDatePicker.addPropertyChangeListener(new AxisFormatStatsStartDateListener(this));
			statsEndTimeSpinner.addChangeListener(new AxisFormatChangeListener(this));
			statsEndDatePicker.addPropertyChangeListener(new AxisFormatPropertyListener(this));

			ChangeListener durationListener = new AxisFormatRightChangeListener(this);

			durationDaysSpinner.addChangeListener(durationListener);
			durationHoursSpinner.addChangeListener(durationListener);
			durationMinutesSpinner.addChangeListener(durationListener);
			durationSecondsSpinner.addChangeListener(durationListener);
		}

		//
		// Layout all components
		//

		// Misc panel
		miscPanel.setLayout(new GridBagLayout());
		miscPanel.setBorder(OSwingUtilities.createTitledBorder(AxisFormatDialog.uimessageBundle.getString("misc"), java.awt.Color.gray, topButton.getFont().getSize()));

		// Misc rows 0 to 2 hold the checkboxes in column 1. Row 3 holds the Color label, the
		// swatch and the Choose button, and the button ends the row.
		miscPanel.add(showGridlinesBox, makeGridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		miscPanel.add(hideAxisBox, makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		miscPanel.add(lockScalingBox, makeGridBagConstraints(1, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		miscPanel.add(new JLabel(AxisFormatDialog.uimessageBundle.getString("color")), makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		miscPanel.add(colorSwatchPanel, makeGridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST,  GridBagConstraints.HORIZONTAL,
				new java.awt.Insets(gap, gap, gap, gap), 0, 0));

		miscPanel.add(chooseButton, makeGridBagConstraints(3, 3, 0, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST,  GridBagConstraints.NONE,
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		// General tab panel
		generalPanel.add(nameLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.NONE,
				new java.awt.Insets(topInset, leftInset, gap, gap), 0, 0));

		// nameField shares cell (0,0) with nameLabel and spans the row. Its left inset of gap + 15
		// + the label's text width starts it after the label, so a 40-pixel label gives gap + 55.
		generalPanel.add(nameField, makeGridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, 
				new java.awt.Insets(topInset, gap + 15 + nameLabel.getFontMetrics(nameLabel.getFont()).stringWidth(nameLabel.getText()), gap, rightInset), 0, 0));

		// A two-by-two grid of sections: location and bounds on row 1, tick marks and misc on row
		// 2.
		generalPanel.add(locationPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.BOTH, 
				new java.awt.Insets(gap, leftInset, gap, gap), 0, 0));

		generalPanel.add(boundsPanel, makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.BOTH, 
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		generalPanel.add(tickMarksPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.BOTH, 
				new java.awt.Insets(gap, leftInset, gap, gap), 0, 0));

		generalPanel.add(miscPanel, makeGridBagConstraints(1, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST,  GridBagConstraints.BOTH, 
				new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));

		row = 0;

		// Tabs are used only for absolute-time axes when the lite-version check is false.
		// Otherwise the general sections go straight into the content pane, and no stats widget is
		// laid out, even though absolute-time axes still had them created above.
		if (axis instanceof LGAbsTimeAxis && !HOBOware.isLiteVersion()) {

			// Layout stats panel

			JPanel durationPanel = new JPanel();

			// The duration row holds the start icon in column 0, then the days, hours, minutes and
			// seconds spinners each followed by its unit label, and the end icon in column 9.
			Packer durationPacker = new Packer(durationPanel);

			// Duration picker components
			durationPacker.pack(startIconLabel).gridx(0).inset(gap, gap, gap, gap);
			durationPacker.pack(durationDaysSpinner).gridx(1).inset(gap, gap, gap, gap);
			durationPacker.pack(new JLabel(uimessageBundle.getString("days"))).like(durationDaysSpinner).gridx(2);
			durationPacker.pack(durationHoursSpinner).like(durationDaysSpinner).gridx(3);
			durationPacker.pack(new JLabel(uimessageBundle.getString("hrs"))).like(durationDaysSpinner).gridx(4);
			durationPacker.pack(durationMinutesSpinner).like(durationDaysSpinner).gridx(5);
			durationPacker.pack(new JLabel(uimessageBundle.getString("mins"))).like(durationDaysSpinner).gridx(6);
			durationPacker.pack(durationSecondsSpinner).like(durationDaysSpinner).gridx(7);
			durationPacker.pack(new JLabel(uimessageBundle.getString("secs"))).like(durationDaysSpinner).gridx(8);
			durationPacker.pack(endIconLabel).like(durationDaysSpinner).gridx(9);

			JLabel leftLabel  = new JLabel(uimessageBundle.getString("use.u2190.u2192.keys"));
			KeyEvent.getKeyModifiersText(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
			
			JLabel rightLabel;
			
			// The end-side key hint text depends on the platform check: Macintosh gets its own
			// string, and other systems get the ctrl one.
			if (OnsetSystem.isMacintosh()) {
				rightLabel = new JLabel(uimessageBundle.getString("use.u2318.u2190.u2192.keys"));			
			}
			else {
				rightLabel = new JLabel(uimessageBundle.getString("use.ctrl.u2190.u2192.keys"));				
			}

			// The hints sit under the two icons, in columns 0 and 9 of row 1.
			durationPacker.pack(leftLabel).gridx(0).gridy(1).inset(gap, gap, gap, gap);
			durationPacker.pack(rightLabel).gridx(9).gridy(1).inset(gap, gap, gap, gap);

			JPanel datePanel = new JPanel();

			// Headings are in row 0. Start date, start time, end date and end time are in row 1.
			// Each anchor box spans two columns in row 2. The start time's right inset of half its
			// width separates the start pair from the end pair.
			Packer datePacker = new Packer(datePanel);

			datePacker.pack(new JLabel(uimessageBundle.getString("start.date"))).gridx(0).gridy(0).west().inset(gap, leftInset, gap, gap);
			datePacker.pack(new JLabel(uimessageBundle.getString("start.time"))).gridx(1).gridy(0).west().inset(gap, gap, gap, gap);

			datePacker.pack(new JLabel(uimessageBundle.getString("end.date"))).gridx(2).gridy(0).west().inset(gap, gap, gap, gap);
			datePacker.pack(new JLabel(uimessageBundle.getString("end.time"))).gridx(3).gridy(0).west().inset(gap, gap, gap, rightInset);

			datePacker.pack(statsStartDatePicker).gridx(0).gridy(1).west().inset(gap, leftInset, gap, gap);
			datePacker.pack(statsStartTimeSpinner).gridx(1).gridy(1).west().inset(gap, gap, gap, statsStartTimeSpinner.getPreferredSize().width /2 );
			datePacker.pack(statsEndDatePicker).gridx(2).gridy(1).west().inset(gap, gap, gap, gap);
			datePacker.pack(statsEndTimeSpinner).gridx(3).gridy(1).west().inset(gap, gap, gap, rightInset);

			// Anchor start/anchor end checkboxes
			datePacker.pack(anchorStartBox).gridx(0).gridy(2).gridw(2).inset(gap, leftInset, gap, gap);
			datePacker.pack(anchorEndBox).gridx(2).gridy(2).gridw(2).inset(gap, gap, gap, rightInset);

			// Stats panel packer

			statsPacker.pack(showStatsBox).gridx(0).gridy(row).west().remainx().inset(topInset, leftInset, gap, rightInset);
			row++;
			statsPacker.pack(showBarsBox).gridx(0).gridy(row).west().remainx().inset(gap, leftInset, gap, rightInset);
			row++;
			// Inner separator
			statsPacker.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(row).remainx().fillx().inset(gap, leftInset, gap, rightInset);
			row++;
			statsPacker.pack(datePanel).gridx(0).gridy(row).north().remainx().weighty(1).inset(gap, gap, gap, gap);
			row++;
			// Inner separator
			statsPacker.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(row).remainx().fillx().inset(gap, leftInset, gap, rightInset);
			row++;
			statsPacker.pack(new JLabel(AxisFormatDialog.uimessageBundle.getString("duration"))).gridx(0).gridy(row).north().remainx().inset(gap, gap, gap, gap);	
			row++;		
			statsPacker.pack(durationPanel).gridx(0).gridy(row).north().remainx().weighty(1).inset(gap, gap, bottomInset, gap);

			// Set initial states
			setDurationState(false);
			setStartState(axis.getStatsFlag());
			setEndState(axis.getStatsFlag());
			anchorStartBox.setEnabled(axis.getStatsFlag());
			anchorEndBox.setEnabled(axis.getStatsFlag());

			// Add tabs
			tabbedPane.addTab(AxisFormatDialog.uimessageBundle.getString("general"), generalPanel);
			tabbedPane.addTab(AxisFormatDialog.uimessageBundle.getString("subset.statistics"), statsPanel);
			tabbedPane.setSelectedIndex(0);
		}

		else {

			// No tabs: put the general components directly into the dialog

			row = 0;
			// The same placement as in generalPanel, but in the dialog's content pane. row ends at
			// 2.
			getContentPane().add(nameLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new java.awt.Insets(topInset, leftInset, gap, gap), 0, 0));
			getContentPane().add(nameField, makeGridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new java.awt.Insets(topInset, gap + 15 + nameLabel.getFontMetrics(nameLabel.getFont()).stringWidth(nameLabel.getText()), gap, rightInset), 0, 0));

			row++;
			getContentPane().add(locationPanel, makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(gap, leftInset, gap, gap), 0, 0));
			getContentPane().add(boundsPanel, makeGridBagConstraints(1, row, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));
			row++;
			getContentPane().add(tickMarksPanel, makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(gap, leftInset, gap, gap), 0, 0));
			getContentPane().add(miscPanel, makeGridBagConstraints(1, row, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(gap, gap, gap, rightInset), 0, 0));
		}

		// Add pane and buttons

		getContentPane().add(tabbedPane, makeGridBagConstraints(0, row, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new java.awt.Insets(topInset, leftInset, gap, rightInset), 0, 0));

		row++;
		// The button panel goes one row below the tab pane and is anchored east.
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, row, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new java.awt.Insets(gap, gap, bottomInset, rightInset), 0, 0));
	}

	public LGAxis getAxis() {
		return axis;
	}

	/**
	 * Opens a modal chooser seeded with the swatch colour. A pick updates the swatch and is
	 * remembered for applyUserData. Cancel returns null and clears colorChosen, so applying then
	 * leaves the axis colours unchanged.
	 */
	public void showColorChooser() {
		Color c = JColorChooser.showDialog(
				this, 
				AxisFormatDialog.uimessageBundle.getString("choose.series.color"),
				colorSwatchPanel.getBackground());
		if(c!=null) {
			colorChosen = true;
			selectedColor = c;
			colorSwatchPanel.setBackground(c);
		} else {
			colorChosen = false;
		}
	}

	public void setTabIndex(int index) {
		// High indexes are ignored, so with no tabs every non-negative index does nothing.
		// setSelectedIndex clears the selection for -1 and throws IndexOutOfBoundsException below
		// -1.
		if (index >= tabbedPane.getTabCount()) {
			return;
		}

		tabbedPane.setSelectedIndex(index);
	}

	// Methods to change the state of the stats panel elements based on the state of the anchor checkboxes

	// Set state of start picker and spinner
	public void setStartState(boolean isOn) {
		// Needs the stats widgets, which exist only for absolute-time axes; for other axes these
		// fields are null.
		statsStartDatePicker.setEnabled(isOn);
		statsStartTimeSpinner.setEnabled(isOn);
	}

	// Set state of end picker and spinner
	public void setEndState(boolean isOn) {
		statsEndDatePicker.setEnabled(isOn);
		statsEndTimeSpinner.setEnabled(isOn);
	}

	// Set state of the duration spinners
	public void setDurationState(boolean isOn) {
		durationDaysSpinner.setEnabled(isOn);
		durationHoursSpinner.setEnabled(isOn);
		durationMinutesSpinner.setEnabled(isOn);
		durationSecondsSpinner.setEnabled(isOn);
		return;
	}

	// Set state of whole panel
	public void setOverallState(boolean isOn) {

		// The bars box follows the stats switch directly. When on, a ticked start anchor keeps
		// start and duration editable and locks the end and the end anchor. A ticked end anchor
		// does the reverse. With neither ticked, start and end are editable and duration is
		// locked. When off, everything but the show-stats box is locked. The start anchor is
		// checked first, so it wins if both are ticked.
		showBarsBox.setEnabled(isOn);

		if (isOn == true) {

			if (anchorStartBox.isSelected()) {
				setStartState(true);
				setEndState(false);
				setDurationState(true);

				anchorStartBox.setEnabled(true);
				anchorEndBox.setEnabled(false);
			}

			else if (anchorEndBox.isSelected()) {
				setStartState(false);
				setEndState(true);
				setDurationState(true);

				anchorStartBox.setEnabled(false);
				anchorEndBox.setEnabled(true);
			}

			else {
				setStartState(true);
				setEndState(true);
				setDurationState(false);

				anchorStartBox.setEnabled(true);
				anchorEndBox.setEnabled(true);
			}
		}

		// ISOFF
		else {
			setStartState(false);
			setEndState(false);
			setDurationState(false);

			anchorStartBox.setEnabled(false);
			anchorEndBox.setEnabled(false);
		}
	}

	// Methods that fetch/set times from pickers, spinners
	public TimeZone getAxisTimeZone() {
		// Casts to LGAbsTimeAxis, so this is valid only for absolute-time axes and throws
		// ClassCastException otherwise.
		return TimeZone.getTimeZone(((LGAbsTimeAxis) axis).GetTimeZoneID());
	}

	public Calendar getLeftValue() {
		// The start instant is the start picker's date combined with the start spinner's time.
		return combineDateAndTime(statsStartDatePicker, statsStartTimeSpinner);
	}

	public Calendar getRightValue() {
		return combineDateAndTime(statsEndDatePicker, statsEndTimeSpinner);
	}

	private Calendar combineDateAndTime(JDatePicker datePicker, JSpinner timeSpinner) {

		// Merges two halves in the axis zone. Year, month and day come from the picker's date, and
		// hour, minute, second and millisecond come from the spinner. For example, picker day D
		// with spinner 14:30:05.250 gives D at 14:30:05.250 axis time.
		TimeZone axisTimeZone = getAxisTimeZone();

		Date date = datePicker.getDateModel().getDate();
		SpinnerDateModel model = (SpinnerDateModel)timeSpinner.getModel();
		Date time = model.getDate();

		Calendar dateCal = Calendar.getInstance();
		dateCal.setTimeZone(axisTimeZone);
		dateCal.setTime(date);
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTimeZone(axisTimeZone);

		timeCal.setTime(time);

		// The zone is set before the fields, so they are taken as axis-zone wall time. The
		// millisecond is written last because set(year, ..., second) leaves it untouched.
		Calendar combine = Calendar.getInstance();
		combine.set(Calendar.MILLISECOND, 0);
		combine.setTimeZone(axisTimeZone);
		combine.set(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DATE), timeCal.get(Calendar.HOUR_OF_DAY), timeCal.get(Calendar.MINUTE), timeCal.get(Calendar.SECOND));
		combine.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));

		return combine;
	}

	/**
	 * Sums the duration spinners: 1 day, 2 h, 3 min and 4.5 s give 86,400,000 + 7,200,000 +
	 * 180,000 + 4,500 = 93,784,500 ms. The casts need Integer days, hours and minutes and Double
	 * seconds, as the models hold. Fractional milliseconds are truncated by the long cast.
	 */
	public long getDurationInMillis() {

		return 86400000L*((Integer)durationDaysSpinner.getValue()).intValue() + 3600000L*((Integer)durationHoursSpinner.getValue()).intValue() + 60000L*((Integer)durationMinutesSpinner.getValue()).intValue() + (long)(((Double)durationSecondsSpinner.getValue()).doubleValue()*1000.0);	
	}

	/**
	 * Recomputes the duration spinners from end minus start, split as in initComponents. The
	 * values are set directly, without the fallback models or the forced one second used there.
	 * Each changed value notifies the duration listener attached in initComponents.
	 */
	public void setDurationValues() {
		double timeDiff = getRightValue().getTimeInMillis() - getLeftValue().getTimeInMillis();

		int days = (int)(timeDiff/86400000.0);
		int hours = (int)((timeDiff - days * 86400000.0)/3600000.0);

		double timeDiff2 = timeDiff - days*86400000.0 - hours*3600000.0;

		int minutes = (int)(timeDiff2/60000.0);

		double timeDiff3 = timeDiff2 - minutes*60000.0;

		double seconds = timeDiff3/1000.0;

		durationDaysSpinner.setValue(new Integer(days));
		durationHoursSpinner.setValue(new Integer(hours));
		durationMinutesSpinner.setValue(new Integer(minutes));
		durationSecondsSpinner.setValue(new Double(seconds));
	}

	/**
	 * Moves the start to the current duration before the end. A clone of the end calendar is
	 * passed to AddMillisecondsToCalendar with minus getDurationInMillis(), and its instant goes
	 * into both the start picker and the start time spinner. Cloning leaves the end calendar
	 * itself untouched.
	 */
	public void setLeftValue() {
		Calendar rightCal = getRightValue();
		Calendar newLeftCal = (Calendar)rightCal.clone();
		ULGHelp.AddMillisecondsToCalendar(newLeftCal, -1L*getDurationInMillis());

		statsStartDatePicker.setSelectedDate(new Date(newLeftCal.getTimeInMillis()));
		SpinnerDateModel model = (SpinnerDateModel)statsStartTimeSpinner.getModel();
		model.setValue(new Date(newLeftCal.getTimeInMillis()));
	}

	/**
	 * Mirror of setLeftValue: the end is placed the current duration after the start.
	 */
	public void setRightValue() {
		Calendar leftCal = getLeftValue();
		Calendar newRightCal = (Calendar)leftCal.clone();
		ULGHelp.AddMillisecondsToCalendar(newRightCal, getDurationInMillis());

		statsEndDatePicker.setSelectedDate(new Date(newRightCal.getTimeInMillis()));
		SpinnerDateModel model = (SpinnerDateModel)statsEndTimeSpinner.getModel();
		model.setValue(new Date(newRightCal.getTimeInMillis()));
	}

	/**
	 * Puts the given instant into the start picker and spinner. When read back, the picker
	 * supplies its date part and the spinner its time part.
	 */
	public void setLeftValue(Calendar cal) {
		statsStartDatePicker.setSelectedDate(new Date(cal.getTimeInMillis()));
		SpinnerDateModel model = (SpinnerDateModel)statsStartTimeSpinner.getModel();
		model.setValue(new Date(cal.getTimeInMillis()));
	}

	public void setRightValue(Calendar cal) {
		statsEndDatePicker.setSelectedDate(new Date(cal.getTimeInMillis()));
		SpinnerDateModel model = (SpinnerDateModel)statsEndTimeSpinner.getModel();
		model.setValue(new Date(cal.getTimeInMillis()));
	}

	/**
	 * Copies the widgets back to the axis in this order: name, location, bounds, tick mode and
	 * spacing, grid, hidden, lock, colour, then the stats range. Stats values are written only
	 * when the show-stats box is ticked. A range whose end is not after its start skips the final
	 * stats flag, the refresh and command validation. The method returns true in every case.
	 */
	@Override
	protected boolean applyUserData()
	{

		axis.setName(nameField.getText());

		// The selected button maps back to the codes used in initComponents. With none selected,
		// the location is unchanged.
		if (topButton.isSelected()) {
			axis.setLocation(0);
		}

		else if (bottomButton.isSelected()) {
			axis.setLocation(2);
		}

		else if (leftButton.isSelected()) {
			axis.setLocation(1);
		}

		else if (rightButton.isSelected()) {
			axis.setLocation(3);
		}

		// An axis of neither type gets bounds of 0 and 0.
		double downBound = 0;
		double upBound   = 0;

		if (axis instanceof LGAbsTimeAxis) {

			// The bound pickers and spinners are merged as in combineDateAndTime: date fields from
			// the picker and time fields from the spinner, all in the axis zone.
			TimeZone axisTimeZone = TimeZone.getTimeZone(((LGAbsTimeAxis)axis).GetTimeZoneID());

			Date maxDateDate = maxDatePicker.getDateModel().getDate();

			Calendar maxCal = Calendar.getInstance();
			maxCal.setTimeZone(axisTimeZone);
			maxCal.setTime(maxDateDate);

			Date minDateDate = minDatePicker.getDateModel().getDate();
			Calendar minCal = Calendar.getInstance();
			minCal.setTimeZone(axisTimeZone);
			minCal.setTime(minDateDate);

			SpinnerDateModel maxModel = (SpinnerDateModel)maxTimeSpinner.getModel();
			Date maxTimeDate = maxModel.getDate();
			Calendar maxTimeCal = Calendar.getInstance();
			maxTimeCal.setTimeZone(axisTimeZone);
			maxTimeCal.setTime(maxTimeDate);

			SpinnerDateModel minModel = (SpinnerDateModel)minTimeSpinner.getModel();
			Date minTimeDate = minModel.getDate();
			Calendar minTimeCal = Calendar.getInstance();
			minTimeCal.setTimeZone(axisTimeZone);
			minTimeCal.setTime(minTimeDate);

			Calendar upCal = Calendar.getInstance();
			upCal.set(Calendar.MILLISECOND, 0);
			upCal.setTimeZone(axisTimeZone);
			upCal.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DATE), 
					maxTimeCal.get(Calendar.HOUR_OF_DAY), maxTimeCal.get(Calendar.MINUTE), maxTimeCal.get(Calendar.SECOND));
			upCal.set(Calendar.MILLISECOND, maxTimeCal.get(Calendar.MILLISECOND));

			Calendar downCal = Calendar.getInstance();
			downCal.set(Calendar.MILLISECOND, 0);
			downCal.setTimeZone(TimeZone.getTimeZone(((LGAbsTimeAxis)axis).GetTimeZoneID()));
			downCal.set(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), minCal.get(Calendar.DATE), 
					minTimeCal.get(Calendar.HOUR_OF_DAY), minTimeCal.get(Calendar.MINUTE), minTimeCal.get(Calendar.SECOND));
			downCal.set(Calendar.MILLISECOND, minTimeCal.get(Calendar.MILLISECOND));

			upBound = ULGHelp.DateTimeToDoubleMillis(upCal, (TimeZone)null);
			downBound = ULGHelp.DateTimeToDoubleMillis(downCal, (TimeZone)null);
		}

		else if (axis instanceof LGValueAxis) {

			// Model values are Double because the models were built from doubles.
			upBound   = ((Double)maxValueSpinner.getValue()).doubleValue();
			downBound = ((Double)minValueSpinner.getValue()).doubleValue();
		}

		axis.SetRealBounds(downBound, upBound);

		// When the dialog was opened from the series dialog, the view is not asked to update its
		// series to the new bounds.
		if (!fromSeriesDialog) {
			view.UpdateSeriesToAxisBounds(axis);
		}

		// Tick mark offsets

		axis.mCustomTicksFlag = customTickRadio.isSelected();

		// In auto mode the stored spacings stay as they were, and only the flag changes.
		if (axis.mCustomTicksFlag) {
			// Extract tick values from the spinners
			if (axis instanceof LGAbsTimeAxis) {

				TimeZone axisTimeZone = TimeZone.getTimeZone(((LGAbsTimeAxis)axis).GetTimeZoneID());

				// Spacing in seconds is the day count times 86400 plus the spinner's time of day
				// read in the axis zone. For example, 1 day and 02:30:15.500 give 86400 + 7200 +
				// 1800 + 15 + 0.5 = 95415.5.
				int majorDaysValue = ((Integer)majorDaysSpinner.getValue()).intValue();
				int minorDaysValue = ((Integer)minorDaysSpinner.getValue()).intValue();

				SpinnerDateModel majorTimeModel = (SpinnerDateModel)majorTimeSpinner.getModel();
				Date majorTimeDateDate = majorTimeModel.getDate();
				SpinnerDateModel minorTimeModel = (SpinnerDateModel)minorTimeSpinner.getModel();
				Date minorTimeDateDate = minorTimeModel.getDate();

				Calendar majorCal = Calendar.getInstance();
				Calendar minorCal = Calendar.getInstance(); 

				majorCal.setTimeZone(axisTimeZone);
				minorCal.setTimeZone(axisTimeZone);

				majorCal.setTime(majorTimeDateDate);
				minorCal.setTime(minorTimeDateDate);

				double majorTickValue = (double)(majorCal.get(Calendar.HOUR_OF_DAY)*3600 + 
						majorCal.get(Calendar.MINUTE)*60 + 
						majorCal.get(Calendar.SECOND)) + 
						((double)(majorCal.get(Calendar.MILLISECOND))/1000.0);

				double minorTickValue = (double)(minorCal.get(Calendar.HOUR_OF_DAY)*3600 + 
						minorCal.get(Calendar.MINUTE)*60 + 
						minorCal.get(Calendar.SECOND)) + 
						((double)(minorCal.get(Calendar.MILLISECOND))/1000.0);

				majorTickValue = (double)(majorDaysValue*86400) + majorTickValue;
				minorTickValue = (double)(minorDaysValue*86400) + minorTickValue;

				// Tick values are in seconds
				axis.mMajorTickValue = majorTickValue;
				axis.mMinorTickValue = minorTickValue;
			}

			else if (axis instanceof LGValueAxis) {
				axis.mMajorTickValue = ((Double)majorValueSpinner.getValue()).doubleValue();
				axis.mMinorTickValue = ((Double)minorValueSpinner.getValue()).doubleValue();
			}
		}

		// The grid flag is set on this axis before setGridStatesFromAxes recomputes grid states
		// for the whole view.
		axis.setGrid(showGridlinesBox.isSelected());

		plotControl.plotManager.setGridStatesFromAxes(plotControl.plotViewState.view);

		axis.mHidden = hideAxisBox.isSelected();

		axis.setLocked(lockScalingBox.isSelected());

		// Check for new colors from chooser
		if(colorChosen){
			// Time axes take the chosen colour as time-axis and pen colour. Value axes take it as
			// pane and pen colour.
			if (axis instanceof LGTimeAxis) {

				axis.setTimeAxisColor(selectedColor);
				axis.setPenColor(selectedColor);
			}

			else if (axis instanceof LGValueAxis) {
				axis.setPaneColor(selectedColor);
				axis.setPenColor(selectedColor);
			}
		}

		// Bother with stats if the box is checked

		boolean redrawFlag = true;

		// redrawFlag stays true unless a stats range is rejected. Unticking show stats therefore
		// still refreshes the plot and clears this axis's flag.
		if (showStatsBox.isSelected()) {
			axis.setStatsShowBars(showBarsBox.isSelected());

			ListIterator paneIter = plotControl.plotViewState.view.getPanes().listIterator();

			// remove the selection rectangle, and make sure only to have one Stats Pane
			while (paneIter.hasNext()) {

				LGPane pane = (LGPane)paneIter.next();

				// Clears the temporary rectangle and the stats flag of every absolute-time pane,
				// this axis included, so only this axis can get the flag back below.
				if (pane instanceof LGAbsTimeAxis) {
					((LGAbsTimeAxis)pane).mTempStatsRect = null;
					((LGAbsTimeAxis)pane).setStatsFlag(false);
				}
			}

			// Clamp the stats range to the series range
			Calendar start = getLeftValue();
			Calendar end = getRightValue();

			// Both ends are converted to double milliseconds in the axis zone, so they can be
			// compared with the series limits.
			double startVal = ULGHelp.DateTimeToDoubleMillis(start, getAxisTimeZone());
			double endVal = ULGHelp.DateTimeToDoubleMillis(end, getAxisTimeZone());

			// Clamping resets only the start time spinner, not the start picker, and replaces
			// startVal with seriesMinTime. A start 5,000 ms before the series start is therefore
			// stored as the series start.
			if (startVal < seriesMinTime) {
				String timeZoneID = ((LGAbsTimeAxis)axis).GetTimeZoneID();
				statsStartTimeSpinner.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(seriesMinTime, timeZoneID).getTimeInMillis()));
				startVal = seriesMinTime;
			}

			// The end is clamped the same way to seriesMaxTime.
			if (endVal > seriesMaxTime) {
				String timeZoneID = ((LGAbsTimeAxis)axis).GetTimeZoneID();
				statsEndTimeSpinner.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(seriesMaxTime, timeZoneID).getTimeInMillis()));

				endVal = seriesMaxTime;
			}

			//Add min/maxs to axis
			axis.setMaxStats(endVal);
			axis.setMinStats(startVal);

			// Alright, go for the redraw
			if (endVal > startVal) {
				redrawFlag = true;
				// A non-empty range opens the stats pane for this axis. Equal or reversed ends are
				// still stored as min and max stats, but the stats flag stays cleared and the
				// refresh is skipped.
				plotControl.plotManager.showStatsPane((LGAbsTimeAxis)axis);
			} else {
				redrawFlag = false;
			}
		}

		// Do nothing if Stats Values aren't set properly
		if (redrawFlag == true) 
		{

			// Reached when stats are off or a valid range was set. The flag mirrors the checkbox.
			axis.setStatsFlag(showStatsBox.isSelected());

			plotControl.REFRESH();
			
			// Validation applies only when a command was passed to the constructor.
			if(command != null) {
				markAsValidCommand();
			} else {
				logger.debug("Validating Command: command object is null; AxisFormatDialog was opened from within SeriesFormatDialog, no need for validating axis.");
			}
			
		}

		return true;
	}

	/**
	 * Marks the command valid for value axes and time axes, and leaves it unchanged for any other
	 * axis type. It needs a non-null command, which applyUserData checks before calling it.
	 */
	protected void markAsValidCommand() {
		if(axis instanceof LGValueAxis) {
			command.setValid(true);
		}
		if(axis instanceof LGTimeAxis) {
			command.setValid(true);
		}
	}
}
