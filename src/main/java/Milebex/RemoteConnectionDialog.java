/*
 * Lets the user open a serial port to a remote device, start and stop a readout over it, and save
 * the console log to a file. The constructor lays out the port and type selectors, a block-count
 * spinner, five buttons and a scrolling console, then shows the window; each button gets its own
 * listener object built with this dialog. connection holds the open OConnectPCRemote between
 * clicks: opening replaces it, closing and a failed open set it null, and readout won't start
 * without it. A readout runs on its own thread with a new OMessenger, whose quit flag the stop
 * button sets. Status lines go through addToLog, which hands the text to the event dispatch
 * thread.
 */
package Milebex;

import RalreVan.OConnectPCRemote;
import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

public class RemoteConnectionDialog extends ODialog
{
 	protected static ResourceBundle remoteBundle = ResourceBundle.getBundle("Milebex/RemoteConnection");
 	private JComboBox portComboBox = new JComboBox();
    private JButton openPortButton = new JButton(remoteBundle.getString("open.port"));
    private JButton closePortButton = new JButton(remoteBundle.getString("close.port"));
    private JButton startReadoutButton = new JButton(remoteBundle.getString("start.readout"));
    private JButton stopReadoutButton = new JButton(remoteBundle.getString("stop.readout"));
    private JButton dumpToFileButton = new JButton(remoteBundle.getString("dump.to.file"));
    /**
     * Block count for a readout, limited to 1 through 2048 by its model and saved in preferences
     * under remote_num_blocks when a readout starts.
     */
    JSpinner numBlocksSpinner = new JSpinner();
    /**
     * Index 0 is modem and index 1 is direct; only index 0 sets the modem flag when a connection
     * is created.
     */
    private JComboBox typeComboBox = new JComboBox();
    OnsetSystem onsetSystem;
    private String consoleText = "";
    JTextArea consoleArea = new JTextArea(consoleText);
    private JScrollPane consoleScrollPane = new JScrollPane(consoleArea);
    /**
     * Null whenever no port is open; the open, close and readout handlers all test or reset it.
     */
    OConnectPCRemote connection;
    /**
     * Replaced on each open and shared by the new connection and the device lookup.
     */
    OResponseData responseData;
    /**
     * Null until the first readout starts; each readout creates a new one bound to statusLabel.
     */
    OMessenger messenger;
    /**
     * Handed to each readout's messenger; the layout here does not add it to the dialog.
     */
    JLabel statusLabel = new JLabel();
    /**
     * Time in milliseconds at which the latest readout was started.
     */
    long startTime;
    private String selectedPort;
    RemoteConnectionDialog self = this;
    public int numRetries;
    
    
    /** Creates the remote connection dialog and shows it */
    public RemoteConnectionDialog(MilebexFrame inputFrame, boolean inputModality)
    {
    	super(inputFrame,remoteBundle.getString("remote.connection.dialog"),inputModality);
        // onsetSystem must be set before layoutComponents, which lists the comm ports through it.
        onsetSystem = owner.getOnsetSystem();

        // Initialize components ...
        this.layoutComponents();
        // The dialog is shown from inside the constructor, so it is visible as soon as it is
        // created.
        showWindow(true);
    }
    
