/*
 * Shows a modal dialog in which the user picks which of the given series to export, then records
 * that choice and the export settings in fields the caller reads through getters once the dialog
 * hides. The constructor lays out the buttons and table, derives a default export location from
 * preferences and the current time, and ends with populateTable, which fills one checked row per
 * entry of selectedIndices. The OK and multi-file handlers call buildSeriesGroup to turn the
 * checked rows, in displayed order, into a new series group and table model. They then set the
 * file-type flags from preferences and clear canceled before hiding the dialog.
 */
package Milebex;

import Milebex.utilities.HoverMouseAdapter;

import Graphing.TimeUnionSeriesGroup;

import RalreVan.IChannelColumnView;
import RalreVan.OnsetSystem;

import interfaces.ApplicationInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import java.util.Comparator;
import javax.swing.table.DefaultTableCellRenderer;

public class OExportDialog2 extends ODialog {
	protected static ResourceBundle uimessageBundle = ResourceBundle
			.getBundle("Milebex/UIMessage");

	/**
	 * Taken from the frame's user preferences, or from the general preferences node when no frame
	 * is given; read for the export directory, file type and separator.
	 */
	private Preferences preferences;

	MilebexFrame frame = null;;

	/**
	 * Holds the caller's model until buildSeriesGroup replaces it with a model over the checked
	 * series only; getUpdatedTableModel returns whichever is current.
	 */
	SeriesGroupTableModel tableModel;

	/**
	 * Series of the input group; entries are reached only through selectedIndices.
	 */
	private List seriesList;

	/**
	 * Model row r of the table shows seriesList[selectedIndices[r]].
	 */
	private int[] selectedIndices;

	/**
	 * Starts true and is cleared only when an export path finishes and hides the dialog, so
	 * closing it any other way reports a cancel.
	 */
	boolean canceled = true;

	/**
	 * Cleared only by the multi-file path.
	 */
	boolean singleFileExport = true;

	/**
	 * csv and xlsx are set together from the export_file_type preference; any value other than 0
	 * or 1 leaves both as they were.
	 */
	boolean csv = true;

	boolean xlsx = false;

	String suggestedFilename = "";

	String exportLocation = "";

	/**
	 * Number of checked rows found by the last buildSeriesGroup call; zero blocks both export
	 * paths.
	 */
	int selectedCount = 0;

	/**
	 * Filled only by the multi-file path; stays 0 for a single-file export.
	 */
	int numRowsPerFile = 0;

	static Logger log3 = Logger.getLogger(OExportDialog2.class);

	/**
	 * These are model column indices. Column 1 is later removed from the view only, so they equal
	 * view indices only for column 0 and for code that runs before that removal.
	 */
	public static final int CHECK_COL = 0;

	public static final int NUM_COL = 1;

	public static final int NAME_COL = 2;

	public static final int UNITS_COL = 3;

	public static final int SN_COL = 4;

	public static final int LABEL_COL = 5;

	private JPanel mainPanel;

	private JPanel buttonPanel;

	private JButton selectAllButton;

	private JButton selectNoneButton;

	private JButton preferencesButton;

	private JButton restoreOrderButton;

	private JLabel label;

	private JPanel tablePanel;

	private JPanel tableContainer;

	private JScrollPane scrollPane;

	JXTable table;

	private JPanel bottomPanel;

	private JButton helpButton;

	private JButton cancelButton;

	private JButton multiFileButton;

	private JButton okButton;

