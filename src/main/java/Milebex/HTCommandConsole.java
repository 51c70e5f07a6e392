/*
 * Provides a dialog for sending raw hex command bytes to a USB logger and logging each exchange in
 * a text area. Open port connects to a device found through the OnsetSystem and hands the
 * connection a response object that the console keeps. Send parses the command field into at most
 * 16 bytes, transmits them over that connection, and prints the reply read back from the shared
 * response object with the elapsed time. Every output line goes through addEntry, which queues the
 * append onto the Swing event thread. Closing the window, the Close button and closeConnection all
 * close the connection and set it to null, after which Send asks for a port to be opened first.
 */
package Milebex;

import RalreVan.OConnectUSBHT;
import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

// Logger console class
public class HTCommandConsole extends ODialog {
	
	/**
	 * One shared bundle supplies every label and console message; any key used below must exist in
	 * it, or getString throws MissingResourceException.
	 */
	protected static ResourceBundle htCommandBundle = ResourceBundle.getBundle("Milebex/HTCommand");

	private JButton  clearButton = new JButton(htCommandBundle.getString("clear"));
	private JButton closeButton = new JButton(htCommandBundle.getString("close")); //$NON-NLS-1$
	private JButton dumpButton = new JButton(htCommandBundle.getString("dump.to.file"));
	private JButton examplesButton = new JButton(htCommandBundle.getString("examples"));
	/**
	 * Package-visible so the static dumpToFile can read its text directly.
	 */
	JTextArea outputArea = new JTextArea();
	private JScrollPane outputScroll = new JScrollPane(outputArea);

	private JLabel commandLabel = new JLabel(htCommandBundle.getString("command"));
	/**
	 * The default text is sixteen "00" bytes with single spaces between them, 16×2+15 = 47
	 * characters, exactly the limit set on the field's document filter.
	 */
	private JTextField commandField = new JTextField("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"); //$NON-NLS-1$
	private JButton sendButton = new JButton(htCommandBundle.getString("send"));
	private JButton openPortButton = new JButton(htCommandBundle.getString("open.port"));

	private OnsetSystem onsetSystem     = null;
	/**
	 * Null until Open port succeeds, and reset to null by every close path; Send checks it before
	 * transmitting.
	 */
	private OConnectUSBHT usbConnection;
	/**
	 * Replaced on each open and passed to the new connection, which fills it; Send reads the reply
	 * bytes and reply length from it.
	 */
	private OResponseData responseData = null;

	/**
	 * Any exception from building, packing or centring is ignored, so the dialog may show partly
	 * built; f must supply the OnsetSystem used for device lookup.
	 */
	public HTCommandConsole(MilebexFrame f, boolean t) {
		super(f, f, MessageFormat.format(htCommandBundle.getString("0.ht.console"), Milebex.getApplicationName()) , t);
		onsetSystem     = f.getOnsetSystem();
		try {
			initComponents();
			pack();
			OSwingUtilities.centerWindow(this);
		}
		catch (Exception e) {
		}
	}

	
	public void showWindow() {
		setVisible(true);
	}
	
	public void initComponents() {
		try {
			outputArea.setLineWrap(true);
			outputArea.setEditable(true);
			outputArea.setBackground(Milebex.getApplicationColor());
			outputArea.setForeground(Color.white);
			outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Caps the output height at 70% of the screen, e.g. 756 pixels on a 1080-pixel-high
			// screen, while the width stays at its preferred size.
			outputScroll.setMaximumSize(new Dimension( outputScroll.getPreferredSize().width, (int)(screenSize.height * 0.7)));
			
			outputArea.setRows(40);
			outputArea.setColumns(80);
			commandField.setColumns(35);

			AbstractDocument doc = (AbstractDocument)commandField.getDocument();
			// 47 characters is enough for 16 two-digit hex bytes with single spaces between them.
			doc.setDocumentFilter(new DocumentSizeFilter(47));
			
			JPanel topPanel = new JPanel();
			topPanel.setBackground(null);
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			
			topPanel.add(dumpButton);
			topPanel.add(examplesButton);
			topPanel.add(clearButton);

			JPanel commandPanel = new JPanel();
			commandPanel.setBackground(null);
			commandPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			commandPanel.add(commandLabel);
			commandPanel.add(commandField);
			commandPanel.add(sendButton);
			commandPanel.add(openPortButton);

			JPanel mainPanel = new JPanel();
			mainPanel.setBackground(null);
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(outputScroll,
					makeGridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets( 0, 0, 0, 0 ), 0, 0));
			mainPanel.add(closeButton,
					makeGridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets( gap, 0, gap, gap ), 0, 0));
			