    private void layoutComponents()
    {
        // The port saved by the last open attempt is preselected; both values fall back to the
        // defaults in PreferencesDialog.
        selectedPort = owner.getPreferences().get("pref_remote_port",PreferencesDialog.strPREF_REMOTE_PORT);
        int numBlocks = owner.getPreferences().getInt("remote_num_blocks",PreferencesDialog.iREMOTE_NUM_BLOCKS);
        
        // Populate ports combo box
        ArrayList allports = onsetSystem.getAllCommPorts();
        for (int i=0; i < allports.size(); i++)
         portComboBox.addItem(allports.get(i));
        // If the saved port is not in the list, the non-editable combo box keeps its current
        // selection, the first port added.
        portComboBox.setSelectedItem(selectedPort);
     
        typeComboBox.addItem(remoteBundle.getString("modem"));
        typeComboBox.addItem(remoteBundle.getString("direct"));
        this.getContentPane().setLayout(new GridBagLayout());
        // The initial value is the saved count; SpinnerNumberModel throws IllegalArgumentException
        // if it lies outside 1 through 2048.
        SpinnerNumberModel numBlocksModel = new SpinnerNumberModel(numBlocks,1,2048,1);
        numBlocksSpinner.setModel(numBlocksModel);
        consoleArea.setBackground(Color.white);
        consoleScrollPane.setVisible(true);
        consoleScrollPane.setAutoscrolls(true);
        consoleScrollPane.setBackground(Color.white);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int screenHeight = (int)d.getHeight();
        consoleScrollPane.setPreferredSize(new Dimension(400,200));
      	// Attach button listeners
        openPortButton.addActionListener(new OpenPortListener(this));
        closePortButton.addActionListener(new RemoteConnectionCloseListener(this));
        startReadoutButton.addActionListener(new RemoteReadoutListener(this));
        stopReadoutButton.addActionListener(new RemoteConnectionStopReadoutListener(this));
        dumpToFileButton.addActionListener(new RemoteConnectionActionListener(this));
 
        this.getContentPane().add(new JLabel(remoteBundle.getString("port")),makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(dialogPadding,labelPadding,gap,gap),0,0));
        this.getContentPane().add(portComboBox,makeGridBagConstraints(1,0,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(dialogPadding,gap,gap,buttonPadding),0,0));
        this.getContentPane().add(new JLabel(remoteBundle.getString("num.blocks")),makeGridBagConstraints(3,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(dialogPadding,gap,gap,buttonPadding),0,0));
        this.getContentPane().add(numBlocksSpinner,makeGridBagConstraints(4,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(dialogPadding,gap,gap,buttonPadding),0,0));
        this.getContentPane().add(new JLabel(remoteBundle.getString("type")),makeGridBagConstraints(0,1,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        this.getContentPane().add(typeComboBox,makeGridBagConstraints(1,1,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        this.getContentPane().add(openPortButton,makeGridBagConstraints(0,2,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,labelPadding,gap,gap),0,0));
        this.getContentPane().add(closePortButton,makeGridBagConstraints(2,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        this.getContentPane().add(startReadoutButton,makeGridBagConstraints(3,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        this.getContentPane().add(stopReadoutButton,makeGridBagConstraints(4,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        this.getContentPane().add(dumpToFileButton,makeGridBagConstraints(5,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,buttonPadding),0,0));
        this.getContentPane().add(consoleScrollPane,makeGridBagConstraints(0,3,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,labelPadding,sectionPadding,buttonPadding),0,0));
    }
    
    /**
     * Replaces any open connection: a new response buffer is made and the old connection closed
     * before the new one is built. The port is saved to preferences before open is tried, so a
     * port that fails is still remembered. connection stays non-null only if the port opened and a
     * device answered.
     */
    public void jButtonOpenPortActionPerformed(ActionEvent evt)
    {
    	responseData = new OResponseData();
 	    String portName = (String)portComboBox.getSelectedItem();
 	    if (connection != null)
 	    	connection.close();
 	    connection = new OConnectPCRemote(responseData,onsetSystem,portName,(typeComboBox.getSelectedIndex() == 0));
    	this.setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
    	owner.getPreferences().put("pref_remote_port", portName);
	    // The port is opened with the rate argument 38400; the wait cursor covers both the open
	    // and the device lookup.
	    boolean success = connection.open(portName, 38400);
    	if (success)
 	    {
 		   addToLog(MessageFormat.format(remoteBundle.getString("connected.to.0"),portName));
 		   // A null device means nothing answered on the open port, so the connection is closed
 		   // again.
 		   ODevice selectedDevice = onsetSystem.getRemoteODevice(connection,responseData);
 			
 		   if (selectedDevice != null)
 		   {
 		    	addToLog(MessageFormat.format(remoteBundle.getString("device.selected.0"),selectedDevice.getDescription()));
 		    	addToLog(MessageFormat.format(remoteBundle.getString("serial.number.0"),selectedDevice.getSerialNumber()));
 		   }
 		   else  // No device was found on the port
 		   {
 		   	// Close the connection and report that no device was found
 		   	connection.close();
 		   	connection = null;
 		   	addToLog(remoteBundle.getString("no.devices.found"));
 		   }
 	    } 
    	else
 	    {
        	addToLog(MessageFormat.format(remoteBundle.getString("failed.to.connect.to.0"),portName));
        	connection = null;
        }
        // Every branch above reaches this cursor reset.
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void jButtonClosePortActionPerformed(ActionEvent evt)
    {
	    if (connection != null)
	    {
	 	   connection.close();
	 	   connection = null;
	 	   addToLog(remoteBundle.getString("closed.port"));
	    }
	    else
	    {
	 	   addToLog(remoteBundle.getString("port.not.open"));
	    }
    }
    
    /**
     * The spinner value is saved before the readout begins. The readout itself runs in
     * RemoteReadoutTask on a new thread, so this handler returns at once.
     */
    public void jButtonReadoutActionPerformed(ActionEvent evt)
    {
	    if (connection != null)
	    {
	        addToLog(remoteBundle.getString("starting.readout"));
	    	int numBlocks = ((Number)numBlocksSpinner.getValue()).intValue(); 
	    	owner.getPreferences().putInt("remote_num_blocks",numBlocks);
	 	    messenger = new OMessenger(statusLabel);
	 	    // The start time is taken just before the readout thread starts.
	 	    startTime = Calendar.getInstance().getTimeInMillis();
	 	   	Timer readoutChecker = new Timer(1000, new RemoteLogSendListener(this));
	 	   	Thread remoteReadoutThread = new Thread(new RemoteReadoutTask(this));
	 	   	remoteReadoutThread.start();
	    }
	    else
	    {
	 	   addToLog(remoteBundle.getString("must.open.port.first"));
	    }
    }

    /**
     * Adds a newline and posts the update with invokeLater, so the readout thread can log without
     * touching the text area itself; lines appear in the order they were posted.
     */
    public void addToLog(String log)
    {
    	final String line = log + "\n";
    	Runnable doUpdate = new RemoteConnectionAppendRunnable(this,line);
    	javax.swing.SwingUtilities.invokeLater(doUpdate);
    }
        
    /**
     * Only sets the messenger's quit flag; the running task decides when to end. Before any
     * readout the messenger is null and the click does nothing.
     */
    public void jButtonStopReadoutActionPerformed(ActionEvent evt)
    {
    	if (messenger != null)
    	{
    		messenger.setWorkerQuit();
	 	    addToLog(remoteBundle.getString("stopping.readout"));
    	}
    }
    
    /**
     * Only reports that a port must be opened; with a port open it does nothing.
     */
    public void jButtonTestProtocolActionPerformed(ActionEvent evt)
    {
       if (connection == null)
       {
 	       addToLog(remoteBundle.getString("must.open.port.first"));
       }
    }

    // Ask the user for a file and write the console contents to it
    void dumpToFile()
    {
        // The console text is taken before the save dialog opens, so lines logged while the dialog
        // is up are not saved.
        String text = consoleArea.getText();
        File file = null;
        // On Macintosh an AWT FileDialog is used; its getFile returns null when the user cancels,
        // which leaves file null.
        if (OnsetSystem.isMacintosh())
        {
            String title = remoteBundle.getString("save.console.contents");
            FileDialog fileDialog = new FileDialog(owner, title, FileDialog.SAVE);
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null)
            {
                // Joins the chosen directory and file name into one path.
                file = new File(fileDialog.getDirectory() + fileDialog.getFile());
            }
        }
        else
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // Any result other than approval leaves file null.
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                String path = chooser.getSelectedFile().toString();
                file = new File(path);
            }
        }
        try
        {
            // A null file means the user cancelled, so nothing is written or logged.
            if (file != null)
            {
                // FileWriter replaces any existing content of the chosen file with the console
                // text.
                FileWriter writer = new FileWriter(file);
                writer.write(text);
                writer.close();
            }
        }
        catch (Exception e)
        {
            // Write failures are reported in the console
            addToLog(remoteBundle.getString("error.saving.file"));
        }
    }
}
