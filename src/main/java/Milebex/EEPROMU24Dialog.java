/*
 * Edits a U24 logger's EEPROM through a form of fields, check boxes and range buttons, with
 * buttons to read, load a calibration file, and write. Construction lays out the form, wires each
 * control to a listener holding this dialog, applies read-only access, and reads the EEPROM before
 * packing. showEEPROM fills the serial, date, crystal and phase fields, and showCoefficients fills
 * the area with the set of the selected range. The access combo enables the write-side controls,
 * and each Allow box enables its own field. A write first copies the allowed edits and a
 * calibration date into the logger's image, then asks the logger to write it.
 */
package Milebex;

import RalreVan.OEEPROM_U24;
import RalreVan.OLogger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Reads and writes the EEPROM of a U24 logger: calibration date, crystal and phase calibration
 * (changed only when their boxes allow it) and the conductivity coefficient sets of the two
 * ranges (100 and 400 buttons pick the set shown). The access combo makes it read-only or
 * read/write.
 */
public class EEPROMU24Dialog extends ODialog
{
	protected static ResourceBundle eepromBundle = ResourceBundle.getBundle("Milebex/EEPROM");

	private MilebexFrame frame;
	private OLogger logger;

	/**
	 * Index 0 is read-only and index 1 read/write; comboAccessActionPerformed tests for index 1.
	 */
	JComboBox comboAccess = new JComboBox(new String[] { eepromBundle.getString("access.read.only"), eepromBundle.getString("access.read.write") });
	JTextField serialField = new JTextField(12);
	JTextField dateField = new JTextField(16);
	JCheckBox jCheckBoxUseCurrentTime = new JCheckBox(eepromBundle.getString("use.current.time"));
	JTextField crystalField = new JTextField(8);
	JCheckBox jCheckBoxAllowCrystalCalChange = new JCheckBox(eepromBundle.getString("allow.change"));
	JTextField phaseField = new JTextField(8);
	JCheckBox jCheckBoxAllowPhaseCalChange = new JCheckBox(eepromBundle.getString("allow.change"));
	/**
	 * The 100 range starts selected, so the first display shows coefficient set 0.
	 */
	JRadioButton jRadioButton100KB = new JRadioButton(eepromBundle.getString("range.100"), true);
	JRadioButton jRadioButton400KB = new JRadioButton(eepromBundle.getString("range.400"));
	JTextArea coefficientsArea = new JTextArea(6, 40);
	JButton readButton = new JButton(eepromBundle.getString("read.eeprom"));
	JButton openCalFileButton = new JButton(eepromBundle.getString("open.cal.file"));
	JButton writeButton = new JButton(eepromBundle.getString("write.eeprom"));