	public OExportDialog2(SeriesGroupTableModel tableModel,
			String suggestedFilename, MilebexFrame frame,
			int selectedIndices[]) {
		super(frame, uimessageBundle.getString("export.options"), true);
		this.tableModel = tableModel;
		this.seriesList = tableModel.getSeriesGroup().getSeriesList();
		this.suggestedFilename = suggestedFilename;
		this.frame = frame;
		this.selectedIndices = selectedIndices;
		// Without a frame the general node is used, so the dialog can still be built.
		if (frame == null) {
			this.preferences = HOBOware.getGeneralPrefsNode();
		} else {
			this.preferences = frame.m_UserPrefs;
		}
		OExportDialog2 dialog = this;
		ResourceBundle bundle = ResourceBundle
				.getBundle("Milebex.UIMessage");
		dialog.mainPanel = new JPanel();
		dialog.buttonPanel = new JPanel();
		dialog.selectAllButton = new JButton();
		dialog.selectNoneButton = new JButton();
		dialog.preferencesButton = new JButton();
		dialog.restoreOrderButton = new JButton();
		dialog.label = new JLabel();
		dialog.tablePanel = new JPanel();
		dialog.tableContainer = new JPanel();
		dialog.scrollPane = new JScrollPane();
		dialog.table = new JXTable();
		dialog.bottomPanel = new JPanel();
		dialog.helpButton = new JButton();
		dialog.cancelButton = new JButton();
		dialog.multiFileButton = new JButton();
		dialog.okButton = new JButton();
		// Replaces the title passed to the superclass constructor.
		dialog.setTitle(bundle.getString("this.title_2"));
		Container contentPane = dialog.getContentPane();
		// One grid cell with weight 1.0 lets the main panel take all extra space in the dialog.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout) contentPane.getLayout()).columnWidths = (new int[] {
				0, 0 });
		((GridBagLayout) contentPane.getLayout()).rowHeights = (new int[] { 0,
				0 });
		((GridBagLayout) contentPane.getLayout()).columnWeights = (new double[] {
				1.0D, 0.0001D });
		((GridBagLayout) contentPane.getLayout()).rowWeights = (new double[] {
				1.0D, 0.0001D });
		dialog.mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		// The three rows hold the button bar, the table and the bottom buttons; only the first row
		// gets vertical weight.
		dialog.mainPanel.setLayout(new GridBagLayout());
		((GridBagLayout) dialog.mainPanel.getLayout()).columnWidths = (new int[] {
				0, 0 });
		((GridBagLayout) dialog.mainPanel.getLayout()).rowHeights = (new int[] {
				0, 0, 0, 0 });
		((GridBagLayout) dialog.mainPanel.getLayout()).columnWeights = (new double[] {
				1.0D, 0.0001D });
		((GridBagLayout) dialog.mainPanel.getLayout()).rowWeights = (new double[] {
				1.0D, 0.0D, 0.0D, 0.0001D });
		dialog.buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout) dialog.buttonPanel.getLayout()).columnWidths = (new int[] {
				0, 0, 0, 0, 0, 0 });
		((GridBagLayout) dialog.buttonPanel.getLayout()).rowHeights = (new int[] {
				0, 0 });
		((GridBagLayout) dialog.buttonPanel.getLayout()).columnWeights = (new double[] {
				0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0001D });
		((GridBagLayout) dialog.buttonPanel.getLayout()).rowWeights = (new double[] {
				0.0D, 0.0001D });
		dialog.selectAllButton.setText(bundle.getString("buttonAll.text"));
		dialog.selectAllButton.setIcon(new ImageIcon(dialog.getClass()
				.getResource(
						"/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
		dialog.selectAllButton.setToolTipText(bundle
				.getString("buttonAll.toolTipText"));
		dialog.selectAllButton.setFocusPainted(false);
		dialog.selectAllButton.setBorder(UIManager.getBorder("Button.border"));
		dialog.selectAllButton.addActionListener(new OExportDialogSelectAllListener(dialog));
		dialog.buttonPanel.add(dialog.selectAllButton, new GridBagConstraints(
				0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		dialog.selectNoneButton.setText(bundle.getString("buttonNone.text"));
		dialog.selectNoneButton.setIcon(new ImageIcon(
				dialog.getClass()
						.getResource(
								"/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
		dialog.selectNoneButton.setToolTipText(bundle
				.getString("buttonNone.toolTipText"));
		dialog.selectNoneButton.setFocusPainted(false);
		dialog.selectNoneButton.addActionListener(new OExportDialogSelectNoneListener(dialog));
		dialog.buttonPanel.add(dialog.selectNoneButton, new GridBagConstraints(
				1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		dialog.preferencesButton.setText(bundle.getString("prefsButton.text"));
		dialog.preferencesButton.setToolTipText(bundle
				.getString("prefsButton.toolTipText"));
		dialog.buttonPanel.add(dialog.preferencesButton,
				new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		dialog.restoreOrderButton.setToolTipText(bundle
				.getString("defaultOrderButton.toolTipText"));
		// This text is cleared near the end of the constructor, where an icon is set instead.
		dialog.restoreOrderButton.setText("Restore Button");
		dialog.buttonPanel.add(dialog.restoreOrderButton,
				new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		dialog.label.setText(bundle.getString("label1.text"));
		dialog.label.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		dialog.label.setForeground(Color.darkGray);
		dialog.buttonPanel.add(dialog.label, new GridBagConstraints(4, 0, 1, 1,
				0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dialog.mainPanel.add(dialog.buttonPanel, new GridBagConstraints(0, 0,
				1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		dialog.tablePanel.setLayout(new GridBagLayout());
		((GridBagLayout) dialog.tablePanel.getLayout()).columnWidths = (new int[] {
				571, 0 });
		((GridBagLayout) dialog.tablePanel.getLayout()).rowHeights = (new int[] {
				0, 0 });
		((GridBagLayout) dialog.tablePanel.getLayout()).columnWeights = (new double[] {
				0.0D, 0.0001D });
		((GridBagLayout) dialog.tablePanel.getLayout()).rowWeights = (new double[] {
				0.0D, 0.0001D });
		dialog.tableContainer.setBorder(null);
		dialog.tableContainer.setLayout(new GridBagLayout());
		((GridBagLayout) dialog.tableContainer.getLayout()).columnWidths = (new int[] {
				109, 143, 105, 381, 0 });
		((GridBagLayout) dialog.tableContainer.getLayout()).rowHeights = (new int[] {
				200, 0 });
		((GridBagLayout) dialog.tableContainer.getLayout()).columnWeights = (new double[] {
				0.0D, 0.0D, 0.0D, 0.0D, 0.0001D });
		((GridBagLayout) dialog.tableContainer.getLayout()).rowWeights = (new double[] {
				0.0D, 0.0001D });
		dialog.table.setPreferredScrollableViewportSize(new Dimension(450, 100));
		// Holds a single empty row until populateTable installs the real model. Because setModel
		// rebuilds the columns, populateTable sets the widths again for the new columns.
		dialog.table.setModel(new PlaceholderSelectionTableModel(dialog, new Object[][] { { null, null, null, null, null, null } }, new String[] {
						"Select", "#", "Name", "Units", "Serial Number",
						"Label" }));
		TableColumnModel columnModel = dialog.table.getColumnModel();
		columnModel.getColumn(0).setMaxWidth(50);
		columnModel.getColumn(1).setMaxWidth(20);
		columnModel.getColumn(1).setPreferredWidth(20);
		columnModel.getColumn(2).setPreferredWidth(220);
		columnModel.getColumn(4).setMaxWidth(100);
		columnModel.getColumn(4).setPreferredWidth(85);
		columnModel.getColumn(5).setPreferredWidth(200);
		// Row selection is turned off, so clicks only toggle the check boxes and do not highlight
		// rows.
		dialog.table.setRowSelectionAllowed(false);
		dialog.table.setOpaque(false);
		dialog.scrollPane.setViewportView(dialog.table);
		dialog.tableContainer.add(dialog.scrollPane, new GridBagConstraints(0,
				0, 4, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialog.tablePanel.add(dialog.tableContainer, new GridBagConstraints(0,
				0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialog.mainPanel.add(dialog.tablePanel, new GridBagConstraints(0, 1, 1,
				1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialog.bottomPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
		dialog.bottomPanel.setLayout(new GridBagLayout());
		((GridBagLayout) dialog.bottomPanel.getLayout()).columnWidths = (new int[] {
				66, 85, 1, 1, 0 });
		((GridBagLayout) dialog.bottomPanel.getLayout()).columnWeights = (new double[] {
				0.0D, 1.0D, 0.0D, 0.0D, 0.0D });
		dialog.helpButton.setText(bundle.getString("helpButton.text"));
		dialog.bottomPanel.add(dialog.helpButton, new GridBagConstraints(0, 0,
				1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dialog.cancelButton.setText(bundle.getString("cancelButton.text"));
		dialog.bottomPanel.add(dialog.cancelButton, new GridBagConstraints(2, 0,
				1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dialog.multiFileButton.setText(bundle.getString("multiFileButton.text"));
		dialog.bottomPanel.add(dialog.multiFileButton, new GridBagConstraints(
				3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dialog.okButton.setText(bundle.getString("okButton.text"));
		dialog.bottomPanel.add(dialog.okButton, new GridBagConstraints(4, 0, 1,
				1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dialog.mainPanel.add(dialog.bottomPanel, new GridBagConstraints(0, 2,
				1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentPane.add(dialog.mainPanel, new GridBagConstraints(0, 0, 1, 1,
				0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Packed first so that centering on the owner uses the final size.
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		OExportDialog2 exportDialog = this;
		// The location is the directory preference plus "Export" plus a timestamp with time
		// characters and spaces turned into underscores. No separator is added, so the preference
		// must end in one for the name to fall inside that directory.
		StringBuffer buffer = new StringBuffer(exportDialog.preferences.get("xls_directory",
						PreferencesDialog.strXLS_DIRECTORY));
		Calendar instance = Calendar.getInstance();
		String timestamp = OSwingUtilities
				.getDateFormat(3)
				.format(instance.getTime());
		String sanitized = OSwingUtilities.replaceTimeChars(timestamp, '_');
		String suffix = sanitized.replaceAll(" ", "_");
		exportDialog.exportLocation = buffer + "Export" + suffix;
		exportDialog.table.setGridColor(Color.white);
		exportDialog.table.setHighlighters(new Highlighter[] { HighlighterFactory.createSimpleStriping() });
		// Columns may not be dragged into a new order, so view column 0 stays the check column
		// that setAllSelected reads by view index. Sorting stays available and restoreOrder undoes
		// it.
		exportDialog.table.getTableHeader().setReorderingAllowed(false);
		exportDialog.cancelButton.addActionListener(new ExportDialogCloseListener(exportDialog));
		exportDialog.okButton.addActionListener(new OExportDialogOkListener(exportDialog));
		exportDialog.multiFileButton.addActionListener(new OExportDialogMultiFileListener(exportDialog));
		exportDialog.helpButton.addActionListener(new HelpActionListener(exportDialog));
		exportDialog.preferencesButton.addActionListener(new OExportDialogPreferencesListener(exportDialog));
		exportDialog.restoreOrderButton.addActionListener(new OExportDialogRestoreOrderListener(exportDialog));
		// One margin is shared by the icon buttons so they keep the same compact size.
		Insets insets = new Insets(2, 4, 2, 4);
		exportDialog.preferencesButton.setText("");
		exportDialog.preferencesButton
				.setIcon(new ImageIcon(
						exportDialog.getToolkit()
								.getImage(
										exportDialog
												.getClass()
												.getResource(
														"/Milebex/Images/newschenkcons/pref-general.png"))
								.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		exportDialog.preferencesButton.setMargin(insets);
		exportDialog.helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));
		// On a Mac the help button shows only a borderless icon with a hover effect; elsewhere it
		// shows localized text.
		if (OnsetSystem.isMacintosh()) {
			exportDialog.helpButton.setText("");
			exportDialog.helpButton.addMouseListener(new HoverMouseAdapter());
			exportDialog.helpButton.setIcon(new ImageIcon(exportDialog.getToolkit().getImage(
							ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			exportDialog.helpButton.setBorderPainted(false);
		} else {
			exportDialog.helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		}
		exportDialog.restoreOrderButton.setText("");
		exportDialog.restoreOrderButton.setIcon(new ImageIcon(exportDialog.getToolkit().getImage(
						ClassLoader.getSystemResource("Milebex/Images/newschenkcons/restore plot.png"))));
		exportDialog.restoreOrderButton.setMargin(insets);
		exportDialog.selectAllButton.setMargin(insets);
		exportDialog.selectNoneButton.setMargin(insets);
		// Must run last, because it replaces the model that the earlier setup used.
		populateTable();
	}

	private void populateTable() {
		// One row per selected index, with six model columns in the order given by the *_COL
		// constants.
		Object[][] rows = new Object[selectedIndices.length][6];
		int row = 0;
		for (int index = 0; index < selectedIndices.length; index++) {
			IChannelColumnView view = (IChannelColumnView) seriesList.get(selectedIndices[index]);
			rows[row][0] = Boolean.TRUE;
			// The 1-based position is stored so buildSeriesGroup can find the series again after
			// sorting. For example, number 3 maps back to selectedIndices[2].
			rows[row][1] = row + 1;
			rows[row][2] = view.getShortDescription();
			rows[row][3] = view.getUnitName();
			// When a non-time series has no sensor serial, a label is built from the device serial
			// text and the row number. For example, device text "123" on the second row gives
			// "123-2".
			if (view.getSensorSn() == null && !view.isTimeOnly()) {
				rows[row][4] = view.getDeviceSnListText() + "-" + (row + 1);
			} else {
				rows[row][4] = view.getSensorSn();
			}
			// The row counter advances only here, after the last column is written.
			rows[row++][5] = view.getUserLabel();
		}
		// Headers come from the localized bundle. The new model discards the placeholder's
		// columns, so the widths must be set again below.
		table.setModel(new SeriesSelectionTableModel(this, rows, new String[] {
						uimessageBundle.getString("select"), "#",
						uimessageBundle.getString("measurement"),
						uimessageBundle.getString("units"),
						uimessageBundle.getString("serial.number.abbr"),
						uimessageBundle.getString("label") }));
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setMaxWidth(80);
		columnModel.getColumn(2).setPreferredWidth(220);
		columnModel.getColumn(4).setPreferredWidth(115);
		columnModel.getColumn(5).setPreferredWidth(200);
		// The renderers and comparator are attached while the # column is still in the view, so
		// SN_COL is still a valid view index here. They stay with their column objects after the
		// removal.
		table.getColumnModel().getColumn(CHECK_COL).setCellRenderer(new CheckRenderer(this));
		SerialNumRenderer renderer = new SerialNumRenderer(this);
		table.getColumnModel().getColumn(SN_COL).setCellRenderer(renderer);
		table.getColumnExt(SN_COL).setComparator(renderer);
		// Removes # from the view only; the model keeps it for buildSeriesGroup.
		table.removeColumn(table.getColumn(NUM_COL));
	}

	final void buildSeriesGroup() {
		// Reset first, so a repeated click does not add to an earlier count.
		selectedCount = 0;
		List list = new ArrayList();
		// Walks rows in displayed order, so the new group follows the user's sort. Each view row
		// is converted to a model row before the model is read, because sorting changes the row
		// order.
		for (int row = 0; row < table.getRowCount(); row++) {
			if ((Boolean) table.getModel().getValueAt(
					table.convertRowIndexToModel(row), CHECK_COL)) {
				// Subtracting 1 from the # value gives the index into selectedIndices.
				list.add(seriesList.get(selectedIndices[((Integer) table
						.getModel().getValueAt(
								table.convertRowIndexToModel(row), NUM_COL))
						.intValue() - 1]));
				selectedCount++;
			}
		}
		TimeUnionSeriesGroup series;
		int cacheFrequency = 0;
		// A missing property makes Integer.valueOf throw NumberFormatException, just like a
		// non-numeric one, so both log a warning and leave 0.
		String stringProp = System
				.getProperty("hoboware.PointsTable.CacheFrequency");
		try {
			cacheFrequency = Integer.valueOf(stringProp).intValue();
		} catch (NumberFormatException e) {
			log3.warn("hoboware.PointsTable.CacheFrequency not an int; using default value");
		}
		// Zero or negative values fall back to 10. For example, "25" gives 25 and "-3" gives 10.
		cacheFrequency = cacheFrequency <= 0 ? 10 : cacheFrequency;
		series = new TimeUnionSeriesGroup(cacheFrequency);
		series.AddAllSeries(list);
		// Replaced on every call, including when nothing is checked; in that case the new group is
		// built from an empty list.
		tableModel = new SeriesGroupTableModel(series);
	}

	@SuppressWarnings("javadoc")
	public String getHelpWebPage() {
		// Uses the platform separator, for example HOBOware/Graphs/exporting_points.htm on
		// Unix-like systems.
		String fileSeparator = System.getProperty("file.separator");
		String path = "HOBOware" + fileSeparator + "Graphs" + fileSeparator
				+ "exporting_points.htm";
		return path;
	}

	@SuppressWarnings("javadoc")
	public String getCshIdentifier() {
		return "Export_Table_Data";
	}

	@SuppressWarnings("javadoc")
	public boolean isCanceled() {
		return canceled;
	}

	@SuppressWarnings("javadoc")
	public SeriesGroupTableModel getUpdatedTableModel() {
		return tableModel;
	}

	@SuppressWarnings("javadoc")
	public int getNumRowsPerFile() {
		return numRowsPerFile;
	}

	@SuppressWarnings("javadoc")
	public boolean getSingleFileExport() {
		return singleFileExport;
	}

	@SuppressWarnings("javadoc")
	public String getExportLocation() {
		return exportLocation;
	}

	@SuppressWarnings("javadoc")
	public String getSuggestedFilename() {
		return suggestedFilename;
	}

	@SuppressWarnings("javadoc")
	public boolean getCsv() {
		return csv;
	}

	@SuppressWarnings("javadoc")
	public boolean getXlsx() {
		return xlsx;
	}

	final void setAllSelected(boolean selected) {
		// Row indices are view indices, and the check column is view column 0, so table.getValueAt
		// and setValueAt address the check box. A row is written only when its value differs from
		// the wanted one.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (selected) {
				while (!(Boolean) table.getValueAt(row, CHECK_COL))
					table.setValueAt(selected, row, CHECK_COL);
			} else {
				while ((Boolean) table.getValueAt(row, CHECK_COL))
					table.setValueAt(selected, row, CHECK_COL);
			}
		}
		// Repaints every row after the bulk change.
		refreshTable();
	}

	public void refreshTable() {
		log3.debug("Refreshing table.");
		try {
			((DefaultTableModel) table.getModel()).fireTableDataChanged();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, log3);
		}
	}

	// Single-file export: takes the file type from the export preferences and closes the dialog.
	void okButtonActionPerformed(ActionEvent event) {
		buildSeriesGroup();
		// With nothing checked, a warning is shown and the dialog stays open with canceled still
		// true.
		if (selectedCount == 0) {
			JOptionPane.showMessageDialog(this,
					uimessageBundle.getString("no.series.selected"),
					uimessageBundle.getString("no.series.selected"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Type 0 means CSV and type 1 means the spreadsheet format; other values keep the current
		// flags.
		switch (preferences.getInt("export_file_type", 0)) {
		case 0:
			xlsx = false;
			csv = true;
			break;
		case 1:
			xlsx = true;
			csv = false;
			break;
		default:
			break;
		}
		canceled = false;
		// The dialog is hidden, not disposed, so the caller can still read the getters after the
		// modal show returns.
		setVisible(false);
	}

	// Multi-file export: asks for rows per file and target location in a second dialog.
	void multiFileButtonActionPerformed(ActionEvent event) {
		buildSeriesGroup();
		if (selectedCount == 0) {
			JOptionPane.showMessageDialog(this,
					uimessageBundle.getString("no.series.selected"),
					uimessageBundle.getString("no.series.selected"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			String extension = null;
			int fileType = preferences.getInt("export_file_type", 0);
			// The separator is stored as a character code; the default, 44, is ','.
			char separator = (char) preferences.getInt("export_separator", 44);
			switch (fileType) {
			case 0:
				xlsx = false;
				csv = true;
				// A comma separator gives the "csv" extension and any other separator gives "txt".
				// Type 1 gives "xls", and an unknown type leaves the extension null.
				if (separator == ',') {
					extension = "csv";
					break;
				}
				extension = "txt";
				break;
			case 1:
				xlsx = true;
				csv = false;
				extension = "xls";
				break;
			default:
				break;
			}
			// Uses the row count of the model that buildSeriesGroup has just rebuilt, not the
			// caller's original model.
			OExportDialog multiFileDialog = new OExportDialog(frame,
					tableModel.getRowCount(), suggestedFilename, extension);
			multiFileDialog.initComponents();
			multiFileDialog.setAlwaysOnTop(false);
			multiFileDialog.showWindow(false);
			// This is read even when the second dialog is canceled; the flags below change only on
			// confirm, whose passed checks set isConfirmed() false (it starts true).
			numRowsPerFile = multiFileDialog.getSelectedRowsPerFile();
			if (!multiFileDialog.isConfirmed()) {
				// Records the second dialog's directory and prefix in place of the defaults set in
				// the constructor.
				singleFileExport = false;
				exportLocation = multiFileDialog.getExportDirectory();
				suggestedFilename = multiFileDialog.getFilePrefix();
				canceled = false;
				setVisible(false);
			}
		} catch (Exception e) {
			// Any exception, such as a missing frame, is logged and the export dialog stays open.
			log3.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(e, log3);
		}
	}

	void preferencesButtonActionPerformed(ActionEvent event) {
		try {
			PreferencesDialog preferencesDialog = new PreferencesDialog(this,
					ApplicationInterface.useInstance().getMainApplication().getFrame());
			// Opens on the export settings section of the general pane.
			preferencesDialog.initComponents(PreferencesDialog.GENERAL_PANE_INDEX,
					PreferencesDialog.GENERAL_PANE_EXPORT_SETTINGS);
			preferencesDialog.showWindow(false);
		} catch (Exception e) {
			log3.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(e, log3);
		}
	}

	void restoreOrderButtonActionPerformed(ActionEvent event) {
		// Clears any column sort, so rows return to model order, which is the order of
		// selectedIndices.
		table.resetSortOrder();
	}

	void selectAllButtonActionPerformed(ActionEvent event) {
		// Checks every row.
		setAllSelected(true);
	}

	void selectNoneButtonActionPerformed(ActionEvent event) {
		// Unchecks every row.
		setAllSelected(false);
	}

	/**
	 * Serves as the renderer for the serial column with default display, and also as its sort
	 * comparator.
	 */
	static class SerialNumRenderer extends DefaultTableCellRenderer implements Comparator {

	    SerialNumRenderer(OExportDialog2 dialog) {
	    }

	    @Override
	    public int compare(Object aObject, Object bObject) {
	        String a, b;
	        try {
	            a = (String) aObject;
	            b = (String) bObject;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return 0;
	        }
	        // Different strings are ordered as text, so "123-10" sorts before "123-2".
	        int firstCompare = a.compareTo(b);
	        Integer aInteger = 0;
	        Integer bInteger = 0;
	        // Only identical strings reach this branch. The text from the first '-' is parsed,
	        // dash included, and a missing '-' or a non-numeric tail falls back to text order.
	        if (firstCompare == 0) {
	            try {
	                int start = a.indexOf("-");
	                a = a.substring(start);
	                start = b.indexOf("-");
	                b = b.substring(start);
	                aInteger = Integer.parseInt(a);
	                bInteger = Integer.parseInt(b);
	            } catch (Exception e) {
	                return a.compareTo(b);
	            }
	            return aInteger.compareTo(bInteger);
	        } else {
	            return a.compareTo(b);
	        }
	    }
	}
}
