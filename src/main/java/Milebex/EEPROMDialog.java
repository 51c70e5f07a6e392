/*
 * Shows one logger's calibration EEPROM as text in a read-only monospaced area and lets the user
 * reload it, fill it from a calibration file, or write it back. Reading starts as soon as the
 * dialog opens, and the Read button repeats it. Open File loads values into the logger's EEPROM
 * image and shows them, and Write sends that image to the logger. All paths share the logger and
 * the text area. showEEPROM asks the logger for its EEPROM again on each call, so the text always
 * follows the logger's current image. Each failure is reported in a message dialog and leaves the
 * text as it was.
 */
package Milebex;

import RalreVan.OEEPROM;
import RalreVan.OLogger;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Development tool: reads the calibration EEPROM of the selected logger and shows its calibration
 * date and coefficient sets, loads calibration values from a file, and writes them to the logger.
 */
public class EEPROMDialog extends ODialog {

    protected static ResourceBundle eepromBundle = ResourceBundle.getBundle("Milebex/EEPROM");

    private MilebexFrame frame;
    private OLogger logger;

    private JTextArea contentsArea = new JTextArea(16, 48);
    private JButton readButton = new JButton();
    private JButton openFileButton = new JButton();
    private JButton writeButton = new JButton();

    public EEPROMDialog(MilebexFrame parent, OLogger logger, boolean modal) {
        super(parent, eepromBundle.getString("eeprom.title"), modal);
        this.frame = parent;
        this.logger = logger;

        contentsArea.setEditable(false);
        contentsArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        readButton.setText(eepromBundle.getString("read.eeprom"));
        buttonPanel.add(readButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        openFileButton.setText(eepromBundle.getString("open.cal.file"));
        buttonPanel.add(openFileButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        writeButton.setText(eepromBundle.getString("write.eeprom"));
        buttonPanel.add(writeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        contentPanel.add(new JScrollPane(contentsArea), BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);

        // Each button gets its own listener object that is handed this dialog, so the handlers
        // below can stay package-private rather than public.
        readButton.addActionListener(new ReadButtonListener(this));
        openFileButton.addActionListener(new EEPROMOpenFileListener(this));
        writeButton.addActionListener(new EEPROMDialogWriteListener(this));

        // The EEPROM of the logger is shown as soon as the dialog opens.
        readEEPROM();
    }

    // Reads the EEPROM from the logger and shows it; on failure the message is shown and the
    // contents stay as they were.
    private void readEEPROM() {
        frame.getOnsetSystem().writeLoggingMessage("EEPROM dialog about to read EEPROM of logger");
        // A false result returns early, so showEEPROM is never run on an image that failed to
        // read.
        if (!logger.readCalibrationData()) {
            JOptionPane.showMessageDialog(this, eepromBundle.getString("error.reading.eeprom"),
                    eepromBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        showEEPROM();
    }

    // Lists the serial number, calibration date and every coefficient set of the logger's EEPROM.
    private void showEEPROM() {
        OEEPROM eeprom = logger.getEEPROM();
        StringBuffer text = new StringBuffer();
        text.append(eepromBundle.getString("serial.number")).append(' ').append(logger.getSerialNumber()).append('\n');
        // With no EEPROM or an invalid one, only the serial number and a notice are shown, and the
        // method returns before any date or coefficient is read.
        if (eeprom == null || !eeprom.isValid()) {
            text.append(eepromBundle.getString("eeprom.not.valid")).append('\n');
            contentsArea.setText(text.toString());
            return;
        }
        // A missing calibration date just leaves out its line; the coefficient sets are still
        // listed.
        if (eeprom.getCalibrationDate() != null) {
            text.append(eepromBundle.getString("calibration.date")).append(' ')
                    .append(DateFormat.getDateTimeInstance().format(eeprom.getCalibrationDate().getTime())).append('\n');
        }
        // Sets are read from 0 upward until the first one whose count is 0, so a gap ends the
        // list. For example, counts 3, 3, 0 list sets 0 and 1 only.
        for (int set = 0; eeprom.getCoefficientCount(set) > 0; set++) {
            text.append(eepromBundle.getString("coefficients")).append(' ').append(set).append(':');
            float[] coefficients = eeprom.getCoefficientData(set);
            // Only the first getCoefficientCount(set) entries are printed, which relies on the
            // array holding at least that many.
            for (int i = 0; i < eeprom.getCoefficientCount(set); i++) {
                text.append(' ').append(coefficients[i]);
            }
            text.append('\n');
        }
        contentsArea.setText(text.toString());
        // Moving the caret to 0 makes the scroll pane show the start of the text after it is
        // replaced.
        contentsArea.setCaretPosition(0);
    }

    void jButtonReadActionPerformed(ActionEvent e) {
        readEEPROM();
    }

    // Loads calibration values from a file into the logger's EEPROM image (not yet written).
    void jButtonOpenFileActionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // Cancelling the chooser returns with the image and the display unchanged.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (!logger.openCalFile(file.getAbsolutePath())) {
            JOptionPane.showMessageDialog(this, eepromBundle.getString("error.opening.cal.file"),
                    eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The loaded values are only shown here; nothing reaches the logger until Write is
        // pressed.
        showEEPROM();
    }

    void jButtonWriteActionPerformed(ActionEvent e) {
        // Write sends whatever image the logger holds, whether it was read from the device or
        // loaded from a file, and asks no confirmation.
        if (logger.writeCalibrationData()) {
            JOptionPane.showMessageDialog(this, eepromBundle.getString("calibration.values.written"),
                    eepromBundle.getString("calibration.complete"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(this, eepromBundle.getString("error.writing.cal"),
                eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
    }
}
