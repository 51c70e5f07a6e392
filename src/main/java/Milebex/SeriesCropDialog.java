/*
 * Builds a dialog in which the user ticks which series of a graph view to crop and picks a start
 * and end instant. The constructor wraps every LGSeries pane of the given view in a CropSeries
 * entry. initComponents then builds one checkbox row per entry and seeds the date pickers and time
 * spinners from the time axis bounds. Position i in cropSeries, seriesNames and checkBoxes always
 * refers to the same series. On Crop, crop() joins each picker with its spinner in the axis time
 * zone and clamps to the axis bounds. If start precedes end, it publishes the range, the ticked
 * entries and m_bOKClicked for the caller, then disposes.
 */
package Milebex;

import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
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
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.wonderly.awt.Packer;

/**
 * Dialog for choosing the series and the time range to crop.
 */
public class SeriesCropDialog extends ODialog 
{

	/**
	 * Supplies every visible string and tooltip, loaded once per class from the SeriesCrop bundle
	 * for the default locale. A missing key throws MissingResourceException while the dialog is
	 * being built.
	 */
	protected static ResourceBundle seriesCropBundle =
			ResourceBundle.getBundle("Milebex/SeriesCrop");
	
	private MilebexFrame frame = null;
	private LGAbsTimeAxis timeAxis = null;
	/**
	 * CropSeries entries in the order their panes appear in the view. crop() maps ticked checkbox
	 * i back to entry i, so this list must stay aligned with checkBoxes and seriesNames.
	 */
	private ArrayList cropSeries = new ArrayList();
	/**
	 * Series to preselect. When null every row starts ticked; otherwise only the row whose series
	 * equals this one starts ticked.
	 */
	private LGSeries series = null;
	private JButton checkAllButton = new JButton();
	private JButton uncheckAllButton = new JButton();
	private JPanel seriesPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane(seriesPanel);
	private JLabel selectLabel = new JLabel();
	private JLabel seriesLabel = new JLabel();
	private JLabel measurementLabel = new JLabel();
	private JLabel unitsLabel= new JLabel();
	private JLabel labelLabel = new JLabel();
	private JLabel serialNumberLabel = new JLabel();
	private String[] seriesNames;
	/**
	 * LGSeries panes of the owner's top-most plot, matched against each row by the ID of their
	 * m_HOBOseries.
	 */
	private ArrayList plotSeries = new ArrayList();
	/**
	 * One JCheckBox per cropSeries entry, stored at the same position as its entry.
	 */
	private ArrayList checkBoxes = new ArrayList();
	private ArrayList matchedSeries = new ArrayList();
	/**
	 * While true, the All and None buttons ignore clicks; crop() does not consult it.
	 */
	public boolean blocked = false;
	/**
	 * Read while the table is built, so it decides whether the header and the rows get a fifth,
	 * serial-number column.
	 */
	private boolean showSerialNumber = true;
		
	private javax.swing.JButton cropButton = new javax.swing.JButton();
	private javax.swing.JButton cancelButton = new javax.swing.JButton();
	private javax.swing.JButton helpButton = new javax.swing.JButton();
	private JDatePicker endDatePicker;
	private JDatePicker startDatePicker;
	private JSpinner endTimeSpinner;
	private JSpinner startTimeSpinner;
	/**
	 * Axis bounds in milliseconds from GetRealBounds, with 0.0 replaced by the current time;
	 * crop() clamps the chosen range to these.
	 */
	private double minMillis;
	private double maxMillis;
	
	/**
	 * Read by the caller after the dialog closes. It is set true only when crop() accepts a range,
	 * and cancel() sets it false.
	 */
	public boolean m_bOKClicked = false;	
	/**
	 * Chosen range in the axis's double-millisecond form, written only when the start lies
	 * strictly before the end.
	 */
	public double startDateTime;
	public double endDateTime;
	/**
	 * Filled by crop() with the CropSeries entries, not the bare LGSeries, of rows that are both
	 * enabled and ticked.
	 */
	public ArrayList m_SeriesToCrop = new ArrayList();
	
	/**
	 * Rows the scroll pane shows once its height is capped. It is static, so raising it to 10 on a
	 * tall screen also holds for every later instance.
	 */
	private static int rowMultiplier = 5;
	/**
	 * Fraction of the screen height the series table may take before its height is capped.
	 */
	private static double maxPaneHeightRatio = 0.3;
	
	/**
	 * The pane is cast to LGView, so callers must pass a view. Each LGSeries among its panes
	 * becomes a CropSeries that keeps its position in the full pane list, so indices skip the
	 * positions of other panes. Example: panes [X, A, B], where X is not a series, give entries
	 * with indices 1 and 2.
	 */
	public SeriesCropDialog(MilebexFrame frame, LGPane pane, boolean modal, LGAbsTimeAxis timeAxis, LGSeries series){

		super(frame, seriesCropBundle.getString("crop.series"), modal);
		this.frame = frame;
		this.timeAxis = timeAxis;
		OnsetSystem m_OSystem = frame.m_OSystem;
		ArrayList panes = ((LGView)pane).getPanes();
		for (int i =0; i < panes.size(); i++){
			if (panes.get(i) instanceof LGSeries){
				SeriesCropDialog.CropSeries cropItem = new SeriesCropDialog.CropSeries(i, (LGSeries)panes.get(i));
				this.cropSeries.add(cropItem);
			}
		}
		this.series = series;
		// Registers the date component UI classes in the global UIManager defaults before
		// initComponents creates the pickers, so the pickers and month views can install their UI.
		// The setting also stays in place for later components.
		UIManager.put("MonthViewUI",DefaultMonthViewUI.class.getName());
		UIManager.put("DatePickerUI",BasicDatePickerUI.class.getName());
		try
		{ 
			initComponents();
			pack();

			OSwingUtilities.centerWindow(this);
		}
		catch(Exception e){
			OSwingUtilities.printStackTrace(e, frame.m_OSystem);
		}
	}	
		
