/*
 * Builds a modal dialog that assembles a raw command packet from a chosen or typed command,
 * optional hex data and a two-byte short ID, sends it through the management object returned by
 * Milebex.getServiceInterface(), and shows both the packet and the reply as hex. Each Send button
 * handler passes a command string and its CMD_TYPES value to sendCommand, which starts the
 * progress panel and a CommandThread. executeCommand does the build-and-send work for a given type
 * and command. Named commands come from the emberCommands and onsetCommands maps filled in
 * myInitComponents, whose keys also fill the two combo boxes. Custom commands are parsed from hex
 * text by hexToBytes, and the sending flag keeps a second executeCommand from running while one is
 * in progress.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import BrinoRia.OCEUtilities;
import BrinoRia.OnsetCEMBServer;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class BeltarixCommandConsole extends ODialog {
    /**
     * Maps each combo-box label to its two command bytes; a LinkedHashMap keeps insertion order,
     * so the combo lists show names in the order they are put, not sorted. The map is raw, so
     * executeCommand casts each value back to byte[].
     */
    LinkedHashMap emberCommands = new LinkedHashMap();
    /**
     * Same role as emberCommands, but every value here is a single byte, so ONSET packets start
     * with one command byte instead of two.
     */
    LinkedHashMap onsetCommands = new LinkedHashMap();
    /**
     * Re-entry guard for executeCommand: it is set at the start of a send and cleared in its
     * finally block, so a call made while a send is running returns at once and does nothing.
     */
    boolean sending = false;
    /**
     * Loaded once, when the class initializes; if the bundle cannot be found,
     * ResourceBundle.getBundle throws and the class fails to load.
     */
    protected static ResourceBundle beltarixBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    static Logger logger = Logger.getLogger(BeltarixCommandConsole.class);

    /**
     * Selects where executeCommand gets the command bytes: EMBER and ONSET look the name up in
     * their maps, while CUSTOM parses the command text itself as hex. It also selects which data
     * field is read.
     */
    enum CMD_TYPES {EMBER, ONSET, CUSTOM;

	/**
	 * Return array of values that isn't affected by subsequent modification.
	 */
	public static CMD_TYPES[] copyValues() {
	    // values() already returns a new array on each call, and clone copies it again, so callers
	    // may change the result without affecting the enum.
	    return values().clone();
	}
    }

    /**
     * buildLayout must run before myInitComponents, because myInitComponents fills combo boxes and
     * sets an icon that buildLayout creates; in the reverse order those fields are still null.
     */
    public BeltarixCommandConsole(JFrame frame) {
	super(frame, "", true);
	this.buildLayout();
	this.myInitComponents();
    }

    /**
     * Same construction order as the JFrame constructor; only the owner type differs.
     */
    public BeltarixCommandConsole(JDialog dialog) {
	super(dialog, "", true);
	this.buildLayout();
	this.myInitComponents();
    }

    /**
     * Fills both command maps and copies their keys into the combo boxes. A key's text is exactly
     * what executeCommand later looks up, so a combo item and its map key must match character for
     * character.
     */
    public void myInitComponents() {

	// ember commands
	emberCommands.put("NetworkInit", new byte[]{0x01, 0x17});
	emberCommands.put("NetworkState", new byte[]{0x01, 0x18});
	emberCommands.put("StartScan", new byte[]{0x01, 0x1A});
	emberCommands.put("StopScan", new byte[]{0x01, 0x1D});
	emberCommands.put("FormNetwork", new byte[]{0x01, 0x1E});
	emberCommands.put("LeaveNetwork", new byte[]{0x01, 0x20});
	emberCommands.put("PermitJoins", new byte[]{0x01, 0x22});
	emberCommands.put("GetNetworkParameters", new byte[]{0x01, 0x28});
	emberCommands.put("GetParentChildParameters", new byte[]{0x01, 0x29});
	emberCommands.put("GetChildData", new byte[]{0x01, 0x4A});
	emberCommands.put("ScanAndFormNetwork", new byte[]{0x01, 0x4F});
	emberCommands.put("GetConfigurationValue", new byte[]{0x01, 0x52});
	emberCommands.put("SetConfigurationValue", new byte[]{0x01, 0x53});
	emberCommands.put("GetNeighbor", new byte[]{0x01, 0x79});
	emberCommands.put("NeighborCount", new byte[]{0x01, 0x7A});
	emberCommands.put("GetRouteTableEntry", new byte[]{0x01, 0x7B});

	// onset commands
	onsetCommands.put("XmitIntervalSet", new byte[]{0x02});
	onsetCommands.put("XmitIntervalGet", new byte[]{0x03});
	onsetCommands.put("MeasIntervalSet", new byte[]{0x04});
	onsetCommands.put("MeasIntervalGet", new byte[]{0x05});
	onsetCommands.put("ClockSet", new byte[]{0x06});
	onsetCommands.put("ClockGet", new byte[]{0x07});
	onsetCommands.put("MeasurementMake", new byte[]{0x08});
	onsetCommands.put("MeasurementGet", new byte[]{0x09});
	onsetCommands.put("LEDControl", new byte[]{0x0A});
	onsetCommands.put("ChangePushbuttonJoinTime", new byte[]{0x0B});
	onsetCommands.put("WritetoPicEE", new byte[]{0x0C});
	onsetCommands.put("ReadtoPicEE", new byte[]{0x0D});
	onsetCommands.put("PollWakeTimeSet", new byte[]{0x0E});
	onsetCommands.put("PollWakeTimeGet", new byte[]{0x0F});
	onsetCommands.put("PollCycleTimeSet", new byte[]{0x10});
	onsetCommands.put("PollCycleTimeGet", new byte[]{0x11});
	onsetCommands.put("NetworkMapControl", new byte[]{0x12});
	onsetCommands.put("NetworkRFStrengthGet", new byte[]{0x13});
	onsetCommands.put("EEPROM_Page_Qty_Set", new byte[]{0x14});
	onsetCommands.put("EEPROM_Page_Qty_Get", new byte[]{0x15});
	onsetCommands.put("EEPROM_Read_SR", new byte[]{0x16});
	onsetCommands.put("EEPROM_Power_of_2", new byte[]{0x17});
	onsetCommands.put("EEPROM_Erase", new byte[]{0x1B});
	onsetCommands.put("StayAwake", new byte[]{0x1C});
	onsetCommands.put("UnitLaunch", new byte[]{0x1D});
	onsetCommands.put("UnitLaunchWithParameters", new byte[]{0x34});
	onsetCommands.put("SetDatafilePointer", new byte[]{0x20});
	onsetCommands.put("GetDatafilePointer ", new byte[]{0x21});
	onsetCommands.put("SetXmitPointer", new byte[]{0x22});
	onsetCommands.put("GetXmitPointer", new byte[]{0x23});
	onsetCommands.put("StopDevice", new byte[]{0x25});
	onsetCommands.put("SetChannel", new byte[]{0x26});
	onsetCommands.put("GetChannel", new byte[]{0x27});
	onsetCommands.put("XmitPowerSet", new byte[]{0x28});
	onsetCommands.put("PowerModeSet", new byte[]{0x29});
	onsetCommands.put("GetLastEnergyScanResults", new byte[]{0x2A});
	onsetCommands.put("AsyncDataControl", new byte[]{0x2C});
	onsetCommands.put("DebugStrings", new byte[]{0x30});
	onsetCommands.put("SetSID", new byte[]{0x31});
	onsetCommands.put("GetSID", new byte[]{0x32});
	onsetCommands.put("HostDataRequest", new byte[]{(byte) 0xAF});

	// Keys are copied to arrays in the maps' insertion order, which becomes the order of the combo
	// entries.
	Object[] emberKeys = emberCommands.keySet().toArray();
	Object[] onsetKeys = onsetCommands.keySet().toArray();

	for (Object key : emberKeys) {
	    this.emberCommandCombo.addItem(key);
	}
	for (Object key : onsetKeys) {
	    this.onsetCommandCombo.addItem(key);
	}

	// Replaces the label's icon with the bundled console image scaled to 30 by 30 pixels; the
	// label keeps the warning text set in buildLayout.
	iconLabel.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/console.png")).getScaledInstance(30, 30, java.awt.Image.SCALE_SMOOTH)));

	// Packs a second time so the dialog is sized for the combo boxes now that they hold their
	// longest command names.
	this.pack();
    }

    /**
     * Starts the progress panel with the localized sending message, then starts a CommandThread
     * built from this console, the command type and the command string. This method returns
     * without waiting for that thread.
     */
    final void sendCommand(CMD_TYPES commandType, String command) {
	ProgressPanel.getInstance().start(this, beltarixBundle.getString("sending.command"));
	CommandThread thread = new CommandThread(this, commandType, command);
	thread.start();
    }

    /**
     * Turns hex text such as "0x01 0x17" into bytes: every lowercase "0x" and every space is
     * removed first, giving "0117", and each pair of digits then becomes one byte, giving {0x01,
     * 0x17}. Empty text gives a zero-length array. An odd number of digits makes charAt read past
     * the end and throw StringIndexOutOfBoundsException. An uppercase "0X" is not removed, and its
     * 'X' is rejected as a non-hex digit.
     */
    static byte[] hexToBytes(String hexStr) {
	hexStr = hexStr.replaceAll("0x", "");
	hexStr = hexStr.replaceAll(" ", "");
	byte[] out = new byte[hexStr.length() / 2];
	for (int ii = 0; ii < hexStr.length(); ii += 2) {
	    // The high digit is shifted into the upper nibble and the low digit added. For example
	    // 'A','F' gives (10 << 4) + 15 = 0xAF. Character.digit returns -1 for a non-hex character,
	    // and such a pair is rejected with an IllegalArgumentException.
	    int high = Character.digit(hexStr.charAt(ii), 16);
	    int low = Character.digit(hexStr.charAt(ii + 1), 16);
	    if (high < 0 || low < 0) {
		throw new IllegalArgumentException("Invalid hex digit in: " + hexStr);
	    }
	    out[ii / 2] = (byte) ((high << 4) + low);
	}

	return out;
    }

    /**
     * Builds the packet, shows it, sends it and shows the reply. Any exception, including bad hex
     * from hexToBytes or a failed send, is logged and shown in an error dialog. Every return
     * inside the try, including the validation returns for the short ID, passes through finally,
     * so sending is always cleared.
     */
    void executeCommand(CMD_TYPES commandType, String command) {
	if (sending) {
	    logger.debug("Blocked, returning");
	    return;
	}
	try {
	    sending = true;
	    // The length is kept in a one-element array so it can be copied into the packet with
	    // System.arraycopy in the same way as the other parts.
	    byte[] dataLength = new byte[1];
	    // A checked multicast box gives flag byte 0 and an unchecked box gives 1.
	    byte[] multicastFlag = multicastCheckBox.isSelected() ? new byte[]{0} : new byte[]{1};
	    byte[] commandBytes;
	    String dataText;
	    switch (commandType) {
		case EMBER:
		    // A name missing from the map gives null here, and the length read in the packet size
		    // then throws a NullPointerException that the catch below reports.
		    commandBytes = (byte[]) emberCommands.get(command);
		    dataText = emberDataField.getText();
		    break;
		case ONSET:
		    commandBytes = (byte[]) onsetCommands.get(command);
		    dataText = onsetDataField.getText();
		    break;
		case CUSTOM:
		    // For CUSTOM the command string is hex text, so the command bytes can be any length;
		    // text that is only spaces parses to zero command bytes.
		    commandBytes = hexToBytes(command);
		    dataText = customDataField.getText();
		    break;
		default:
		    return;
	    }
	    byte[] dataBytes;
	    // Element 3 of the array from OCEUtilities.convertIntToBytes becomes the single length
	    // byte; empty or null data leaves no data bytes and a length of 0.
	    if (dataText != null && dataText.length() > 0) {
		dataBytes = hexToBytes(dataText);
		dataLength[0] = OCEUtilities.convertIntToBytes(dataBytes.length)[3];
	    } else {
		dataBytes = new byte[0];
		dataLength[0] = 0;
	    }
	    String shortIdText = shortIdField.getText();
	    // The short ID is checked after the data has been parsed, so bad hex in the data field is
	    // reported before a missing short ID.
	    if (shortIdText == null || "".equals(shortIdText)) {
		JOptionPane.showMessageDialog(this, beltarixBundle.getString("please.enter.a.short.id.first"),
			beltarixBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    byte[] shortId = hexToBytes(shortIdText);
	    // Exactly two bytes are accepted: "00 00" and "FF FF" pass, while "01" or "00 01 02" show
	    // an error and send nothing.
	    if (shortId.length != 2) {
		JOptionPane.showMessageDialog(this, beltarixBundle.getString("please.enter.only.2.bytes.for.a.short.id"),
			beltarixBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    // packet layout: command, multicast flag, data length, data, short id
	    byte[] packet = new byte[commandBytes.length + multicastFlag.length + dataLength.length + dataBytes.length + shortId.length];
	    System.arraycopy(commandBytes, 0, packet, 0, commandBytes.length);
	    // offset tracks the next free index in packet; after each copy it moves forward by the
	    // length just written, so every part lands right after the previous one.
	    int offset = commandBytes.length;
	    System.arraycopy(multicastFlag, 0, packet, offset, multicastFlag.length);
	    offset += multicastFlag.length;
	    System.arraycopy(dataLength, 0, packet, offset, dataLength.length);
	    offset += dataLength.length;
	    // Zero-length data adds nothing, so the short ID follows the length byte directly.
	    if (dataBytes != null && dataBytes.length > 0) {
		System.arraycopy(dataBytes, 0, packet, offset, dataBytes.length);
		offset += dataBytes.length;
	    }
	    System.arraycopy(shortId, 0, packet, offset, shortId.length);
	    String packetHex = OCEUtilities.formatHexBytes(packet);
	    logger.debug("Final array: " + packetHex);
	    // The packet is shown before it is sent, so it stays visible even if the send throws.
	    finalCommandField.setText(packetHex);
	    // The old reply is cleared first, so a null reply leaves the area empty instead of showing
	    // the result of the previous send.
	    responseArea.setText("");
	    // The management object is cast to OnsetCEMBServer; an object of another type throws
	    // ClassCastException, which the catch below reports. The command bytes and short ID are
	    // passed along with the full packet.
	    byte[] response = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
		    .sendGenericCommand(packet, commandBytes, shortId);
	    if (response != null) {
		responseArea.append(OCEUtilities.formatHexBytes(response));
	    }
	} catch (Exception ex) {
	    OSwingUtilities.printStackTrace(ex, logger);
	    JOptionPane.showMessageDialog(this, "Error: " + ex.getMessage(),
		    beltarixBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
	} finally {
	    sending = false;
	}
    }

    /**
     * Checking the box puts "FF FF" in the short ID field and locks it; that value still passes
     * the two-byte check in executeCommand. Unchecking the box unlocks the field and resets it to
     * "00 00", so any ID typed before is lost.
     */
    void multicastCheckBoxActionPerformed(ActionEvent event) {
	if (multicastCheckBox.isSelected()) {
	    shortIdField.setText("FF FF");
	    shortIdField.setEnabled(false);
	} else {
	    shortIdField.setText("00 00");
	    shortIdField.setEnabled(true);
	}
    }

    void sendOnsetButtonActionPerformed(ActionEvent event) {
	// The selected combo item is one of the emberCommands or onsetCommands keys added in
	// myInitComponents, so the map lookup in executeCommand finds it.
	String command = (String) onsetCommandCombo.getSelectedItem();
	sendCommand(CMD_TYPES.ONSET, command);
    }

    void sendEmberButtonActionPerformed(ActionEvent event) {
	String command = (String) emberCommandCombo.getSelectedItem();
	sendCommand(CMD_TYPES.EMBER, command);
    }

    void sendCustomButtonActionPerformed(ActionEvent event) {
	// Only empty or null text is rejected here; bad hex is reported later by executeCommand, after
	// the progress panel has started.
	String command = customCommandField.getText();
	if (command != null && !"".equals(command)) {
	    sendCommand(CMD_TYPES.CUSTOM, command);
	    return;
	}
	JOptionPane.showMessageDialog(this, beltarixBundle.getString("please.enter.a.command.first"),
		beltarixBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
    }

    void doneButtonActionPerformed(ActionEvent event) {
	// Closes the dialog without waiting for a command that may still be running.
	dispose();
    }

    /**
     * Creates every component and places it on a GridBagLayout form. Rows 0 to 2 hold the warning,
     * a separator and a note; rows 3 and 4 hold the short ID and the multicast box; row 5 holds
     * column headers; rows 6 to 8 hold the ONSET, EMBER and custom command lines; row 9 holds a
     * separator; rows 10 and 11 hold the final packet and the response. Done sits in a separate
     * panel below the form.
     */
    private void buildLayout() {
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.BeltarixManager");

        this.contentPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        iconLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        noteLabel = new javax.swing.JLabel();
        shortIdLabel = new javax.swing.JLabel();
        shortIdField = new javax.swing.JTextField();
        rcvrNoteLabel = new javax.swing.JLabel();
        multicastLabel = new javax.swing.JLabel();
        multicastCheckBox = new javax.swing.JCheckBox();
        commandHeaderLabel = new javax.swing.JLabel();
        dataHeaderLabel = new javax.swing.JLabel();
        onsetLabel = new javax.swing.JLabel();
        onsetCommandCombo = new javax.swing.JComboBox();
        onsetDataField = new javax.swing.JTextField();
        sendOnsetButton = new javax.swing.JButton();
        emberLabel = new javax.swing.JLabel();
        emberCommandCombo = new javax.swing.JComboBox();
        emberDataField = new javax.swing.JTextField();
        sendEmberButton = new javax.swing.JButton();
        customLabel = new javax.swing.JLabel();
        customCommandField = new javax.swing.JTextField();
        customDataField = new javax.swing.JTextField();
        sendCustomButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        resultLabel = new javax.swing.JLabel();
        finalCommandField = new javax.swing.JTextField();
        responseLabel = new javax.swing.JLabel();
        responseScroll = new javax.swing.JScrollPane();
        responseArea = new javax.swing.JTextArea();
        buttonPanel = new javax.swing.JPanel();
        doneButton = new javax.swing.JButton();

        setTitle(bundle.getString("BeltarixCommandConsole.this.title"));
        getContentPane().setLayout(new java.awt.BorderLayout());

        this.contentPanel.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
        this.contentPanel.setLayout(new java.awt.BorderLayout());

        formPanel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        formPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)formPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout)formPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout)formPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)formPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};
        // The label gets its text here; myInitComponents later adds the icon beside it.
        iconLabel.setText(bundle.getString("BeltarixCommandConsole.labelWarning.text"));
        iconLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        formPanel.add(iconLabel, new java.awt.GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        formPanel.add(topSeparator, new java.awt.GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 8, 5, 8), 0, 0));
        noteLabel.setText(bundle.getString("BeltarixCommandConsole.labelNote.text"));
        noteLabel.setFont(noteLabel.getFont().deriveFont(noteLabel.getFont().getSize()-1f));
        formPanel.add(noteLabel, new java.awt.GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        shortIdLabel.setText(bundle.getString("BeltarixCommandConsole.label1.text"));
        formPanel.add(shortIdLabel, new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(8, 8, 5, 5), 0, 0));
        shortIdField.setToolTipText(bundle.getString("BeltarixCommandConsole.textFieldShortID.toolTipText"));
        // The short ID field starts with text from the bundle, not the "00 00" that the multicast
        // handler sets.
        shortIdField.setText(bundle.getString("BeltarixCommandConsole.textFieldShortID.text"));
        formPanel.add(shortIdField, new java.awt.GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(8, 5, 5, 5), 0, 0));
        rcvrNoteLabel.setText(bundle.getString("BeltarixCommandConsole.labelRcvrNote.text"));
        rcvrNoteLabel.setFont(rcvrNoteLabel.getFont().deriveFont(rcvrNoteLabel.getFont().getSize()-1f));
        formPanel.add(rcvrNoteLabel, new java.awt.GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        multicastLabel.setText(bundle.getString("BeltarixCommandConsole.label9.text"));
        formPanel.add(multicastLabel, new java.awt.GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        multicastCheckBox.setText(bundle.getString("BeltarixCommandConsole.checkBoxMulticast.text"));
        // Each listener is constructed with this console; the ActionPerformed methods above hold
        // the work for each control.
        multicastCheckBox.addActionListener(new CommandConsoleMulticastListener(this));

        formPanel.add(multicastCheckBox, new java.awt.GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        commandHeaderLabel.setText(bundle.getString("BeltarixCommandConsole.label6.text"));
        commandHeaderLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        formPanel.add(commandHeaderLabel, new java.awt.GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        dataHeaderLabel.setText(bundle.getString("BeltarixCommandConsole.label7.text"));
        dataHeaderLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        formPanel.add(dataHeaderLabel, new java.awt.GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        onsetLabel.setText(bundle.getString("BeltarixCommandConsole.label2.text"));
        formPanel.add(onsetLabel, new java.awt.GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        formPanel.add(onsetCommandCombo, new java.awt.GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        onsetDataField.setColumns(10);
        formPanel.add(onsetDataField, new java.awt.GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        sendOnsetButton.setText(bundle.getString("BeltarixCommandConsole.buttonSendOnset.text"));
        sendOnsetButton.addActionListener(new CommandConsoleSendOnsetListener(this));
        formPanel.add(sendOnsetButton, new java.awt.GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        emberLabel.setText(bundle.getString("BeltarixCommandConsole.label3.text"));
        formPanel.add(emberLabel, new java.awt.GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        formPanel.add(emberCommandCombo, new java.awt.GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        emberDataField.setColumns(10);
        formPanel.add(emberDataField, new java.awt.GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        sendEmberButton.setText(bundle.getString("BeltarixCommandConsole.buttonSendEmber.text"));
        sendEmberButton.addActionListener(new CommandConsoleSendEmberListener(this));
        formPanel.add(sendEmberButton, new java.awt.GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        customLabel.setText(bundle.getString("BeltarixCommandConsole.label5.text"));
        formPanel.add(customLabel, new java.awt.GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        formPanel.add(customCommandField, new java.awt.GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        customDataField.setColumns(10);
        formPanel.add(customDataField, new java.awt.GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        sendCustomButton.setText(bundle.getString("BeltarixCommandConsole.buttonSendCustom.text"));
        sendCustomButton.addActionListener(new CommandConsoleSendCustomListener(this));
        formPanel.add(sendCustomButton, new java.awt.GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        formPanel.add(bottomSeparator, new java.awt.GridBagConstraints(0, 9, 4, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 8, 5, 8), 0, 0));
        resultLabel.setText(bundle.getString("BeltarixCommandConsole.label8.text"));
        formPanel.add(resultLabel, new java.awt.GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        // Read-only, because executeCommand writes the built packet's hex here only for display.
        finalCommandField.setEditable(false);
        formPanel.add(finalCommandField, new java.awt.GridBagConstraints(1, 10, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        responseLabel.setText(bundle.getString("BeltarixCommandConsole.label4.text"));
        // NORTHEAST keeps the label at the top of the tall response row instead of centering it.
        formPanel.add(responseLabel, new java.awt.GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHEAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 8, 5, 5), 0, 0));
        responseScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        responseScroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Eight rows by sixty columns sets the preferred size; with line wrap, long hex replies
        // wrap inside the area instead of widening it.
        responseArea.setRows(8);
        responseArea.setLineWrap(true);
        responseArea.setColumns(60);
        responseScroll.setViewportView(responseArea);
        formPanel.add(responseScroll, new java.awt.GridBagConstraints(1, 11, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 8), 0, 0));
        this.contentPanel.add(formPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBorder(new javax.swing.border.EmptyBorder(12, 0, 0, 0));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 80};
        ((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0};
        doneButton.setText(bundle.getString("BeltarixCommandConsole.buttonDone.text"));
        doneButton.addActionListener(new CommandConsoleDoneListener(this));
        buttonPanel.add(doneButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 8, 8), 0, 0));

        this.contentPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(this.contentPanel, java.awt.BorderLayout.CENTER);

        // The dialog is packed before it is placed, so setLocationRelativeTo centers it on the
        // owner using its final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Fields without the private modifier are read by executeCommand and the action handlers; the
     * private ones are only used by buildLayout and myInitComponents.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JLabel shortIdLabel;
    javax.swing.JTextField shortIdField;
    private javax.swing.JLabel rcvrNoteLabel;
    private javax.swing.JLabel multicastLabel;
    javax.swing.JCheckBox multicastCheckBox;
    private javax.swing.JLabel commandHeaderLabel;
    private javax.swing.JLabel dataHeaderLabel;
    private javax.swing.JLabel onsetLabel;
    javax.swing.JComboBox onsetCommandCombo;
    javax.swing.JTextField onsetDataField;
    private javax.swing.JButton sendOnsetButton;
    private javax.swing.JLabel emberLabel;
    javax.swing.JComboBox emberCommandCombo;
    javax.swing.JTextField emberDataField;
    private javax.swing.JButton sendEmberButton;
    private javax.swing.JLabel customLabel;
    javax.swing.JTextField customCommandField;
    javax.swing.JTextField customDataField;
    private javax.swing.JButton sendCustomButton;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel resultLabel;
    javax.swing.JTextField finalCommandField;
    private javax.swing.JLabel responseLabel;
    private javax.swing.JScrollPane responseScroll;
    javax.swing.JTextArea responseArea;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton doneButton;
}
