/*
 * Modal dialog that sets how a sensor's raw readings map to scaled values: linear mode uses a lo
 * and a hi pair of raw and scaled points, and pulse mode uses only the lo pair and stores both hi
 * values as negative infinity. The constructor builds the Swing layout, then swaps in bounded
 * spinner models and editors, then loads the element's current ScaledSeries into the controls,
 * ending with setComponentStates. OK runs formToData, which validates the linear values and
 * compares their string forms with the stored series. Only when something differs does it attach a
 * new ScaledSeries to the element's sensor, and changesMade records the outcome for the caller.
 * The radio buttons re-run setComponentStates to switch the raw spinner formats and enable or
 * disable the hi spinners.
 */
package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.DocumentSizeFilter;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.OnsetLogging;

import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.ScaledSeries;
import com.onset.cosmos.persistence.pojos.SensorType.SENSOR_TYPE;

import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.hobonodemanager.exceptions.ValidationException;
import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Dialog for configuring the linear or pulse scaling of a sensor.
 */
public class ScalingDialog extends ODialog {
	
	/** Logger for this class */
	static Logger logger = Logger.getLogger(ScalingDialog.class);
	
	/**
	 * Element whose sensor's ScaledSeries is read by dataToForm and replaced by formToData; both
	 * dereference it and its sensor and product without null checks.
	 */
	private Element element = null;
	/**
	 * Display format source for the raw spinners; set by dataToForm, and left unset when the
	 * sensor type lookup throws, in which case setComponentStates falls back to "0.###".
	 */
	private OMeasurement measurement = null;
	/**
	 * True only after formToData has stored a new ScaledSeries on the sensor; Cancel and an
	 * unchanged OK set it back to false.
	 */
	private boolean changesMade = false;

	/**
	 * Bundle used for the warning messages in formToData and the note and default texts in
	 * dataToForm; initComponents loads its own bundle for labels.
	 */
	protected static ResourceBundle hobonodedialogBundle 
			= ResourceBundle.getBundle("Milebex/BeltarixManager");

