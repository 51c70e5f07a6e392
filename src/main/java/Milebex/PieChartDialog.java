package Milebex;

import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.TimePicker;

import Graphing.ULGHelp;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel.SelectionMode;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;
import org.jfree.chart.ChartUtilities;
import org.jfree.ui.ExtensionFileFilter;

/**
 * The PieChartDialog instantiates the JFreeChart PiePlot setup GUI
 */

public class PieChartDialog extends ODialog {

	protected static ResourceBundle pieChartBundle = ResourceBundle
			.getBundle("Milebex.PieChart");
	protected static ResourceBundle uiMessageBundle = ResourceBundle
			.getBundle("Milebex.UIMessage");
	protected static ResourceBundle graphingBundle = ResourceBundle
			.getBundle("Graphing/Graphing");
	protected static Logger log = Logger.getLogger(PieChartDialog.class);

	// list items offered in the series pulldown
	private ArrayList seriesList;
	HOBOViewX.HOBOSeriesX[] seriesArray;
	HashMap derivedSeriesMap = new HashMap(); // key - series uuid
	boolean lightOccupancyMode = false; // use the light occupancy chart
	boolean hasError = false;
	String errorMessage = "";
	MilebexFrame frame = null; // frame from which this invoked

	/**
	 * Creates the pie chart dialog for the given series.
	 * 
	 * @param frame
	 *            MilebexFrame of main application
	 * @param seriesArray
	 *            series available for charting
	 * @param seriesList
	 *            items for the series pulldown
	 * @param lightOccupancyMode
	 *            true to chart the light occupancy series
	 */

	public PieChartDialog(MilebexFrame frame,
			HOBOViewX.HOBOSeriesX[] seriesArray, ArrayList seriesList,
			boolean lightOccupancyMode) {
		// invoke PieChartDialog super class constructor
		super(frame, pieChartBundle.getString("pieChartPanel.title"), true);
		// remember frame and series
		this.frame = frame;
		this.seriesArray = seriesArray;
		this.seriesList = seriesList;
		this.lightOccupancyMode = lightOccupancyMode;

		// These UI classes are registered before initComponents so that the date pickers created
		// there pick them up.
		UIManager.put("MonthViewUI", BasicMonthViewUI.class.getName());
		UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());