	/**
	 * Builds the dialog in a fixed order: display names, plot series, buttons and labels, time
	 * controls, the series table, the content-pane grid, then listeners and the icon. It reads
	 * timeAxis, cropSeries, series and showSerialNumber, so the constructor must set these before
	 * calling it.
	 */
	public void initComponents() throws DateSelectionException{
		this.seriesNames = new String[this.cropSeries.size()];
		for (int i = 0; i < this.cropSeries.size(); i++){
			LGSeries tmpSeries = ((SeriesCropDialog.CropSeries) this.cropSeries.get(i)).getSeries();
			this.seriesNames[i] = tmpSeries.getName();
			// Appends ": " and the location only when the location string is non-null and
			// non-empty. Example: name Temp with location Shelf becomes "Temp: Shelf".
			if ((tmpSeries.getLocationString() != null) && (! tmpSeries.getLocationString().isEmpty())){
				this.seriesNames[i] = this.seriesNames[i].concat(": ");
				this.seriesNames[i] = this.seriesNames[i].concat(tmpSeries.getLocationString());
			}
		}
		
		// Keeps only the LGSeries panes of the owner's top-most plot; the view is looked up again
		// for each test and add.
		for (int i = 0; i < this.owner.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().size(); i++){
			if (this.owner.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().get(i) instanceof LGSeries){
				this.plotSeries.add(this.owner.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().get(i));
			}
		}
			
		this.owner.getUnitsPreference();

		//buttons
		String iconSubDir = "/beltarix/hobonodemanager/icons/";
		checkAllButton.setIcon(new ImageIcon(this.getClass().getResource(iconSubDir + "small-check-box-checked.png")));
		checkAllButton.setSelectedIcon(null);	    	
		checkAllButton.setToolTipText(seriesCropBundle.getString("check.all.series.tt"));
		checkAllButton.setText(seriesCropBundle.getString("all"));
        checkAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        checkAllButton.setFocusPainted(false);
        checkAllButton.setBorderPainted(true);
        checkAllButton.setContentAreaFilled(true);
        checkAllButton.setOpaque(false);

		uncheckAllButton.setIcon(new ImageIcon(this.getClass().getResource(iconSubDir + "small-check-box-unchecked.png")));
		uncheckAllButton.setSelectedIcon(null);	    	
		uncheckAllButton.setToolTipText(seriesCropBundle.getString("uncheck.all.series.tt"));
		uncheckAllButton.setText(seriesCropBundle.getString("none"));
		uncheckAllButton.setHorizontalAlignment(SwingConstants.LEFT);
		uncheckAllButton.setFocusPainted(false);
		uncheckAllButton.setBorderPainted(true);
		uncheckAllButton.setContentAreaFilled(true);
		uncheckAllButton.setOpaque(false);
		
		// Off macOS the table is white; on macOS a null background makes Swing paint it with the
		// parent's background.
		if (! OnsetSystem.isMacintosh()){
			seriesPanel.setBackground(Color.white);		
		}
		else{
			seriesPanel.setBackground(null);
		}
		
		seriesPanel.setVisible(true);
		seriesPanel.setLayout(new GridBagLayout());
	
		//labels
		selectLabel.setVisible(true);
		selectLabel.setText(seriesCropBundle.getString("select.series.to.crop"));
		selectLabel.setBackground(seriesPanel.getBackground());
		this.seriesLabel.setVisible(true);
		this.seriesLabel.setText(seriesCropBundle.getString("series"));
		this.seriesLabel.setBackground(seriesPanel.getBackground());
		this.seriesLabel.setFont(this.seriesLabel.getFont().deriveFont(Font.BOLD, this.seriesLabel.getFont().getSize() + 1));
		this.measurementLabel.setVisible(true);
		this.measurementLabel.setText(seriesCropBundle.getString("measurement"));
		this.measurementLabel.setFont(this.measurementLabel.getFont().deriveFont(Font.BOLD, this.measurementLabel.getFont().getSize() + 1));
		this.measurementLabel.setBackground(seriesPanel.getBackground());
		this.unitsLabel.setVisible(true);
		this.unitsLabel.setText(seriesCropBundle.getString("units"));
		this.unitsLabel.setFont(this.unitsLabel.getFont().deriveFont(Font.BOLD, this.unitsLabel.getFont().getSize() + 1));
		this.unitsLabel.setBackground(seriesPanel.getBackground());
		this.labelLabel.setVisible(true);
		this.labelLabel.setText(seriesCropBundle.getString("label"));
		this.labelLabel.setBackground(seriesPanel.getBackground());
		this.labelLabel.setFont(this.labelLabel.getFont().deriveFont(Font.BOLD, this.labelLabel.getFont().getSize() + 1));
		this.serialNumberLabel.setVisible(true);
		this.serialNumberLabel.setText(seriesCropBundle.getString("serial.number.abbr"));
		this.serialNumberLabel.setBackground(seriesPanel.getBackground());
		this.serialNumberLabel.setFont(this.serialNumberLabel.getFont().deriveFont(Font.BOLD, this.serialNumberLabel.getFont().getSize() + 1));
		
		//scroll pane
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVisible(true);
		scrollPane.setAutoscrolls(true);
		// Caps the scroll pane at 90 percent of the screen in each direction. Example: a 1920 by
		// 1080 screen gives a cap of 1728 by 972.
		Dimension  maxSize = Toolkit.getDefaultToolkit().getScreenSize();	  
		Dimension scrollpaneSize = (new java.awt.Dimension((int)(0.9 * maxSize.width), (int)(0.9 * maxSize.height)));	  
		scrollPane.setMaximumSize(scrollpaneSize);

		// buttons
		cropButton.setToolTipText(seriesCropBundle.getString("crop.plot.tt"));
		cropButton.setVisible(true);
		cropButton.setText(seriesCropBundle.getString("crop"));
		
		cancelButton.setToolTipText(seriesCropBundle.getString("return.to.main.application.tt"));
		cancelButton.setVisible(true);
		cancelButton.setText(seriesCropBundle.getString("cancel"));
			
		// Compares the two preferred widths and gives both buttons the wider one's preferred size,
		// so Crop and Cancel match whichever label is longer in the current language.
		if (cropButton.getPreferredSize().getWidth() < cancelButton.getPreferredSize().getWidth()){
			cropButton.setPreferredSize(cancelButton.getPreferredSize());
		}
		else{
			cancelButton.setPreferredSize(cropButton.getPreferredSize());
		}					
		// On macOS the help button shows only icons, with no text and no border; elsewhere it
		// shows the localized text.
		if (OnsetSystem.isMacintosh()) {
			this.helpButton.setText("");
			this.helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			this.helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
			this.helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
			this.helpButton.setBorderPainted(false);
		} else {
			helpButton.setText(seriesCropBundle.getString("help"));
		}
		helpButton.setToolTipText(seriesCropBundle.getString("launch.help.tt"));
		helpButton.setVisible(true);
		
		// End Date Picker
	
		Date actualStartDatePicker = new Date();
		Date actualEndDatePicker = new Date();
				
		Date actualStartTimeSpinner = new Date();
		Date actualEndTimeSpinner = new Date();
	
		double minMaxBounds[];
		minMaxBounds = new double[2];
		
		// GetRealBounds fills the array with the minimum, then the maximum. The axis time zone ID
		// is used for every conversion and display below, so pickers, spinners and crop() agree on
		// the zone.
		timeAxis.GetRealBounds(minMaxBounds);
		String timeZoneString = timeAxis.GetTimeZoneID();

		// Get the TimeZone object from the time zone ID.
		TimeZone myTimeZone = TimeZone.getTimeZone(timeZoneString);

		// Assign minimum and maximum (date / time) bounds from the values retrieved from minMaxBounds.
	
		minMillis = minMaxBounds[0];
		maxMillis = minMaxBounds[1];
		// A bound of exactly 0.0 is treated as unset and replaced by the current time.
		if (minMillis == 0.0)
		{
			minMillis = System.currentTimeMillis();
		}
		if (maxMillis == 0.0)
		{
			maxMillis = System.currentTimeMillis();
		}

		// With the stats flag set, the controls open on the stats minimum and maximum instead of
		// the full bounds. minMillis and maxMillis still hold the full bounds, which crop() clamps
		// against.
		if(timeAxis.getStatsFlag()){
			actualEndDatePicker.setTime(ULGHelp.DoubleMillisToDateTime(timeAxis.getMaxStats(), timeZoneString).getTimeInMillis());
			actualStartDatePicker.setTime(ULGHelp.DoubleMillisToDateTime(timeAxis.getMinStats(), timeZoneString).getTimeInMillis());
			actualEndTimeSpinner.setTime(ULGHelp.DoubleMillisToDateTime(timeAxis.getMaxStats(), timeZoneString).getTimeInMillis());
			actualStartTimeSpinner.setTime(ULGHelp.DoubleMillisToDateTime(timeAxis.getMinStats(), timeZoneString).getTimeInMillis());
		} else{
			actualEndDatePicker.setTime(ULGHelp.DoubleMillisToDateTime(maxMillis, timeZoneString).getTimeInMillis());
			actualStartDatePicker.setTime(ULGHelp.DoubleMillisToDateTime(minMillis, timeZoneString).getTimeInMillis());
			actualEndTimeSpinner.setTime(ULGHelp.DoubleMillisToDateTime(maxMillis, timeZoneString).getTimeInMillis());
			actualStartTimeSpinner.setTime(ULGHelp.DoubleMillisToDateTime(minMillis, timeZoneString).getTimeInMillis());
		}

		System.out.println("Max Date: "+actualEndDatePicker.toString());
		System.out.println("Min Date: "+actualStartDatePicker.toString());

		SpinnerDateModel endTimeSpinnerModel = new SpinnerDateModel();
	
		SpinnerDateModel startTimeSpinnerModel = new SpinnerDateModel();

		// Both date models take the initial start and end dates as their allowed limits, so the
		// month views confine selection to that span. With the stats flag set, that span is the
		// stats range.
		Date minimumAllowed = actualStartDatePicker;
		Date maximumAllowed = actualEndDatePicker;

		endTimeSpinner = new JSpinner(endTimeSpinnerModel);

		startTimeSpinner = new JSpinner(startTimeSpinnerModel);
	
		endDatePicker = new CropEndDatePicker(this, true);
		
		endDatePicker.setSelectedDate(actualEndDatePicker);	
		endDatePicker.setTimeZone(myTimeZone);
		// Empty selection is turned off on both the picker and its model, so the picker keeps a
		// date for combineDateTime to read.
		endDatePicker.setEmptySelectionAllowed(false);
		endDatePicker.setEmptySelectionText("");
		endDatePicker.setLocale(Locale.getDefault());
		endDatePicker.setDateFormat(DateFormat.SHORT);

	
		JMonthView endDatePickerView = endDatePicker.getPopup().getMonthView();
		endDatePickerView.setTitleBackground(new Color(122, 147, 218));

		DefaultDateSelectionModel endDateModel = new DefaultDateSelectionModel();
		endDateModel.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
		endDateModel.setMinimumAllowed(minimumAllowed);
		endDateModel.setMaximumAllowed(maximumAllowed);
		endDateModel.setSelectedDates(new Date[]{
				actualEndDatePicker
		});
	
		try{
			endDateModel.setEmptySelectionAllowed(false);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		endDatePicker.setDateSelectionModel(endDateModel);

		endDatePickerView.setWeekNumbersVisible(false);
		endDatePickerView.setTodayButtonVisible(true);
		FontMetrics endFM = endDatePicker.getFontMetrics(endDatePicker.getFont());
		// One width, measured from a sample string in the end picker's font, is used for both date
		// pickers. Each picker keeps its own preferred height.
		int nWidth                      = endFM.stringWidth("00/00/0000000000");
		Dimension dim                   = endDatePicker.getPreferredSize();
		endDatePicker.setPreferredSize(new Dimension(nWidth, dim.height));
		endDatePicker.setMaximumSize(new Dimension(nWidth, dim.height));
		OnsetDateRenderer endDateRenderer = new OnsetDateRenderer();
		endDatePickerView.setDateRenderer(endDateRenderer);
				
		// Start Date Picker
		startDatePicker = new CropStartDatePicker(this, true);
				
		startDatePicker.setSelectedDate(actualStartDatePicker);		

		startDatePicker.setTimeZone(myTimeZone);		

		startDatePicker.setEmptySelectionAllowed(false);
	
		startDatePicker.setEmptySelectionText("");
	
		startDatePicker.setLocale(Locale.getDefault());
	
		startDatePicker.setDateFormat(DateFormat.SHORT);
		
		JMonthView startDatePickerView = startDatePicker.getPopup().getMonthView();
		startDatePickerView.setTitleBackground(new Color(122, 147, 218));

		DefaultDateSelectionModel dateModelS = new DefaultDateSelectionModel();
		dateModelS.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
		dateModelS.setMinimumAllowed(minimumAllowed);
		dateModelS.setMaximumAllowed(maximumAllowed);
		dateModelS.setSelectedDates(new Date[]{
				actualStartDatePicker
		});
		dateModelS.setEmptySelectionAllowed(false);	
		startDatePicker.setDateSelectionModel(dateModelS);
		startDatePickerView.setWeekNumbersVisible(false);
		startDatePickerView.setTodayButtonVisible(true);
	
		startDatePicker.getFontMetrics(startDatePicker.getFont());
		
		dim                   = startDatePicker.getPreferredSize();	

		startDatePicker.setPreferredSize(new Dimension (nWidth, dim.height));
		startDatePicker.setMaximumSize(new Dimension (nWidth, dim.height));

		OnsetDateRenderer startDateRenderer = new OnsetDateRenderer();
		startDatePickerView.setDateRenderer(startDateRenderer);

		String unalteredDateFormat;
		String dateFormat;
		
		unalteredDateFormat = OSwingUtilities.getDateFormat(104).toPattern();
		
		dateFormat = OSwingUtilities.removeTimeZoneChars(unalteredDateFormat); //strip the time zone characters from the pattern
		
		JSpinner.DateEditor endTimeSpinnerEditor = new JSpinner.DateEditor(endTimeSpinner);
		JSpinner.DateEditor startTimeSpinnerEditor = new JSpinner.DateEditor(startTimeSpinner);
		
		// Both spinners use the stripped pattern and the axis time zone, so the time they show is
		// in the zone combineDateTime reads them in.
		endTimeSpinnerEditor.getFormat().applyPattern(dateFormat);
		startTimeSpinnerEditor.getFormat().applyPattern(dateFormat);	
		
		endTimeSpinnerEditor.getFormat().setTimeZone(myTimeZone);	

		startTimeSpinnerEditor.getFormat().setTimeZone(myTimeZone);

		endTimeSpinner.setEditor(endTimeSpinnerEditor);
		startTimeSpinner.setEditor(startTimeSpinnerEditor);
				
		endTimeSpinnerModel = (SpinnerDateModel) endTimeSpinner.getModel();
		startTimeSpinnerModel = (SpinnerDateModel) startTimeSpinner.getModel();
		// Calendar.HOUR makes the spinner arrows step the value by one hour.
		endTimeSpinnerModel.setCalendarField(Calendar.HOUR);
		endTimeSpinnerModel.setValue(actualEndTimeSpinner);
		startTimeSpinnerModel.setCalendarField(Calendar.HOUR);
		startTimeSpinnerModel.setValue(actualStartTimeSpinner);

		FontMetrics timeMetrics = endTimeSpinner.getFontMetrics(endTimeSpinner.getFont());
		Dimension timeSpinnerPreferredSize              = endTimeSpinner.getPreferredSize();
		// Both time spinners share this one Dimension. Its width fits a sample full time string
		// and its height stays the end spinner's preferred height.
		timeSpinnerPreferredSize.width = timeMetrics.stringWidth("00:00:00.000 AA0000");
		endTimeSpinner.setPreferredSize(timeSpinnerPreferredSize);
		endTimeSpinner.setMinimumSize(timeSpinnerPreferredSize);
		
		startTimeSpinner.setPreferredSize(timeSpinnerPreferredSize);
		startTimeSpinner.setMinimumSize(timeSpinnerPreferredSize);
		
		if (OnsetSystem.isMacintosh())
		{
			this.helpButton.setText("");
			this.helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			this.helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
			this.helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
			this.helpButton.setBorderPainted(false);
		}
				
		JPanel timePanel = new JPanel();		
		
		Packer timePanelPacker = new Packer(timePanel);		

		// Four-column grid: labels in row 0, and the start date, start time, end date and end time
		// controls in row 1. The start time's right inset is half its width, which opens a gap
		// between the start pair and the end pair.
		timePanelPacker.pack(new JLabel(seriesCropBundle.getString("start.date"))).gridx(0).gridy(0).west().inset(gap, labelPadding, gap, gap);
		timePanelPacker.pack(new JLabel(seriesCropBundle.getString("start.time"))).gridx(1).gridy(0).west().inset(gap, gap, gap, gap);		
		timePanelPacker.pack(new JLabel(seriesCropBundle.getString("end.date"))).gridx(2).gridy(0).west().inset(gap, gap, gap, gap);		
		timePanelPacker.pack(new JLabel(seriesCropBundle.getString("end.time"))).gridx(3).gridy(0).west().inset(gap, gap, gap, buttonPadding);	

		timePanelPacker.pack(startDatePicker).gridx(0).gridy(1).west().inset(gap, labelPadding, gap, gap);				
		timePanelPacker.pack(startTimeSpinner).gridx(1).gridy(1).west().inset(gap, gap, gap, startTimeSpinner.getPreferredSize().width/2);		
		timePanelPacker.pack(endDatePicker).gridx(2).gridy(1).west().inset(gap, gap, gap, gap);
		timePanelPacker.pack(endTimeSpinner).gridx(3).gridy(1).west().inset(gap, gap, gap, buttonPadding);
		
		//add series table;
		seriesPanel.add(this.seriesLabel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		seriesPanel.add(this.measurementLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		seriesPanel.add(this.unitsLabel, makeGridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		seriesPanel.add(this.labelLabel, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		if(showSerialNumber){
			seriesPanel.add(this.serialNumberLabel, makeGridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new java.awt.Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		}
		int checkBoxIndex = 0;	//separate checkbox index
		int rowOffset = 0;		
		// Each entry k is passed to addSeries with checkbox index k and row base k+1, so it lands
		// on grid row 2k+2. Example: the third entry (k = 2) sits on row 6 and its box is labelled
		// 3.
		for(int i = 0; i < this.cropSeries.size(); i ++){
			HOBOViewX.HOBOSeriesX tmpHOBOSeries = ((SeriesCropDialog.CropSeries)this.cropSeries.get(i)).getSeries().m_HOBOseries;			
			boolean isChecked = false;								
			// With no preselected series every row starts ticked; otherwise only the equal series
			// does.
			if (this.series == null){
				isChecked = true;
			}
			else if (this.series.equals(((SeriesCropDialog.CropSeries)this.cropSeries.get(i)).getSeries())){
				isChecked = true;
			}
			else{
				isChecked = false;
			}			
			for (int j = 0; j < this.plotSeries.size(); j++){
				if (((LGSeries)this.plotSeries.get(j)).m_HOBOseries.getID() == tmpHOBOSeries.getID()){
					this.matchedSeries.add(((LGSeries)this.plotSeries.get(j)));
				}
			}		
			String seriesName = this.seriesNames[i];
			String measurementName = ((SeriesCropDialog.CropSeries)this.cropSeries.get(i)).getSeries().getUnitName();			
			String labelName;
			// Label cell: the label itself when the label list has exactly one entry, the
			// localized multiple-series text when it has more, and empty when the label or its
			// list is null or the list is empty.
			if ((tmpHOBOSeries.getLabel() != null) && (tmpHOBOSeries.getLabelArray() != null) && (tmpHOBOSeries.getLabelArray().size() != 0)){
				if (tmpHOBOSeries.getLabelArray().size() > 1){
					labelName = seriesCropBundle.getString("from.multiple.series");
				}
				else{
					labelName = tmpHOBOSeries.getLabel();
				}
			}			
			else{
				labelName = "";
			}			
			String serialNumber;
			// The serial number follows the same rule as the label, except that it falls back to
			// the localized no-serial-number text instead of an empty string.
			if ((tmpHOBOSeries.getSN() != null) && (tmpHOBOSeries.getSNArray() != null) && (tmpHOBOSeries.getSNArray().size() != 0)){
				if(tmpHOBOSeries.getSNArray().size() > 1){
					serialNumber = seriesCropBundle.getString("from.multiple.series");
				}
				else{
					serialNumber = tmpHOBOSeries.getSN();
				}
			}
			else{
				serialNumber = seriesCropBundle.getString("no.sn");
			}
			this.addSeries(seriesPanel, checkBoxes, checkBoxIndex, i+1, isChecked, true, seriesName, measurementName, labelName, serialNumber);
			checkBoxIndex++;
			this.matchedSeries.clear();
		}
				
		// Content-pane rows: 0 prompt, 2 All/None buttons, 3 table, 4 separator, 5 time panel, 6
		// separator, 7 buttons. A gridwidth of 0 equals GridBagConstraints.REMAINDER, so those
		// components span the rest of their row.
		getContentPane().add(selectLabel, makeGridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(dialogPadding, labelPadding, gap, buttonPadding), 0, 0));
		
		Box allNoneButtonPanel = Box.createHorizontalBox();
		allNoneButtonPanel.add(checkAllButton);
		allNoneButtonPanel.add(Box.createHorizontalStrut(gap));
		allNoneButtonPanel.add(uncheckAllButton);
		getContentPane().add(allNoneButtonPanel, makeGridBagConstraints(0, 2, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(gap, labelPadding, gap, gap), 0, 0)); 
		
		getContentPane().add(scrollPane, makeGridBagConstraints(0, 3, 5,1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new java.awt.Insets(gap, labelPadding, gap, buttonPadding), 0, 0));

		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),makeGridBagConstraints(0, 4, 0,
				1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new java.awt.Insets(gap, labelPadding, gap, buttonPadding), 0, 0));
		
		getContentPane().add(timePanel, makeGridBagConstraints(0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new java.awt.Insets(dialogPadding, gap, gap, gap), 0, 0));
		
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),makeGridBagConstraints(0, 6, 0,
				1, 0.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new java.awt.Insets(gap, labelPadding, gap, buttonPadding), 0, 0));
		
		Box cropPanel = Box.createHorizontalBox();
		cropPanel.add(helpButton);
		cropPanel.add(Box.createHorizontalGlue());
		cropPanel.add(cancelButton);
		cropPanel.add(Box.createHorizontalStrut(gap));
		cropPanel.add(cropButton);				
		getContentPane().add(cropPanel, makeGridBagConstraints(0, 7, 0, 1,0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new java.awt.Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));			
		
		// The cap applies only on screens taller than 700 pixels, and only if the table's
		// preferred height exceeds 30 percent of the screen. It then sets the height to one header
		// row plus gap, times rowMultiplier. Example: on a 1080-pixel screen the limit is 324 and
		// the multiplier becomes 10, so a 24-pixel row gives 240.
		Dimension screenSizeDim = Toolkit.getDefaultToolkit().getScreenSize();
        if(screenSizeDim.height > 700){
        	//limit the rows shown so the scroll bar is used
        	int rowHeight = this.seriesLabel.getPreferredSize().height + gap;
        	int maxPaneHeight = (int)(maxPaneHeightRatio * screenSizeDim.height);
        	Dimension currentSize = this.scrollPane.getPreferredSize();
        	if (screenSizeDim.height > 780){
        		rowMultiplier = 10; //show more rows on a taller screen
        	}
        	if (currentSize.height > maxPaneHeight){
        		scrollPane.setPreferredSize(new Dimension(currentSize.width, rowHeight * rowMultiplier));
        	}
        }        
        // Listeners are attached only after every control exists, and each listener receives this
        // dialog.
        checkAllButton.addActionListener(new AllChannelsListener(this));
        uncheckAllButton.addActionListener(new NoChannelsListener(this));
        helpButton.addActionListener(new CropActionListener(this));
        cancelButton.addActionListener(new SeriesCropCancelListener(this));
        cropButton.addActionListener(new SeriesCropOkListener(this));
		// set dialog icon
		Image dialogIcon;
		// The window icon image is chosen by whether the lite build flag is set.
		if (Milebex.isLiteVersion()) {
			dialogIcon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
		} else {
			dialogIcon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
		}
		setIconImage(dialogIcon);
	}
	/**
	 * Has effect only on rows laid out after it is called, because initComponents reads the flag
	 * as it builds them.
	 */
	public void setShowSerialNumber(boolean show){
		this.showSerialNumber = show;
	}
	public boolean isShowSerialNumber(){
		return this.showSerialNumber;
	}
	
	/**
	 * Enables or disables the start date and time together, so they cannot be edited separately.
	 */
	public void setStartState(boolean state){
		startDatePicker.setEnabled(state);
		startTimeSpinner.setEnabled(state);
	}	
	public void setEndState(boolean state){
		endDatePicker.setEnabled(state);
		endTimeSpinner.setEnabled(state);
	}	
	/**
	 * Moves both start controls to the instant in c. The picker shows its day and the spinner its
	 * time, and getLeftValue reads both back.
	 */
	public void setLeftValue(Calendar c){
		startDatePicker.setSelectedDate(new Date(c.getTimeInMillis()));
		((SpinnerDateModel) startTimeSpinner.getModel()).setValue(new Date(c.getTimeInMillis()));
	}

	/**
	 * Returns the start instant in the axis time zone, taking the day from the start picker and
	 * the time of day from the start spinner.
	 */
	public Calendar getLeftValue(){
		
		Calendar leftCalendar = combineDateTime(startDatePicker, startTimeSpinner);
		
		return leftCalendar;
	}
	
	public Calendar getRightValue(){
		
		Calendar rightCalendar = combineDateTime(endDatePicker, endTimeSpinner);
		
		return rightCalendar;
	}
	
	/**
	 * Looks up the zone from the axis's current ID on each call; per TimeZone.getTimeZone, an
	 * unknown ID yields GMT.
	 */
	public TimeZone getAxisTimeZone(){
		TimeZone timeZone = TimeZone.getTimeZone(timeAxis.GetTimeZoneID());
		return timeZone;
	}
	
	/**
	 * Reads both controls in the axis zone and keeps year, month and day from the picker, plus
	 * hour, minute, second and millisecond from the spinner. Example: a picked day D with a
	 * spinner value of 14:30:05.250 gives D at 14:30:05.250 in that zone.
	 */
	private Calendar combineDateTime(JDatePicker datePicker, JSpinner timeSpinner){

		  TimeZone timeZone = getAxisTimeZone();
		  
		  Date dateValue  = datePicker.getDateModel().getDate();	        
	      Calendar dateCalendar = Calendar.getInstance();
	      dateCalendar.setTimeZone(timeZone);
	      dateCalendar.setTime(dateValue);
	        
	      Date timeValue  =((SpinnerDateModel) timeSpinner.getModel()).getDate();
	      Calendar timeCalendar = Calendar.getInstance();
	      timeCalendar.setTimeZone(timeZone);
	      timeCalendar.setTime(timeValue);	        	        
	        
	      Calendar resultCal = Calendar.getInstance();
	      resultCal.set(Calendar.MILLISECOND, 0);
	      resultCal.setTimeZone(timeZone);
	      resultCal.setTime(dateCalendar.getTime());
	      resultCal.set(dateCalendar.get(Calendar.YEAR),
	                    dateCalendar.get(Calendar.MONTH),
	                    dateCalendar.get(Calendar.DAY_OF_MONTH),
	                    timeCalendar.get(Calendar.HOUR_OF_DAY),
	                    timeCalendar.get(Calendar.MINUTE),
	                    timeCalendar.get(Calendar.SECOND));
	        
	      // set(year..second) leaves the milliseconds that came from the picker's instant, so they
	      // are replaced here with the spinner's.
	      resultCal.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND));
	      