	private JPanel dialogPane;
	private JRadioButton linearRadio;
	private JRadioButton pulseRadio;
	private JButton scalingTablesButton;
	private JLabel noteLabel;
	private JPanel linearPanel;
	private JLabel label1;
	private JLabel label2;
	private JLabel label8;
	private JLabel rawMeasurementLabel;
	private JTextField measurementField;
	private JLabel label5;
	private JLabel rawUnitsLabel;
	private JTextField unitsField;
	private JLabel label6;
	private JSpinner rawLoSpinner;
	private JLabel label3;
	private JSpinner scaledLoSpinner;
	private JLabel label7;
	private JSpinner rawHiSpinner;
	private JLabel label4;
	private JSpinner scaledHiSpinner;
	private JPanel buttonBar;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public ScalingDialog(final JFrame parent, final ODialog sensorconfigdialog, final Element element) {
		// The parent is cast to MilebexFrame, so any other JFrame type throws ClassCastException
		// here.
		super((MilebexFrame)parent, sensorconfigdialog, true);
		
		OnsetLogging.getInstance();
		
		this.element = element;
		if (parent == null) {
			try {
				((BeltarixManagerDialog)((SensorConfigDialog)sensorconfigdialog).getParentFrame()).getParentFrame();
			} catch (Exception e) {
				logger.debug("Unable to determine MilebexFrame, exception - " + e.getMessage());
			}
		}
		
		// Order matters: initComponents creates every field, postInitComponents replaces the
		// spinner models and editors, and dataToForm must come after both so its values land in
		// the final models.
		initComponents();
		postInitComponents();
		
		// On Macintosh the help button drops its text and shows icon images, loaded through the
		// system class loader, for normal, rollover and pressed states.
		if (OnsetSystem.isMacintosh()) {
			helpButton.setText("");
			helpButton.setBorderPainted(false);
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(
					ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(
					ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
			helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(
					ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
		}
		
		dataToForm();
	}

	/**
	 * Creates every component and lays them out: dialogPane holds the two radios and the scaling
	 * tables button in row 0, the note in row 1 and linearPanel in row 2; the content pane stacks
	 * dialogPane over the button bar.
	 */
	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		dialogPane = new JPanel();
		linearRadio = new JRadioButton();
		pulseRadio = new JRadioButton();
		scalingTablesButton = new JButton();
		noteLabel = new JLabel();
		linearPanel = new JPanel();
		label1 = new JLabel();
		label2 = new JLabel();
		label8 = new JLabel();
		rawMeasurementLabel = new JLabel();
		measurementField = new JTextField();
		label5 = new JLabel();
		rawUnitsLabel = new JLabel();
		unitsField = new JTextField();
		label6 = new JLabel();
		rawLoSpinner = new JSpinner();
		label3 = new JLabel();
		scaledLoSpinner = new JSpinner();
		label7 = new JLabel();
		rawHiSpinner = new JSpinner();
		label4 = new JLabel();
		scaledHiSpinner = new JSpinner();
		buttonBar = new JPanel();
		helpButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();

		setTitle(bundle.getString("ScalingDialog.this.title"));
		Container contentPane = getContentPane();
		// Each layout's weight arrays end with a tiny weight on a trailing, unused cell, which
		// gives that empty column and row a share of any extra space.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		dialogPane.setLayout(new GridBagLayout());
		((GridBagLayout)dialogPane.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
		((GridBagLayout)dialogPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)dialogPane.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)dialogPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		linearRadio.setText(bundle.getString("ScalingDialog.radioButtonLinear.text"));
		linearRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				linearRadioActionPerformed(e);
			}
		});
		dialogPane.add(linearRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 8, 5, 5), 0, 0));

		pulseRadio.setText(bundle.getString("ScalingDialog.radioButtonPulse.text"));
		pulseRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pulseRadioActionPerformed(e);
			}
		});
		dialogPane.add(pulseRadio, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 8, 5, 5), 0, 0));

		scalingTablesButton.setText(bundle.getString("ScalingDialog.buttonScalingTables.text"));
		scalingTablesButton.setToolTipText(bundle.getString("ScalingDialog.buttonScalingTables.toolTipText"));
		scalingTablesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scalingTablesButtonActionPerformed(e);
			}
		});
		dialogPane.add(scalingTablesButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(8, 5, 5, 8), 0, 0));

		noteLabel.setText(bundle.getString("ScalingDialog.labelNote.text"));
		// The note uses a font two points smaller than the label's default.
		noteLabel.setFont(noteLabel.getFont().deriveFont(noteLabel.getFont().getSize() - 2f));
		dialogPane.add(noteLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 13, 5, 8), 0, 0));

		linearPanel.setBorder(new TitledBorder(null, bundle.getString("ScalingDialog.panelLinear.border"),
				TitledBorder.LEADING, TitledBorder.TOP));
		linearPanel.setLayout(new GridBagLayout());
		((GridBagLayout)linearPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)linearPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
		((GridBagLayout)linearPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)linearPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

		label1.setText(bundle.getString("ScalingDialog.label1.text"));
		label1.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		linearPanel.add(label1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		label2.setText(bundle.getString("ScalingDialog.label2.text"));
		label2.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		linearPanel.add(label2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		label8.setText(bundle.getString("ScalingDialog.label8.text"));
		linearPanel.add(label8, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		rawMeasurementLabel.setText(bundle.getString("ScalingDialog.labelRawMeasurement.text"));
		linearPanel.add(rawMeasurementLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		linearPanel.add(measurementField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		label5.setText(bundle.getString("ScalingDialog.label5.text"));
		linearPanel.add(label5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		rawUnitsLabel.setText(bundle.getString("ScalingDialog.labelRawUnits.text"));
		linearPanel.add(rawUnitsLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		unitsField.setColumns(10);
		linearPanel.add(unitsField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		label6.setText(bundle.getString("ScalingDialog.label6.text"));
		linearPanel.add(label6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// These unbounded models are temporary; postInitComponents replaces all four spinner
		// models with bounded ones.
		rawLoSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));
		linearPanel.add(rawLoSpinner, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		label3.setText(bundle.getString("ScalingDialog.label3.text"));
		linearPanel.add(label3, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		scaledLoSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));
		linearPanel.add(scaledLoSpinner, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		label7.setText(bundle.getString("ScalingDialog.label7.text"));
		linearPanel.add(label7, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(5, 5, 5, 5), 0, 0));

		rawHiSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));
		linearPanel.add(rawHiSpinner, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		label4.setText(bundle.getString("ScalingDialog.label4.text"));
		linearPanel.add(label4, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		scaledHiSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));
		linearPanel.add(scaledHiSpinner, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		dialogPane.add(linearPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 8, 5, 8), 0, 0));
		// dialogPane spans both content pane columns in row 0; the button bar sits under it in row
		// 1.
		contentPane.add(dialogPane, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		buttonBar.setLayout(new GridBagLayout());
		((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
		((GridBagLayout)buttonBar.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)buttonBar.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		helpButton.setText(bundle.getString("ScalingDialog.buttonHelp.text"));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				helpButtonActionPerformed(e);
			}
		});
		buttonBar.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(2, 8, 8, 5), 0, 0));

		cancelButton.setText(bundle.getString("ScalingDialog.buttonCancel.text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});
		// Cancel's weightx of 1.0 takes the spare width, so Cancel and OK sit to the right while
		// Help stays at the left.
		buttonBar.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 8, 5), 0, 0));

		okButton.setText(bundle.getString("ScalingDialog.buttonOk.text"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		buttonBar.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 8, 8), 0, 0));

		contentPane.add(buttonBar, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Packs and centres on the owner now; dataToForm packs again once the note and labels hold
		// their real text.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void postInitComponents() {
		// The group makes the radios exclusive; formToData and setComponentStates read only
		// linearRadio.isSelected() to pick the mode, so pulse is simply "not linear".
		ButtonGroup scalingButtonGroup = new ButtonGroup();
		scalingButtonGroup.add(linearRadio);
		scalingButtonGroup.add(pulseRadio);
		
		// All four spinners take the preferred width of unitsField (10 columns) and keep their own
		// preferred height, so the grid's columns line up.
		Dimension spinnerLoDimension = new Dimension(
				unitsField.getPreferredSize().width, rawLoSpinner.getPreferredSize().height);

		rawLoSpinner.setPreferredSize(spinnerLoDimension);
		rawHiSpinner.setPreferredSize(spinnerLoDimension);
		scaledLoSpinner.setPreferredSize(spinnerLoDimension);
		scaledHiSpinner.setPreferredSize(spinnerLoDimension);
		
		// The spinner bounds span the int range.
		SpinnerNumberModel rawLoModel = new SpinnerNumberModel(0.0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1.0);
		// The int bounds are widened to double, so values beyond plus or minus 2147483647 are
		// rejected, and because these models hold Double values, formToData can cast getValue() to
		// Double.
		SpinnerNumberModel rawHiModel = new SpinnerNumberModel(0.0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1.0);
		SpinnerNumberModel scaledLoModel = new SpinnerNumberModel(0.0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1.0);
		SpinnerNumberModel scaledHiModel = new SpinnerNumberModel(0.0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1.0);

		rawLoSpinner.setModel(rawLoModel);
		rawHiSpinner.setModel(rawHiModel);
		scaledLoSpinner.setModel(scaledLoModel);
		scaledHiSpinner.setModel(scaledHiModel);

		AbstractDocument scaledMeasurementDoc = (AbstractDocument)measurementField.getDocument();
		// Both text fields get a DocumentSizeFilter built with 30; formToData trims whatever text
		// remains.
		scaledMeasurementDoc.setDocumentFilter(new DocumentSizeFilter(30));

		AbstractDocument scaledUnitsDoc = (AbstractDocument)unitsField.getDocument();
		scaledUnitsDoc.setDocumentFilter(new DocumentSizeFilter(30));

		// Scaled spinners show at least one and at most ten decimals: 3 shows as 3.0, 2.5 as 2.5.
		// The raw spinner editors are set later by setComponentStates because their format depends
		// on the mode.
		String format = "0.0########";
		JSpinner.NumberEditor scaledLoSpinnerEditor
				= new JSpinner.NumberEditor(scaledLoSpinner, format);
		JSpinner.NumberEditor scaledHiSpinnerEditor
				= new JSpinner.NumberEditor(scaledHiSpinner, format);
	
		scaledLoSpinner.setEditor(scaledLoSpinnerEditor);
		scaledHiSpinner.setEditor(scaledHiSpinnerEditor);
		
	}

	/**
	 * Method to extract the data from the form.
	 * <p>
	 * Check to see what type of scaling is in use -
	 * if it is 'Linear', ensure that the raw hi/lo and scaled hi/lo
	 * values are not equal to each other.
	 * Display a warning message if they are.
	 */
	public void formToData() throws ValidationException {
		String measurementType = null;
		String units = null;
		String rawLo = null;
		String rawHi = null;
		String scaledLo = null;
		String scaledHi = null;
		
		// Pulse mode skips both equality checks because its hi values are never used.
		boolean linear = linearRadio.isSelected();
		if (linear) {
			// Double.equals compares values, so raw lo 4.0 and raw hi 4.0 fail here. Raw is
			// checked before scaled, so at most one warning appears, and the thrown exception
			// makes okButtonActionPerformed keep the dialog open.
			if (rawLoSpinner.getValue().equals(rawHiSpinner.getValue())) {
				JOptionPane.showMessageDialog(
						this, 
						hobonodedialogBundle.getString("raw.values.do.not.match"),
						hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
						JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Raw values match");
			} else if (scaledLoSpinner.getValue().equals(scaledHiSpinner.getValue())) {
				JOptionPane.showMessageDialog(
						this, 
						hobonodedialogBundle.getString("scaled.values.do.not.match"),
						hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
						JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Scaled values match");
			}
		}
		
		// Text is trimmed before it is compared with and stored in the series.
		measurementType = measurementField.getText().trim();
		units = unitsField.getText().trim();
		
		// Values are kept as Double.toString strings, so 4 becomes "4.0" and 10000000 becomes
		// "1.0E7". The comparison below is on these strings, so a stored "4" differs from "4.0".
		rawLo = Double.toString(((Double)rawLoSpinner.getValue()).doubleValue());
		scaledLo = Double.toString(((Double)scaledLoSpinner.getValue()).doubleValue());
		
		if (linear) {
			rawHi = Double.toString(((Double)rawHiSpinner.getValue()).doubleValue());
			scaledHi = Double.toString(((Double)scaledHiSpinner.getValue()).doubleValue());
		} else {
			// In pulse mode both hi values become "-Infinity", the marker pair dataToForm checks
			// for to reopen the dialog in pulse mode.
			rawHi = Double.toString(Double.NEGATIVE_INFINITY);
			scaledHi = Double.toString(Double.NEGATIVE_INFINITY);
		}
		
		// Built up front but filled and attached only when a change was found; the no-change
		// branch returns with the existing series untouched.
		ScaledSeries scaledSeries = new ScaledSeries();
		// Check to see if any changes were made in order to determine
		// the return value.  If so, set the fields on a new ScaledSeries
		// object, otherwise if no change was made, return immediately.
		if (element.getSensor().getScaledSeriesId() == null) {
			// 1 - No existing scaling id, set the values
			setChangesMade(true);
		} else {
			ScaledSeries existingScaledSeries =
				element.getSensor().getScaledSeriesId();
			// Equal only when all six stored strings match the form exactly; any single difference
			// counts as a change.
			if (!(existingScaledSeries.getScaledMeasurementType().equals(measurementType)
					&& existingScaledSeries.getScaledUnits().equals(units)
					&& existingScaledSeries.getRawLo().equals(rawLo)
					&& existingScaledSeries.getScaledLo().equals(scaledLo)
					&& existingScaledSeries.getRawHi().equals(rawHi)
					&& existingScaledSeries.getScaledHi().equals(scaledHi))) {
				// 2 - One or more fields changed, set the values
				logger.debug("Changes made, setting the changes on a new ScaledSeries object.");
				setChangesMade(true);
			} else {
				logger.debug("OK button clicked, but no changes made, returning.");
				setChangesMade(false);
				return;
			}
		}
		
		// Changes were made, assign them to a new ScaledSeries object.
			
		scaledSeries.setScaledMeasurementType(measurementType);
		scaledSeries.setScaledUnits(units);
		scaledSeries.setRawLo(rawLo);
		scaledSeries.setScaledLo(scaledLo);
		scaledSeries.setRawHi(rawHi);
		scaledSeries.setScaledHi(scaledHi);
		// The sensor gets a new series object rather than an edited existing one.
		element.getSensor().setScaledSeriesId(scaledSeries);
	}
	
	/**
	 * Method to load the form data.
	 */
	public void dataToForm() {
		// The existing series, or null when none is set yet, which selects the initial-value
		// branch below.
		ScaledSeries seriesId = element.getSensor().getScaledSeriesId();
		// The note is the prefix, a space, and a phrase chosen by sensor type, wrapped by
		// reformatUIString with 60.
		StringBuffer note = new StringBuffer(hobonodedialogBundle.getString("note.linear.scaling.prefix"));
		note.append(" ");
		// Only ANALOG gets the analog phrase; every other sensor type gets the pulse phrase.
		if (element.getProductId().getSensorTypeId().getSensorType()
				== SENSOR_TYPE.ANALOG) {
			note.append(hobonodedialogBundle.getString("an.analog.sensor"));
		} else {
			note.append(hobonodedialogBundle.getString("a.pulse.sensor"));
		}
		noteLabel.setText(OSwingUtilities.reformatUIString(note.toString(), 60));
		
		// Raw units and measurement labels come from the product's default measurement type, not
		// from the stored series.
		rawUnitsLabel.setText(
				element.getProductId().getDefaultMeasurementTypeId().getSiUnits());
		rawMeasurementLabel.setText(
				element.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementType());

		try {
			// If no sensor type is selected, measurement stays null and setComponentStates then
			// uses the default raw format in linear mode.
			measurement = BeltarixUtilities.getSmokeSignalsMeasurementObject(element.getSensor());
		} catch (SensorTypeNotSelectedException e) {
			// On failure the stack trace is printed and measurement keeps its earlier value, null
			// on the constructor's call.
			e.printStackTrace();
		}

		// If a ScaledSeries (id) isn't defined yet, use initial values.
		// If one is defined, load it.  In the case of a pulse sensor,
		// use numbers which are appropriate to it's use.
		if (seriesId == null) {
			// For a new series, a PULSE sensor starts in pulse mode with raw and scaled lo both
			// 1.0. Any other type starts in linear mode with the raw range parsed from the
			// product's working range strings, and its scaled lo and hi both stay 0.0.
			// Double.parseDouble throws NumberFormatException on non-numeric text.
			if (element.getProductId().getSensorTypeId().getSensorType()
					== SENSOR_TYPE.PULSE) {
				pulseRadio.setSelected(true);
				rawLoSpinner.setValue(new Double(1.0));
				scaledLoSpinner.setValue(new Double(1.0));
			} else {
				// Selected 'linear' scaling if it's an 'analog' sensor
				linearRadio.setSelected(true);
				rawLoSpinner.setValue(Double.parseDouble(element.getProductId().getWorkingRangeLo()));
				rawHiSpinner.setValue(Double.parseDouble(element.getProductId().getWorkingRangeHi()));
			}
			// A new series starts with the bundle's default scaled measurement and units texts.
			measurementField.setText(hobonodedialogBundle.getString("scaled.meas"));
			unitsField.setText(hobonodedialogBundle.getString("scaled.units"));
		} else {
			measurementField.setText(seriesId.getScaledMeasurementType());
			unitsField.setText(seriesId.getScaledUnits());
			// Check for a scaled 'hi' value of negative infinity in order to
			// determine if the sensor should be configured as a pulse or linear.
			Double workingNegInfinity = new Double(Double.NEGATIVE_INFINITY);
			// Pulse mode is chosen only when both hi strings equal "-Infinity"; the hi spinners
			// are then reset to 0.0 because setComponentStates disables them.
			if (seriesId.getRawHi().equals(workingNegInfinity.toString())
					&& seriesId.getScaledHi().equals(workingNegInfinity.toString())) {
				// Sensor should be configured as a pulse sensor
				pulseRadio.setSelected(true);
				rawHiSpinner.setValue(new Double(0.0));
				scaledHiSpinner.setValue(new Double(0.0));
			} else {
				// Sensor should be configured as an linear sensor
				linearRadio.setSelected(true);
				// Linear values are parsed back from their stored strings, so "20.0" loads as
				// 20.0.
				rawHiSpinner.setValue(Double.parseDouble(seriesId.getRawHi()));
				scaledHiSpinner.setValue(Double.parseDouble(seriesId.getScaledHi()));
			}
			rawLoSpinner.setValue(Double.parseDouble(seriesId.getRawLo()));
			scaledLoSpinner.setValue(Double.parseDouble(seriesId.getScaledLo()));
		}
		
		// Runs after a radio is selected so formats and enabling match the mode; Enter then
		// triggers OK, and pack resizes for the final note text.
		setComponentStates();
		getRootPane().setDefaultButton(okButton);
		pack();
	}
	
	/*
	 * Method to enable or disable components based upon 'mode' - linear or
	 * pulse.
	 */
	public void setComponentStates() {

		// Determine and set the 'decimal places' to use, by
		// default use 3 places. If the 'linear' radio button is chosen,
		// use the number of decimal places defined for the measurement type
		// in the smoke signals file (the OMeasurement object).
		if (linearRadio.isSelected() && measurement != null) {
			// Linear mode with a known measurement formats the raw spinners with its
			// getDisplayFormat(0) pattern; otherwise "0.###" shows up to three decimals, so
			// 1.23456 displays as 1.235. The editors are rebuilt on each call so switching modes
			// changes the format.
			JSpinner.NumberEditor rawLoSpinnerEditor
					= new JSpinner.NumberEditor(rawLoSpinner,
							measurement.getDisplayFormat(0));
			JSpinner.NumberEditor rawHiSpinnerEditor
					= new JSpinner.NumberEditor(rawHiSpinner,
							measurement.getDisplayFormat(0));
			rawLoSpinner.setEditor(rawLoSpinnerEditor);
			rawHiSpinner.setEditor(rawHiSpinnerEditor);
		} else {
			JSpinner.NumberEditor rawLoSpinnerEditor
					= new JSpinner.NumberEditor(rawLoSpinner, "0.###");
			JSpinner.NumberEditor rawHiSpinnerEditor
					= new JSpinner.NumberEditor(rawHiSpinner, "0.###");
			rawLoSpinner.setEditor(rawLoSpinnerEditor);
			rawHiSpinner.setEditor(rawHiSpinnerEditor);
		}

		// Hi spinners are editable only in linear mode; the lo spinners stay enabled in both
		// modes.
		rawHiSpinner.setEnabled(linearRadio.isSelected());
		scaledHiSpinner.setEnabled(linearRadio.isSelected());
	}
	
	/**
	 * Builds a relative path with the platform separator, giving HOBOware/CSH/csh-hnm-scaling.htm
	 * where the separator is a slash; used by the Help button.
	 */
	public String getHelpWebPage() {
		String path = null;
		String separator = System.getProperty("file.separator");
		path = "HOBOware" + separator
				+ "CSH" + separator
				+ "csh-hnm-scaling.htm";
		return path;
	}
	
	/**
	 * Same construction for the scaling factors page opened by the scaling tables button.
	 */
	public String getScalingTableHelpWebPage() {
		String path = null;
		String separator = System.getProperty("file.separator");
		path = "HOBOware" + separator
				+ "CSH" + separator
				+ "csh-scaling-factors.htm";
		return path;
	}
	
	/**
	 * Read by the caller after the dialog closes to learn whether the element's sensor got a new
	 * series.
	 */
	public boolean wereChangesMade() {
		return changesMade;
	}
	
	public void setChangesMade(boolean changesMade) {
		this.changesMade = changesMade;
	}

	/**
	 * Both radios only refresh formats and enabling; no data changes until OK.
	 */
	void linearRadioActionPerformed(ActionEvent e) {
		setComponentStates();
	}

	void pulseRadioActionPerformed(ActionEvent e) {
		setComponentStates();
	}

	/**
	 * Any exception from either call is logged with its stack trace, and the dialog stays open.
	 */
	void scalingTablesButtonActionPerformed(ActionEvent e) {
		try {
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			MilebexFrame.showWebHelp(getScalingTableHelpWebPage(), "Scaling_Factors");
		} catch (Exception ex) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	void helpButtonActionPerformed(ActionEvent e) {
		try {
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			MilebexFrame.showWebHelp(getHelpWebPage(), "Scaling_HNM");
		} catch (Exception ex) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	/**
	 * Clears the flag and closes without touching the element.
	 */
	void cancelButtonActionPerformed(ActionEvent e) {
		setChangesMade(false);
		dispose();
	}

	/**
	 * A ValidationException leaves the dialog open for correction; otherwise it closes whether or
	 * not a change was stored, and changesMade tells the two cases apart.
	 */
	void okButtonActionPerformed(ActionEvent e) {
		try {
			formToData();
		} catch (ValidationException ex) {
			// Validation failed, keep the dialog open.
			return;
		}
		dispose();
	}
}