	public EEPROMU24Dialog(MilebexFrame parent, OLogger logger, boolean modal)
	{
		super(parent, eepromBundle.getString("eeprom.title"), modal);
		this.frame = parent;
		this.logger = logger;

		serialField.setEditable(false);
		coefficientsArea.setEditable(false);
		// The group makes the two range buttons exclusive, so the state of the 100 button alone
		// decides the set.
		ButtonGroup range = new ButtonGroup();
		range.add(jRadioButton100KB);
		range.add(jRadioButton400KB);

		// Zero rows and three columns make the grid fill row by row as label, field, extra. The
		// empty JLabels fill the third cell where a row has no check box, which keeps later rows
		// aligned.
		JPanel fields = new JPanel(new GridLayout(0, 3, gap, gap));
		fields.add(new JLabel(eepromBundle.getString("access")));
		fields.add(comboAccess);
		fields.add(new JLabel());
		fields.add(new JLabel(eepromBundle.getString("serial.number")));
		fields.add(serialField);
		fields.add(new JLabel());
		fields.add(new JLabel(eepromBundle.getString("calibration.date")));
		fields.add(dateField);
		fields.add(jCheckBoxUseCurrentTime);
		fields.add(new JLabel(eepromBundle.getString("crystal.calibration")));
		fields.add(crystalField);
		fields.add(jCheckBoxAllowCrystalCalChange);
		fields.add(new JLabel(eepromBundle.getString("phase.calibration")));
		fields.add(phaseField);
		fields.add(jCheckBoxAllowPhaseCalChange);
		fields.add(new JLabel(eepromBundle.getString("coefficients")));
		fields.add(jRadioButton100KB);
		fields.add(jRadioButton400KB);

		JPanel buttons = new JPanel(new GridLayout(1, 3, gap, gap));
		buttons.add(readButton);
		buttons.add(openCalFileButton);
		buttons.add(writeButton);

		JPanel content = new JPanel(new BorderLayout(gap, dialogPadding));
		content.setBorder(new EmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(fields, BorderLayout.NORTH);
		content.add(new JScrollPane(coefficientsArea), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(content);

		comboAccess.addActionListener(new EEPROMAccessListener(this));
		jCheckBoxUseCurrentTime.addActionListener(new EEPROMUseCurrentTimeListener(this));
		jCheckBoxAllowCrystalCalChange.addActionListener(new EEPROMCrystalCalListener(this));
		jCheckBoxAllowPhaseCalChange.addActionListener(new EEPROMPhaseCalListener(this));
		jRadioButton100KB.addActionListener(new EEPROMU24Dialog100KBListener(this));
		jRadioButton400KB.addActionListener(new EEPROMU24Dialog400KBListener(this));
		readButton.addActionListener(new EEPROMU24DialogReadListener(this));
		openCalFileButton.addActionListener(new EEPROMOpenCalFileListener(this));
		writeButton.addActionListener(new EEPROMU24WriteListener(this));

		// The crystal and phase fields start disabled to match their unticked Allow boxes.
		crystalField.setEnabled(false);
		phaseField.setEnabled(false);
		// The handler ignores its event, so passing null applies the read-only default before the
		// user touches the combo.
		comboAccessActionPerformed(null);
		// Reading before pack means the fields already hold the logger's values when the dialog is
		// sized.
		jButtonReadEEPROMActionPerformed(null);
		pack();
		setLocationRelativeTo(getOwner());
	}

	// Shows the EEPROM image the logger holds now.
	private void showEEPROM()
	{
		// The cast requires the logger's EEPROM to be an OEEPROM_U24; a null passes the cast and
		// is handled next.
		OEEPROM_U24 eeprom = (OEEPROM_U24) logger.getEEPROM();
		serialField.setText(logger.getSerialNumber());
		// An invalid image shows the serial and a notice, and the date, crystal and phase fields
		// keep their earlier text.
		if (eeprom == null || !eeprom.isValid()) {
			coefficientsArea.setText(eepromBundle.getString("eeprom.not.valid"));
			return;
		}
		if (eeprom.getCalibrationDate() != null) {
			dateField.setText(DateFormat.getDateTimeInstance().format(eeprom.getCalibrationDate().getTime()));
		}
		crystalField.setText(String.valueOf(eeprom.getCrystalCalibration()));
		phaseField.setText(String.valueOf(eeprom.getPhaseCalibration()));
		showCoefficients();
	}

	// The coefficient set of the range picked: the first conductivity set for 100, the second for 400.
	private void showCoefficients()
	{
		OEEPROM_U24 eeprom = (OEEPROM_U24) logger.getEEPROM();
		if (eeprom == null || !eeprom.isValid()) {
			return;
		}
		// Set 0 belongs to the 100 range and set 1 to the 400 range.
		int set = jRadioButton100KB.isSelected() ? 0 : 1;
		StringBuffer text = new StringBuffer();
		float[] coefficients = eeprom.getCoefficientData(set);
		for (int i = 0; i < eeprom.getCoefficientCount(set); i++) {
			text.append(coefficients[i]).append('\n');
		}
		coefficientsArea.setText(text.toString());
	}

	void comboAccessActionPerformed(ActionEvent e)
	{
		// Read-only access disables Write, Open File and the three check boxes together.
		boolean writable = comboAccess.getSelectedIndex() == 1;
		writeButton.setEnabled(writable);
		openCalFileButton.setEnabled(writable);
		jCheckBoxAllowCrystalCalChange.setEnabled(writable);
		jCheckBoxAllowPhaseCalChange.setEnabled(writable);
		jCheckBoxUseCurrentTime.setEnabled(writable);
	}

	void jCheckBoxUseCurrentTimeActionPerformed(ActionEvent event)
	{
		// Ticking Use current time disables the date field, whose text is then not parsed on
		// write.
		dateField.setEnabled(!jCheckBoxUseCurrentTime.isSelected());
	}

	void jCheckBoxAllowCrystalCalChangeActionPerformed(ActionEvent event)
	{
		crystalField.setEnabled(jCheckBoxAllowCrystalCalChange.isSelected());
	}

	void jCheckBoxAllowPhaseCalChangeActionPerformed(ActionEvent event)
	{
		phaseField.setEnabled(jCheckBoxAllowPhaseCalChange.isSelected());
	}

	void jRadioButton100KBstateChange(ActionEvent e)
	{
		showCoefficients();
	}

	void jRadioButton400KBstateChange(ActionEvent e)
	{
		showCoefficients();
	}

	void jButtonReadEEPROMActionPerformed(ActionEvent e)
	{
		frame.getOnsetSystem().writeLoggingMessage("U24 EEPROM dialog about to read EEPROM of logger");
		if (!logger.readCalibrationData()) {
			JOptionPane.showMessageDialog(this, eepromBundle.getString("error.reading.eeprom"),
					eepromBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		showEEPROM();
	}

	void jButtonOpenCalFileActionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!logger.openCalFile(file.getAbsolutePath())) {
			JOptionPane.showMessageDialog(this, eepromBundle.getString("error.opening.cal.file"),
					eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		showEEPROM();
	}

	// Puts the allowed changes into the EEPROM image, then writes it to the logger.
	void jButtonWriteEEPROMActionPerformed(ActionEvent e)
	{
		OEEPROM_U24 eeprom = (OEEPROM_U24) logger.getEEPROM();
		try {
			// Fields whose Allow box is unticked are not parsed, and the image keeps its own
			// value. parseShort takes -32768 to 32767, so "40000" raises NumberFormatException and
			// stops the write.
			if (jCheckBoxAllowCrystalCalChange.isSelected()) {
				eeprom.setCrystalCalibration(Short.parseShort(crystalField.getText().trim()));
			}
			if (jCheckBoxAllowPhaseCalChange.isSelected()) {
				eeprom.setPhaseCalibration(Long.parseLong(phaseField.getText().trim()));
			}
			// getInstance gives the present moment, which is what is stored when Use current time
			// is ticked.
			Calendar date = Calendar.getInstance();
			if (!jCheckBoxUseCurrentTime.isSelected()) {
				date.setTime(DateFormat.getDateTimeInstance().parse(dateField.getText().trim()));
			}
			// A calibration date is set on every write, either the present time or the parsed
			// field.
			eeprom.setCalibrationDate(date);
		} catch (NumberFormatException | ParseException ex) {
			JOptionPane.showMessageDialog(this, eepromBundle.getString("invalid.value"),
					eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Success and failure each get their own message; the early return keeps the error dialog
		// from also showing after success.
		if (logger.writeCalibrationData()) {
			JOptionPane.showMessageDialog(this, eepromBundle.getString("calibration.values.written"),
					eepromBundle.getString("calibration.complete"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, eepromBundle.getString("error.writing.cal"),
				eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
	}
}
