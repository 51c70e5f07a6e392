/*
 * Builds filter definitions from the sensors a launch will log. The constructor lists each
 * qualifying sensor as a FilterEntry. Selecting a series refills the filter type combo with the
 * codes that suit that series's category. Any change to the type, multiplier or interval then
 * rebuilds the suggested result name. Add and Remove change a working list, filterParams, and the
 * shown filtersModel together, keeping their indexes aligned. OK keeps that working list; Cancel
 * swaps back the caller's own list. Callers call setExistingFilters before showing the dialog, and
 * read getFilterParams after it closes.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.UIMessageLibrary;

import RalreVan.ILaunchSensorView;
import RalreVan.OExternalSensor.SENSOR_TYPE;
import RalreVan.OLFilterParams;
import RalreVan.OLFilterParamsX;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Sets up the filtered series a logger computes while logging (maximum, minimum, average of a
 * measurement; time and changes of a state; sum and count of events), each over a number of days,
 * hours, minutes or seconds. getFilterParams returns the edited list after OK, the list given to
 * setExistingFilters otherwise.
 */
public class FiltersLaunchDialog extends ODialog
{
	/**
	 * Provides the labels, the button texts and the "filter.resultant.name" MessageFormat pattern.
	 */
	static ResourceBundle filtersStrings = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");

	static Logger logger = Logger.getLogger(LaunchPanel.class);

	/** A double click on a series adds a filter only while a filter type applies to it. */
	boolean doubleClickEnabled = false;

	/**
	 * The caller's own list object, which Cancel puts back; it stays an empty list if
	 * setExistingFilters is never called.
	 */
	private ArrayList existingFilters = new ArrayList();
	/**
	 * Working list; it must stay index-aligned with filtersModel, because removeFilter uses one
	 * selection index for both.
	 */
	private ArrayList filterParams = new ArrayList();