		return resultCal;
	}

	/**
	 * Ticks every enabled row unless blocked is set.
	 */
	public void jButtonAllChannelsActionPerformed(ActionEvent evt) {
		if (this.blocked){
			return;
		}
		setVectorChecked(true, this.checkBoxes);
	}

	/**
	 * Unticks every enabled row unless blocked is set.
	 */
	public void jButtonNoChannelsActionPerformed(ActionEvent evt) {
		if (this.blocked){
			return;
		}
		setVectorChecked(false, this.checkBoxes);
	}
	
	/**
	 * Closes without accepting, so the caller sees m_bOKClicked false and an unchanged
	 * m_SeriesToCrop.
	 */
	final void cancel(){
		this.m_bOKClicked = false;
		dispose();
	}
	
	final void showHelp(){
		MilebexFrame.showWebHelp(this.getHelpWebPage(), this.getCshIdentifier());
	}
	
	/**
	 * Converts both combined instants to double milliseconds, clamps them to minMillis and
	 * maxMillis, and checks their order. It then collects the ticked entries and closes with
	 * m_bOKClicked true.
	 */
	final void crop(){
		double startMillis = ULGHelp.DateTimeToDoubleMillis(this.getLeftValue(), this.getAxisTimeZone());
		double endMillis = ULGHelp.DateTimeToDoubleMillis(this.getRightValue(), this.getAxisTimeZone());
		String message="";
		// A start before the axis minimum is raised to it. Only the start spinner is reset to
		// match; the start date picker keeps its day.
		if (startMillis < minMillis){
			startMillis = minMillis;
			String startDateString = this.timeAxis.GetTimeZoneID();
			Calendar c = ULGHelp.DoubleMillisToDateTime(startMillis, this.getAxisTimeZone().toString());
			((SpinnerDateModel) startTimeSpinner.getModel()).setValue(new Date(c.getTimeInMillis()));
		}		
		// An end after the axis maximum is lowered to it, and only the end spinner is reset to
		// show it.
		if (endMillis > maxMillis){
			Calendar c = ULGHelp.DoubleMillisToDateTime(maxMillis, this.getAxisTimeZone().toString());
			((SpinnerDateModel) endTimeSpinner.getModel()).setValue(new Date(c.getTimeInMillis()));
			endMillis = maxMillis;
		}
		// The test is strict, so an equal start and end are refused too. After the warning the
		// method returns and the dialog stays open with no result written.
		if (startMillis < endMillis){
			startDateTime = startMillis;
			endDateTime = endMillis;
		}
		else{
			message = seriesCropBundle.getString("start.date.and.time.should.be.less.than.end.date.and.time");
            JOptionPane.showMessageDialog(this, message, seriesCropBundle.getString("unable.to.crop.series"),
                    JOptionPane.WARNING_MESSAGE);
            return;
		}	
		// Only boxes that are both enabled and ticked count; box i adds cropSeries entry i.
		for (int i =0; i < this.checkBoxes.size(); i++){
			if(((JCheckBox)this.checkBoxes.get(i)).isEnabled()){
				if(((JCheckBox)this.checkBoxes.get(i)).isSelected()){
					this.m_SeriesToCrop.add(this.cropSeries.get(i));
				}
			}
		}
		this.m_bOKClicked = true;
		dispose();		
	}
	
	/**
	 * Sets every enabled box in the list to state and leaves disabled boxes as they are, then
	 * repaints so the change shows at once.
	 */
	protected void setVectorChecked(boolean state, ArrayList checkboxes) {
		JCheckBox temp = null;		
		for (int n = 0; n < checkboxes.size(); n++) {
			temp = (JCheckBox)checkboxes.get(n);			
			if (temp.isEnabled()){
				temp.setSelected(state);
			}
		}
		this.repaint();
	}
	
    /**
     * Builds a three-part relative help path joined with the platform file separator.
     */
    public String getHelpWebPage() {
        String separator = System.getProperty("file.separator");
        return "HOBOware" + separator + "CSH" + separator + "csh-crop.htm";
    }
    
    public String getCshIdentifier() {
        return "Crop_Series";
    }
        
    /**
     * i is the checkbox position and the box's text is i+1; j is the row base, so the row goes to
     * grid row i+1+j. A disabled row always starts unticked and gets the not-logged tooltip.
     * checkBoxes.add(i, ...) inserts at i, so callers must pass positions in order from the list's
     * current size, or the alignment with cropSeries breaks or add throws
     * IndexOutOfBoundsException.
     */
    protected void addSeries(JPanel pane, ArrayList checkBoxes, int i, int j, boolean checked, boolean enable, String seriesName, String unitsName, String labelName, String serialNumber) {

		JCheckBox tmpCheckBox = new JCheckBox(Integer.toString(i + 1), true);
	    tmpCheckBox.setSelected(enable && checked);
	    tmpCheckBox.setEnabled(enable);
    	if (enable){
    	    tmpCheckBox.setToolTipText(MessageFormat.format(seriesCropBundle.getString("show.hide.0"), seriesName));
    	}
    	else{
    		tmpCheckBox.setToolTipText(MessageFormat.format(seriesCropBundle.getString("0.was.not.logged"), seriesName));
    	}
	    tmpCheckBox.setBackground(pane.getBackground());
	    JLabel tmpSeriesLabel = new JLabel(seriesName);
	   	tmpSeriesLabel.setBackground(pane.getBackground());
	   	JLabel tmpLabelLabel = new JLabel(labelName);
	   	tmpLabelLabel.setBackground(pane.getBackground());
	    JLabel tmpSerialNumberLabel = new JLabel(serialNumber);
	   	tmpSerialNumberLabel.setBackground(pane.getBackground());
	    JLabel tmpUnitLabel = new JLabel(unitsName);
		tmpUnitLabel.setBackground(pane.getBackground());
		pane.add(tmpCheckBox, makeGridBagConstraints(0, i +1 + j, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));				
		pane.add(tmpSeriesLabel, makeGridBagConstraints(1, i + 1 + j, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		pane.add(tmpUnitLabel, makeGridBagConstraints(2, i + 1 + j, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		pane.add(tmpLabelLabel, makeGridBagConstraints(3, i + 1 + j, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));
		if(this.showSerialNumber){
			pane.add(tmpSerialNumberLabel, makeGridBagConstraints(4, i + 1 + j, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(gap, 2 * gap, gap, 2 * gap), 0, 0));	
		}
	    checkBoxes.add(i, tmpCheckBox);
	}

	/**
	 * Pairs a series with its position in the view's full pane list. crop() hands these pairs to
	 * the caller through m_SeriesToCrop.
	 */
	public static class CropSeries
	{

	   /**
	    * Position in the view's pane list, which counts non-series panes too, not the row number
	    * in the dialog.
	    */
	   private int index;

	   private LGSeries series;

	   public CropSeries(int i, LGSeries s)
	   {
	      index = i;
	      series = s;
	   }

	   public int getIndex()
	   {
	      return index;
	   }

	   public void setIndex(int index)
	   {
	      this.index = index;
	   }

	   public LGSeries getSeries()
	   {
	      return series;
	   }

	   public void setSeries(LGSeries series)
	   {
	      this.series = series;
	   }

	}
}
