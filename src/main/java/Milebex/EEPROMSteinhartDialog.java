/*
 * Shows and edits the Steinhart-Hart calibration values of a USB UX100 logger: the serial number,
 * coefficients A to D and an ohms value. The constructor builds the form, casts the given logger,
 * reads its calibration data and fills the fields. If the cast or the read fails, it reports an
 * error and returns before any button listener is attached. Afterwards Read reloads the EEPROM
 * into the fields, and Write parses all five fields, stores them in the logger's EEPROM object and
 * writes calibration data back, reporting the outcome in a message box. Progress goes to the
 * logging stream of the frame's onset system.
 */
package Milebex;

import Milebex.launch.NoBlankTextFocusAdapter;

import RalreVan.OEEPROMSteinhart;
import RalreVan.OLogger;
import RalreVan.OLoggerUSBUX100;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class EEPROMSteinhartDialog extends ODialog {

    /**
     * Source of the localized texts for the wrong-logger error and for the write outcome messages.
     */
    protected static ResourceBundle eepromBundle = ResourceBundle.getBundle("Milebex/EEPROM");
    OLoggerUSBUX100 usbLogger;
    MilebexFrame frame;

    //Set when the given logger is not a USB UX100 logger.
    boolean loggerCastFailed = false;

    /**
     * The EEPROM is read inside the constructor, so construction waits for the read to finish; the
     * dialog is packed and positioned here but not made visible.
     */
    public EEPROMSteinhartDialog(MilebexFrame parent, OLogger logger, boolean modal) {
        super(parent, "Read/Write Steinhart-Hart EEPROM", modal);
        this.frame = parent;
        this.frame.getPreferences();
        this.frame.getOnsetSystem().writeLoggingMessage("Steinhart EEPROM dialog about to read EEPROM of logger");
        // Layout failures are caught and reported through the frame, and construction carries on
        // to the logger steps below.
        try {

            // Components are created before any layout so the nested blocks below can configure
            // and place them.
            contentPanel = new JPanel();
            buttonPanel = new JPanel();
            readButton = new JButton();
            writeButton = new JButton();
            exitButton = new JButton();
            fieldsPanel = new JPanel();
            serialLabel = new JLabel();
            serialField = new JTextField();
            coefficientALabel = new JLabel();
            coefficientAField = new JFormattedTextField();
            coefficientBLabel = new JLabel();
            coefficientBField = new JFormattedTextField();
            coefficientCLabel = new JLabel();
            coefficientCField = new JFormattedTextField();
            coefficientDLabel = new JLabel();
            coefficientDField = new JFormattedTextField();
            ohmsLabel = new JLabel();
            ohmsField = new JFormattedTextField();

            //======== this ========
            Container contentPane = getContentPane();
            // The single content cell carries weight 1.0 in both directions, so with fill BOTH the
            // inner panel takes all the space when the dialog is resized.
            contentPane.setLayout(new GridBagLayout());

            ((GridBagLayout) contentPane.getLayout()).columnWidths = new int[]{0, 0};
            ((GridBagLayout) contentPane.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) contentPane.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
            ((GridBagLayout) contentPane.getLayout()).rowWeights = new double[]{1.0, 1.0E-4};

            //======== contentPanel ========
            {
                contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
                contentPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) contentPanel.getLayout()).columnWidths = new int[]{0, 0};
                ((GridBagLayout) contentPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) contentPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
                ((GridBagLayout) contentPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};

                //======== buttonPanel ========
                {
                    buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
                    // Column 2 holds no component; its fixed 141-pixel width spaces the Exit
                    // button in column 3 away from Read and Write.
                    buttonPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{79, 85, 141, 80};

                    //---- readButton ----
                    readButton.setText("Read EEPROM");
                    buttonPanel.add(readButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 5), 0, 0));

                    //---- writeButton ----
                    writeButton.setText("Write EEPROM");
                    buttonPanel.add(writeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 5), 0, 0));

                    //---- exitButton ----
                    exitButton.setText("Exit");
                    buttonPanel.add(exitButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                }
                contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                //======== fieldsPanel ========
                {
                    // Column 0 is left empty at 76 pixels, indenting the labels in column 1 and
                    // the fields in column 2.
                    fieldsPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout) fieldsPanel.getLayout()).columnWidths = new int[]{76, 103, 156, 0};
                    ((GridBagLayout) fieldsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
                    ((GridBagLayout) fieldsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout) fieldsPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

                    //---- serialLabel ----
                    serialLabel.setText("Serial Number:");
                    fieldsPanel.add(serialLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 5), 0, 0));

                    //---- serialField ----
                    serialField.setEditable(false);
                    // The serial number is display only; it is filled from the logger and never
                    // read back when writing.
                    serialField.setEnabled(false);
                    fieldsPanel.add(serialField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 0), 0, 0));

                    //---- coefficientALabel ----
                    coefficientALabel.setText("Coefficient A:");
                    fieldsPanel.add(coefficientALabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 5), 0, 0));
                    fieldsPanel.add(coefficientAField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 0), 0, 0));

                    //---- coefficientBLabel ----
                    coefficientBLabel.setText("Coefficient B:");
                    fieldsPanel.add(coefficientBLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 5), 0, 0));
                    fieldsPanel.add(coefficientBField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 0), 0, 0));

                    //---- coefficientCLabel ----
                    coefficientCLabel.setText("Coefficient C:");
                    fieldsPanel.add(coefficientCLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 5), 0, 0));
                    fieldsPanel.add(coefficientCField, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 0), 0, 0));

                    //---- coefficientDLabel ----
                    coefficientDLabel.setText("Coefficient D:");
                    fieldsPanel.add(coefficientDLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 5), 0, 0));
                    fieldsPanel.add(coefficientDField, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 5, 0), 0, 0));

                    //---- ohmsLabel ----
                    ohmsLabel.setText("Coefficient Ohms:");
                    fieldsPanel.add(ohmsLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 5), 0, 0));
                    fieldsPanel.add(ohmsField, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                }
                contentPanel.add(fieldsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            contentPane.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            // pack sets the final size first because setLocationRelativeTo needs it to center the
            // dialog over its owner.
            pack();
            setLocationRelativeTo(getOwner());
        } catch (Exception exception) {
            OSwingUtilities.printStackTrace(exception, frame.getOnsetSystem());
        }

        this.frame.getOnsetSystem().writeLoggingMessage("In constructor for Steinhart EEPROM dialog");

        try {
            // A logger of another type makes the cast throw; the error box is shown, the flag
            // records the failure and the constructor stops there.
            usbLogger = (OLoggerUSBUX100) logger;
        } catch (ClassCastException e) {
            JOptionPane.showMessageDialog(this, (UIMessageLibrary.getMessage(UIMessageLibrary.NO_EEPROM)), eepromBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
            loggerCastFailed = true;
            return;
        }


        // A failed read shows the error and returns, skipping both the listener setup and the
        // field filling below.
        if (!usbLogger.readCalibrationData()) {
            System.out.println("Error returning");
            JOptionPane.showMessageDialog(this, new String("Error reading EEPROM"),
                    new String("EEPROM error"), JOptionPane.ERROR_MESSAGE);
            this.frame.getOnsetSystem().writeLoggingMessage("Error reading EEPROM of logger");
            return;
        }

        // The cast assumes this logger's EEPROM object is a Steinhart one; populateFields' caller
        // and both button actions rely on the same cast.
        OEEPROMSteinhart steinhart = (OEEPROMSteinhart) usbLogger.getEEPROM();
        this.frame.getOnsetSystem().writeLoggingMessage("Steinhart EEPROM dialog has instance of OEEPROMSteinhart, ready to populate fields");

        //Assign action listeners to the buttons
        readButton.addActionListener(new EEPROMSteinhartReadListener(this));
        writeButton.addActionListener(new EEPROMSteinhartWriteListener(this));
        exitButton.addActionListener(new SteinhartDialogCloseListener(this));

        // Each coefficient field gets a focus adapter holding fixed default text, made with
        // Float.toString so it has the same form as the text populateFields writes and
        // writeButtonActionPerformed parses.
        coefficientAField.addFocusListener(new NoBlankTextFocusAdapter(java.lang.Float.toString(0.0010261807f)));
        coefficientBField.addFocusListener(new NoBlankTextFocusAdapter(java.lang.Float.toString(0.00023966625f)));
        coefficientCField.addFocusListener(new NoBlankTextFocusAdapter(java.lang.Float.toString(0.0F)));
        coefficientDField.addFocusListener(new NoBlankTextFocusAdapter(java.lang.Float.toString(0.00000015455845f)));
        ohmsField.addFocusListener(new NoBlankTextFocusAdapter(java.lang.Float.toString(10000f)));
        // Fields are filled last, only when the cast and the read have both succeeded.
        populateFields(steinhart);
    }

    //fill in all of the textfields
    final void populateFields(OEEPROMSteinhart steinhart) {

        // The coefficient array must hold at least five values, in order A, B, C, D and ohms; a
        // shorter array throws ArrayIndexOutOfBoundsException partway through filling.
        float f[] = steinhart.getSteinhartCoefficients();
        serialField.setText(usbLogger.getSerialNumber());
        // Float.toString gives text that parses back to the same float, so writing unchanged
        // fields stores exactly the values that were read.
        coefficientAField.setText(java.lang.Float.toString(f[0]));
        coefficientBField.setText(java.lang.Float.toString(f[1]));
        coefficientCField.setText(java.lang.Float.toString(f[2]));
        coefficientDField.setText(java.lang.Float.toString(f[3]));
        ohmsField.setText(java.lang.Float.toString(f[4]));

    }

    //Re-read the EEPROM and refresh the fields
    void readButtonActionPerformed() {
        // If the re-read fails, the fields keep whatever they showed before, including unsaved
        // edits.
        if (!usbLogger.readCalibrationData()) {
            JOptionPane.showMessageDialog(this, new String("Error reading EEPROM"),
                    new String("EEPROM error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        populateFields((OEEPROMSteinhart) usbLogger.getEEPROM());
    }

    //Write the coefficients from the fields to the EEPROM
    void writeButtonActionPerformed() {
        // All five fields are parsed before anything is stored, so one bad field, such as empty
        // text or letters, aborts the write with the EEPROM object and the logger unchanged.
        float coefficients[] = new float[5];
        try {
            coefficients[0] = java.lang.Float.parseFloat(coefficientAField.getText());
            coefficients[1] = java.lang.Float.parseFloat(coefficientBField.getText());
            coefficients[2] = java.lang.Float.parseFloat(coefficientCField.getText());
            coefficients[3] = java.lang.Float.parseFloat(coefficientDField.getText());
            coefficients[4] = java.lang.Float.parseFloat(ohmsField.getText());
        } catch (Exception e) {
            this.frame.getOnsetSystem().writeLoggingMessage("Error parsing string to float: " + e.getMessage());
            JOptionPane.showMessageDialog(this, eepromBundle.getString("error.writing.cal"),
                    eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        ((OEEPROMSteinhart) usbLogger.getEEPROM()).setSteinhartCoefficients(coefficients);
        // The new values are first set on the logger's EEPROM object and only then written out; if
        // the write fails, that object already holds the new values.
        if (usbLogger.writeCalibrationData()) {
            JOptionPane.showMessageDialog(this, eepromBundle.getString("calibration.values.written"),
                    eepromBundle.getString("calibration.complete"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Reached only when writeCalibrationData returns false; the same error texts serve parse
        // failures above.
        JOptionPane.showMessageDialog(this, eepromBundle.getString("error.writing.cal"),
                eepromBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
    }

    private JPanel contentPanel;
    private JPanel buttonPanel;
    private JButton readButton;
    private JButton writeButton;
    private JButton exitButton;
    private JPanel fieldsPanel;
    private JLabel serialLabel;
    private JTextField serialField;
    private JLabel coefficientALabel;
    /**
     * Unlike the labels and panels, the editable fields are package-private, so other code in this
     * package can reach them.
     */
    JFormattedTextField coefficientAField;
    private JLabel coefficientBLabel;
    JFormattedTextField coefficientBField;
    private JLabel coefficientCLabel;
    JFormattedTextField coefficientCField;
    private JLabel coefficientDLabel;
    JFormattedTextField coefficientDField;
    private JLabel ohmsLabel;
    JFormattedTextField ohmsField;
}
