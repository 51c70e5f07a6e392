/*
 * A modal Swing dialog that edits a logger's tow-time launch settings: slow and fast logging
 * intervals, the depth that switches from slow to fast logging, an alarm depth, a maximum tow
 * length, and water temperature and density. The constructor picks the pressure and temperature
 * channels out of the given list and builds a GridBag layout. It then calls
 * populateFromParameters, which fills the controls from the launch parameters and turns stored raw
 * pressure counts into depths with rawToDepth. okButtonMouseClicked validates every entry and
 * converts it back to metric units and raw counts with depthToRaw, writing to that same launch
 * parameters object only once all checks pass. The owner's units preference decides whether values
 * are shown in feet and imperial units or in metric, while the launch parameters keep Celsius,
 * kg/m³ and raw counts.
 */
package Milebex;

import RalreVan.OChannel;
import RalreVan.OLaunchParameters;
import RalreVan.OMeasurement;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Dialog whose constructor, populateFromParameters, the conversion helpers and
 * okButtonMouseClicked share launchParameters and the two channel fields. The channels must be set
 * before any depth conversion runs.
 */
public class TowTimeDialog extends ODialog {

    /**
     * The object read to fill the controls and written directly by the OK handler; no separate
     * copy is made in this class.
     */
    OLaunchParameters launchParameters = null;
    /**
     * Preferences taken from the owning MilebexFrame in the constructor; this class reads them
     * only in getLPValuesFromPrefs.
     */
    private Preferences preferences = null;

    /**
     * Set by the constructor's scan of the channel list. Their measurements convert between raw
     * counts and physical values in rawToDepth and depthToRaw. Both stay null when the list passed
     * in is null.
     */
    OChannel pressureChannel = null;
    OChannel temperatureChannel = null;
    /**
     * Static bundle for validation messages and unit labels used after construction; the
     * constructor loads the same base name again into a local for the widget texts.
     */
    protected static ResourceBundle myBundle =
            ResourceBundle.getBundle("Milebex.TowTime");

    // Conversion Factors
    public static final double PSI_TO_KPA = 6.89475908677537;
    /**
     * Kilograms per cubic metre and pounds per cubic foot; this factor and KGM3_TO_LBFT3 are
     * reciprocals (16.018463374 × 0.0624279606 ≈ 1.0), so a density converted one way and back
     * comes out within rounding.
     */
    public static final double LBFT3_TO_KGM3 = 16.018463374;

    public static final double KGM3_TO_LBFT3 = 0.0624279606;

    /**
     * 144 square inches make one square foot; PSF_TO_PSI is the reciprocal of this to the digits
     * shown.
     */
    public static final double PSI_TO_PSF = 144;
    public static final double PSF_TO_PSI = 0.00694444444;

    // Kpa = pressure x 0.0478803
    public static final double PSF_TO_KPA =
            0.047880271405296694;

    public static final double KPA_TO_MBAR = 10;
    public static final double MBAR_TO_KPA = 0.1;

    public static final double PSI_TO_INHG = 2.0360223583247667;
    public static final double INHG_TO_PSI = 0.49115374195733147;

    /**
     * KPA_TO_PSF is about 1/PSF_TO_KPA (1 / 0.0478803 ≈ 20.8854). pressureToDepth uses this one
     * and depthToPressure uses PSF_TO_KPA, so the pair has to stay reciprocal for depths to
     * round-trip.
     */
    public static final double KPA_TO_PSI = 0.1450377;
    public static final double KPA_TO_PSF = 20.8854;

    /**
     * The exact metre length of a foot, used to turn entered feet into metres and feet results
     * back into metres; METERS_TO_FEET goes the other way for display and inside depthToPressure.
     */
    public static final double FEET_TO_METERS = 0.3048;
    public static final double METERS_TO_FEET = 3.281;

    /**
     * Standard sea-level atmosphere in kPa. pressureToDepth subtracts it and depthToPressure adds
     * it, so depth 0 matches 101.325 kPa absolute.
     */
    public static final double ATM_PRES = 101.325;