	private DefaultListModel seriesModel = new DefaultListModel();
	private JList seriesList = new JList(seriesModel);
	private JComboBox filterTypeCombo = new JComboBox();
	/**
	 * Starts at 1 and ranges from 1 to 32767 in steps of 1; the upper bound keeps the value within
	 * a short, which addFilter converts it to.
	 */
	private JSpinner multiplierSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Short.MAX_VALUE, 1));
	private JComboBox intervalCombo = new JComboBox();
	/**
	 * Holds a suggested name that the user may edit; its text at the moment Add is pressed becomes
	 * the filter's result name.
	 */
	private JTextField resultantField = new JTextField(24);
	private DefaultListModel filtersModel = new DefaultListModel();
	private JList filtersList = new JList(filtersModel);
	private JButton addButton = new JButton();
	private JButton removeButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();

	/**
	 * sensorPanels must hold SensorPanel objects; the loop casts each element, so any other
	 * element type throws a ClassCastException.
	 */
	public FiltersLaunchDialog(MilebexFrame frame, String title, ArrayList sensorPanels)
	{
		super(frame, title, true);

		// One row for each logging sensor, shown as "index) description".
		for (SensorPanel panel : (ArrayList<SensorPanel>) sensorPanels) {
			ILaunchSensorView sensor = panel.getSourceSensor();
			// A panel is listed only if logging is on, it has a source sensor and a mode is
			// selected, so the list may end up empty.
			if (panel.getLoggingEnabled() && sensor != null && panel.getSelectedMode() != null) {
				seriesModel.addElement(new FilterEntry(this, sensor.getSensorDescription(), panel.getSelectedMode().name(),
						panel.getSelectedMode().toString(), null, null, 0, 0, sensor.getObjectId(), panel.getDisplayIndex(),
						Integer.toString(sensor.getPhysicalChannelNumber())));
			}
		}
		seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filtersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Shows each filter by its result series name; every element, including those given to
		// setExistingFilters, must be an OLFilterParamsX.
		filtersList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((OLFilterParamsX) value).getResultantSeries(), index, isSelected, cellHasFocus);
			}
		});
		// The combo holds Integer filter codes and shows the text for each code; an empty
		// selection shows blank text.
		filterTypeCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String text = (value == null) ? "" : OLFilterParams.filterTypeString(((Integer) value).intValue());
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		// Four choices, indexes 0 to 3; addFilter stores the selected index as the filter's
		// interval, and index 1 is selected at the start.
		for (int i = 0; i < 4; i++) {
			intervalCombo.addItem(OLFilterParams.intervalPluralString(i));
		}
		intervalCombo.setSelectedIndex(1);

		//======== layout ========
		JPanel formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(new EmptyBorder(14, 14, 0, 14));
		formPanel.add(new JLabel(filtersStrings.getString("label.series")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 8), 0, 0));
		// The series list spans rows 1 to 5 with weight 1, so it takes spare space; the filter
		// controls use columns 1 and 2, and the filter list in row 7 spans all three columns.
		formPanel.add(new JScrollPane(seriesList), new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 8), 0, 0));
		formPanel.add(new JLabel(filtersStrings.getString("label.filter")), new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		formPanel.add(filterTypeCombo, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		formPanel.add(multiplierSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
		formPanel.add(intervalCombo, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		formPanel.add(new JLabel(filtersStrings.getString("label.name")), new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		formPanel.add(resultantField, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		addButton.setText(filtersStrings.getString("button.add"));
		formPanel.add(addButton, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
		formPanel.add(new JLabel(filtersStrings.getString("label.filtered.series")), new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		formPanel.add(new JScrollPane(filtersList), new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		removeButton.setText(filtersStrings.getString("button.remove"));
		formPanel.add(removeButton, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(12, 8, 8, 8));
		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };
		helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		cancelButton.setText(filtersStrings.getString("button.cancel"));
		buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
		okButton.setText(filtersStrings.getString("button.ok"));
		buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(formPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		seriesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateFilterTypes();
			}
		});
		seriesList.addMouseListener(new FiltersMouseListener(this));
		filterTypeCombo.addActionListener(new FiltersDialogResultantNameListener(this));
		// Both combos refresh the name through the same listener class; the spinner fires
		// ChangeEvents instead of ActionEvents, so it gets its own ChangeListener.
		intervalCombo.addActionListener(new FiltersDialogResultantNameListener(this));
		multiplierSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateResultantName();
			}
		});
		addButton.addActionListener(new FiltersDialogAddListener(this));
		removeButton.addActionListener(new FiltersDialogRemoveListener(this));
		helpButton.addActionListener(new FiltersDialogHelpListener(this));
		cancelButton.addActionListener(new FiltersDialogCancelListener(this));
		okButton.addActionListener(new FiltersDialogOkListener(this));

		// Selecting row 0 already triggers updateFilterTypes through the listener above; the
		// explicit call that follows covers an empty list, leaving the combo empty and Add
		// disabled.
		if (!seriesModel.isEmpty()) {
			seriesList.setSelectedIndex(0);
		}
		updateFilterTypes();
		// The size and position are set here, so a caller only has to make the dialog visible.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** The filters the logger already holds; they stay in force unless OK is pressed. */
	public void setExistingFilters(ArrayList filters)
	{
		// Keeps the caller's list for Cancel and edits a new copy, so adding and removing never
		// change the caller's list.
		existingFilters = filters;
		filterParams = new ArrayList(filters);
		// Cleared first, so a second call does not duplicate rows.
		filtersModel.clear();
		for (Object filter : filters) {
			filtersModel.addElement(filter);
		}
	}

	/**
	 * After Cancel, this returns the exact list object that the caller passed to
	 * setExistingFilters.
	 */
	public ArrayList getFilterParams()
	{
		return filterParams;
	}

	public String getHelpWebPage()
	{
		String fs = System.getProperty("file.separator");
		return "HOBOware" + fs + "CSH" + fs + "csh-dif-filters-stats.htm";
	}

	public String getCshIdentifier()
	{
		return "Filter_Stats";
	}

	// The filter types that apply to the selected series: maximum, minimum and average of a
	// measurement, the time and change counts of a state, the sum and count of events.
	private void updateFilterTypes()
	{
		FilterEntry series = (FilterEntry) seriesList.getSelectedValue();
		// With no series selected, first 0 and last -1 make the loop below add nothing, so the
		// combo is empty.
		int first = 0;
		int last = -1;
		if (series != null) {
			// valueOf throws IllegalArgumentException if the category is not the name of a
			// SENSOR_TYPE constant.
			SENSOR_TYPE type = SENSOR_TYPE.valueOf(series.category);
			// State and runtime series get codes 3 to 9 (seven codes), event series get 10 and 11,
			// and all others get 0 to 2.
			if (type == SENSOR_TYPE.STATE_TYPE || type == SENSOR_TYPE.RUNTIME_TYPE) {
				first = 3;
				last = 9;
			} else if (type == SENSOR_TYPE.EVENT_TYPE) {
				first = 10;
				last = 11;
			} else {
				first = 0;
				last = 2;
			}
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (int i = first; i <= last; i++) {
			model.addElement(Integer.valueOf(i));
		}
		filterTypeCombo.setModel(model);
		// An empty combo turns off both the Add button and the double-click flag.
		doubleClickEnabled = model.getSize() > 0;
		addButton.setEnabled(doubleClickEnabled);
		// DefaultComboBoxModel selects its first added element, so the name is rebuilt for that
		// code.
		updateResultantName();
	}

	private void updateResultantName()
	{
		FilterEntry series = (FilterEntry) seriesList.getSelectedValue();
		Integer filterType = (Integer) filterTypeCombo.getSelectedItem();
		// Blanks the name when there is no series or no filter type to describe.
		if (series == null || filterType == null) {
			resultantField.setText("");
			return;
		}
		// The pattern receives, in order, the filter type text, the series name, the multiplier
		// and the interval text.
		resultantField.setText(MessageFormat.format(filtersStrings.getString("filter.resultant.name"),
				OLFilterParams.filterTypeString(filterType.intValue()), series.name,
				multiplierSpinner.getValue(), intervalCombo.getSelectedItem()));
	}

	// Add: a filter of the chosen type over the chosen interval, for the selected series.
	void addFilter(ActionEvent e)
	{
		FilterEntry series = (FilterEntry) seriesList.getSelectedValue();
		Integer filterType = (Integer) filterTypeCombo.getSelectedItem();
		if (series == null || filterType == null) {
			return;
		}
		// Parses series.description as an int, so text that is not numeric throws
		// NumberFormatException. The multiplier is narrowed to a short and the interval is passed
		// as its combo index.
		OLFilterParamsX filter = new OLFilterParamsX(series.name, series.name, series.group, 0,
				Integer.parseInt(series.description), series.objectId, resultantField.getText(), filterType.intValue(),
				((Number) multiplierSpinner.getValue()).shortValue(), intervalCombo.getSelectedIndex());
		filter.setObjectId(series.objectId);
		// The list and the model are appended together so their indexes stay aligned. Adding the
		// same choice twice gives two entries.
		filterParams.add(filter);
		filtersModel.addElement(filter);
		logger.debug("Added filter " + filter.getResultantSeries());
	}

	void removeFilter(ActionEvent e)
	{
		int index = filtersList.getSelectedIndex();
		// The index is -1 when no filter is selected, and then nothing is removed.
		if (index >= 0) {
			filterParams.remove(index);
			filtersModel.remove(index);
		}
	}

	/**
	 * The working list is left as edited, and getFilterParams returns it.
	 */
	void okButtonActionPerformed(ActionEvent e)
	{
		dispose();
	}

	/**
	 * Refreshes only the suggested name.
	 */
	void filterComboActionPerformed(ActionEvent e)
	{
		updateResultantName();
	}

	void helpButtonActionPerformed(ActionEvent e)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	void cancelButtonActionPerformed(ActionEvent e)
	{
		// Discards every add and remove made to the working copy by restoring the caller's list.
		filterParams = existingFilters;
		dispose();
	}
}
