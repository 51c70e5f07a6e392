/*
 * Shows a small dialog while a logger's data is read out on a background thread, and lets the user
 * cancel that readout. initComponents lays out the labels, progress bar and cancel button, blocks
 * the main frame, and starts a ReadoutWorker in the frame's thread group. The worker fills in the
 * device details, starts the readout through OnsetSystem or OLogger with the shared OMessenger,
 * and on success starts a 50 ms Timer. Cancelling and completion both go through that messenger:
 * cancelReadout asks the worker to quit, and TestForCompletion polls it for the finished state and
 * error code. The public m_ flags record cancel, error and completion for other code to read.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OLogger;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import RalreVan.OMessageLibrary;

public class ReadoutDialog extends ODialog
{
    /**
     * Static so that the nested worker and the cancel path read labels and messages from the same
     * Milebex/Readout bundle.
     */
    protected static ResourceBundle readoutBundle = ResourceBundle.getBundle("Milebex/Readout");
    JLabel usbLoggerLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    private JButton cancelButton = new JButton();
    JLabel serialNumberLabel = new JLabel();
    JLabel headerLabel = new JLabel();
    MilebexFrame frame = null;                                 // Pointer to MilebexFrame
    ODevice device = null;                                       // Device to read data from
    /**
     * Stays null in force-readout mode, where the constructor skips it; only the non-force branch
     * of ReadoutWorker uses it.
     */
    OLogger logger = null; 
    OnsetSystem onsetSystem = null;
	/**
	 * Created and started by initComponents.
	 */
	private Thread readoutThread = null;
	
    /**
     * Built in the constructor around headerLabel and passed to the readout call; it carries the
     * quit request one way and the completion state and error code the other.
     */
    OMessenger messenger;
    /**
     * Stays null until the worker reaches its setup, which is why cancelReadout checks it before
     * stopping.
     */
    Timer timer;
   
    public boolean m_bCanceled = false;                      // If user canceled readout
    /**
     * Set together with m_bCanceled by cancelReadout; no shown code clears either flag.
     */
    public boolean m_bOuterCanceled = false;
    public boolean m_bReadoutError = false;                  // True if readout task ended with an error
    public boolean m_TaskComplete = false;                   // True when the readout thread task complete
    public boolean m_bStopLogger = false;                    // If true, logger should be stopped
    public boolean m_bContinueTimer = true;                  // To stop the timer when the device is disconnected from
    /**
     * When true, the readout goes through OnsetSystem.forceOffloadUSBBLogger with the device given
     * by setODevice instead of through the frame's logger.
     */
    public boolean m_bForceReadoutMode = false;
    
	/**
	 * The frame's logger and device are fetched only outside force mode. In force mode setODevice
	 * must be called before initComponents, because the worker reads the device's description
	 * first; with a null device that call throws, and the worker's catch block only logs it.
	 */
	public ReadoutDialog(final MilebexFrame inputframe, boolean bModality, boolean bStopLogger, boolean bForceReadoutMode)
    {
        super(inputframe, readoutBundle.getString("readout.logger"),bModality);
        m_bForceReadoutMode = bForceReadoutMode;
        frame = inputframe;
        if (!m_bForceReadoutMode)
        {
            logger = frame.getOLogger();
            device = frame.getODevice();
        }
        onsetSystem = frame.getOnsetSystem();
        m_bStopLogger = bStopLogger;
        messenger = new OMessenger(headerLabel);
    }

    /**
     * Must run after construction to build the layout and start reading; it returns as soon as the
     * worker thread has started, and each call adds the components and listeners again and starts
     * another worker.
     */
    public void initComponents() 
    {
    	
        usbLoggerLabel.setVisible(true);
        usbLoggerLabel.setText(readoutBundle.getString("usb.logger"));
        progressBar.setString(""); // String will get filled in later when progress is calculated
        progressBar.setVisible(true);
        progressBar.setPreferredSize(new Dimension(300,16));
        progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
        cancelButton.setVisible(true);
        cancelButton.setText(readoutBundle.getString("cancel"));
        serialNumberLabel.setVisible(true);
        serialNumberLabel.setText(readoutBundle.getString("s.n"));
        headerLabel.setVisible(true);
        headerLabel.setText(readoutBundle.getString("reading.header.information"));
        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(usbLoggerLabel,makeGridBagConstraints(0,0,3,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,10,10),0,0));
        this.getContentPane().add(progressBar,makeGridBagConstraints(0,1,4,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,10,0),20,0));
        this.getContentPane().add(cancelButton,makeGridBagConstraints(4,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(0,10,10,0),0,0));
        this.getContentPane().add(serialNumberLabel,makeGridBagConstraints(4,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,10,0),0,0));
        this.getContentPane().add(headerLabel,makeGridBagConstraints(0,2,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        cancelButton.addMouseListener(new ReadoutCancelMouseListener(this));
        this.addWindowListener(new ReadoutWindowCloseListener(this));
        this.setResizable(false);
        frame.setAllBlocked(true); // Block the frame while reading out
       
        readoutThread = new Thread(frame.getThreadGroup(), new ReadoutDialog.ReadoutWorker(this));
        readoutThread.setName("Main Readout Thread");
        readoutThread.start();
    }
    
    @Override
    public void addNotify()
    {   
    	super.addNotify();
    }
    
    /**
     * A window-closing event is handled as a full cancel, the same path the cancel button takes.
     */
    @Override
    void thisWindowClosing(WindowEvent e)
    {
    	this.cancelReadout();
    }
    
    /**
     * Disposes without cancelling; the isVisible check makes a call on a hidden or already
     * disposed dialog do nothing.
     */
    public void thisWindowClosing()
    {
        if (isVisible())
        {
            onsetSystem.writeLoggingMessage("Disposing ReadoutDialog");
            dispose();
            onsetSystem.writeLoggingMessage("Disposed ReadoutDialog");
        }
    }

    public void jButtonCancelMouseClicked(MouseEvent e)
    {
        cancelReadout();
    }
    
    public void cancelReadout()
    {
        m_bCanceled = true;
        m_bOuterCanceled = true; 
        // Tell the readout thread to stop querying the device
        messenger.setWorkerQuit();
        onsetSystem.writeLoggingMessage("Readout canceled.");
        // The 200 ms pause between the quit request and dispose gives the readout thread time to
        // see the request; an interrupt only ends the pause early.
        try
        {
           	Thread.sleep(200); 
        }
        catch(InterruptedException ex)
        { 
        	// Do nothing
        }
        dispose();
        // Timer is null if cancel comes before the worker has created it.
        if (timer != null)
            timer.stop();
        // showMessageDialog blocks until the user dismisses the notice, so the frame is unblocked
        // and the plot container shown only after that.
        JOptionPane.showMessageDialog(frame,readoutBundle.getString("readout.has.been.canceled"),MessageFormat.format(readoutBundle.getString("0.notice"),Milebex.getApplicationName()),JOptionPane.INFORMATION_MESSAGE);
        // Clears the frame's block flag directly, whereas the worker's failure path calls
        // setAllBlocked(false).
        frame.m_bBlockAll = false;
        if(frame.getPlotManager() != null)
            frame.getPlotManager().setPlotContainerVisible(true);
    }
   
    public void setForceReadoutMode(boolean bMode)
    {
    	m_bForceReadoutMode = bMode;
    }
    
    public boolean getForceReadoutMode()
    {
    	return m_bForceReadoutMode;
    }
    
    public void setODevice(ODevice currentDevice)
    {
    	device = currentDevice;
    }
    
    /**
     * Returns the same messenger the worker was given; the lock is held only for the read.
     */
    public OMessenger getOMessenger()
    {
    	synchronized(messenger)
        {
    		return messenger;
        }
    }

	/**
	 * Sets up the labels and progress bar, starts the readout and the progress timer, then returns
	 * without waiting for the readout to finish.
	 */
	public static class ReadoutWorker implements Runnable
	{
	    final ReadoutDialog dialog;

	    protected ReadoutWorker(ReadoutDialog inputDialog)
	    {
	        super();
	        dialog = inputDialog;
	    }

	    @Override
	    public void run()
	    {
	        try
	        {
	            dialog.usbLoggerLabel.setText(dialog.device.getDescription());
	            String strSerialNumber = MessageFormat.format(ReadoutDialog.readoutBundle.getString("s.n.0"), new Object[] {
	                dialog.device.getSerialNumber()
	            });
	            dialog.serialNumberLabel.setText(strSerialNumber);
	            dialog.progressBar.setMinimum(0);
	            dialog.progressBar.setMaximum(100);
	            // Range 0 to 100, starting at 0; setString(null) makes the bar paint its own
	            // percentage text.
	            dialog.progressBar.setValue(dialog.progressBar.getMinimum());
	            dialog.progressBar.setStringPainted(true);
	            dialog.progressBar.setString(null);
	            // Built here but started only once the readout call reports success, so it never
	            // runs after a failed start.
	            dialog.timer = new Timer(50, new ReadoutTimerListener(this));
	            dialog.onsetSystem.writeLoggingMessage("Locking ReadoutDialog object");
	            boolean bStatus = false;
	            // The lock is this worker instance, not the dialog.
	            synchronized(this)
	            {
	                if(dialog.m_bForceReadoutMode)
	                {
	                    bStatus = dialog.onsetSystem.forceOffloadUSBBLogger(dialog.messenger, dialog.device);
	                }
	                else
	                {
	                    // The frame's boolean units preference is passed unchanged to
	                    // readoutLogger.
	                    boolean strUnits = dialog.frame.getUnitsPreference();
	                    bStatus = dialog.logger.readoutLogger(dialog.messenger, dialog.m_bStopLogger, strUnits);
	                }
	                dialog.onsetSystem.writeLoggingMessage("Started readout thread = " + bStatus);
	            }
	            dialog.onsetSystem.writeLoggingMessage("Unlocked ReadoutDialog object");
	            // A false status means the readout never began, so the dialog is closed and the
	            // frame unblocked without the cancel notice.
	            if(bStatus == false)
	            {
	                // Could not start the readout, abort it outright
	                dialog.dispose();
	                dialog.frame.setAllBlocked(false);
	                return;
	            }
	            dialog.timer.start();
	        }
	        catch(Exception e)
	        {
	            // Any exception in setup or in the readout call, such as a null device in force
	            // mode, is logged with its stack trace.
	            dialog.onsetSystem.writeLoggingMessage("ReadoutWorker.run - Caught exception, = " + e.getMessage());
	            OSwingUtilities.printStackTrace(e, dialog.onsetSystem);
	        }
	    }

	}

	/**
	 * Polls the given messenger until it reports completion, then stops the dialog's timer and
	 * records the outcome on the dialog.
	 */
	public static class TestForCompletion implements Runnable
	{
	    @Override
	    public void run()
	    {
	        // Poll the messenger until the readout task reports completion
	        do
	        {
	            // Each pass takes and releases the messenger's lock. In a do-while, continue goes
	            // back to the always-true condition, so the loop spins until getTaskComplete
	            // returns true, then runs through once and returns.
	            synchronized(messenger)
	            {
	                if(messenger.getTaskComplete() == false)
	                    continue;
	                if(dialog.timer.isRunning())
	                    dialog.timer.stop();
	                dialog.onsetSystem.writeLoggingMessage("TestForCompletion: Task is complete");
	                int errorcode = messenger.getErrorCode();
	                // A non-zero error code marks the readout as failed and logs its text from
	                // OMessageLibrary; zero leaves m_bReadoutError false.
	                if(errorcode != 0)
	                {
	                    dialog.m_bReadoutError = true;
	                    String errorReason = OMessageLibrary.getMessage(errorcode);
	                    dialog.onsetSystem.writeLoggingMessage("Readout message 2: " + errorReason);
	                }
	                // Set for both success and error, so m_bReadoutError is what tells the two
	                // apart.
	                dialog.m_TaskComplete = true;
	            }
	            return;
	        } while(true);
	    }

	    private OMessenger messenger;
	    private ReadoutDialog dialog;

	    public TestForCompletion(ReadoutDialog inputDialog, OMessenger inputMessenger)
	    {
	        super();
	        dialog = inputDialog;
	        messenger = inputMessenger;
	    }
	}
}