    private JPanel loggingPanel;
    private JLabel loggingIntervalInfoLabel;
    private JLabel loggingBehaviorInfoLabel;
    private JPanel slowIntervalPanel;
    /**
     * The slow interval is split over three spinners (hours 0–18, minutes and seconds 0–59).
     * okButtonMouseClicked adds them up to seconds, and populateFromParameters splits a seconds
     * value back into them.
     */
    JSpinner slowHoursSpinner;
    private JLabel slowHoursLabel;
    JSpinner slowMinutesSpinner;
    private JLabel slowMinutesLabel;
    JSpinner slowSecondsSpinner;
    private JLabel slowSecondsLabel;
    private JPanel fastIntervalPanel;
    /**
     * The fast interval spinners use the same ranges as the slow ones and map to the alarm
     * sampling rate.
     */
    JSpinner fastHoursSpinner;
    private JLabel fastHoursLabel;
    JSpinner fastMinutesSpinner;
    private JLabel fastMinutesLabel;
    JSpinner fastSecondsSpinner;
    private JLabel fastSecondsLabel;
    private JPanel depthPanel;
    private JLabel depthLabel;
    /**
     * The slow-to-fast change depth, typed in feet or metres depending on the owner's units
     * preference.
     */
    JTextField depthField;
    private JLabel depthUnitsLabel;
    private JLabel noteLabel;
    private JPanel alarmsPanel;
    private JLabel alarmDepthLabel;
    JTextField alarmDepthField;
    private JLabel alarmDepthUnitsLabel;
    private JLabel maxTowLengthLabel;
    /**
     * Maximum tow length in minutes. The constructor gives it no model of its own, and
     * populateFromParameters stores a Long in it.
     */
    JSpinner maxTowLengthSpinner;
    private JLabel maxTowLengthUnitsLabel;
    private JPanel waterPanel;
    private JLabel waterNoteLabel;
    JTextField waterTempField;
    private JLabel waterTempLabel;
    private JLabel waterTempUnitsLabel;
    private JLabel waterDensityLabel;
    JTextField waterDensityField;
    private JLabel waterDensityUnitsLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Order matters here. Channels are found and their sample bits set first, then every component
     * is created and laid out, and only then are the controls filled from _lp, so each measurement
     * is configured before populateFromParameters converts raw counts with it. The owner is cast
     * to MilebexFrame twice: once for the super call and once to fetch its preferences.
     */
    public TowTimeDialog(Frame _owner, OLaunchParameters _lp, ArrayList channels) {

        // The owner must be an MilebexFrame, or this cast throws.
        super((MilebexFrame) _owner, "Tow Time Configuration", true);

        launchParameters = _lp;

        // Get preferences
        preferences = ((MilebexFrame) _owner).getPreferences();

        // Find the pressure and temperature channels. These are required.
        if (channels != null) {
            // If several channels share a type identifier, each match overwrites the field, so the
            // last one in the list wins.
            for (Iterator it = channels.iterator(); it.hasNext(); ) {

                OChannel c = (OChannel) it.next();
                // Channel type 29 is pressure, type 1 is temperature.
                if (c.getChannelTypeIdentifier() == 29) {
                    pressureChannel = c;
                } else if (c.getChannelTypeIdentifier() == 1) {
                    temperatureChannel = c;
                }
            }

            // On a missing channel an error box is shown and the constructor returns at once,
            // before any component below is created, laid out or filled.
            if (pressureChannel == null) {
                JOptionPane.showMessageDialog(null,
                        myBundle.getString("error.could.not.find.a.pressure.channel.on.this.logger"),
                        myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (temperatureChannel == null) {
                JOptionPane.showMessageDialog(null,
                        myBundle.getString("error.could.not.find.a.temperature.channel.on.this.logger"),
                        myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // If we're good, set the sampling size.
            pressureChannel.getObjMeasurement().setSampleBits(
                    (byte) pressureChannel.getBitSize());
            // Each channel's bit size is narrowed to a byte for setSampleBits. This is done for
            // both measurements before the conversions in populateFromParameters and the OK
            // handler use them.
            temperatureChannel.getObjMeasurement().setSampleBits(
                    (byte) temperatureChannel.getBitSize());
        }

        // The widget texts below come from this local bundle, which has the same base name as
        // myBundle.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.TowTime");
        // All components are created up front, so the layout blocks below can refer to any of them
        // regardless of order.
        loggingPanel = new JPanel();
        loggingIntervalInfoLabel = new JLabel();
        loggingBehaviorInfoLabel = new JLabel();
        slowIntervalPanel = new JPanel();
        slowHoursSpinner = new JSpinner();
        slowHoursLabel = new JLabel();
        slowMinutesSpinner = new JSpinner();
        slowMinutesLabel = new JLabel();
        slowSecondsSpinner = new JSpinner();
        slowSecondsLabel = new JLabel();
        fastIntervalPanel = new JPanel();
        fastHoursSpinner = new JSpinner();
        fastHoursLabel = new JLabel();
        fastMinutesSpinner = new JSpinner();
        fastMinutesLabel = new JLabel();
        fastSecondsSpinner = new JSpinner();
        fastSecondsLabel = new JLabel();
        depthPanel = new JPanel();
        depthLabel = new JLabel();
        depthField = new JTextField();
        depthUnitsLabel = new JLabel();
        noteLabel = new JLabel();
        alarmsPanel = new JPanel();
        alarmDepthLabel = new JLabel();
        alarmDepthField = new JTextField();
        alarmDepthUnitsLabel = new JLabel();
        maxTowLengthLabel = new JLabel();
        maxTowLengthSpinner = new JSpinner();
        maxTowLengthUnitsLabel = new JLabel();
        waterPanel = new JPanel();
        waterNoteLabel = new JLabel();
        waterTempField = new JTextField();
        waterTempLabel = new JLabel();
        waterTempUnitsLabel = new JLabel();
        waterDensityLabel = new JLabel();
        waterDensityField = new JTextField();
        waterDensityUnitsLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle(bundle.getString("TowTimeDialog.this.title"));
        setResizable(false);
        Container contentPane = getContentPane();
        // The content pane is one column of four rows: logging, alarms, water and buttons. The
        // extra trailing column and row carry weight 1.0E-4 and take up leftover space, so the
        // real cells keep their preferred sizes.
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) contentPane.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) contentPane.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) contentPane.getLayout()).columnWeights = new double[]{
                0.0, 1.0E-4
        };
        ((GridBagLayout) contentPane.getLayout()).rowWeights = new double[]{
                0.0, 0.0, 0.0, 0.0, 1.0E-4
        };

        //======== loggingPanel ========
        {
            loggingPanel.setBorder(new TitledBorder("Logging Behavior"));
            // Logging grid: row 0 holds the note, rows 1 and 2 put an info label in column 0
            // beside the slow and fast spinner panels in column 1, and row 3 holds the depth row
            // spanning both columns.
            loggingPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) loggingPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) loggingPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
            ((GridBagLayout) loggingPanel.getLayout()).columnWeights = new double[]{
                    0.0, 0.0, 1.0E-4
            };
            ((GridBagLayout) loggingPanel.getLayout()).rowWeights = new double[]{
                    0.0, 0.0, 0.0, 0.0, 1.0E-4
            };