		initComponents();

	}

	private JPanel mainPanel;
	private JPanel controlPanel;
	private JLabel seriesLabel;
	JComboBox seriesComboBox;
	JLabel warningLabel;
	private JLabel startDateLabel;
	JXDatePicker startDatePicker;
	TimePicker startTimePicker;
	private JLabel endDateLabel;
	JXDatePicker endDatePicker;
	TimePicker endTimePicker;
	private JButton okButton;
	private JSeparator separator;
	private JPanel iconPanel;
	private JPanel toolbarPanel;
	private JButton fullScaleButton;
	private JButton saveButton;
	private JButton printButton;
	private JButton helpButton;
	private JButton closeButton;
	PieChartPanel pieChartPanel;

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle
				.getBundle("Milebex.PieChart");

		// ----- instantiate components

		mainPanel = new JPanel();
		controlPanel = new JPanel();
		seriesLabel = new JLabel();
		seriesComboBox = new JComboBox();
		warningLabel = new JLabel();
		startDateLabel = new JLabel();
		startDatePicker = new JXDatePicker();
		startTimePicker = new TimePicker();
		endDateLabel = new JLabel();
		endDatePicker = new JXDatePicker();
		endTimePicker = new TimePicker();
		okButton = new JButton();
		separator = new JSeparator();
		iconPanel = new JPanel();
		toolbarPanel = new JPanel();
		fullScaleButton = new JButton();
		saveButton = new JButton();
		printButton = new JButton();
		helpButton = new JButton();
		closeButton = new JButton();
		pieChartPanel = new PieChartPanel();

		// ----- code for this
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setMinimumSize(new java.awt.Dimension(20, 20));
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] { 0,
				0 };
		((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] {
				0.0, 1.0E-4 };
		((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] {
				1.0, 1.0E-4 };

		// ======== mainPanel ========
		{
			mainPanel.setBorder(new EmptyBorder(10, 20, 20, 20));
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] {
					0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] {
					0.0, 1.0, 1.0E-4 };

			// ======== controlPanel ========
			{
				controlPanel.setBorder(null);
				controlPanel
						.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
				controlPanel.setMaximumSize(new java.awt.Dimension(900, 900));
				controlPanel.setLayout(new GridBagLayout());
				((GridBagLayout) controlPanel.getLayout()).columnWidths = new int[] {
						0, 0, 0, 0, 0 };
				((GridBagLayout) controlPanel.getLayout()).rowHeights = new int[] {
						0, 0, 0, 6, 0, 0, 0 };
				((GridBagLayout) controlPanel.getLayout()).columnWeights = new double[] {
						0.0, 0.0, 0.0, 1.0, 1.0E-4 };
				((GridBagLayout) controlPanel.getLayout()).rowWeights = new double[] {
						0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };

				// ---- seriesLabel ----
				seriesLabel.setText(bundle.getString("label1.text"));
				seriesLabel.setMinimumSize(new java.awt.Dimension(100, 25));
				seriesLabel.setMaximumSize(new java.awt.Dimension(120, 25));
				seriesLabel.setHorizontalAlignment(SwingConstants.RIGHT);

				controlPanel.add(seriesLabel, new GridBagConstraints(0, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 2, 2),
						0, 0));

				// ---- seriesComboBox ----
				seriesComboBox.setPreferredSize(new java.awt.Dimension(80, 27));
				seriesComboBox.setMinimumSize(new java.awt.Dimension(70, 27));
				seriesComboBox
						.addItemListener(new PieChartItemListener(this));

				controlPanel.add(seriesComboBox, new GridBagConstraints(1, 0,
						2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 2, 2),
						0, 0));

				// ---- message label ----
				warningLabel.setForeground(Color.red);
				warningLabel.setBorder(new EmptyBorder(0, 0, 4, 0));

				controlPanel.add(warningLabel, new GridBagConstraints(3, 0, 1,
						2, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 19, 2, 0), 0, 0));

				// ---- startDateLabel ----
				startDateLabel.setText(bundle.getString("start.date"));

				controlPanel.add(startDateLabel, new GridBagConstraints(0, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 2), 0,
						0));

				// ---- startdatePicker ----

				controlPanel.add(startDatePicker, new GridBagConstraints(1, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 2, 2),
						0, 0));

				// ---- startTimePicker ----
				controlPanel.add(startTimePicker, new GridBagConstraints(2, 1,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 2, 2),
						0, 0));

				// ---- end Date label ----
				endDateLabel.setText(bundle.getString("end.date"));

				controlPanel.add(endDateLabel, new GridBagConstraints(0, 2, 1,
						1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

				// ---- endDatePicker ----
				controlPanel.add(endDatePicker, new GridBagConstraints(1, 2, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));

				// ---- endTimePicker ----
				controlPanel.add(endTimePicker, new GridBagConstraints(2, 2, 1,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));

				// ---- okButton ----
				okButton.setText(bundle.getString("okButton.text"));
				okButton.setMargin(new Insets(0, 0, 0, 0));
				okButton.setMaximumSize(new java.awt.Dimension(100, 40));
				okButton.setMinimumSize(new java.awt.Dimension(75, 25));
				okButton
						.setHorizontalTextPosition(SwingConstants.CENTER);
				okButton.setAlignmentY(0.0F);
				okButton.setIcon(null);

				okButton
				.addActionListener(new PieChartOkButtonListener(this));

				controlPanel.add(okButton, new GridBagConstraints(3, 2, 1, 1,
						0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE, new Insets(0, 15, 2, 0), 3, 2));

				separator.setForeground(Color.lightGray);
				separator.setPreferredSize(new Dimension(0, 7));
				controlPanel.add(separator, new GridBagConstraints(0, 3, 4, 1,
						0.0, 0.0, GridBagConstraints.SOUTH,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

				// ======== iconPanel ========
				{
					iconPanel.setOpaque(false);
					iconPanel.setLayout(new GridBagLayout());

				}
				controlPanel.add(iconPanel, new GridBagConstraints(2, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

				// ======== toolbarPanel ========
				{
					toolbarPanel.setBorder(null);
					toolbarPanel.setLayout(new GridBagLayout());

					// ---- fullScaleButton ----
					fullScaleButton.setMargin(new Insets(0, 2, 0, 0));
					fullScaleButton.setMaximumSize(new Dimension(40, 40));
					fullScaleButton.setMinimumSize(new Dimension(36, 36));
					fullScaleButton.setPreferredSize(new Dimension(36, 36));

					fullScaleButton
							.addActionListener(new PieChartFullScaleButtonListener(this));

					toolbarPanel.add(fullScaleButton, new GridBagConstraints(
							0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0,
									2, 0), 0, 0));

					// ---- save button ----
					saveButton.setMargin(new Insets(0, 2, 0, 0));
					saveButton.setMaximumSize(new Dimension(40, 40));
					saveButton.setMinimumSize(new Dimension(36, 36));
					saveButton.setPreferredSize(new Dimension(36, 36));

					saveButton
							.addActionListener(new PieChartSelectionListener(this));

					toolbarPanel.add(saveButton, new GridBagConstraints(1, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0,
									2, 0), 0, 0));

					// ---- print button ----
					printButton.setMargin(new Insets(0, 1, 0, 0));
					printButton.setMaximumSize(new Dimension(40, 40));
					printButton.setMinimumSize(new Dimension(36, 36));
					printButton.setPreferredSize(new Dimension(36, 36));

					printButton
							.addActionListener(new PieChartRefreshListener(this));

					toolbarPanel.add(printButton, new GridBagConstraints(2, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0,
									2, 0), 0, 0));

					// ---- help button ----
					helpButton.setMargin(new Insets(0, 1, 0, 0));
					helpButton.setMaximumSize(new Dimension(40, 40));
					helpButton.setMinimumSize(new Dimension(36, 36));
					helpButton.setPreferredSize(new Dimension(36, 36));

					helpButton
							.addActionListener(new PieChartHelpButtonListener(this));

					toolbarPanel.add(helpButton, new GridBagConstraints(3, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0,
									2, 0), 0, 0));

					// ---- close button ----
					closeButton.setMargin(new Insets(0, 0, 0, 0));
					closeButton.setMaximumSize(new Dimension(40, 40));
					closeButton.setMinimumSize(new Dimension(36, 36));
					closeButton.setPreferredSize(new Dimension(36, 36));
					closeButton
							.addActionListener(new PieChartCloseButtonListener(this));

					toolbarPanel.add(closeButton, new GridBagConstraints(4, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0,
									2, 0), 0, 0));
				}
				controlPanel.add(toolbarPanel, new GridBagConstraints(3, 4, 1,
						1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 2,
								0), 0, 0));
			}
			mainPanel.add(controlPanel, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			// ======== pieChartPanel ========
			{
				pieChartPanel.setTitle(bundle.getString("pieChartPanel.title"));
				pieChartPanel.setMaximumSize(new java.awt.Dimension(900, 900));
				pieChartPanel.setBorder(null);
				pieChartPanel.setMinimumSize(new java.awt.Dimension(680, 420));
				pieChartPanel.setLayout(new GridBagLayout());
				((GridBagLayout) pieChartPanel.getLayout()).columnWidths = new int[] {
						0, 0 };
				((GridBagLayout) pieChartPanel.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) pieChartPanel.getLayout()).columnWeights = new double[] {
						0.0, 1.0E-4 };
				((GridBagLayout) pieChartPanel.getLayout()).rowWeights = new double[] {
						0.0, 1.0E-4 };

			}
			mainPanel.add(pieChartPanel, new GridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}
		contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// The dialog is packed first so it has a size, then centred on the screen, since the
		// argument is null.
		pack();
		setLocationRelativeTo(null);

		setupToolbar();
	}

	/**
	 * Fill the series pulldown, draw the initial pie and set up the toolbar
	 * buttons.
	 * 
	 */
	private void setupToolbar() {
		PieChartListItem listItem = null; // pull down contents
		// This is called before any items are added. The selection that counts is set in the loop
		// below.
		seriesComboBox.setSelectedItem(0);

		// set up the series list here, so we have label = channel name

		for (ListIterator it = seriesList.listIterator(); it.hasNext();) {
			listItem = (PieChartListItem) it.next();
			seriesComboBox.addItem(listItem);
			// if this is the light occupancy item, select it
			if (listItem.getLabel().equals(
					pieChartBundle.getString("light.occupancy")))
				seriesComboBox.setSelectedItem(listItem);
		}

		// draw the pie as set to start
		drawPie((PieChartListItem) seriesComboBox.getSelectedItem());

		// set the fonts on buttons
		Font font = frame.revertButton.getFont();

		// set up the pieChartPanel buttons and their labels

		this.fullScaleButton.setIcon(new ImageIcon(frame.restorePlotImage));
		this.fullScaleButton.setToolTipText(uiMessageBundle
				.getString("show.graph.at.full.scale"));
		fullScaleButton.setVisible(true);
		fullScaleButton.setOpaque(false);
		fullScaleButton.setFont(font);
		fullScaleButton.setMargin(new Insets(2, 0, 2, 0));

		fullScaleButton.setBorderPainted(false);
		fullScaleButton.setFocusPainted(false);
		fullScaleButton.setContentAreaFilled(false);
		fullScaleButton.addMouseListener(new HoverMouseAdapter());

		this.printButton.setIcon(new ImageIcon(frame.printImage));
		this.printButton.setToolTipText(pieChartBundle
				.getString("print.pie.chart"));
		printButton.setVisible(true);
		printButton.setOpaque(false);
		printButton.setFont(font);
		printButton.setMargin(new Insets(2, 0, 2, 0));

		printButton.setBorderPainted(false);
		printButton.setFocusPainted(false);
		printButton.setContentAreaFilled(false);
		printButton.addMouseListener(new HoverMouseAdapter());

		helpButton.setIcon(new ImageIcon(frame.helpImage));
		helpButton
				.setToolTipText(pieChartBundle.getString("pie.chart.help"));
		helpButton.setVisible(true);
		helpButton.setOpaque(false);

		helpButton.setFont(font);
		helpButton.setMargin(new Insets(2, 0, 2, 0));

		helpButton.setBorderPainted(false);
		helpButton.setFocusPainted(false);
		helpButton.setContentAreaFilled(false);
		helpButton.addMouseListener(new HoverMouseAdapter());

		saveButton.setIcon(new ImageIcon(frame.saveImage));
		saveButton.setToolTipText(pieChartBundle
				.getString("save.pie.chart"));
		saveButton.setVisible(true);
		saveButton.setOpaque(false);
		saveButton.setFont(font);
		saveButton.setMargin(new Insets(2, 0, 2, 0));

		saveButton.setBorderPainted(false);
		saveButton.setFocusPainted(false);
		saveButton.setContentAreaFilled(false);
		saveButton.addMouseListener(new HoverMouseAdapter());

		closeButton.setIcon(new ImageIcon(frame.closeImage));
		closeButton.setToolTipText(pieChartBundle
				.getString("close.pie.chart"));
		closeButton.setVisible(true);
		closeButton.setOpaque(false);
		closeButton.setFont(font);
		closeButton.setMargin(new Insets(2, 0, 2, 0));

		closeButton.setBorderPainted(false);
		closeButton.setFocusPainted(false);
		closeButton.setContentAreaFilled(false);
		closeButton.addMouseListener(new HoverMouseAdapter());

		// set up the remaining interface
		okButton.setFont(font);

		// The dialog is made fixed size and packed once more after the icons and fonts are set, so
		// the final size includes them.
		setResizable(false);
		pack();

		return;
	}

	/**
	 * Given a series selection and corresponding start and end selection times,
	 * set up the series and date information for the series selected.
	 * 
	 */
	public void setupSeriesAndDates() {
		HOBOViewX.HOBOSeriesX originalSeries = null;

		PieChartListItem listItem = (PieChartListItem) seriesComboBox
				.getSelectedItem();

		originalSeries = findSeries(listItem.getSeriesUUID());

		Calendar startDate = getSelectedCalendar(startDatePicker,
				startTimePicker, originalSeries.getTimeZoneID());
		Calendar endDate = getSelectedCalendar(endDatePicker, endTimePicker,
				originalSeries.getTimeZoneID());

		// set the boundary times of the series for invalid data entry check
		Calendar firstDateInSR = getSeriesDate(originalSeries, 0);
		// The last index is length - 1, so a series with no time data cannot be handled here.
		Calendar lastDateInSR = getSeriesDate(originalSeries,
				originalSeries.getSeries().GetTimeData().length - 1);

		// if this is light occupancy chart, reset times to the overlap of the
		// set of real Light channels
		if (listItem.getLabel().equals(
				pieChartBundle.getString("light.occupancy"))) {
			this.lightOccupancyMode = true;

			// In light occupancy mode the valid range is the overlap of the real light channels,
			// not the span of the selected series. The pickers are bounded to that overlap.
			Date[] range = getLightRange(firstDateInSR.getTime(),
					lastDateInSR.getTime());

			firstDateInSR.setTimeInMillis(range[0].getTime());
			lastDateInSR.setTimeInMillis(range[1].getTime());
		} else
			this.lightOccupancyMode = false;

		// determine if we should used the calculated or selected start, end
		// times
		// if selected within the boundaries of the current series, use them for
		// pie settings
		// otherwise, set them from the current series
		boolean useSelectedStartDate = false;
		boolean useSelectedEndDate = false;
		// Comparisons are strict, so a selection exactly on a series boundary is replaced by that
		// boundary. A null selection, or one outside the range, falls back to the series start or
		// end.
		if (startDate != null
				&& startDate.getTimeInMillis() > firstDateInSR
						.getTimeInMillis()
				&& startDate.getTimeInMillis() < lastDateInSR
						.getTimeInMillis()) {
			useSelectedStartDate = true;
			// The selected calendar is moved into the series' own time zone, because each series
			// may have its own zone.
			startDate.setTimeZone(TimeZone.getTimeZone(originalSeries
					.getTimeZoneID()));
		}
		if (endDate != null
				&& endDate.getTimeInMillis() < lastDateInSR.getTimeInMillis()
				&& endDate.getTimeInMillis() > firstDateInSR
						.getTimeInMillis()) {
			useSelectedEndDate = true;
			endDate.setTimeZone(TimeZone.getTimeZone(originalSeries
					.getTimeZoneID()));
		}

		if (!useSelectedStartDate) {
			startDate = Calendar.getInstance();
			startDate.setTimeZone(TimeZone.getTimeZone(originalSeries
					.getTimeZoneID()));
			startDate.setTime(firstDateInSR.getTime());
		}
		if (!useSelectedEndDate) {
			endDate = Calendar.getInstance();
			endDate.setTimeZone(TimeZone.getTimeZone(originalSeries
					.getTimeZoneID()));
			endDate.setTime(lastDateInSR.getTime());
		}

		// set the date pickers
		updateDatePickers(startDate.getTime(), endDate.getTime(),
				firstDateInSR.getTime(), lastDateInSR.getTime(),
				originalSeries.getTimeZoneID());

		// compute at creation time
		if (this.lightOccupancyMode) {
			for (int i = 0; i < this.seriesArray.length; i++) {
				if (!this.seriesArray[i].useDerivedAndReal())
					continue;
				if (!this.seriesArray[i].getDerived())
					continue;
				// exclude pasted series
				if (this.seriesArray[i].getPasted())
					continue;
				HOBOViewX.HOBOSeriesX lightSeries = this.seriesArray[i];
				computeOnOffTimesInRange(lightSeries, lightSeries
						.getSeries().GetValueData(), lightSeries.getSeries()
						.GetTimeData(), getSeriesDate(lightSeries, 0),
						getSeriesDate(lightSeries, lightSeries.getSeries()
								.GetTimeData().length - 1), firstDateInSR
								.getTime(), lastDateInSR.getTime());
			}

		} else
			computeOnOffTimes(originalSeries, originalSeries.getSeries()
					.GetValueData(), originalSeries.getSeries()
					.GetTimeData(), getSeriesDate(originalSeries, 0),
					getSeriesDate(originalSeries, originalSeries.getSeries()
							.GetTimeData().length - 1));

	}

	/**
	 * Update the date pickers with information from the start and end
	 * calendars.
	 * 
	 * @param selectedStartDate
	 *            desired pulldown value
	 * @param selectedEndDate
	 *            desired pulldown value
	 * @param minDate
	 *            - earliest date for pulldown maximum range
	 * @param maxDate
	 *            - latest date for pulldown maximum range
	 * @param timeZoneID
	 *            e.g. US/Pacific
	 */
	private void updateDatePickers(Date selectedStartDate, Date selectedEndDate,
			Date minDate, Date maxDate, String timeZoneID) {
		// Each series may use its own time zone, so both pickers and both spinner formats are
		// reset to that zone on every call.
		SpinnerDateModel spinnerModel = null;
		TimeZone selectedTimeZone = TimeZone.getTimeZone(timeZoneID);

		// time pattern without the time zone chars for the time editors
		SimpleDateFormat dateFormatter = OSwingUtilities
				.getDateFormat(103);
		String strFormat = OSwingUtilities.removeTimeZoneChars(dateFormatter
				.toPattern());

		dateFormatter.applyPattern(strFormat.trim());

		// STARTDATE TEXTFIELD
		// each HW Series can have its own time zone
		startDatePicker.setTimeZone(selectedTimeZone);
		startDatePicker.setDate(selectedStartDate);
		JXMonthView startView = startDatePicker.getMonthView();
		startView.setSelectionMode(SelectionMode.SINGLE_SELECTION);

		// set the minimum and maximum selectable dates based on series
		startView.setLowerBound(minDate);
		// The month views cannot select outside minDate to maxDate.
		startView.setUpperBound(maxDate);

		startView.setSelectionDate(selectedStartDate);
		startDatePicker.setEditor(new JFormattedTextField());

		startDatePicker.setFormats(new DateFormat[] { OSwingUtilities
				.getDateFormat(100) });

		startDatePicker
				.addActionListener(new PieChartDatePickerListener(this));

		startDatePicker.getEditor().setColumns(8);
		startDatePicker.updateUI();

		// compute initial spinner display
		JSpinner.DateEditor timeDateEditor = (JSpinner.DateEditor) startTimePicker
				.getEditor();

		// get the time zone into main dialog spinner
		timeDateEditor.getFormat().setTimeZone(selectedTimeZone);
		strFormat = dateFormatter.toPattern();

		timeDateEditor.getFormat().applyPattern(strFormat);

		spinnerModel = (SpinnerDateModel) startTimePicker.getModel();
		// Spinner arrows step the value by hours.
		spinnerModel.setCalendarField(Calendar.HOUR);

		spinnerModel.setValue(selectedStartDate);

		// ENDDATE TEXTFIELD
		endDatePicker.setTimeZone(selectedTimeZone);
		endDatePicker.setDate(selectedEndDate);
		JXMonthView endView = endDatePicker.getMonthView();
		endView.setSelectionMode(SelectionMode.SINGLE_SELECTION);

		// set the minimum and maximum selectable dates based on series
		endView.setLowerBound(minDate);
		endView.setUpperBound(maxDate);

		endView.setSelectionDate(selectedEndDate);
		endDatePicker.setEditor(new JFormattedTextField());

		endDatePicker.setFormats(new DateFormat[] { OSwingUtilities
				.getDateFormat(100) });

		endDatePicker.addActionListener(new PieChartDatePickerListener(this));

		endDatePicker.getEditor().setColumns(8);
		endDatePicker.updateUI();

		// compute initial spinner display
		timeDateEditor = (JSpinner.DateEditor) endTimePicker.getEditor();

		// get the time zone into main dialog spinner
		timeDateEditor.getFormat().setTimeZone(selectedTimeZone);
		strFormat = dateFormatter.toPattern();

		timeDateEditor.getFormat().applyPattern(strFormat);

		spinnerModel = (SpinnerDateModel) endTimePicker.getModel();
		spinnerModel.setCalendarField(Calendar.HOUR);

		spinnerModel.setValue(selectedEndDate);
	}

	/**
	 * Return series date at index specified.
	 * 
	 * @param series
	 *            with date to fetch
	 * @param pos
	 *            is the specific date to get
	 * 
	 * @return the series time at pos specified (date & time)
	 */
	static Calendar getSeriesDate(HOBOViewX.HOBOSeriesX series,
			int pos) {
		// The series time is a double millisecond value, turned into a Calendar in the series' own
		// zone. pos must be a valid index.
		Calendar today = ULGHelp.DoubleMillisToDateTime(
				series.getSeries().GetTimeAtIndex(pos),
				series.getTimeZoneID());

		return today;
	}

	/**
	 * Called to draw the pie chart, from a series.
	 * 
	 * @param listItem
	 *            being charted
	 */
	private void drawPie(PieChartListItem listItem) {
		HOBOViewX.HOBOSeriesX series = null;

		// clear the existing data
		this.pieChartPanel.resetPiePieces();

		// A computed copy from derivedSeriesMap takes priority over the series in the array.
		if ((series = (HOBOViewX.HOBOSeriesX) derivedSeriesMap
				.get(listItem.getSeriesUUID())) == null)
			series = findSeries(listItem.getSeriesUUID());
		// derived occupancy series need to be handled differently
		// state name index 1 is the on state, index 0 the off state
		if (series.getID() == 10
				&& OPlotManager.isSeriesDerived(series)
				&& !series.getPasted()) {
			// determine which chart type to draw
			if (this.lightOccupancyMode) {

				// Each charted channel adds one piece holding only its on time, so the pie
				// compares on times across channels.
				for (int i = 0; i < this.seriesArray.length; i++) {
					HOBOViewX.HOBOSeriesX lightSeries = this.seriesArray[i];
					// if this series has been computed, then use the
					// computed copy
					if (this.derivedSeriesMap
							.containsKey(lightSeries.getSeries().seriesUUID))
						lightSeries = (HOBOViewX.HOBOSeriesX) this.derivedSeriesMap
								.get(lightSeries.getSeries().seriesUUID);
					if (!OPlotManager.isSeriesDerived(lightSeries))
						continue;
					// skip pasted series
					if (lightSeries.getPasted())
						continue;
					this.pieChartPanel.addPiePiece(lightSeries.getSeries()
							.getStateNames()[1],
							lightSeries.getTotalOnTime());
				}
			} else { // single derived occupancy
				this.pieChartPanel.addPiePiece(series.getSeries()
						.getStateNames()[1],
						series.getTotalOnTime());
				this.pieChartPanel.addPiePiece(series.getSeries()
						.getStateNames()[0],
						series.getTotalOffTime());
			}
		} else { // default for all but derived occupancy

			this.pieChartPanel.addPiePiece(series.getSeries().getStateNames()[1],
					series.getTotalOnTime());
			this.pieChartPanel.addPiePiece(series.getSeries().getStateNames()[0],
					series.getTotalOffTime());
		}

		// Pieces are added first and index 0 is removed afterwards, which drops the placeholder
		// dataset left by resetPiePieces.
		this.pieChartPanel.remove(0); // remove empty place holder dataset
		this.pieChartPanel.draw(listItem.getLabel());
		pack(); // show the chart
		return;
	}

	/**
	 * Search thru the series array and return the matching series UUID
	 */
	private HOBOViewX.HOBOSeriesX findSeries(UUID uuid) {

		HOBOViewX.HOBOSeriesX series = null;
		boolean isFound = false;

		for (int i = 0; i < this.seriesArray.length; i++) {
			series = this.seriesArray[i];

			if (series.getSeries().seriesUUID.equals(uuid)) {
				isFound = true;
				break;
			}
		}
		// The result is null when no series in the array has this UUID.
		if (isFound)
			return series;
		else
			return null;
	}

	/**
	 * Combines the date from the date picker and the time from the time picker
	 * into a calendar in the given time zone. Flags an error and returns null
	 * if either is missing.
	 * 
	 * @param datePicker
	 *            source of the date
	 * @param timePicker
	 *            source of the time
	 * @param selectedTimeZoneID
	 *            timezone to use
	 * 
	 */

	final Calendar getSelectedCalendar(
			JXDatePicker datePicker, TimePicker timePicker,
			String selectedTimeZoneID) {

		TimeZone timeZone = TimeZone.getTimeZone(selectedTimeZoneID);

		SpinnerDateModel sm = (SpinnerDateModel) timePicker.getModel();

		Date datePart = datePicker.getDate();
		Date timePart = sm.getDate();

		// Either part missing is an error. This only sets hasError and never clears it, so callers
		// must reset the flag before the call.
		if (datePart == null || timePart == null) {

			this.hasError = true;
			this.errorMessage = pieChartBundle
					.getString("enter.valid.date");
			return null;

		}
		// strip the date out of the start date field
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTimeZone(timeZone);
		dateCalendar.setTime(datePart);

		// get the selected time
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTimeZone(timeZone);
		timeCalendar.setTime(timePart);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeZone(timeZone);

		// The date fields come from the date picker and the time fields from the spinner, both
		// read in the same zone. Seconds and milliseconds come from the spinner value.
		endCalendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar
				.get(Calendar.MONTH), dateCalendar
				.get(Calendar.DAY_OF_MONTH), timeCalendar
				.get(Calendar.HOUR_OF_DAY), timeCalendar
				.get(Calendar.MINUTE), timeCalendar
				.get(Calendar.SECOND));

		endCalendar.set(Calendar.MILLISECOND, timeCalendar
				.get(Calendar.MILLISECOND));
		return endCalendar;
	}

	/**
	 * Given on data and times and off data and times, compute and set the total
	 * on and off times.
	 * 
	 * @param series
	 *            being used
	 * @param values
	 *            series values
	 * @param times
	 *            series times
	 * @param startCalendar
	 *            for new start time
	 * @param endCalendar
	 *            for new end time
	 * 
	 */
	private void computeOnOffTimes(HOBOViewX.HOBOSeriesX series,
			double[] values, double[] times, Calendar startCalendar,
			Calendar endCalendar) {
		// pass null to force calc from beginning to end
		computeOnOffTimesInRange(series, values, times, startCalendar,
				endCalendar, null, null);
	}

	/**
	 * Given on data and times and off data and times, compute and set the total
	 * on and off times.
	 * 
	 * @param series
	 *            being used
	 * @param values
	 *            series values
	 * @param times
	 *            series times
	 * @param startCalendar
	 *            for new start time
	 * @param endCalendar
	 *            for new end time
	 * @param startRange
	 *            for time in series times array
	 * @param endRange
	 *            for time in series times array
	 * 
	 */
	private void computeOnOffTimesInRange(HOBOViewX.HOBOSeriesX series,
			double[] values, double[] times, Calendar startCalendar,
			Calendar endCalendar, Date startRange, Date endRange) {
		// narrow the start and end if a range is passed
		if (startRange != null
				&& startRange.compareTo(startCalendar.getTime()) > 0)
			startCalendar.setTime(startRange);
		if (endRange != null && endRange.compareTo(endCalendar.getTime()) < 0)
			endCalendar.setTime(endRange);

		// These aliases share the same Calendar objects, so the start boundary point written below
		// uses the already narrowed start time.
		Calendar startCal = startCalendar;
		Calendar endCal = endCalendar;
		String timeZoneID = series.getTimeZoneID();
		double[] values_local = values;
		double[] times_local = times;

		TimeZone sTimeZone = TimeZone.getTimeZone(timeZoneID);
		Date startDate = startCal.getTime();
		Date endDate = endCal.getTime();
		Calendar gmtDate = null;
		Date gmtTime = null;
		Date currentSeriesTime;

		// get the starting and ending point of the time values that are within
		// the scope of the selected start and end times
		int dataStart = -1;
		int dataEnd = 0;
		int recordCount = 0;
		// This records the first and last indices whose time lies within the range, inclusive at
		// both ends, and how many times fall inside. dataStart stays -1 when none do.
		for (int i = 0; i < times_local.length; i++) {
			gmtDate = ULGHelp.DoubleMillisToDateTime(times_local[i],
					timeZoneID);

			gmtTime = gmtDate.getTime();

			if (gmtTime.compareTo(startDate) >= 0
					&& gmtTime.compareTo(endDate) <= 0) {
				if (dataStart == -1) {
					dataStart = i;
				}

				dataEnd = i;
				recordCount++;
			}

		}

		double[][] data = null; // allocate the 2D array to hold the return
		// values

		// the entry preceding the start point holds the value in effect at
		// the selected start time
		int priorStart = dataStart - 1 < 0 ? 0 : dataStart - 1;

		if (recordCount > 0) {
			int extraRecordCount = 0;
			int localRecordCount = recordCount;

			Calendar startBoundaryGMT = null;
			double startBoundaryValue = 0;
			Calendar endBoundaryGMT = null;
			double endBoundaryValue = -1;

			// get the first and last datetime values within the
			// calendar selection range

			gmtTime = ULGHelp.DoubleMillisToDateTime(
					times_local[dataStart], timeZoneID).getTime();

			// A synthetic point is put in slot 0 at the selected start time. It carries the value
			// of the entry just before the first in-range time, which is the state in effect when
			// the range opens. Example: times 10:00, 11:00, 12:00 with values 0, 1, 0 and a range
			// of 10:30 to 11:30 give dataStart = dataEnd = 1. This branch adds (10:30, 0).
			if (gmtTime.compareTo(startDate) > 0) {
				// add another element to include the data established at the
				// start boundary
				startBoundaryGMT = startCal;
				startBoundaryValue = values_local[priorStart];
				extraRecordCount++;
				recordCount++;
			}

			gmtTime = ULGHelp.DoubleMillisToDateTime(
					times_local[dataEnd], timeZoneID).getTime();

			// When the last in-range sample is earlier than the selected end, a closing point is
			// put in the last slot at the end time, repeating the last in-range value. In the
			// example above this adds (11:30, 1), so the arrays become times 10:30, 11:00, 11:30
			// and values 0, 1, 1.
			if (gmtTime.compareTo(endDate) < 0) {
				endBoundaryGMT = endCal;
				endBoundaryValue = values_local[dataEnd];
				recordCount++;
			}

			double[] new_times = new double[recordCount];
			double[] new_values = new double[recordCount];

			if (startBoundaryGMT != null) {
				new_values[0] = startBoundaryValue;
				new_times[0] = ULGHelp.DateTimeToDoubleMillis(
						startBoundaryGMT, sTimeZone);

			}
			if (endBoundaryGMT != null) {
				new_values[recordCount - 1] = endBoundaryValue;
				new_times[recordCount - 1] = ULGHelp.DateTimeToDoubleMillis(
						endBoundaryGMT, sTimeZone);
			}

			// append the vales from the original arrays to the new arrays
			System.arraycopy(values_local, dataStart, // on data
					new_values, extraRecordCount, localRecordCount); // on data

			System.arraycopy(times_local, dataStart, // on times
					new_times, extraRecordCount, localRecordCount); // on times
			values_local = new_values; // reset the data arrays to those used
			// for calculation
			times_local = new_times;

			data = new double[2][times_local.length];

			data[0] = times_local;
			data[1] = values_local;

		} else if (recordCount == 0) {
			// no series time lies within the selected range: use the values in
			// effect at the selected start and end times
			dataStart = -1;

			for (int i = 0; i < times_local.length; i++) {
				currentSeriesTime = new Date((long) times_local[i]);
				// This search compares the raw millisecond value with the start date directly,
				// unlike the in-range scan above, which converts each time through
				// DoubleMillisToDateTime.
				if (currentSeriesTime.compareTo(startDate) >= 0) {

					dataStart = i;

					break;
				}

			}

			// take the value preceding the first time at or after the start
			dataStart--;
			if (dataStart < 0)
				dataStart = 0;

			Double startValue = values_local[dataStart];

			dataEnd = -1;

			for (int i = 0; i < times_local.length; i++) {
				currentSeriesTime = new Date((long) times_local[i]);
				if (currentSeriesTime.compareTo(endDate) >= 0) {

					dataEnd = i;

					break;
				}

			}

			// The end value follows the same rule as the start: the entry before the first time at
			// or after the end, clamped to index 0.
			dataEnd--;
			if (dataEnd < 0)
				dataEnd = 0;

			Double endValue = values_local[dataEnd];

			double[] new_times = new double[2]; // one on, one off
			double[] new_values = new double[2];

			new_values[0] = startValue;
			new_values[1] = endValue;

			new_times[0] = startDate.getTime();
			new_times[1] = endDate.getTime();
			data = new double[2][2];

			data[0] = new_times;
			data[1] = new_values;

		}

		if (data != null) {
			values_local = data[1];
			times_local = data[0];

			// Only the first two statistics are used here. The series' totals are overwritten in
			// place, so the next drawPie shows the values for this range.
			double[] stats = OSwingUtilities.getOnOffStatistics(
					values_local, times_local, values_local.length, true);
			// set their new values based on the calendar count
			series.setTotalOnTime(stats[0]);
			series.setTotalOffTime(stats[1]);

			// put this in the map for later display
			derivedSeriesMap.put(series.getSeries().seriesUUID, series);

		} else { // no data for this time period
			this.hasError = true;
			this.errorMessage = pieChartBundle
					.getString("no.data.for.time.period");

			return;
		}

		return;
	}

	/**
	 * Narrow the given date range to the overlap of the real light channels by
	 * taking the max of the min and the min of the max.
	 * 
	 * @param firstDate
	 *            initial start of the range
	 * @param lastDate
	 *            initial end of the range
	 * @return min and max date range of selected channels
	 */
	Date[] getLightRange(Date firstDate, Date lastDate) {

		// The range shrinks to the overlap of all real, non-pasted channels with channel type
		// identifier 10. Example: channels spanning 1–10 and 3–8 inside an initial 0–12 give 3–8.
		// With no matching channel the input range is returned unchanged. Disjoint channels yield
		// a start later than the end.
		Date minOfMaxDate = lastDate;
		Date maxOfMinDate = firstDate;
		Date temporalDate = null;

		for (int i = 0; i < this.seriesArray.length; i++) {
			// Only real, non-pasted channels of this type bound the range. Derived channels are
			// the ones charted, not the ones limiting it.
			if (this.seriesArray[i].getSeries().getChannelTypeIdentifier() != 10
					|| !OPlotManager.isSeriesReal(this.seriesArray[i]))
				continue;
			HOBOViewX.HOBOSeriesX light = this.seriesArray[i];

			// skip pasted series
			if (light.getPasted())
				continue;

			Date startDate = getSeriesDate(light, 0).getTime();
			if (startDate.getTime() > maxOfMinDate.getTime())
				maxOfMinDate = startDate;
			temporalDate = getSeriesDate(light,
					light.getSeries().GetTimeData().length - 1).getTime();
			if (temporalDate.getTime() < minOfMaxDate.getTime())
				minOfMaxDate = temporalDate;

		}

		Date[] datesArray = new Date[2];

		datesArray[0] = maxOfMinDate;
		datesArray[1] = minOfMaxDate;

		return datesArray;
	}

	/**
	 * The chart is saved as a PNG sized to the whole dialog. The folder is remembered under the
	 * xls_directory preference.
	 */
	public void doSaveAs() throws IOException {

		JFileChooser fc = new JFileChooser();

		// read the last used directory
		String strPieDir = frame.m_UserPrefs.get(
				"xls_directory",
				PreferencesDialog.strPCLAST_DIRECTORY);
		File currentDir = new File(strPieDir);
		// When the stored folder no longer exists, the default folder from PreferencesDialog is
		// used.
		if (!currentDir.exists())
			currentDir = new File(PreferencesDialog.strPCLAST_DIRECTORY);

		fc.setSelectedFile(new File(this.pieChartPanel.getTitle()));
		fc.setCurrentDirectory(currentDir);

		fc.addChoosableFileFilter(new ExtensionFileFilter("PNG Image Files",
				".png"));

		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = fc.getSelectedFile().getPath();
			// The extension is appended when missing, so a bare name such as pie becomes pie.png.
			if (!fileName.endsWith(".png"))
				fileName += ".png";
			File selectedFile = new File(fileName);
			ChartUtilities.saveChartAsPNG(selectedFile, this.pieChartPanel
					.getPieChart(), this.getWidth(), this.getHeight());
			// If the current directory of the JFileChooser is valid, store it
			if (fc.getCurrentDirectory().exists()) {
				frame.m_UserPrefs.put("xls_directory", fc
						.getCurrentDirectory().getPath());
			}
		}
	}

	/**
	 * Series pulldown selection changed: reset series and dates.
	 */
	static void seriesComboBoxItemStateChanged(PieChartDialog dialog,
			ItemEvent event) {
		// Item listeners also fire for the deselected item. Only the newly selected one triggers a
		// reset.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			dialog.setupSeriesAndDates();
		}
	}

	/**
	 * OK pressed: validate the selected times, recompute the on/off times
	 * and redraw the pie, or show the error.
	 */
	static void okButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		PieChartListItem listItem = (PieChartListItem) dialog.seriesComboBox
				.getSelectedItem();
		HOBOViewX.HOBOSeriesX originalSeries = dialog.findSeries(listItem
				.getSeriesUUID());
		// The error flag is cleared before validation because getSelectedCalendar only ever sets
		// it.
		dialog.hasError = false;
		Calendar startDate = dialog.getSelectedCalendar(
				dialog.startDatePicker, dialog.startTimePicker,
				originalSeries.getTimeZoneID());
		Calendar endDate = dialog.getSelectedCalendar(dialog.endDatePicker,
				dialog.endTimePicker, originalSeries.getTimeZoneID());
		Calendar firstDateInSR = getSeriesDate(originalSeries, 0);
		Calendar lastDateInSR = getSeriesDate(originalSeries,
				originalSeries.getSeries().GetTimeData().length - 1);
		// start over with freshly computed series
		dialog.derivedSeriesMap = new HashMap();
		if (!dialog.hasError) {
			boolean isValid = true;
			dialog.warningLabel.setText("");
			if (startDate == null || endDate == null) {
				isValid = false;
				dialog.errorMessage = pieChartBundle
						.getString("enter.valid.date");
			}
			if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
				isValid = false;
				dialog.errorMessage = pieChartBundle
						.getString("start.date.before.end.date");
			}
			// A range must lie inside the selected series' first and last times, inclusive. Only
			// the last failing check's message is shown.
			if (startDate.getTimeInMillis() < firstDateInSR.getTimeInMillis()) {
				isValid = false;
				dialog.errorMessage = pieChartBundle
						.getString("enter.valid.date");
			}
			if (endDate.getTimeInMillis() > lastDateInSR.getTimeInMillis()) {
				isValid = false;
				dialog.errorMessage = pieChartBundle
						.getString("enter.valid.date");
			}
			if (isValid) {
				startDate.setTimeZone(TimeZone.getTimeZone(originalSeries
						.getTimeZoneID()));
				endDate.setTimeZone(TimeZone.getTimeZone(originalSeries
						.getTimeZoneID()));
				double[] values = originalSeries.getSeries().getValueData()
						.getDataArray();
				double[] times = originalSeries.getSeries().getTimeData()
						.getDataArray();
				if (OPlotManager.isSeriesDerived(originalSeries)
						&& !originalSeries.getPasted()) {
					if (dialog.lightOccupancyMode) {
						// In light occupancy mode every derived, non-pasted series with ID 10 is
						// recomputed with the same start and end. computeOnOffTimes narrows those
						// calendars in place for each series in turn.
						for (int i = 0; i < dialog.seriesArray.length; i++) {
							HOBOViewX.HOBOSeriesX lightSeries = dialog.seriesArray[i];
							if (lightSeries.getID() == 10
									&& OPlotManager.isSeriesDerived(lightSeries)
									&& !lightSeries.getPasted()) {
								dialog.computeOnOffTimes(lightSeries,
										lightSeries.getSeries().getValueData()
												.getDataArray(), lightSeries
												.getSeries().getTimeData()
												.getDataArray(), startDate,
										endDate);
							}
						}
					} else {
						dialog.computeOnOffTimes(originalSeries, values,
								times, startDate, endDate);
					}
				} else {
					dialog.computeOnOffTimes(originalSeries, values, times,
							startDate, endDate);
				}
				dialog.drawPie(listItem);
				dialog.updateDatePickers(startDate.getTime(),
						endDate.getTime(), firstDateInSR.getTime(),
						lastDateInSR.getTime(), originalSeries.getTimeZoneID());
			} else {
				dialog.hasError = true;
				// On invalid input the pickers are reset to the full span of the series.
				dialog.updateDatePickers(firstDateInSR.getTime(),
						lastDateInSR.getTime(), firstDateInSR.getTime(),
						lastDateInSR.getTime(), originalSeries.getTimeZoneID());
			}
		} else {
			dialog.hasError = true;
			dialog.updateDatePickers(firstDateInSR.getTime(),
					lastDateInSR.getTime(), firstDateInSR.getTime(),
					lastDateInSR.getTime(), originalSeries.getTimeZoneID());
		}
		// An error replaces the chart with a single zero-valued piece and the no-data title. The
		// message is shown in the warning label.
		if (dialog.hasError) {
			dialog.warningLabel.setText(dialog.errorMessage);
			dialog.pieChartPanel.resetPiePieces();
			dialog.pieChartPanel.addPiePiece(
					uiMessageBundle.getString("err"), 0.0);
			dialog.pieChartPanel.remove(0);
			dialog.pieChartPanel.draw(uiMessageBundle.getString("no.data"));
			dialog.pack();
		}
	}

	/**
	 * Full scale pressed: reset the date pickers to the whole series.
	 */
	static void fullScaleButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		// Every exception is caught and logged at debug level, so the dialog stays open and the
		// pickers stay unchanged.
		try {
			HOBOViewX.HOBOSeriesX series = dialog
					.findSeries(((PieChartListItem) dialog.seriesComboBox
							.getSelectedItem()).getSeriesUUID());
			Calendar firstDate = getSeriesDate(series, 0);
			Calendar lastDate = getSeriesDate(series, series.getSeries()
					.GetTimeData().length - 1);
			dialog.updateDatePickers(firstDate.getTime(), lastDate.getTime(),
					firstDate.getTime(), lastDate.getTime(),
					series.getTimeZoneID());
		} catch (Exception e) {
			log.debug("Exception thrown when rescaling PieChart, error is: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Save pressed: save the chart as a PNG image.
	 */
	static void saveButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		// A failed save is only logged. The user sees no message.
		try {
			dialog.doSaveAs();
		} catch (IOException e) {
			log.debug("Exception thrown when saving Pie Chart to disk: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Print pressed: print the chart panel.
	 */
	static void printButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		// Nothing is printed when page setup returns false. The frame's shared page format is
		// used.
		if (dialog.frame.pageSetup()) {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setJobName(pieChartBundle.getString("print.pie.chart"));
			PageFormat pageFormat = dialog.frame.m_PageFormat;
			printerJob.setPrintable(dialog.pieChartPanel.getChartPanel(),
					pageFormat);
			// Printing only starts when the user accepts the print dialog. A failure is logged and
			// shown as a warning.
			if (printerJob.printDialog()) {
				try {
					printerJob.print();
				} catch (Exception e) {
					log.debug("exception printing dialog: " + e.getMessage(),
							e);
					JOptionPane.showMessageDialog(dialog, MessageFormat.format(
							graphingBundle.getString("printing.exception.n.0"),
							e.getMessage()), graphingBundle
							.getString("print.error"),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * Help pressed: show the pie chart help page.
	 */
	static void helpButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		// The help path is built with the platform file separator.
		String separator = System.getProperty("file.separator");
		MilebexFrame.showWebHelp("HOBOware" + separator + "CSH" + separator
				+ "csh-pie-chart.htm", "Pie_Chart");
	}

	/**
	 * Close pressed: close the dialog.
	 */
	static void closeButtonActionPerformed(PieChartDialog dialog,
			ActionEvent event) {
		// Closing goes through the dialog's window-closing handler with a null event.
		dialog.thisWindowClosing(null);
	}

}
