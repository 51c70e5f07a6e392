/*
 * Implements a dialog for sending raw hexadecimal commands to a logger over a TCP link and showing
 * the replies. The user opens a connection from the host field and port spinner. Each open
 * replaces any earlier connection with a new OConnectOSERTCP that shares a new OResponseData.
 * Sending parses up to 16 hex tokens into bytes and echoes them, then transmits them either as a
 * single command or, when the first byte is a backslash, as a multi-block command. Every message
 * to the output area goes through addEntry, which queues the text onto the Swing event thread. The
 * connection field is null until an open succeeds, and each close path closes it and resets it to
 * null.
 */
package Milebex;

import RalreVan.OConnectOSERTCP;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

//=================================================================================================================
public class TCPCommandConsole extends ODialog 
{
	/**
	 * Static so that it is loaded before the instance field initializers below, which read their
	 * button and label texts from it. A missing key throws MissingResourceException while the
	 * dialog is being built.
	 */
	protected static ResourceBundle tcpCommandBundle = ResourceBundle.getBundle("Milebex/TCPCommand");

	private JButton clearButton = new JButton(tcpCommandBundle.getString("clear"));
	private JButton closeButton = new JButton(tcpCommandBundle.getString("close"));
	private JButton dumpToFileButton = new JButton(tcpCommandBundle.getString("dump.to.file"));
	private JButton examplesButton = new JButton(tcpCommandBundle.getString("examples"));
    /**
     * Declared before outputScrollPane because that field's initializer wraps this area, and field
     * initializers run in declaration order.
     */
    JTextArea outputArea = new JTextArea();
	
	private JScrollPane outputScrollPane = new JScrollPane(outputArea);