            //---- label1 ----
            loggingIntervalInfoLabel.setText(bundle.getString("TowTimeDialog.label1.text"));
            loggingPanel.add(loggingIntervalInfoLabel, new GridBagConstraints(0, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 8, 8, 8), 0, 0));

            //---- label2 ----
            loggingBehaviorInfoLabel.setText(bundle.getString("TowTimeDialog.label2.text"));
            loggingPanel.add(loggingBehaviorInfoLabel, new GridBagConstraints(0, 2,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 8, 8, 8), 0, 0));

            //======== slowIntervalPanel ========
            {
                // Six cells in one row, each spinner followed by its label. With an hours maximum
                // of 18, the total can reach 18×3600 + 59×60 + 59 = 68399 s, which is more than
                // the 65535 limit okButtonMouseClicked enforces, so that method has to reject
                // larger sums.
                slowIntervalPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) slowIntervalPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
                ((GridBagLayout) slowIntervalPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) slowIntervalPanel.getLayout()).columnWeights = new double[]{
                        0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4
                };
                ((GridBagLayout) slowIntervalPanel.getLayout()).rowWeights = new double[]{
                        0.0, 1.0E-4
                };

                //---- slowHoursSpinner ----
                slowHoursSpinner.setModel(new SpinnerNumberModel(0, 0, 18, 1));
                slowIntervalPanel.add(slowHoursSpinner, new GridBagConstraints(0, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- slowHoursLabel ----
                slowHoursLabel.setText(bundle.getString("TowTimeDialog.label3.text"));
                slowIntervalPanel.add(slowHoursLabel, new GridBagConstraints(1, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- slowMinutesSpinner ----
                slowMinutesSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                slowIntervalPanel.add(slowMinutesSpinner, new GridBagConstraints(2, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- slowMinutesLabel ----
                slowMinutesLabel.setText(bundle.getString("TowTimeDialog.label4.text"));
                slowIntervalPanel.add(slowMinutesLabel, new GridBagConstraints(3, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- slowSecondsSpinner ----
                slowSecondsSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                slowIntervalPanel.add(slowSecondsSpinner, new GridBagConstraints(4, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- slowSecondsLabel ----
                slowSecondsLabel.setText(bundle.getString("TowTimeDialog.label5.text"));
                slowIntervalPanel.add(slowSecondsLabel, new GridBagConstraints(5, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));
            }
            // The slow panel sits in column 1 of row 1, beside loggingIntervalInfoLabel.
            loggingPanel.add(slowIntervalPanel, new GridBagConstraints(1, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 0), 0, 0));

            //======== fastIntervalPanel ========
            {
                // Same six-cell layout and spinner ranges as the slow panel; this block fills row
                // 2 of the logging grid.
                fastIntervalPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) fastIntervalPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
                ((GridBagLayout) fastIntervalPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) fastIntervalPanel.getLayout()).columnWeights = new double[]{
                        0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4
                };
                ((GridBagLayout) fastIntervalPanel.getLayout()).rowWeights = new double[]{
                        0.0, 1.0E-4
                };

                //---- fastHoursSpinner ----
                fastHoursSpinner.setModel(new SpinnerNumberModel(0, 0, 18, 1));
                fastIntervalPanel.add(fastHoursSpinner, new GridBagConstraints(0, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- fastHoursLabel ----
                fastHoursLabel.setText(bundle.getString("TowTimeDialog.label6.text"));
                fastIntervalPanel.add(fastHoursLabel, new GridBagConstraints(1, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- fastMinutesSpinner ----
                fastMinutesSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                fastIntervalPanel.add(fastMinutesSpinner, new GridBagConstraints(2, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- fastMinutesLabel ----
                fastMinutesLabel.setText(bundle.getString("TowTimeDialog.label7.text"));
                fastIntervalPanel.add(fastMinutesLabel, new GridBagConstraints(3, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- fastSecondsSpinner ----
                fastSecondsSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                fastIntervalPanel.add(fastSecondsSpinner, new GridBagConstraints(4, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));

                //---- fastSecondsLabel ----
                fastSecondsLabel.setText(bundle.getString("TowTimeDialog.label8.text"));
                fastIntervalPanel.add(fastSecondsLabel, new GridBagConstraints(5, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 8), 0, 0));
            }
            loggingPanel.add(fastIntervalPanel, new GridBagConstraints(1, 2,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 0), 0, 0));

            //======== depthPanel ========
            {
                // Label, six-column text field and units label in one row. populateFromParameters
                // overwrites the units label text to match the units preference.
                depthPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) depthPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
                ((GridBagLayout) depthPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) depthPanel.getLayout()).columnWeights = new double[]{
                        0.0, 0.0, 0.0, 1.0E-4
                };
                ((GridBagLayout) depthPanel.getLayout()).rowWeights = new double[]{
                        0.0, 1.0E-4
                };

                //---- label9 ----
                depthLabel.setText(bundle.getString("TowTimeDialog.label9.text"));
                depthPanel.add(depthLabel, new GridBagConstraints(0, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 0, 5), 0, 0));

                //---- depthField ----
                depthField.setColumns(6);
                depthPanel.add(depthField, new GridBagConstraints(1, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                //---- label10 ----
                depthUnitsLabel.setText(bundle.getString("TowTimeDialog.label10.text"));
                depthPanel.add(depthUnitsLabel, new GridBagConstraints(2, 0,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            // A gridwidth of 2 stretches the depth row under both the info labels and the spinner
            // panels.
            loggingPanel.add(depthPanel, new GridBagConstraints(0, 3,
                    2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 0), 0, 0));

            //---- label20 ----
            noteLabel.setText(bundle.getString("TowTimeDialog.label20.text"));
            // The note is drawn two points smaller than the label's default font. It is added last
            // in code but placed at grid (0,0), so it shows at the top of the panel across both
            // columns.
            noteLabel.setFont(noteLabel.getFont().deriveFont(noteLabel.getFont().getSize() - 2f));
            loggingPanel.add(noteLabel, new GridBagConstraints(0, 0,
                    2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 8, 8, 0), 0, 0));
        }
        contentPane.add(loggingPanel, new GridBagConstraints(0, 0,
                1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(8, 8, 8, 8), 0, 0));

        //======== alarmsPanel ========
        {
            alarmsPanel.setBorder(new TitledBorder("Alarms"));
            // Alarms grid: row 0 holds the alarm depth field with its units label, and row 1 holds
            // the max tow length spinner with its units label.
            alarmsPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) alarmsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
            ((GridBagLayout) alarmsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
            ((GridBagLayout) alarmsPanel.getLayout()).columnWeights = new double[]{
                    0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4
            };
            ((GridBagLayout) alarmsPanel.getLayout()).rowWeights = new double[]{
                    0.0, 0.0, 0.0, 1.0E-4
            };

            //---- label11 ----
            alarmDepthLabel.setText(bundle.getString("TowTimeDialog.label11.text"));
            alarmsPanel.add(alarmDepthLabel, new GridBagConstraints(0, 0,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 10, 5, 5), 0, 0));

            //---- alarmDepthField ----
            alarmDepthField.setColumns(6);
            alarmsPanel.add(alarmDepthField, new GridBagConstraints(1, 0,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

            //---- label12 ----
            alarmDepthUnitsLabel.setText(bundle.getString("TowTimeDialog.label12.text"));
            alarmsPanel.add(alarmDepthUnitsLabel, new GridBagConstraints(2, 0,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

            //---- label13 ----
            maxTowLengthLabel.setText(bundle.getString("TowTimeDialog.label13.text"));
            alarmsPanel.add(maxTowLengthLabel, new GridBagConstraints(0, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 5, 5), 0, 0));
            // The spinner keeps JSpinner's default number model, whose stored value type then
            // depends on what populateFromParameters puts in it.
            alarmsPanel.add(maxTowLengthSpinner, new GridBagConstraints(1, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

            //---- label14 ----
            maxTowLengthUnitsLabel.setText(bundle.getString("TowTimeDialog.label14.text"));
            alarmsPanel.add(maxTowLengthUnitsLabel, new GridBagConstraints(2, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
        }
        contentPane.add(alarmsPanel, new GridBagConstraints(0, 1,
                1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 8, 8, 8), 0, 0));

        //======== waterPanel ========
        {
            // Water grid: a note across three columns in row 0, temperature in row 1 and density
            // in row 2. This border title comes from the bundle, while the two panels above use
            // fixed titles.
            waterPanel.setBorder(new TitledBorder(bundle.getString("TowTimeDialog.panelAddParams.border")));
            waterPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) waterPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
            ((GridBagLayout) waterPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
            ((GridBagLayout) waterPanel.getLayout()).columnWeights = new double[]{
                    0.0, 0.0, 0.0, 1.0E-4
            };
            ((GridBagLayout) waterPanel.getLayout()).rowWeights = new double[]{
                    0.0, 0.0, 0.0, 1.0E-4
            };

            //---- label15 ----
            waterNoteLabel.setText(bundle.getString("TowTimeDialog.label15.text"));
            // Same two-point-smaller font as the logging note; the WEST anchor left-aligns it
            // across its three columns.
            waterNoteLabel.setFont(waterNoteLabel.getFont().deriveFont(waterNoteLabel.getFont().getSize() - 2f));
            waterPanel.add(waterNoteLabel, new GridBagConstraints(0, 0,
                    3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0, 8, 8, 0), 0, 0));

            //---- label16 ----
            waterTempLabel.setText(bundle.getString("TowTimeDialog.label16.text"));
            waterPanel.add(waterTempLabel, new GridBagConstraints(0, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 8, 8, 8), 0, 0));

            //---- waterTempField ----
            waterTempField.setColumns(6);
            waterPanel.add(waterTempField, new GridBagConstraints(1, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 8), 0, 0));

            //---- label17 ----
            waterTempUnitsLabel.setText(bundle.getString("TowTimeDialog.label17.text"));
            waterPanel.add(waterTempUnitsLabel, new GridBagConstraints(2, 1,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 0), 0, 0));

            //---- label18 ----
            waterDensityLabel.setText(bundle.getString("TowTimeDialog.label18.text"));
            waterPanel.add(waterDensityLabel, new GridBagConstraints(0, 2,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 10, 0, 8), 0, 0));

            //---- waterDensityField ----
            waterDensityField.setColumns(6);
            waterPanel.add(waterDensityField, new GridBagConstraints(1, 2,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 8, 8), 0, 0));

            //---- label19 ----
            waterDensityUnitsLabel.setText(bundle.getString("TowTimeDialog.label19.text"));
            waterPanel.add(waterDensityUnitsLabel, new GridBagConstraints(2, 2,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(waterPanel, new GridBagConstraints(0, 2,
                1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 8, 8, 8), 0, 0));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) buttonPanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{
                    0.0, 0.0, 1.0E-4
            };
            ((GridBagLayout) buttonPanel.getLayout()).rowWeights = new double[]{
                    0.0, 1.0E-4
            };

            //---- buttonOK ----
            okButton.setText(bundle.getString("TowTimeDialog.buttonOK.text"));
            // The listener is given this dialog. The OK cell has weightx 1.0 and an EAST anchor,
            // so its column takes the spare width and both buttons end up at the right edge.
            okButton.addMouseListener(new TowTimeDialogOkClickListener(this));
            buttonPanel.add(okButton, new GridBagConstraints(0, 0,
                    1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            //---- buttonCancel ----
            cancelButton.setText(bundle.getString("TowTimeDialog.buttonCancel.text"));
            // The Cancel listener is also given this dialog; the button sits in column 1 next to
            // OK.
            cancelButton.addMouseListener(new TowTimeDialogCancelClickListener(this));
            buttonPanel.add(cancelButton, new GridBagConstraints(1, 0,
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(buttonPanel, new GridBagConstraints(0, 3,
                1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 10, 10), 0, 0));
        // pack sizes the dialog from its components' preferred sizes. Centring on the owner comes
        // after because it needs that final size. populateFromParameters then fills in values and
        // unit labels.
        pack();
        setLocationRelativeTo(getOwner());
        populateFromParameters();
    }

    /**
     * Populate the controls in the Dialog from the information in the
     * launch parameters.
     */

    private void populateFromParameters() {

        // These locals are reused for both intervals and both depths, so each is reassigned before
        // use.
        long tempSeconds = 0L;
        int hrs = 0;
        int min = 0;
        int sec = 0;
        double tempDbl = 0.0;

        // When getUnitsPreference is true, the depth labels get the "feet" text and the water
        // labels are reset to their label17/label19 texts. Otherwise the metric keys are used.
        if (owner.getUnitsPreference()) {

            depthUnitsLabel.setText(myBundle.getString("feet"));
            alarmDepthUnitsLabel.setText(myBundle.getString("feet"));
	        waterTempUnitsLabel.setText(
		        myBundle.getString("TowTimeDialog.label17.text"));
	        waterDensityUnitsLabel.setText(
		        myBundle.getString("TowTimeDialog.label19.text"));
	    } else {

            depthUnitsLabel.setText(myBundle.getString("meters"));
            alarmDepthUnitsLabel.setText(myBundle.getString("meters"));
	        waterTempUnitsLabel.setText(myBundle.getString("c"));
	        waterDensityUnitsLabel.setText(myBundle.getString("kg.m.u00b3"));
	    }

        // Populate the launch parameter panel.
        // Logging interval
        tempSeconds = (long) launchParameters.getLoggingInterval();

        // Strong-arm the time. We know these are ints anyways.
        hrs = (int) (tempSeconds / 3600L);
        // Worked case: 3725 s gives hrs = 3725/3600 = 1, min = (3725 % 3600)/60 = 125/60 = 2 and
        // sec = 125 % 60 = 5, that is 1 h 2 min 5 s. The ints are boxed as Integer, which matches
        // the Integer casts in okButtonMouseClicked.
        min = (int) ((tempSeconds % 3600L) / 60L);
        sec = (int) (tempSeconds % 3600L) % 60;

        slowHoursSpinner.setValue(hrs);
        slowMinutesSpinner.setValue(min);
        slowSecondsSpinner.setValue(sec);

        // Fast-mode interval.
        try {

            // The fast spinners are filled from the alarm sampling rate. If anything here throws
            // before the setValue calls, the trace is printed and the spinners keep their initial
            // 0.
            tempSeconds = launchParameters.getAlarmSamplingRate();

            // Strong-arm the time. We know these are ints anyways.
            hrs = (int) (tempSeconds / 3600L);
            min = (int) ((tempSeconds % 3600L) / 60L);
            sec = (int) (tempSeconds % 3600L) % 60;

            fastHoursSpinner.setValue(hrs);
            fastMinutesSpinner.setValue(min);
            fastSecondsSpinner.setValue(sec);

        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e,
                    owner.getOnsetSystem());
        }

        // Raw threshold retrieved from OLP
        short olpThreshold = launchParameters.getIntervalChangeTriggerMaxValue();
        // The raw count is logged before conversion so it can be compared with the depth shown.
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw slow->fast interval change retrieved from OLP: " +
                        olpThreshold + " counts");

        try {
            // Any exception in the conversion falls back to the PreferencesDialog default depth.
            // This includes a null channel field, whose getObjMeasurement call sits inside the
            // try.
            tempDbl = rawToDepth(olpThreshold,
                    launchParameters.getWaterTemp(),
                    launchParameters.getWaterDensity(),
                    pressureChannel.getObjMeasurement(),
                    temperatureChannel.getObjMeasurement());
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e,
                    owner.getOnsetSystem());
            // If this attempt to get the info from the OLP fails, just
            // load the default.
            tempDbl = PreferencesDialog.dTOWTIME_INT_CHANGE_DEPTH;
        }
        // Write the depth into the control
        if (owner.getUnitsPreference()) {
            // rawToDepth and the default are in metres, so imperial display multiplies by
            // METERS_TO_FEET: for example, 10 m becomes 32.81 and is shown with two decimals.
            tempDbl *= METERS_TO_FEET;
        }
        depthField.setText(String.format("%.2f", tempDbl));

        // Raw depth alarm retrieved from OLP
        short olpRawAlarms = launchParameters.getMaxDepthAlarmLimit();
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw alarm depth retrieved from OLP: " + olpRawAlarms +
                        " counts");
        try {
            // The same conversion and fallback as the change depth, using the alarm limit's raw
            // count and the alarm default.
            tempDbl = rawToDepth(olpRawAlarms,
                    launchParameters.getWaterTemp(),
                    launchParameters.getWaterDensity(),
                    pressureChannel.getObjMeasurement(),
                    temperatureChannel.getObjMeasurement());
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e,
                    owner.getOnsetSystem());
            // If this attempt to get the info from the OLP fails, just
            // load the default.
            tempDbl = PreferencesDialog.dTOWTIME_ALARM_DEPTH;
        }

        // Write the depth into the control
        if (owner.getUnitsPreference()) {
            tempDbl *= METERS_TO_FEET;
        }

        alarmDepthField.setText(String.format("%.2f", tempDbl));

        // Set the max tow length. Get the sample rate in seconds and multiply.

        long alarmSamplingRate = launchParameters.getAlarmSamplingRate();
        long tempNumSamples = launchParameters.getMaxAlarmSamples();
        // Worked case: 61 samples at 30 s gives (61 − 1) × 30 = 1800 s, and 1800/60 = 30 minutes.
        // Integer division truncates, so 50 samples at 7 s give 343 s and show as 5. The −1
        // mirrors the +1 in okButtonMouseClicked.
        tempSeconds = (tempNumSamples - 1) * alarmSamplingRate;

        // Figure out how many minutes
        tempSeconds /= 60;
        // The value passed is a Long boxed from tempSeconds, which is why okButtonMouseClicked
        // falls back to a Long cast when reading this spinner.
        maxTowLengthSpinner.setValue(tempSeconds);

        // Water temp
        double waterTemp = launchParameters.getWaterTemp();
        owner.getOnsetSystem().writeLoggingMessage(
                "Water temp retrieved from OLP: " + waterTemp + " *C");
        if (owner.getUnitsPreference()) {
            // The stored value is Celsius, so it goes through cToF only for imperial display.
            waterTemp = OSwingUtilities.cToF(waterTemp);
        }
        waterTempField.setText(String.format("%.2f", waterTemp));

        // Water density
        double waterDensity = launchParameters.getWaterDensity();
        owner.getOnsetSystem().writeLoggingMessage(
                "Water density retrieved from OLP: " + waterDensity + " kg/m3");
        if (owner.getUnitsPreference()) {
            // Density is stored in kg/m³; imperial display multiplies by 0.0624279606, so 1025
            // shows as 63.99.
            waterDensity *= KGM3_TO_LBFT3;
        }
        waterDensityField.setText(String.format("%.2f", waterDensity));
    }

    public void getLPValuesFromPrefs(OLaunchParameters _lp) {
        preferences.node(PreferencesDialog.TOW_TIME_NODE);
    }

    /**
     * Convert a raw pressure reading to a depth, when given the temperature
     *
     * @return double Depth in meters
     */

    protected double rawToDepth(int _rawPres, double _temp,
                                double waterDensity,
                                OMeasurement _pressureMeas,
                                OMeasurement _tempMeas) {

        // Start with a value in Celsius.
        double rawTemp = _tempMeas.revXfer(
                new double[]{
                        _temp
                });

        // The Celsius value is turned into raw counts by revXfer and truncated to an int. Xfer
        // turns those counts back into realTemp, which is only logged to show the round trip.
        double realTemp = _tempMeas.Xfer(new int[]{(int) rawTemp});

        owner.getOnsetSystem().writeLoggingMessage(
                "Real Temp (in): " + _temp + ", Real Temp (out): " + realTemp);
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw Temp: " + rawTemp);

        // The pressure transfer takes the raw pressure together with the truncated raw
        // temperature, so _temp affects the result only through those counts. pressureToDepth
        // treats the transfer's result as kPa.
        return pressureToDepth(_pressureMeas.Xfer(new int[]{
                _rawPres, (int) rawTemp
        }), waterDensity);

    }

    /**
     * Reverse of rawToDepth. The depth is turned into kPa with depthToPressure and the temperature
     * into raw counts, then pressure revXfer is applied to [kPa, rawTemp]. The forward Xfer calls
     * below only feed log messages.
     */
    protected long depthToRaw(double depthMeters, double waterTempCelsius,
                              double waterDensity,
                              OMeasurement pressMeas,
                              OMeasurement tempMeas) {

        // pressure in KPa
        double pressure = depthToPressure(depthMeters, waterDensity);

        // Start with a value in Celsius. This will be converted to raw counts.
        double rawTemp = tempMeas.revXfer(new double[]{waterTempCelsius});
        // realTemp is computed only for the log line, as a check that the temperature survives the
        // counts round trip.
        double realTemp = tempMeas.Xfer(new int[]{(int) rawTemp});
        // Check what we got...
        owner.getOnsetSystem().writeLoggingMessage(
                "Real Temp (in): " + waterTempCelsius + ", Real Temp (out): " +
                        realTemp);
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw Temp: " + rawTemp);

        // Convert the pressure to raw counts.
        long rawPresVal = pressMeas.revXfer(new double[]{
                pressure, rawTemp
        });

        // Check that transform
        double realPres = pressMeas.Xfer(new int[]{
                (int) rawPresVal, (int) rawTemp
        });
        // realPres comes from applying Xfer to the returned counts and is logged next to the input
        // pressure; nothing else uses it.
        owner.getOnsetSystem().writeLoggingMessage(
                "Real Pres (in): " + pressure + ", Real Pres (out): " +
                        realPres);
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw Pressure: " + rawPresVal);

        owner.getOnsetSystem().writeLoggingMessage(
                "Depth: " + depthMeters + " meters");
        owner.getOnsetSystem().writeLoggingMessage(
                "Temp: " + waterTempCelsius + " *C");

        // Returned as a long; okButtonMouseClicked narrows it to a short when storing.
        return rawPresVal;
    }

    /**
     * Calculate the depth in meters (positive down) given an external pressure in kPa
     *
     * @param pressureInKpa:        External water pressure in kPa
     * @param gammaKgPerCubicMeter: Water density in kg/m3
     * @return double: Depth in meters
     */

    public double pressureToDepth(
            double pressureInKpa, // In kPa
            double gammaKgPerCubicMeter) { // In kg/m3

        // Remove atmospheric pressure, then convert kPa to pounds per square foot
        double pressureInPsf = (pressureInKpa - ATM_PRES) * KPA_TO_PSF;
        // Worked case: 200 kPa and 1025 kg/m³ give (200 − 101.325) × 20.8854 ≈ 2060.87 psf.
        // Dividing by 1025 × 0.0624279606 ≈ 63.989 lb/ft³ gives ≈ 32.21 ft, and × 0.3048 ≈ 9.82 m.
        // Below atmospheric pressure the result is negative.
        return (pressureInPsf /
                (gammaKgPerCubicMeter * KGM3_TO_LBFT3)) * FEET_TO_METERS;
    }

    /**
     * Reverse of pressureToDepth, using the density in lb/ft³ as weight per cubic foot. Worked
     * case: 10 m and 1025 kg/m³ give 63.989 × 32.81 ≈ 2099.5 psf, and × 0.047880 ≈ 100.52 kPa,
     * plus 101.325 ≈ 201.85 kPa. Feeding that back into pressureToDepth returns about 10.000 m.
     */
    public double depthToPressure(double depth, double waterDensity) {
        // Convert gamma to imperial, depth to imperial, then make the result metric
        return (ATM_PRES + ((waterDensity * KGM3_TO_LBFT3) *
                (depth * METERS_TO_FEET)) * PSF_TO_KPA);
    }

    /**
     * Computes the same result as depthToPressure but builds the gauge pressure first and prints
     * the intermediate figures to standard output.
     */
    public double depthToPressure2(double depth, double waterDensity) {

        System.out.println("pressureInKPa (simple): " + (waterDensity * depth));

        // Same gauge-pressure steps as depthToPressure; atmospheric pressure is added only at the
        // return.
        double pressureInKPa = (
                (waterDensity * KGM3_TO_LBFT3) *
                        (depth * METERS_TO_FEET) *
                        PSF_TO_KPA);
        System.out.println(
                "pressureInKPa (complex): " + pressureInKPa);
        return ATM_PRES + pressureInKPa;
    }

    // Validates the entered values, writes them to the launch parameters and closes the dialog.
    void okButtonMouseClicked(MouseEvent e) {
        long slowInterval;
        try {
            // Both the spinner models and populateFromParameters hold Integer values. Worked case:
            // 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725 s. If a cast fails, the catch shows the
            // message and the dialog stays open.
            slowInterval = ((Integer) slowHoursSpinner.getValue()).intValue() * 3600
                    + ((Integer) slowMinutesSpinner.getValue()).intValue() * 60
                    + ((Integer) slowSecondsSpinner.getValue()).intValue();
            owner.getOnsetSystem().writeLoggingMessage("Slow: " + slowInterval);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.valid.number.for.the.slow.logging.interval"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        long fastInterval;
        try {
            fastInterval = ((Integer) fastHoursSpinner.getValue()).intValue() * 3600
                    + ((Integer) fastMinutesSpinner.getValue()).intValue() * 60
                    + ((Integer) fastSecondsSpinner.getValue()).intValue();
            owner.getOnsetSystem().writeLoggingMessage("Fast: " + fastInterval);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.valid.number.for.the.fast.logging.interval"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 65535 is the largest unsigned 16-bit count, which is 18 h 12 min 15 s (64800 + 720 +
        // 15). Both intervals are later cast to short, so this check keeps them within 16 bits.
        // Fast is checked first, so when both are too large only its message shows.
        if (fastInterval > 65535L) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.fast.interval.that.is.less.than.18hr.12min.15sec"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (slowInterval > 65535L) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.slow.interval.that.is.less.than.18hr.12min.15sec"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This also rejects slow 0 with fast above 0, because fast > 0 = slow.
        if (fastInterval > slowInterval) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.fast.interval.that.is.less.than.or.equal.to.the.slow.interval"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // For example, slow 600 with fast 60 passes, but slow 600 with fast 90 leaves a
            // remainder of 60 and is rejected. Both at 0 also throws here, since 0 % 0 divides by
            // zero.
            if (slowInterval % fastInterval != 0L) {
                JOptionPane.showMessageDialog(null,
                        myBundle.getString("please.make.sure.the.slow.interval.is.an.even.multiple.of.the.fast.interval"),
                        myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (ArithmeticException ex) {
            // A zero fast interval ends up here.
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.make.sure.that.both.slow.and.fast.intervals.are.greater.than.zero"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Water temp
        double waterTemp;
        try {
            // Text that parseDouble rejects shows the temperature message and keeps the dialog
            // open.
            waterTemp = Double.parseDouble(waterTempField.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.temperature"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (owner.getUnitsPreference()) {
            // Imperial entry goes through fToC so that launchParameters and depthToRaw get
            // Celsius.
            waterTemp = OSwingUtilities.fToC(waterTemp);
        }
        // Water temperature and density are converted before the depths, because depthToRaw below
        // needs these same Celsius and kg/m3 values.
        owner.getOnsetSystem().writeLoggingMessage(
                "Temperature written to OLP: " + waterTemp + " *C");

        // Water density
        double waterDensity;
        try {
            // Same parse-and-reject handling as the temperature field.
            waterDensity = Double.parseDouble(waterDensityField.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.water.density"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (owner.getUnitsPreference()) {
            // Imperial entry times 16.018463374 gives kg/m³: 64 becomes about 1025.18.
            waterDensity *= LBFT3_TO_KGM3;
        }
        owner.getOnsetSystem().writeLoggingMessage(
                "Density written to OLP: " + waterDensity + " kg/m3");

        // Slow->fast interval change depth
        double changeDepth;
        try {
            // Same parse-and-reject handling as the temperature field.
            changeDepth = Double.parseDouble(depthField.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.valid.number.for.depth.under.logging.behavior"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (owner.getUnitsPreference()) {
            // Feet become metres for depthToRaw: 32.81 × 0.3048 ≈ 10.0005 m.
            changeDepth *= FEET_TO_METERS;
        }
        // The depth is turned into raw pressure counts with the water temperature and density
        // parsed above.
        long rawChangeDepth = depthToRaw(changeDepth, waterTemp, waterDensity,
                pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw slow->fast change written to OLP: " + rawChangeDepth + " counts");

        // Alarm trigger depth
        double alarmDepth;
        try {
            alarmDepth = Double.parseDouble(alarmDepthField.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    myBundle.getString("please.enter.a.valid.number.for.depth.of.tow.start"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (owner.getUnitsPreference()) {
            // Alarm depth gets the same feet-to-metres step before conversion.
            alarmDepth *= FEET_TO_METERS;
        }
        // Converted exactly like the change depth, with the same water temperature and density.
        long rawAlarmDepth = depthToRaw(alarmDepth, waterTemp, waterDensity,
                pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());
        owner.getOnsetSystem().writeLoggingMessage(
                "Raw alarm trigger depth written to OLP: " + rawAlarmDepth + " counts");

        // Max tow length, in minutes, converted to a number of fast samples
        short maxAlarmSamples;
        try {
            Object value = maxTowLengthSpinner.getValue();
            int towSeconds;
            try {
                // The Integer cast is tried first. A Long, which is what populateFromParameters
                // stores, throws ClassCastException and goes through the long path, with its trace
                // printed even though that case is handled.
                towSeconds = 60 * ((Integer) value).intValue();
            } catch (ClassCastException ex) {
                OSwingUtilities.printStackTrace(ex, owner.getOnsetSystem());
                towSeconds = (int) (60L * (Long) value);
            }
            // Negative minutes are sent to the outer catch, which shows the general max-tow-length
            // message.
            if (towSeconds < 0) {
                throw new Exception();
            }
            // fastInterval is non-zero here, because a zero fast interval was already rejected by
            // the modulo check above.
            if (towSeconds % fastInterval != 0L) {
                JOptionPane.showMessageDialog(null,
                        myBundle.getString("max.tow.length.must.be.an.even.multiple.of.fast.logging.interval"),
                        myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Worked case: 30 minutes at a 30 s fast interval gives 1800/30 + 1 = 61 samples, the
            // reverse of the (samples − 1) × rate step in populateFromParameters. The short cast
            // keeps the low 16 bits.
            maxAlarmSamples = (short) (towSeconds / fastInterval + 1L);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, owner.getOnsetSystem());
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.max.tow.length"),
                    myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Every value has passed its check, so only now are the launch parameters written: a check
        // that fails above leaves them as they were, for Cancel to keep.
        launchParameters.clearIntervals();
        // The slow interval is stored as an interval item and the fast one as the alarm sampling
        // rate, which is the value populateFromParameters reads back for the fast spinners. The
        // slow spinners are read from getLoggingInterval.
        launchParameters.addIntervalItem((short) slowInterval);
        launchParameters.setAlarmSamplingRate((short) fastInterval);
        launchParameters.setWaterTemp(waterTemp);
        launchParameters.setWaterDensity(waterDensity);
        // The raw counts are cast to shorts, so the low 16 bits are stored.
        launchParameters.setIntervalChangeTriggerMaxValue((short) rawChangeDepth);
        launchParameters.setMaxDepthAlarmLimit((short) rawAlarmDepth);
        launchParameters.setMaxAlarmSamples(maxAlarmSamples);
        // The dialog closes only after every value is written; any failed check above has already
        // returned with the dialog still open.
        dispose();
    }

    void cancelButtonMouseClicked(MouseEvent e) {
        // Closes the dialog without writing anything to launchParameters.
        dispose();
    }
}