			getContentPane().setLayout(new BorderLayout( 0, 0 ));
			getContentPane().add(topPanel, BorderLayout.NORTH);
			getContentPane().add(commandPanel, BorderLayout.CENTER);
			getContentPane().add(mainPanel, BorderLayout.SOUTH);

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, onsetSystem);
		}
		// Listeners are added outside the try, so the buttons and the Enter key are wired even
		// when building the layout throws.
		clearButton.addActionListener(new HTCommandConsoleClearListener(this));
		closeButton.addActionListener(new HTCommandConsoleCloseListener(this));
		dumpButton.addActionListener(new HTCommandConsoleDumpListener(this));
		examplesButton.addActionListener(new HTCommandConsolePrintExamplesListener(this));
		openPortButton.addActionListener(new HTCommandConsoleOpenListener(this));
		sendButton.addActionListener(new ConsoleSendListener(this));
		commandField.addKeyListener(new ConsoleEnterKeyListener(this));
	}

	// closes the USB port before the window goes away
	@Override
	void thisWindowClosing(WindowEvent e) {
		// Releasing the connection here, as the Close button does, means a window closed from its
		// title bar also frees the port.
		if(usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}
		setVisible(false);
		dispose();
	}

	public void addEntry(String entry) {
		addEntry(entry, true);
	}

	// appends on the event dispatch thread
	public void addEntry(String entry, boolean newline) {
		if (newline)
			entry += "\n";
		// The append runs later on the event dispatch thread, so entries queued from one thread
		// appear in call order but not immediately.
		SwingUtilities.invokeLater(new HTCommandConsoleAppendRunnable(this, entry));
	}

	public void jButtonClearActionPerformed(ActionEvent e) {
		outputArea.setText("");
	}

	public void jButtonCloseActionPerformed(ActionEvent e) {
		if(usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}
		setVisible(false);
		dispose();
	}

	public void jButtonOpenActionPerformed(ActionEvent e) {
		// Any existing connection is closed first, so at most one port is held at a time.
		if(usbConnection != null) {
			addEntry(htCommandBundle.getString("closing.usb.port"));
			usbConnection.close();
			usbConnection = null;
		}

		// must be a usb logger present to open a console
		int usbDeviceCount = onsetSystem.getUSBDeviceCount();
		ODevice device = null;
		// take the first device of comm class 2
		if(usbDeviceCount > 0) {
			// Device indices run from 1 through getDeviceCount() inclusive.
			for(short i = 1; i < onsetSystem.getDeviceCount() + 1; i++) {
				if(onsetSystem.getDevice(i) != null && onsetSystem.getDevice(i).getCommClass() == 2) {
					device = onsetSystem.getDevice(i);
					break;
				}
			}
			if(device != null) {
				responseData = new OResponseData();
				usbConnection = new OConnectUSBHT(responseData, onsetSystem, device);
				addEntry(MessageFormat.format(htCommandBundle.getString("pid.0.desc.1.s.n.2"), device.getPIDHexString().toUpperCase(), device.getDescription(), device.getSerialNumber()));
			}
			else {
				addEntry(htCommandBundle.getString("error.finding.usb.device"));
			}
		}
		else {
			addEntry(htCommandBundle.getString("no.usb.devices.found"));
		}
	}

	public void jButtonSendActionPerformed() {
		if(usbConnection == null) {
			addEntry(htCommandBundle.getString("open.a.port.first"));
			return;
		}

		// A non-hex token makes this null, so command.length below throws and the catch reports an
		// invalid command; an empty field gives a zero-length array, and command[0] then throws
		// the same way.
		byte[] command = formatCommandString(commandField.getText());
		try {
			String commandString = getStringFromBytes(command, command.length);
			addEntry(MessageFormat.format(htCommandBundle.getString("sending.0"), commandString));

			// time the command
			long date = Calendar.getInstance().getTimeInMillis();
			// 92 is hex 5C, the first byte of the CMD_MBR example, which this console refuses to
			// send.
			if(command[0] == 92) {
				addEntry(htCommandBundle.getString("no.multi.block.command"));
			}
			else {
				if(usbConnection.transmitCommand(command, 5000, 500, 1)) {
					// The connection copied the reply into responseData, which Open port gave it.
					String responseString = getStringFromBytes(responseData.m_byLoggerData, responseData.getResponseLength());
					addEntry(MessageFormat.format(htCommandBundle.getString("received.0"), responseString));
					// The elapsed time covers both the transmission and the formatting of the
					// reply, in wall-clock milliseconds.
					addEntry(MessageFormat.format(htCommandBundle.getString("total.command.time.0.ms"), new Long(Calendar.getInstance().getTimeInMillis() - date)));
				}
				else {
					addEntry(new StringBuilder("  ").append(htCommandBundle.getString("command.failed")).toString());
				}
			}

		} catch (Exception ex) {
			addEntry(htCommandBundle.getString("invalid.command"));
		}
	}


	// parses space-separated hex bytes; returns null if a token is not hex
	public byte[] formatCommandString( String commandString ){
		int numBytes, numCommands;
		String token;
		StringTokenizer st;

		st = new StringTokenizer(commandString);
		// Tokens are split on whitespace; any token past the sixteenth is ignored.
		numCommands = st.countTokens();
		// limit to 16 bytes
		byte[] outBuffer = new byte[(numCommands < 16) ? numCommands : 16];

		numBytes = 0;
		while ((numBytes < outBuffer.length) && st.hasMoreTokens()) {
			token = st.nextToken();
			try {
				// Parses base 16 and keeps the low 8 bits: "FF" gives 255, stored as -1, and "1FF"
				// gives 511, whose low byte is also 0xFF.
				outBuffer[numBytes] = (byte)Integer.parseInt(token, 16);
				numBytes++;
			}
			catch (Exception e) {
				// One bad token discards the whole command, e.g. "41 XZ" returns null rather than
				// {0x41}.
				return null;
			}
		}
		return outBuffer;
	}

	/**
	 * Formats the first length bytes as upper-case two-digit hex, each followed by a space; length
	 * must not exceed data.length. Example: {0x0A, -1} with length 2 gives "0A FF ".
	 */
	public String getStringFromBytes(byte[] data, int length) {
		String string = "";
		for(int i = 0; i < length; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255 before the hex
			// conversion.
			String temp =  Integer.toHexString(data[i] & 0xff);
			if(temp.length() < 2)
				temp = "0" + temp;
			temp = temp.toUpperCase();
			string += temp + " ";
		}
		return string;
	}

	/**
	 * Placeholders such as "DR" or "SL" are not hex, so an example must be edited into real byte
	 * values before Send accepts it; the bracketed letter is the ASCII character of the command
	 * byte, e.g. 'A' is 0x41.
	 */
	public void printExampleCommands() {
		addEntry("--------------------------------------------------");
		addEntry("            " + htCommandBundle.getString("logger.command.examples"));
		addEntry("");
		addEntry("('A') CMD_GET_INFO:\t\t41");
		addEntry("('B') CMD_WRITE_AT_ADDR:\t42 AD DR AD DR DA TA DA TA DA TA DA TA DA TA");
		addEntry("('C') CMD_GET_CONVERSION:\t43 SL");
		addEntry("('D') CMD_STOP_LOGGING:\t\t44");
		addEntry("('E') CMD_READ_AT_ADDR:\t\t45 AD DR AD LN");
		addEntry("('F') CMD_LAUNCH:\t\t46");
		addEntry("('G') CMD_BATTERY:\t\t47");
		addEntry("('H') CMD_LOW_POWER:\t\t48");
		addEntry("('I') CMD_TERMINATE_COMM:\t49");
		addEntry("('J') CMD_WRITE_PROTECT_OFF:\t4A");
		addEntry("('K') CMD_GET_RTC:\t\t4B");
		addEntry("('L') CMD_SET_RTC:\t\t4C TI ME TI ME");
		addEntry("('M') CMD_GET_DATAFILE_PTR:\t4D");
		addEntry("('O') CMD_GET_LOGGER_STATUS:\t4F");
		addEntry("('P') CMD_GET_SENSOR_HEADER:\t50 SL");
		addEntry("('Q') CMD_ATTACHED_SENSORS:\t51");
		addEntry("('R') CMD_ASSIGN_SENSORS:\t52");
		addEntry("('T') CMD_LED_TEST:\t\t54");
		addEntry("('[') CMD_TEST_READINGS:\t5B");
		addEntry("('^') CMD_CONFIG:\t\t5E SL LN SC ??");
		addEntry("('_') CMD_SET_EXCITATION:\t5F");
		addEntry("('\\') CMD_MBR:\t\t\t5C AD DR AD BL");
		addEntry("");
		addEntry("--------------------------------------------------");
	}
	
	public void closeConnection() {
		if(usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}
	}

	// writes the console text to a file the user picks
	static void dumpToFile(HTCommandConsole console) {
		String text = console.outputArea.getText();
		File file = null;
		// AWT FileDialog is modal, so getFile is read only after the user answers; null means the
		// user cancelled.
		if(OnsetSystem.isMacintosh()) {
			String title = htCommandBundle.getString("save.contents.of.console");
			FileDialog dialog = new FileDialog(console.owner, title, FileDialog.SAVE);
			dialog.setVisible(true);
			if(dialog.getFile() != null) {
				file = new File(dialog.getDirectory() + dialog.getFile());
			}
		}
		else {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// Only an approved choice sets the file; cancelling leaves it null, and nothing is
			// written.
			if(chooser.showSaveDialog(console) == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().toString();
				file = new File(path);
			}
		}
		try {
			// Write failures are ignored; FileWriter truncates, so an existing file at the chosen
			// path is replaced.
			if(file != null) {
				FileWriter writer = new FileWriter(file);
				writer.write(text);
				writer.close();
			}
		}
		catch (Exception e) {
		}
	}
}