	private JLabel commandLabel = new JLabel(tcpCommandBundle.getString("command"));
	/**
	 * The default text is 16 two-digit bytes separated by single spaces, 47 characters in all, the
	 * same number passed to the document filter in initComponents.
	 */
	private JTextField commandField = new JTextField("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
	private JButton sendButton = new JButton(tcpCommandBundle.getString("send"));
	private JButton openConnectionButton = new JButton(tcpCommandBundle.getString("open.connection"));
	private JTextField hostField = new JTextField();
	private JSpinner portSpinner = new JSpinner();

	/**
	 * Taken from the owning frame in the constructor and passed both to new connections and to the
	 * error printer in initComponents.
	 */
	private OnsetSystem onsetSystem = null;
	/**
	 * Null whenever no link is open; jButtonSendActionPerformed checks this before sending
	 * anything.
	 */
	private OConnectOSERTCP connection;
	/**
	 * Created fresh on each open and handed to the connection, so after transmitCommand the reply
	 * is read back from this same object.
	 */
	private OResponseData responseData = null;
	
	//-----------------------------------------------------------------------------------------------------------------
	/** constructor *///=================================================================================================
	public TCPCommandConsole(MilebexFrame frame, boolean modal)
	{
		super(frame, (MilebexFrame) null, MessageFormat.format(tcpCommandBundle.getString("0.oser.console"), Milebex.getApplicationName()), modal);
		
		// Assigned before initComponents runs, because that method's catch block passes
		// onsetSystem to the stack-trace printer.
		onsetSystem = frame.getOnsetSystem();
		
		// Any exception from building, packing or centering is ignored here, so the dialog can
		// still be shown in a partly built state.
		try 
		{	initComponents();
			pack();
			OSwingUtilities.centerWindow(this);
		}
		catch (Exception e) 	{
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** showWindow  *///=================================================================================================
	public void showWindow()
	{	
		setVisible(true);
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** initComponents - called by constructor *///======================================================================
	public void initComponents()
	{
		try
		{	// output area..................
			outputArea.setLineWrap(true);
			outputArea.setEditable(true);
			outputArea.setBackground(Milebex.getApplicationColor());
			outputArea.setForeground(Color.white);
			outputScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			Dimension maximumSize, screenSize;
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Keeps the preferred width but caps the height at 70 percent of the screen; on a
			// 1080-pixel-high screen that is 756 pixels.
			maximumSize = new Dimension(outputScrollPane.getPreferredSize().width, (int)(screenSize.height * 0.7));
			outputScrollPane.setMaximumSize(maximumSize);
			
	        outputArea.setRows(40);
	        outputArea.setColumns(80);
	        outputArea.setFont(Font.getFont("Courier New"));

	        // command field ..................
	        commandField.setColumns(35);
	        AbstractDocument doc = (AbstractDocument)commandField.getDocument();
	        // The limit of 47 matches the default command text: 16 tokens of two hex digits plus
	        // 15 spaces.
	        doc.setDocumentFilter(new DocumentSizeFilter(47));
	        
	        // host field, port spinner
	        hostField.setColumns(15);
	        hostField.setText("modem-gateway.example");
	        
	        // A fixed starting port; the model below allows values from 1 to 65535 in steps of 1.
	        int random = 54322;
	        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(random, 1, 65535, 1);
	        portSpinner.setModel(spinnerModel);
	        
	        // Top panel .......................
			JPanel topPanel = new JPanel();
			topPanel.setBackground(null);
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			topPanel.add(dumpToFileButton);
			topPanel.add(examplesButton);
			topPanel.add(clearButton);
			
			topPanel.add(new JLabel(tcpCommandBundle.getString("ip")));
			topPanel.add(hostField);
			topPanel.add(new JLabel(tcpCommandBundle.getString("port")));
			topPanel.add(portSpinner);
			
	        // Middle panel .......................
			JPanel commandPanel = new JPanel();
			commandPanel.setBackground(null);
			commandPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			commandPanel.add(commandLabel);
			commandPanel.add(commandField);
			commandPanel.add(sendButton);
			commandPanel.add(openConnectionButton);
			
	        // Bottom panel .......................
			JPanel centerPanel = new JPanel();
			centerPanel.setBackground(null);
			centerPanel.setLayout(new GridBagLayout());
			centerPanel.add(outputScrollPane, makeGridBagConstraints(0,0, 2,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
			centerPanel.add(closeButton, makeGridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));
			
			// Top, command and output panels are stacked north, center and south in the content
			// pane.
			getContentPane().setLayout(new BorderLayout(0, 0));
			getContentPane().add(topPanel, java.awt.BorderLayout.NORTH);
			getContentPane().add(commandPanel, java.awt.BorderLayout.CENTER);
			getContentPane().add(centerPanel, java.awt.BorderLayout.SOUTH);
		}
		catch (Exception e) 	{
			OSwingUtilities.printStackTrace(e, onsetSystem);
		}
		
		clearButton.addActionListener( new ConsoleClearButtonListener(this));
		closeButton.addActionListener( new ConsoleCloseListener(this));
		dumpToFileButton.addActionListener( new TCPClearListener(this));
		examplesButton.addActionListener( new ConsolePrintExamplesListener(this));
		openConnectionButton.addActionListener( new OpenConsoleListener(this));
		sendButton.addActionListener( new TCPSendListener(this));
		commandField.addKeyListener( new TCPEnterKeyListener(this));
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** windowClosing *///===============================================================================================
	@Override
	void thisWindowClosing(WindowEvent e) 
	{
		// Clearing the field after closing means a later close from another path sees null and
		// does not close the link again.
		if (connection != null)
		{	connection.close();
			connection = null;
		}
		setVisible(false);
		dispose();
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** addEntry *///====================================================================================================
	public void addEntry(String entry)
	{	addEntry(entry, true);
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** addEntry *///====================================================================================================
	public void addEntry(String entry, boolean appendCR)
	{	
		if (appendCR)
			entry += "\n";

		// The append is queued with invokeLater so any thread may call addEntry; the queue runs
		// tasks in order, so entries appear in the order they were added.
		SwingUtilities.invokeLater(new TCPCommandConsoleAppendTask(this, entry));
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** jButtonClearActionPerformed *///=================================================================================
	public void jButtonClearActionPerformed(ActionEvent e) 
	{
		outputArea.setText("");
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** jButtonCloseActionPerformed *///=================================================================================
	public void jButtonCloseActionPerformed(ActionEvent e) 
	{
		if (connection != null)
		{	connection.close();
			connection = null;
		}
		setVisible(false);
		dispose();
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** jButtonOpenActionPerformed *///==================================================================================
	public void jButtonOpenActionPerformed(ActionEvent e) 
	{
		// Any open link is closed and reported before the new one is made, so at most one
		// connection is held at a time.
		if (connection != null)
		{	addEntry(MessageFormat.format(tcpCommandBundle.getString("closing.0"), connection.getCommPortName()));
			connection.close();
			connection = null;
		}

		String host = hostField.getText();
		int port = ((Number)portSpinner.getValue()).intValue();
		
		// A new response buffer is shared with the new connection, so replies never mix with those
		// from an earlier link.
		responseData = new OResponseData();
		connection = new OConnectOSERTCP(responseData, onsetSystem, host, port);

		if (connection.open("", 38400))
		{	addEntry(MessageFormat.format(tcpCommandBundle.getString("connection.to.0.1.opened"), host, new Integer(port)));
		}
		else
		{	addEntry(MessageFormat.format(tcpCommandBundle.getString("error.connecting.to.0.1"), host, new Integer(port)));
			// Dropping a connection that failed to open makes a later send report that a port must
			// be opened first, instead of using the failed link.
			connection = null;
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	/** jButtonSendActionPerformed *///==================================================================================
	public void jButtonSendActionPerformed() 
	{
		if (connection == null)
		{	addEntry(tcpCommandBundle.getString("open.a.port.first"));
			return;
		}
		// Returns null when a token is not valid hex. The null then throws on the length read
		// below and is reported as an invalid command. An empty field gives a zero-length array,
		// and reading its first byte throws and is reported the same way.
		byte[] commandArray = formatCommandString(commandField.getText());
		try {
			int length = commandArray.length;
			String cmdAsString = getStringFromBytes(commandArray, length);
			addEntry(MessageFormat.format(tcpCommandBundle.getString("sending.0"), cmdAsString));
			long startTime = Calendar.getInstance().getTimeInMillis();
			// A first byte of 5C (a backslash) selects the multi-block path; any other first byte
			// is sent as a single command.
			if (commandArray[0] == '\\')
			{	
				// The fifth byte is the block count, matching the BL position in the 5C AD DR AD
				// BL example. A command shorter than five bytes throws here and is reported as
				// invalid.
				byte blockCount = commandArray[4];
				// Each block takes 256 bytes; a count of 04 gives a 1024-byte buffer and four
				// flags. A count byte of 80 or above is negative as a Java byte, so the array size
				// is negative, which throws and is reported as an invalid command.
				byte[] blockBuffer = new byte[blockCount << 8];
				boolean[] blockOK = new boolean[blockCount];
				// A one-element array starting at zero, passed so the call can write a value back
				// into it.
				int[] secsRemaining = new int[1];
				secsRemaining[0] = 0;
				
				if (connection.transmitCommandMultiBlock(commandArray, blockBuffer, 15000, 50, 10, secsRemaining, blockCount, blockOK))
				{	addEntry(tcpCommandBundle.getString("received"));
					addEntry(OSwingUtilities.byteArrayToString(blockBuffer, blockBuffer.length, 16));		// array of bytes, array length, columns
					// The elapsed time is measured from just after the echo of the command, so it
					// covers the transmission and the reply.
					addEntry(MessageFormat.format(tcpCommandBundle.getString("total.command.time.0.ms"), new Long(Calendar.getInstance().getTimeInMillis() - startTime)));
				}
				else
					addEntry(tcpCommandBundle.getString("command.failed"));
			}
			else
			{			
				if (connection.transmitCommand(commandArray, 300, 25, 5))		// send the command to the logger; get the data in responseData
				{	addEntry(MessageFormat.format(tcpCommandBundle.getString("received.0"), getStringFromBytes(responseData.m_byLoggerData, responseData.getResponseLength())));
					addEntry(MessageFormat.format(tcpCommandBundle.getString("total.command.time.0.ms"), new Long(Calendar.getInstance().getTimeInMillis() - startTime)));
				}
				else
					addEntry(tcpCommandBundle.getString("command.failed"));
			}
		}
		catch (Exception e) 
		{	
			addEntry(tcpCommandBundle.getString("invalid.command"));
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	/** formatCommandString *///=========================================================================================
	public byte[] formatCommandString(String command)
	{
		StringTokenizer st = new StringTokenizer(command);
		int tokenCount = st.countTokens();
		// Tokens past the sixteenth are ignored, since the loop stops when the array is full.
		byte[] result = new byte[Math.min(tokenCount, 16)];		// at most 16 command bytes

		int index = 0;
		while ((index < result.length) && st.hasMoreTokens())
		{	String token = st.nextToken();
			
			try {
				// Parsing in base 16 and casting keeps only the low 8 bits, so 41 gives 0x41 and
				// 1FF gives 0xFF; a leading minus is accepted, so -1 also gives 0xFF.
				result[index] = (byte) Integer.parseInt(token, 16);
				++index;
			}
			catch (Exception e) 
			{	return null;
			}
		}
		return result;
	}
	//---------------------------------------------------------------------------------------------------------------------
	/** getStringFromBytes *///=========================================================================================
	public String getStringFromBytes(byte[] bytes, int length)
	{
		String result = "";
		for (int i = 0; i < length; i++)
		{	String byteStr = Integer.toHexString(bytes[i] & 0xff);
			// Values below 16 yield one digit, so 0x0A becomes a, then 0a, then 0A.
			if (byteStr.length() < 2)
				byteStr = "0" + byteStr;		// pad to two digits if necessary
			byteStr = byteStr.toUpperCase();
			// Every byte, including the last, is followed by a space, so n bytes give 3n
			// characters.
			result += byteStr + " ";
		}
		return result;
	}
	//---------------------------------------------------------------------------------------------------------------------
	/** printExampleCommands *///=========================================================================================
	public void printExampleCommands()
	{
		addEntry("--------------------------------------------------");
		addEntry(tcpCommandBundle.getString("logger.command.examples"));
		addEntry("");
		
		addEntry("('A') CMD_GET_INFO:\t\t41");
		// Letter pairs after the opcode are placeholders for the user to replace. Several of them,
		// such as DR, SL and LN, are not valid hex and would make formatCommandString return null
		// if sent unchanged.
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

		// The 5C opcode is the backslash that sends a command down the multi-block path, and BL
		// sits at index 4, where the block count is read.
		addEntry("('\\') CMD_MBR:\t\t\t5C AD DR AD BL");
		
		addEntry("");
		addEntry("--------------------------------------------------");
	}
	//---------------------------------------------------------------------------------------------------------------------
	/** closeConnection *///=============================================================================================
	public void closeConnection()
	{
		// Same close-and-clear step as the window and button handlers, but the dialog stays open.
		if (connection != null)
		{	connection.close();
			connection = null;
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	/** dumpConsoleToFile - writes the console contents to a file chosen by the user *///=================================
	static void dumpConsoleToFile(TCPCommandConsole console)
	{
		String text = console.outputArea.getText();
		File file = null;
		// Macintosh systems get the native AWT save dialog, whose getFile returns null on cancel;
		// other systems use a JFileChooser save dialog.
		if (OnsetSystem.isMacintosh())
		{	String title = tcpCommandBundle.getString("save.console.contents");
			FileDialog dialog = new FileDialog(console.owner, title, FileDialog.SAVE);
			dialog.setVisible(true);
			if (dialog.getFile() != null)
				file = new File(dialog.getDirectory() + dialog.getFile());
		}
		else
		{	JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			if (chooser.showSaveDialog(console) == JFileChooser.APPROVE_OPTION)
			{	String path = chooser.getSelectedFile().toString();
				file = new File(path);
			}
		}
		// The text captured at the start is written in full, replacing any existing file; write
		// errors are ignored and nothing is written when the user cancels.
		try
		{	if (file != null)
			{	FileWriter writer = new FileWriter(file);
				writer.write(text);
				writer.close();
			}
		}
		catch (Exception e) 	{
		}
	}
}
//=====================================================================================================================
