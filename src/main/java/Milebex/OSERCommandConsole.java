/*
 * A serial-command console dialog that lets a user type up to 16 hex bytes, send them to a logger
 * over a chosen COM port and read the hex reply in a scrolling text area. The user first opens a
 * port, which creates the shared connection and response buffer. Send then parses the typed text
 * into a packet and chooses a multi-block or single-block transaction based on the first byte.
 * Every output line is queued onto the Swing event thread through addEntry. The console text can
 * be cleared or saved to a file, and every close path releases the connection and sets it back to
 * null.
 */
package Milebex;

import RalreVan.OConnectMacOSER;
import RalreVan.OConnectOSER;
import RalreVan.OConnectPCOSER;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class OSERCommandConsole extends ODialog
{
    /**
     * Loaded when the class initializes, so a missing bundle fails every use of this class with a
     * MissingResourceException.
     */
    protected static ResourceBundle	oserCommandBundle = ResourceBundle.getBundle("Milebex/OSERCommand");
    
    private JButton			clearButton			= new JButton(oserCommandBundle.getString("clear"));
    private JButton			closeButton			= new JButton(oserCommandBundle.getString("close"));
    private JButton			dumpButton			= new JButton(oserCommandBundle.getString("dump.to.file"));
    private JButton			examplesButton		= new JButton(oserCommandBundle.getString("examples"));
    
    /**
     * Left package-visible so saveConsoleContents can read its text through the console argument.
     */
    JTextArea       		consoleArea     = new JTextArea();
    private JScrollPane		consoleScrollPane   = new JScrollPane(consoleArea);
    
    private JLabel			commandLabel		= new JLabel(oserCommandBundle.getString("command"));     
    /**
     * Sixteen zero bytes with single spaces is exactly 47 characters, so the default text fits the
     * length filter set in initComponents.
     */
    private JTextField		commandField		= new JTextField("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    private JButton			sendButton			= new JButton(oserCommandBundle.getString("send"));
    private JButton			openPortButton		= new JButton(oserCommandBundle.getString("open.port"));        		
    private JComboBox       portComboBox        = new JComboBox();        	
	/**
	 * Taken from the owning frame in the constructor and used both to list ports and to build
	 * connections.
	 */
	private OnsetSystem        onsetSystem = null;
    
    /**
     * Null means no port is open; send checks this before it does anything.
     */
    private OConnectOSER      connection;
    /**
     * Replaced on every open and handed to the new connection; the single-block branch of send
     * reads the reply from this same object.
     */
    private OResponseData     responseData = null;
    
    /** Creates new OSERCommandConsole */
    public OSERCommandConsole(MilebexFrame frame, boolean modal)
     {
        super(frame,frame,MessageFormat.format(oserCommandBundle.getString("0.oser.console"),
                            		Milebex.getApplicationName()), modal);	
                            		                   		
  		this.onsetSystem = frame.getOnsetSystem();
  		
    	try
    	{
        	// Exceptions from building or centering the window are swallowed here, so the dialog
        	// is still created.
        	initComponents();
        
             //center the console window
        	pack();        
        	OSwingUtilities.centerWindow(this);            	
    	}
    	catch (Exception e)
    	{
    	}
    }
    

    public void showWindow()
    {
        setVisible(true);
    }
   
       
    /** This method is called from within the constructor to
     * initialize the form.
     */
    public void initComponents() 
    {	    
    	try
    	{
	    	//initialize console fields
    	    consoleArea.setLineWrap(true);
    	    // Editable, so text the user types into the console is also kept by clear-free saves.
    	    consoleArea.setEditable(true);
			consoleArea.setBackground(Milebex.getApplicationColor());
    	    consoleArea.setForeground(Color.white);
			consoleScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			
	    	//limit the height of the console scroll pane to 70% of the screen
		   	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		   	// Caps the height at 70% of the screen, for example 756 pixels on a 1080-pixel-high
		   	// screen.
		   	consoleScrollPane.setMaximumSize(new Dimension(consoleScrollPane.getPreferredSize().width, (int)(screenSize.height * 0.7)));
		    
    	    consoleArea.setRows(40);
    	    consoleArea.setColumns(80);	               
    	    commandField.setColumns(35);
            
            //limit the length of the commandField to 47 characters (16 bytes + 15 spaces)
        	AbstractDocument doc = (AbstractDocument)commandField.getDocument();	
    		doc.setDocumentFilter(new DocumentSizeFilter(47));
    		
			//get the com port names
			ArrayList portNames = onsetSystem.getAllCommPorts(); 
	    	// An empty port list leaves the combo box empty, so the open handler then gets a null
	    	// port name.
	    	for (int i = 0; i < portNames.size(); i++)
	    		portComboBox.addItem(portNames.get(i));
    	    
			//create panel to store console buttons
			JPanel consoleButtonPanel = new JPanel();
			consoleButtonPanel.setBackground(null);
			consoleButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5)); 
			consoleButtonPanel.add(dumpButton);
			consoleButtonPanel.add(examplesButton);
			consoleButtonPanel.add(clearButton);
			
			//create panel to store console commands
			JPanel consoleCommandPanel = new JPanel();
			consoleCommandPanel.setBackground(null);
			consoleCommandPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5)); 			
			consoleCommandPanel.add(commandLabel);
			consoleCommandPanel.add(commandField);
			consoleCommandPanel.add(sendButton);      
			consoleCommandPanel.add(portComboBox);   
			consoleCommandPanel.add(openPortButton);    
			
			//create the main panel for items at the bottom of the screen
			JPanel mainPanel = new JPanel();
			mainPanel.setBackground(null);
			mainPanel.setLayout(new GridBagLayout());     	
			
			//add console scroll area and close button
			mainPanel.add(consoleScrollPane, makeGridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(closeButton, makeGridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));
				    		
			//now add all panels to this dialog
			//add buttons to the console on the north edge
        	getContentPane().setLayout (new BorderLayout (0, 0));
        	getContentPane().add(consoleButtonPanel, BorderLayout.NORTH);
        	getContentPane().add(consoleCommandPanel, BorderLayout.CENTER);    	
        	getContentPane().add(mainPanel, BorderLayout.SOUTH); //close button and console area
    	}
    	catch (Exception e)
    	{  
			OSwingUtilities.printStackTrace(e, onsetSystem);
    	}	
    	
    	//add actionListeners for JButton's
	    clearButton.addActionListener(new ConsoleClearListener(this));        	    
	    closeButton.addActionListener(new OSERConsoleCloseListener(this));                
	    dumpButton.addActionListener(new CommandConsoleActionListener(this));                      
	    examplesButton.addActionListener(new OSERExamplesListener(this));               
	    openPortButton.addActionListener(new ConsoleOpenListener(this));   
	    sendButton.addActionListener(new OSERSendListener(this));	  
	    
	    //add an EnterKeyListener to the commandField
	    commandField.addKeyListener(new CommandConsoleEnterKeyListener(this));      
    }    
              
    
    /**
     * Closing the window takes the same steps as the Close button: release the port, then hide and
     * dispose.
     */
    @Override
    void thisWindowClosing(WindowEvent evt)
    {
      //close the connection
      if (connection != null)
      {
        connection.close();
        connection = null;
      }
      
      setVisible(false);
      dispose();
    }
    

	//method for outputting strings to the console (using default of true for NewLine)
    public void addEntry(String entry)
    {
    	// Delegates with newLine set to true, so every message lands on its own line.
    	addEntry(entry,true);
    }

	//method for outputting strings to the console
    public void addEntry(String entry, boolean newLine)
    {
		//make sure this is posted in the event dispatch queue
    	String str = (newLine)?entry + "\n":entry;    	
		// The text is appended later on the event dispatch thread, so this is safe to call from
		// the serial code as well as from Swing handlers.
		javax.swing.SwingUtilities.invokeLater(new AppendConsoleTextTask(this,str));
    }
    
    /** 
     * Clear button handler
     */
    public void jButtonClearActionPerformed(ActionEvent evt) 
    { 
      // Only empties the text area; an open connection stays open.
      consoleArea.setText("");
    }
    
    /** 
     * Close button handler
     */
     public void jButtonCloseActionPerformed(ActionEvent evt) 
    { 
      //close the connection
      if (connection != null)
      {
        connection.close();
        connection = null;
      }
      
      setVisible(false);
      dispose();
    }
      

    /**
     * jButtonOpenActionPerformed
     */
    public void jButtonOpenActionPerformed(ActionEvent evt) 
    {
       //close previous connection
       if (connection != null)
       {
         // The previous port is reported and closed before a new one is opened, so only one
         // connection is held at a time.
         addEntry(MessageFormat.format(oserCommandBundle.getString("closing.0"),connection.getCommPortName()));
         connection.close();
         connection = null;
       }
 
       String commPort = (String)portComboBox.getSelectedItem();
       responseData = new OResponseData();
        
       if (OnsetSystem.getPlatform() == 3) 
       	connection = new OConnectPCOSER(responseData, onsetSystem, commPort);
       else
         connection = new OConnectMacOSER(responseData, onsetSystem, commPort);
        
       connection = new OConnectPCOSER(responseData, onsetSystem, commPort); //the PC connection class is always used
	        
       // The port opens at 38400 baud; on failure the connection is cleared, so a later send
       // prints the open-a-port-first message.
       if (!connection.open(commPort, 38400))
	   {
		  addEntry(MessageFormat.format(oserCommandBundle.getString("error.opening.port.0"),commPort));
		  connection = null;
		  return;
	   }
	     
	   addEntry(MessageFormat.format(oserCommandBundle.getString("port.0.opened"),commPort));
    }
    
    /**
     * jButtonSendActionPerformed
     */
    public void jButtonSendActionPerformed() 
    {
      //check if connection opened
      if (connection == null)
      {
        addEntry(oserCommandBundle.getString("open.a.port.first"));
        return;
      }
      
      //format the commandField text into a packet of up to 16 bytes
      byte[] packet = formatCommandString(commandField.getText());
      
      // A null packet from a bad hex token, a packet too short for the block-count byte, or a
      // negative block count all throw here and end in the invalid-command message.
      try //display the command packet in HEX
      {
	      String commandString = getStringFromBytes(packet,packet.length);
	      addEntry(MessageFormat.format(oserCommandBundle.getString("sending.0"),commandString));
	      
	      //do the serial transaction
	      long startTime = Calendar.getInstance().getTimeInMillis();
	      
	      // The backslash is 0x5C, the CMD_MBR byte in the examples, whose fifth byte (index 4) is
	      // the block count.
	      if (packet[0] == '\\') //command CMD_MBR
	      {
	      	//how many blocks?
	      	byte BL = packet[4];
	      	// Each block is 256 bytes, so a block count of 0x04 allocates 1024 bytes and four
	      	// flags; counts of 0x80 and above are negative as a byte and make the allocation
	      	// throw.
	      	byte[] receiveBuffer = new byte[BL << 8]; //multiply number of blocks by block size 
	      	boolean [] CH = new boolean[BL]; //one flag per block
	      	
	      	// Passed as a one-element array so the transmit call can write a value back into it.
	      	int[] nBytesReturned = new int[1];
	      	nBytesReturned[0] = 0;
	      	if (!connection.transmitCommandMultiBlock(packet, receiveBuffer, 1000, 25, 5, nBytesReturned, BL, CH))
			{
	        	addEntry(oserCommandBundle.getString("command.failed"));  
				return;      
			}
			
	      	//print the whole receive buffer
	      	addEntry(MessageFormat.format(oserCommandBundle.getString("received.0"),getStringFromBytes(receiveBuffer,receiveBuffer.length)));     
	      }
	      else //single block commands
	      {
		      // Single-block replies are not returned directly; they are read afterwards from
		      // responseData, the object given to the connection when the port was opened.
		      if (!connection.transmitCommand(packet, 300, 25, 5))
		      {
		        addEntry(oserCommandBundle.getString("command.failed"));  
				return;
		      }
		      
		      //print the command response
		      addEntry(MessageFormat.format(oserCommandBundle.getString("received.0"),getStringFromBytes(responseData.m_byLoggerData,responseData.getResponseLength())));
	      }
	      
	      // The elapsed time covers formatting the log line plus the full serial round trip, in
	      // milliseconds.
	      addEntry(MessageFormat.format(oserCommandBundle.getString("total.command.time.0.ms"),
	      								 new Long(Calendar.getInstance().getTimeInMillis() - startTime)));      
      }
      catch (Exception e)
      {
        addEntry(oserCommandBundle.getString("invalid.command"));
      }
    }
    
    /**
     * UTILITY FUNCTION FOR VALIDATING AND FORMATTING A COMMAND STRING
     * Returns null if command packet invalid.
     */
    public byte[] formatCommandString(String commandString)
    {
      // Tokens are split on whitespace; any tokens after the sixteenth are ignored because the
      // array is capped at 16.
      StringTokenizer st = new StringTokenizer(commandString);
      byte[] packet = new byte[Math.min(st.countTokens(),16)];
      
      for (int i = 0; (i < packet.length) && (st.hasMoreTokens()); i++) //only read a maximum of 16 bytes 
      {
        String s = st.nextToken();
        try
        {
        	// Each token is parsed as hex and then cut to its low byte, so "ff" becomes -1 and
        	// "100" becomes 0; one bad token makes the whole method return null.
        	packet[i] = (byte)Integer.parseInt(s,16); //parse everything as hex            
        }
        catch (Exception e)
        {
          return null;
        }
      }
      
      return packet;
    }
    
    /**
     * UTILITY FUNCTION FOR CONVERTING A BYTE ARRAY TO ITS HEX STRING REPRESENTATION
     */
    public String getStringFromBytes(byte[] b, int nBytes)
    {
      String tempStr;
      String totalStr = "";
      
      for (int i = 0; i < nBytes; i++)
      {
        // Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes "ff" rather
        // than "ffffffff".
        tempStr = Integer.toHexString(0xFF & b[i]);
        // Single digits are zero-padded, so 0x0A prints as "0A " and every byte takes three
        // characters, including a trailing space.
        tempStr = (tempStr.length() < 2)?"0" + tempStr:tempStr;
        tempStr = tempStr.toUpperCase();
        totalStr += (tempStr + " ");
      }
      
      return totalStr;
    }
    
    /**
     * printExampleCommands
     */
    public void printExampleCommands()
    {  
      addEntry("--------------------------------------------------");  
      addEntry(oserCommandBundle.getString("logger.command.examples"));  
	  addEntry("");
	  // Each line pairs the command's ASCII character with its hex code, for example 'A' is 0x41;
	  // the capital pairs after the code are placeholders for bytes the user fills in.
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
    
    /**
     * Performs the same release as the close handlers without hiding the dialog.
     */
    public void closeConnection()
    {
      if (connection != null)
      {
        connection.close();
        connection = null;
      }
    }
    
    /**
     * Saves the text of the console to a file chosen by the user
     */
    static void saveConsoleContents(OSERCommandConsole console)
    {
      // The text is read before any dialog opens, so what gets saved is the console as it was when
      // Dump was pressed.
      String text = console.consoleArea.getText();
      File file = null;
      
      // On Macintosh the AWT FileDialog is used instead; getFile is null when the user cancels,
      // which leaves file null.
      if (OnsetSystem.isMacintosh())
      {
        String title = oserCommandBundle.getString("save.contents.of.console");
        FileDialog dialog = new FileDialog(console.owner, title, FileDialog.SAVE);
        dialog.setVisible(true);
        if (dialog.getFile() != null)
          file = new File(dialog.getDirectory() + dialog.getFile());
      }
      else
      {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        if (chooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION)
        {
          String path = chooser.getSelectedFile().toString();
          file = new File(path);
        }
      }
      
      try
      {
        // A null file, meaning the user cancelled, writes nothing. FileWriter replaces any
        // existing file, and write errors are dropped silently.
        if (file != null)
        {
          FileWriter writer = new FileWriter(file);
          writer.write(text);
          writer.close();
        }
      }
      catch (Exception e)
      {
      }
    }
}
