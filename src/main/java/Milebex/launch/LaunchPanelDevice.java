/*
 * Builds and runs the device section of a logger launch dialog. It shows the logger's image, a
 * status button, an editable deployment description, a user-notes button, the serial number, the
 * next deployment number, a battery gauge and an optional battery-type choice. The constructor
 * stores its inputs, then initComponents lays out the widgets and postInitComponents adds a
 * byte-limit filter and registers a sensor observer that panelClosing removes. dataToForm fills
 * the widgets from the logger, formToData writes the description and battery choice back, and
 * validateForm enforces byte limits. The memory model is shared: edited notes change its reserved
 * memory and a memory-changed event is broadcast.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.DocumentSizeFilter;
import Milebex.OSwingUtilities;
import Milebex.StatusDialog;
import Milebex.UIMessageLibrary;

import RalreVan.OLogger;
import RalreVan.OLoggerOSER;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import java.util.Observable;
import java.util.Observer;

public class LaunchPanelDevice extends LaunchPanel{
    /**
     * Kept as a field so panelClosing can remove the same instance that postInitComponents
     * registered with the shared observable.
     */
    private LaunchPanelDevice.SensorChangeObserver sensorObserver;
    /**
     * Its base reserved memory is raised by the byte size of existing notes in dataToForm and
     * moved by the change in size after each notes edit.
     */
    LoggerMemoryModel memoryModel;
    /**
     * Read again by SensorChangeObserver after a sensor refresh, so a refresh never enables a
     * status button that was unavailable at construction.
     */
    boolean statusAvailable = true;
    /**
     * Decides in dataToForm whether the description field starts with the serial number or with
     * the stored launch description.
     */
    private boolean useSerialNumber = false;
    /** Maximum number of bytes allowed in deployment description. */
    public static final int MAX_OSER_DESCRIPTION_BYTES = 40;
    /** Maximum number of bytes allowed in user notes. */
    public static final int MAX_OSER_USER_NOTES_BYTES = 2000;

    private JPanel devicePanel;
    private JLabel deviceImageLabel;
    /**
     * Not private: the nested SensorChangeObserver enables and disables it through the panel
     * reference.
     */
    JButton statusButton;
    private JLabel descriptionLabel;
    private JTextField descriptionField;
    private JButton userNotesButton;
    private JLabel serialNumberLabel;
    private JLabel serialNumberValue;
    private JLabel deployNumberLabel;
    private JLabel deployNumberValue;
    private JLabel batteryLabel;
    private JPanel batteryPanel;
    private JPanel ledPanel;
    private JPanel batteryChoicePanel;
    private JRadioButton alkalineButton;
    private JRadioButton lithiumButton;
    
    /**
     * Constructor for this class.
     * <p>
     * @param parentWindowToUse Specifies the parentWindow for this panel's dialog.
     * @param loggerToUse Specifies the logger associated with this panel.
     * @param memoryModelToUse Specifies the memory model associated with this
     * panel's launch parameters.
     * @param useSerialNumberToUse If true, serial number will appear in
     * deployment description field when panel is first loaded.
     * @param statusAvailable If true, the status button is enabled.
     */
    public LaunchPanelDevice(JDialog parentWindowToUse, OLogger loggerToUse,
        LoggerMemoryModel memoryModelToUse, boolean useSerialNumberToUse, boolean statusAvailable){
        super(parentWindowToUse, loggerToUse);
        
        this.memoryModel = memoryModelToUse;
        useSerialNumber = useSerialNumberToUse;
        this.statusAvailable = statusAvailable;
        // The fields above are assigned first because postInitComponents reads statusAvailable.
        initComponents();
        postInitComponents();
    }

    private void initComponents() {
        // Every label and tooltip below comes from this bundle, and a missing bundle or key throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
        devicePanel = new JPanel();
        deviceImageLabel = new JLabel();
        statusButton = new JButton();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        userNotesButton = new JButton();
        serialNumberLabel = new JLabel();
        serialNumberValue = new JLabel();
        deployNumberLabel = new JLabel();
        deployNumberValue = new JLabel();
        batteryLabel = new JLabel();
        batteryPanel = new JPanel();
        ledPanel = new JPanel();
        batteryChoicePanel = new JPanel();
        alkalineButton = new JRadioButton();
        lithiumButton = new JRadioButton();

        // The outer grid has five columns and five rows. The tiny weight on the last, empty column
        // and row takes the spare space, so the real cells stay packed toward the top-left.
        setLayout(new GridBagLayout());
        ((GridBagLayout) getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0001};
        ((GridBagLayout) getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0001};

        devicePanel.setLayout(new GridBagLayout());
        ((GridBagLayout) devicePanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) devicePanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) devicePanel.getLayout()).columnWeights = new double[]{0.0, 0.0001};
        ((GridBagLayout) devicePanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0001};

        deviceImageLabel.setHorizontalAlignment(JLabel.CENTER);
        deviceImageLabel.setHorizontalTextPosition(JLabel.CENTER);
        devicePanel.add(deviceImageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 2, 0), 0, 0));

        statusButton.setToolTipText(bundle.getString("statusButton.toolTipText"));
        statusButton.setAlignmentX(0.5F);
        statusButton.setMargin(new Insets(2, 2, 2, 2));
        statusButton.setText(bundle.getString("status"));
        statusButton.setVerticalTextPosition(JButton.BOTTOM);
        statusButton.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        statusButton.setHorizontalTextPosition(JButton.CENTER);
        statusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statusButtonActionPerformed(evt);
            }
        });
        devicePanel.add(statusButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));
        // A gridheight of 4 makes the image and status column span the description, serial,
        // deployment and battery rows on the right.
        add(devicePanel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

        descriptionLabel.setText(bundle.getString("labelDescription.text"));
        add(descriptionLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(8, 0, 7, 2), 0, 0));

        // The description sits in column 2 of row 0, between its label in column 1 and the notes
        // button in column 3.
        descriptionField.setFocusCycleRoot(true);
        descriptionField.setColumns(20);
        descriptionField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                descriptionFieldKeyTyped(evt);
            }
        });
        add(descriptionField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 3, 5, 7), 0, 0));

        userNotesButton.setText(bundle.getString("buttonUserNotes.text"));
        userNotesButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/pencil-small.png")));
        userNotesButton.setMargin(new Insets(2, 2, 2, 2));
        userNotesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                userNotesButtonActionPerformed(evt);
            }
        });
        add(userNotesButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 0, 5, 8), 0, 0));

        serialNumberLabel.setText(bundle.getString("labelSN.text"));
        add(serialNumberLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 8, 5, 2), 0, 0));

        serialNumberValue.setText(bundle.getString("loggerSN.text"));
        add(serialNumberValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 5, 2), 0, 0));

        deployNumberLabel.setText(bundle.getString("labelDeployNumber.text"));
        add(deployNumberLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 8, 5, 2), 0, 0));

        deployNumberValue.setText(bundle.getString("loggerDeployNumber.text"));
        add(deployNumberValue, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 3, 5, 2), 0, 0));

        batteryLabel.setText(bundle.getString("labelBattery.text"));
        add(batteryLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 8, 8, 2), 0, 0));

        batteryPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) batteryPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) batteryPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) batteryPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
        ((GridBagLayout) batteryPanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

        // Holds the LED gauge labels that dataToForm creates, left-aligned next to the
        // battery-type radio buttons.
        ledPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        batteryPanel.add(ledPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 0, 2), 0, 0));

        batteryChoicePanel.setLayout(new GridBagLayout());
        ((GridBagLayout) batteryChoicePanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) batteryChoicePanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) batteryChoicePanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
        ((GridBagLayout) batteryChoicePanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

        alkalineButton.setText(bundle.getString("radioButtonAlkaline.text"));
        batteryChoicePanel.add(alkalineButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        lithiumButton.setText(bundle.getString("radioButtonLithium.text"));
        batteryChoicePanel.add(lithiumButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        batteryPanel.add(batteryChoicePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(batteryPanel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 8, 2), 0, 0));

        // The group lets only one of the two battery buttons be selected at a time. Neither is
        // selected until dataToForm picks one.
        ButtonGroup batteryGroup = new ButtonGroup();
        batteryGroup.add(alkalineButton);
        batteryGroup.add(lithiumButton);
    }

    @Override
    public void validateForm( ) {
        try {
            if (logger instanceof OLoggerOSER) {
                // For example, 20 characters of two bytes each make 40 bytes and pass, while 21
                // such characters make 42 and fail. Focus moves to the field before the throw, so
                // the user lands on the control at fault.
                if (descriptionField.getText().getBytes().length > MAX_OSER_DESCRIPTION_BYTES) {
                    descriptionField.requestFocus();
                    throw new IllegalArgumentException(MessageFormat.format(
                                launchBundle.getString("the.description.entered.exceeds.the.allowed.size.limit.of.0.bytes"),
                                MAX_OSER_DESCRIPTION_BYTES));
                }
                // The notes have no field on this panel; they live in the launch parameters, where
                // UserNotesDialog writes them, so their size is read from there.
                String deployNotes = logger.getLaunchParameters().getDeployNotes();
                if (deployNotes != null && deployNotes.getBytes().length > MAX_OSER_USER_NOTES_BYTES) {
                    userNotesButton.requestFocus();
                    throw new IllegalArgumentException(MessageFormat.format(
                                launchBundle.getString("the.user.notes.entered.exceeds.the.allowed.size.limit.of.0.bytes"),
                                MAX_OSER_USER_NOTES_BYTES));
                }
            }
        } catch(Exception e) {
            log.error("validateForm failed!");
            OSwingUtilities.printStackTrace(e, log);
            throw e;
        }
    }
    
    @Override
    public void setDefaultFocus() {
        descriptionField.requestFocusInWindow();
    }
    
    @Override
    public void dataToForm( ) {
        // The image is chosen by both the product ID and the device description.
        deviceImageLabel.setIcon(MilebexFrame.getDeviceImage(logger.getProductID(), logger.getDevice().getDescription(), true));
        userNotesButton.setVisible(logger.isHWS());
        // When useSerialNumber is set, the serial number fills the field instead of any saved
        // description. formToData later stores whatever the field holds as the launch description.
        if (useSerialNumber)
            descriptionField.setText(logger.getLaunchParameters().getSerialNumber());
        else
            descriptionField.setText(logger.getLaunchParameters().getLaunchDescription());
        // Selecting the whole text lets the first keystroke replace the preset description.
        descriptionField.setSelectionStart(0);
        descriptionField.setSelectionEnd(descriptionField.getText().length());
        // The lithium/alkaline choice shows only for loggers that offer it. hasStateBattery
        // selects lithium, which is the reverse of the mapping formToData uses.
        batteryChoicePanel.setVisible( logger.hasBatteryChoices());
        if (logger.hasBatteryChoices()) {
            if (logger.hasStateBattery())
                lithiumButton.setSelected(true);
            else
                alkalineButton.setSelected(true);
        }
        // The label text switches between a battery state and a battery level, depending on the
        // same hasStateBattery flag that shapes the gauge.
        if (logger.hasStateBattery())
            batteryLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.BATTERY_STATE_LABEL));
        else
            batteryLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.BATTERY_LEVEL_LABEL));
        // The same four-element array goes to both StatusDialog calls, so the gauge built in
        // ledPanel and the level set next act on the same labels.
        JLabel[] labels = new JLabel[4];
        StatusDialog.createLEDGauge(labels, ledPanel, 0, logger.hasStateBattery());
        double batteryVoltage = logger.getBatteryVoltageLevel();
        StatusDialog.setLEDLevel(labels, batteryVoltage, 0, getToolkit(), logger, logger.getBatteryState());
        serialNumberValue.setText(logger.getSerialNumber());
        // The value shown is the next deployment, so a logger with a count of 5 displays 6.
        int devicedeploy = logger.getDeploymentCount();
        devicedeploy++;
        deployNumberValue.setText(Integer.toString(devicedeploy));
    
        // Existing notes take room in logger memory; their size is counted in bytes, as in
        // userNotesButtonActionPerformed().
        String deployNotes = logger.getLaunchParameters().getDeployNotes();
        // Null notes reserve nothing. Any other notes add their byte length to the base reserved
        // memory.
        if (deployNotes != null)
            memoryModel.adjustBaseReservedMemory(deployNotes.getBytes().length);
    }
    
    @Override
    public void formToData() {
        // The text is saved as the launch description even when it was first filled from the
        // serial number.
        logger.getLaunchParameters().setLaunchDescription(descriptionField.getText());
        // This casts to OLoggerOSER, so any logger reporting battery choices must be one, or a
        // ClassCastException is thrown. Alkaline stores false and lithium stores true.
        if (logger.hasBatteryChoices()) {
            if (alkalineButton.isSelected())
                ((OLoggerOSER)logger).setStateBattery(false);
            else
                ((OLoggerOSER)logger).setStateBattery(true);
        }
    }
    
    @Override
    public void panelClosing() {
        // Unregistering stops the shared observable from holding this panel and toggling its
        // button after the panel is gone.
        SensorChangeObservable.getInstance().deleteObserver(sensorObserver);
    }
    
    @Override
    public String getTitle() {
        // The title is the device description, the same text passed to getDeviceImage in
        // dataToForm.
        return logger.getDevice().getDescription();
    }
    
    /**
     * Finishes the component setup after initComponents(): focus, size limit of the
     * description, sensor change observer and state of the status button.
     */
    public void postInitComponents() {
        descriptionField.requestFocusInWindow();
        AbstractDocument doc = (AbstractDocument)descriptionField.getDocument();
        // The filter gets the same 40-byte limit for every logger type, while validateForm checks
        // that limit only for OLoggerOSER loggers.
        doc.setDocumentFilter(new DocumentSizeFilter(MAX_OSER_DESCRIPTION_BYTES));
        sensorObserver = new LaunchPanelDevice.SensorChangeObserver(this);
        SensorChangeObservable.getInstance().addObserver(sensorObserver);
        // When status is unavailable the button stays disabled, and its tooltip is replaced with
        // an explanation.
        if (!statusAvailable) {
            statusButton.setEnabled(false);
            statusButton.setToolTipText(launchBundle.getString("status.is.not.available"));
        }
    }

    private void statusButtonActionPerformed(ActionEvent evt) {
        // The button opens nothing itself. It posts an OPENING event to the shared
        // StatusActionObservable, and that observable's listeners do the rest.
        StatusActionObservable.getInstance()
                .statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.OPENING));
    }

    /** Swallows key strokes of characters that are not allowed in the description. */
    void descriptionFieldKeyTyped(KeyEvent evt) {
        // Each typed character is compared against the whole illegal list. Consuming the event on
        // a match keeps the character out of the field.
        char[] illegalChars = OSwingUtilities.getIllegalChars().toCharArray();
        if (illegalChars != null) {
            char keyChar = evt.getKeyChar();
            for (int i = 0; i < illegalChars.length; i++) {
                if (keyChar == illegalChars[i]) {
                    evt.consume();
                }
            }
        }
    }

    /** Edits the user notes and adjusts the reserved memory by the change in their size. */
    private void userNotesButtonActionPerformed(ActionEvent evt) {
        // The notes size is taken before the dialog opens so that the change can be measured
        // afterward.
        String deployNotes = logger.getLaunchParameters().getDeployNotes();
        // The old and new sizes are both counted in bytes, so the reserved memory moves by the
        // byte difference.
        int oldSize = deployNotes == null ? 0 : deployNotes.getBytes().length;
        // The notes are read again after showWindow returns. The size difference is right only if
        // the dialog has updated the launch parameters by then.
        UserNotesDialog dialog = new UserNotesDialog(parentWindow, true, logger);
        dialog.initComponents();
        dialog.showWindow();
        String newDeployNotes = logger.getLaunchParameters().getDeployNotes();
        int newSize = newDeployNotes == null ? 0 : newDeployNotes.getBytes().length;
        // For example, notes growing from 120 to 300 bytes reserve 180 more bytes. Clearing 120
        // bytes of notes releases 120.
        memoryModel.adjustBaseReservedMemory(newSize - oldSize);
        // The event names this panel as its source and tells listeners that logger memory changed,
        // so they can recompute whatever depends on the reserved memory.
        LoggingIntervalChangeObservable.getInstance()
                .loggingIntervalChanged(new LoggingIntervalChangeObject(
                        LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.LOGGER_MEMORY_CHANGED, this));
    }

	/**
	 * Observes sensor change events and disables the status button of a
	 * LaunchPanelDevice while the sensors are being refreshed.
	 */
	public static class SensorChangeObserver implements Observer{
	    /**
	     * The panel whose status button this observer toggles. It is set once and never replaced.
	     */
	    private LaunchPanelDevice device;

	    public SensorChangeObserver(LaunchPanelDevice deviceToUse) {
	        device = deviceToUse;
	    }

	    @Override
	    public void update(Observable obj, Object arg) {
	        // The argument is cast to SensorChangeObject, so other argument types fail here.
	        // BEFORE_REFRESH disables the button, AFTER_REFRESH restores the availability set at
	        // construction, and any other event changes nothing.
	        if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH))
	            device.statusButton.setEnabled(false);
	        else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH))
	            device.statusButton.setEnabled(device.statusAvailable);
	    }
	}
}
