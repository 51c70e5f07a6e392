/*
 * Starts the desktop application and holds its process-wide state. main runs an
 * ApplicationLauncher on the Swing event thread. The constructor then loads the properties file
 * into system properties, sets up the interface singletons and the alarms manager, and builds and
 * shows the main frame. After that it starts the file-open poller, runs the update check, setup
 * assistant and license warning, and may open a file named on the command line or held back by the
 * Mac launcher. Static fields share the arguments, the alarms manager and the service interface
 * with other threads, which can block until the service interface is set or ready. Later steps
 * need the frame, so initializeFrame must run before them.
 */
package Milebex;

import Milebex.datapusher.ZWDataPusher;

import RalreVan.OnsetSystem;

import com.apple.eawt.ApplicationAdapter;

import beltarix.hobonodemanager.BeltarixAlarmsManager;
import beltarix.hobonodemanager.BeltarixManagerDialog;

import interfaces.ApplicationInterface;
import interfaces.SensorListInterface;
import interfaces.ServiceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Launcher for the Milebex application
 * Main entry point of HOBOware code when launching application. Initializes and launches application.
 */

public class Milebex
{
  /**
   * The main window. It stays null until initializeFrame or setFrame assigns it, and the
   * constructor's data-pusher step checks for null because setup may have failed earlier.
   */
  MilebexFrame frame = null;
  private static Logger logger = Logger.getLogger(Milebex.class);
  /**
   * Set to true once the poller thread has been started, so repeated calls to pollFileOpenRequest
   * start at most one poller per instance.
   */
  boolean pollingFileOpenRequests = false;

  /**
   * Created only by createDataPusher, so it stays null unless the startup preference check or a
   * later caller creates it.
   */
  private ZWDataPusher dataPusher = null;
    /**
     * The service interface, set once it is available
     */
    private static ServiceInterface serviceInterface;
    /**
     * Instance of the HOBOware alarms manager
     */
    private static BeltarixAlarmsManager beltarixAlarmsManager;
    static ApplicationAdapter macApplicationAdapter = null;

    /**
     * Arguments captured by the constructor. clearArguments replaces them with an empty array, so
     * readers see length 0 rather than the startup arguments.
     */
    private static String[] commandLineArguments;

    /**
     * Used by the constructor as the LogLevel system property when none is set, before the
     * properties file gets a chance to override it.
     */
    public static String DEFAULT_LOG_LEVEL = "2"; 
    public static String ENABLE_LOGGING = "4"; 
    public static String ENABLE_DB_LOGGING = "2"; 
    public static String DISABLE_LOGGING = "0"; 
    /**
     * Property lines are split at the first occurrence of this character. The value is everything
     * after it, with no trimming unless the branch trims it.
     */
    public static String PROPERTIES_DELIMITER = "=";

    public static int SAVE_FORMAT_VERSION = 8; // same value as PIE_CHART_FORMAT_VERSION
    public static final int PIE_CHART_FORMAT_VERSION = 8;

    // Program return values
    public static final int ERR_NORMAL = 0; //normal termination
    public static final int ERR_WRONGJVM = 1; //incompatible JVM error
    public static final int ERR_READOUT = 2; //logger data read error
    public static final int ERR_LAUNCH = 3; //logger launch error
    public static final int ERR_STATUS = 4; //unable to determine logger status
    public static final int ERR_STOP = 5; //unable to stop logger
    public static final int ERR_PLOT = 6; //unable to create plot
    public static final int ERR_COMMUNICATIONS = 7; // unable to communicate with logger
    public static final int ERR_MEMORY = 8;

    /********************************
    *Initialization methods*********
    ********************************/

  public static  String[] getCommandLineArguments(){
    // Returns the array the constructor stored. Before construction it is null, and after
    // clearArguments it has length 0.
    return commandLineArguments;
  }

    /**
     * Clear application arguments so that a HOBOware restart will not cause an existing deployment schedule or launch plan
     * to occur a second time.
     */

    public static void clearArguments() {
        // An empty array rather than null, so callers that check length or iterate need no null
        // test.
        commandLineArguments = new String[0];
    }

    /**
     * Load the user's preferences and display the main window, called by main()
     */
    public Milebex(String[] args) {
        // Everything up to the end of file handling runs inside one try. Any exception stops the
        // remaining steps, and its stack trace is printed. The data-pusher check after the catch
        // still runs.
        try {
            //properties must be loaded before the application is launched
            if (System.getProperty("LogLevel") == null) {
                // Setting the default before loading the file means a hoboware.LogLevel line in
                // the file replaces it. A LogLevel given on the JVM command line stays in place
                // unless the file overrides it.
                System.setProperty("LogLevel", DEFAULT_LOG_LEVEL);
            }
            loadHoboWareProperties();

	    // Stored after the properties load and before the singletons, so code created from here on
	    // can read the arguments.
	    commandLineArguments = args;

            // Initialize the Application Interface via a singleton
            ApplicationInterface.getInstance(this);


            // Initialize alarms manager
            beltarixAlarmsManager = new BeltarixAlarmsManager(this);

            // Initialize the sensor list interface singleton
            SensorListInterface.getInstance(this);

            // 0 means the BeltaRix manager is not opened. The frame must exist before anything
            // below, since every later step dereferences it.
            initializeFrame(0);

            // These steps dereference frame, so they depend on initializeFrame(0) having created
            // it. The poller call here only logs that it is already running, because
            // initializeFrame started it.
            frame.initUpdateCheck();
            pollFileOpenRequest();
            frame.runSetupAssistant();

            // Shows the license dialog if needed before any file given at startup is opened.
            licenseKeyWarning(frame);

            frame.m_OSystem.writeLoggingMessage(Level.FINER, "HOBOware.isRestarting()? " + HOBOware.isRestarting());

            // A restart skips startup file handling even when arguments are present, so an old
            // file request is not repeated.
            if (args == null || args.length == 0 || HOBOware.isRestarting()) {
                //No args - Mac may suppress the arg string and store the file name to open later. Must do this at the end, after all listeners are set up
                if (HOBOware.isMacFileOpenSuppressed() && !HOBOware.isRestarting()) {
                    frame.m_OSystem.writeLoggingMessage(Level.FINER, "Mac file open is suppressed... handling open file in milebex");
                    String mac_filename = HOBOware.getSuppressedMacFileName();
                    // The suffix runs from the last dot to the end, including the dot. For
                    // example, "Run.HOBO" gives ".HOBO", which lowercases to ".hobo".
                    String suffix = mac_filename.substring(mac_filename.lastIndexOf('.'), mac_filename.length());
                    String test_suffix = suffix.toLowerCase();
                    // Each test is a two-character substring match: "ho", "dt", "hs" and "ds". For
                    // example, ".hobo" contains "ho" and opens with mode 0. In this Mac path, dtf-
                    // and dsec-like suffixes also open with mode 0, without the serial check the
                    // command-line path applies.
                    if (test_suffix.indexOf("hobo".substring(0, "hobo".length() - 2)) != -1 || test_suffix.indexOf("dtf".substring(0, 2)) != -1 || test_suffix.indexOf("hsec".substring(0, "hsec".length()-2)) != -1 || test_suffix.indexOf("dsec".substring(0, "dsec".length()-2)) != -1){
                        frame.handleOpenFilePC(mac_filename, 0);
                    } else if (test_suffix.indexOf("hproj".substring(0, 2)) != -1) {
                        frame.handleOpenFilePC(mac_filename, 4);
                    }

                } else {
                    frame.m_OSystem.writeLoggingMessage(Level.FINER, "in else... not opening file at all");
                }
            } else { //has command line args
                //expected format of table data, observations or hobonodemanager/hobonodemanager config
                if (args[0].charAt(0) != '-') {
                    String filename = args[0];
                    frame.m_OSystem.writeLoggingMessage(Level.FINER, "File Open args[0] = " + filename);

                    // For "C:\data\x.hproj" the suffix is ".hproj". The match is on two-letter
                    // fragments anywhere in the suffix, not on the full extension.
                    String suffix = filename.substring(filename.lastIndexOf('.'), filename.length());
                    String test_suffix = suffix.toLowerCase();

                    // "ho" or "hs" in the lowercased suffix selects mode 0. For example, ".hsec"
                    // contains "hs".
                    if (test_suffix.indexOf("hobo".substring(0, "hobo".length() - 2)) != -1 || test_suffix.indexOf("hsec".substring(0, "hsec".length()-2)) != -1){
                            //also support HSEC file open here
                            frame.handleOpenFilePC(filename, 0);                     
                    } else if (test_suffix.indexOf("hproj".substring(0, 2)) != -1) {
                        frame.handleOpenFilePC(filename, 4);
                    } else if (test_suffix.indexOf("dtf".substring(0, 2)) != -1 || test_suffix.indexOf("dsec".substring(0, "dsec".length()-2)) != -1) {
                    if (MilebexFrame.ENABLE_SERIAL) {
                            frame.handleOpenFilePC(filename, 0);
                    
                    }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failed setup, but only when a frame exists. add_enabled falls back to
        // the PreferencesDialog default when it is unset.
        if (frame != null && frame.getPreferences().getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE)) {
            logger.debug("Starting push timer on HOBOware startup... in 10 sec to allow deployment to be registered.");
            // The pusher must be created before startPushTimer, because the field is null until
            // then.
            createDataPusher();
            dataPusher.startPushTimer();
      } else {
            logger.debug("Not starting push timer on HOBOware startup");
    }
    } //end Milebex constructor

    /**
     * Creates the data pusher using the cron string from the preferences.
     */
    public void createDataPusher() {
        logger.debug("Creating data pusher from Milebex");
        // The schedule string comes from the add_cron_string preference, or the PreferencesDialog
        // default when unset. The preferences object is then handed to the pusher as well. frame
        // must be non-null here.
        dataPusher = new ZWDataPusher(frame.getPreferences().get("add_cron_string", PreferencesDialog.strADD_CRON_STRING ));
        dataPusher.setPreferences(frame.getPreferences());
    }

    public void testToggle() {
        // Blocks the calling thread for 7 seconds before closing the current frame. It then hands
        // restart work to a StartupDelayTask on its own thread.
        try {
            Thread.sleep(7000);
        } catch (InterruptedException e) {
        }
        disposeFrame(getFrame());
        Thread t = new Thread(new StartupDelayTask(this));
        t.start();
    }

    /**
     * Initializes the MilebexFrame
     */
    public void initializeFrame(int nmanager)
    {
        // A visible frame is reused rather than replaced. It is brought to the front, and a
        // non-zero nmanager starts the manager on a background thread behind a progress glass
        // pane.
        if(frame != null && frame.isVisible())
        {
            frame.toFront();
            // The logging system may not exist yet, so the message falls back to standard output.
            if(frame.m_OSystem != null)
                frame.m_OSystem.writeLoggingMessage("Frame already visible, not making a new one.");
            else 
                System.out.println("Frame already visible, not making a new one.");

        if (nmanager > 0) {  // bring up beltarix manager

	    ProgressPanel glassPane = ProgressPanel.getInstance();

	    	// show progress bar glass pane while loading manager
    		glassPane.start(frame, "");

    		//start hobonodemanager program

            Thread t = new Thread(new BeltarixManagerLauncher(this));
            t.start();
    	}

        }
        else  {
            System.out.println("Creating MilebexFrame");
            // The new frame is created with this launcher as its owner, before sizing.
            // setFrameSizeAndLocation reads the frame's preferences and logging system.
            frame = new AntialiasedFrame(this);
            JFrame.setDefaultLookAndFeelDecorated(true);
             
            setFrameSizeAndLocation();

            // The m_bar component is hidden before the frame is first shown.
            frame.m_bar.setVisible(false);

            System.out.println("Setting MilebexFrame visible...");
            frame.setVisible(true);

            // For a new frame, the manager dialog opens only after the frame is visible, with no
            // preselected function.
            if (nmanager > 0) {
                frame.startBeltaRixManagerDialog(BeltarixManagerDialog.FUNCTIONS.NONE);
            }
            // This starts the file-open poller the first time. Later calls, including the
            // constructor's, only log.
            pollFileOpenRequest();

        }

    }

    /**
     * initialize relevant things and dipose the milebex frame
     */
    public static void disposeFrame(MilebexFrame frame)
    {
        //delete alarms observer
        try
        {
            // getServiceInterface waits until the interface is ready, or returns null if it was
            // never set. A null interface or alarms manager raises an exception here, which is
            // printed, and closing still proceeds.
            ServiceInterface serviceInterface = Milebex.getServiceInterface();
            serviceInterface.getCEObservable().deleteObserver(Milebex.getBeltarixAlarmsManager().getAlarmsObserverInstance());

        }
        catch (Exception e)
        {
            System.out.println("Exception in deleting alarms observer " + e.getMessage());
        }

        // Window-closing handling always runs, whether or not removing the observer succeeded.
        frame.handleWindowClosing();
    }

    /**
     * if the last location is visible on screen, then use last size and location
     * otherwise center the window
     *
     */
    protected void setFrameSizeAndLocation()
    { 
        //get Pref screen location data.
        double xPoint = frame.getPreferences().getDouble("frame_x_location", -1d);
        // -1 is the sentinel for an unset preference. The position is used only if neither
        // coordinate is -1 and the point is visible on some screen.
        double yPoint = frame.getPreferences().getDouble("frame_y_location", -1d);
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "Pref Screen Location: X = " + xPoint + " and Y = " + yPoint);

        //determine if location data is valid
        boolean visibleOnScreen = OSwingUtilities.isPointVisibleOnScreens(xPoint, yPoint);
        if(visibleOnScreen)
            {frame.m_OSystem.writeLoggingMessage(Level.FINER, "Putting dialog is this location");}
        else
           {frame.m_OSystem.writeLoggingMessage(Level.FINER, "Invalid location, centering window");}

        //get Pref size data.
        int width = frame.getPreferences().getInt("frame_width", -1);
        int height = frame.getPreferences().getInt("frame_height", -1);
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "Pref Size: width = " + width + " height = " + height);

        // pack sets a preferred size first, so the frame has a usable size when no saved size is
        // applied below.
        frame.pack();

        //determine if location data is valid and place window at that location
        if(xPoint != -1 && yPoint != -1 && visibleOnScreen)
        {
            //set frame location
            frame.setLocation((int)xPoint,(int)yPoint);
            // it's also important that the width and height are a subset of the screen height and width starting at this point too
            if(width != -1 && height != -1 && OSwingUtilities.isPointVisibleOnScreens(xPoint+width, yPoint+height))
                frame.setSize(new Dimension(width, height));//set size if height and width are valid sizes
        }
        else
        {
            // if we don't know about the screen location, we at least know if the size is smaller the default screen size
            Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
            // With no usable location, the saved size is kept only if it is strictly smaller than
            // the primary screen in both dimensions. The window is then centered.
            if(width != -1 && height != -1 && width < screenDim.getWidth() && height < screenDim.getHeight())
                frame.setSize(new Dimension(width, height));//set size if height and width are valid sizes
            //center window
            OSwingUtilities.centerWindow(frame);
        }

        //determine if frame was last maximized
        if (!OnsetSystem.isMacintosh()){ 
            // The maximized state is restored only on non-Mac systems. A true frame_is_maximized
            // preference maximizes both directions after size and position are set.
            boolean ismax = frame.getPreferences().getBoolean("frame_is_maximized", false);
            if(ismax)
                frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }

    /*********************
    *State methods ********
    *********************/
    /**
     * Checks to see if the License Key is valid and if not, the proper dialog is
     * launched
     */
    public static void licenseKeyWarning(MilebexFrame aframe)
    {
        // Logs each license-key state at FINER before deciding, so the logs show why the dialog
        // did or did not appear.
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "in licenseKeyWarning(aframe)... show lk warning? " + HOBOware.showLicenseKeyWarning());
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isExpired(): " + HOBOware.LICENSE_KEY.isExpired());
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isNewInstallation(): " + HOBOware.LICENSE_KEY.isNewInstallation());
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isTrial(): " + HOBOware.LICENSE_KEY.isTrial());
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isRetrial(): " + HOBOware.LICENSE_KEY.isRetrial());
        aframe.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isValid(): " + HOBOware.LICENSE_KEY.isValid());
        
        if(HOBOware.showLicenseKeyWarning()) {//license key is not valid
            //display LICENSE_KEY warning dialog
            LicenseKeyDialog dia = new LicenseKeyDialog(aframe);

            try
            {
                // A failure while building the dialog is only printed, and the dialog is still
                // shown afterwards.
                dia.initComponents();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            dia.showWindow(false);
        }
    }

    /**
     * Launches the application on the event dispatch thread, called by Java VM
     */
    public static void main(String args[])
    {
        // invokeAndWait blocks the main thread until ApplicationLauncher has run on the event
        // dispatch thread.
        final String[] newArgs = args;

        try
        {
            SwingUtilities.invokeAndWait(new ApplicationLauncher(newArgs));
        }
        catch(InvocationTargetException e)
        {
            // A failure inside the launcher is rethrown as an InternalError with the original
            // exception as its cause, ending main with that error. An interrupt while waiting is
            // ignored and main returns.
            InternalError ie = new InternalError();
            ie.initCause(e);
            throw ie;
        } catch (InterruptedException e) {
          // Nothing to do on interrupt - just exit
        }
    }

     /**
      * Reads the properties file line by line and copies recognised keys into system properties. A
      * key matches if its text appears anywhere in the line, so one line can match several checks.
      * A later line with the same key overwrites an earlier one. A missing file or a read error is
      * printed, and the defaults set before the call remain. The reader is closed in finally.
      */
     private static void loadHoboWareProperties() {
        // The file text is collected into this buffer, but the buffer is not read again within
        // this method.
        StringBuffer fileContents = new StringBuffer();
        BufferedReader reader = null;
        try {
            File f = new File(OnsetSystem.getHOBOwarePropertiesFullPathString());
            reader = new BufferedReader(new FileReader(f));
            String text = null;

            // repeat until all lines is read
            while ((text = reader.readLine()) != null) {
                fileContents.append(text).append(System.getProperty("line.separator"));
                if (text.indexOf("hoboware.LogLevel") != -1) {
                    // The value is the text after the first '='. With no '=', indexOf gives -1, so
                    // substring(0) keeps the whole line.
                    System.setProperty("LogLevel", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                }
                if (text.indexOf("DbM") != -1) {
                    System.setProperty("DebugMenu", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                }
                if (text.indexOf("DevM") != -1) {
                    System.setProperty("DevToolsMenu", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                }    
                if (text.indexOf("DataRate") != -1) {
                    // Trimmed, unlike most values here, so spaces around '=' or at the line end
                    // are removed.
                    System.setProperty("DataRate", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1).trim());
                }    
                if (text.indexOf("USBReadTimeout") != -1) {
                    String timeoutInString = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1).trim();
                    int timeout = Integer.parseInt(timeoutInString);
                    // Only values of 100 or more are accepted. For example, "150" is set, while
                    // "99" is parsed but ignored, leaving any previous setting unchanged.
                    if (timeout > 99) { //sanity check on the minimum timeout
                        System.setProperty("USBReadTimeout", timeoutInString);
                        System.out.println("Setting USB I/O timeout value from hoboware.properties to " + timeoutInString);
                    }
                } 

                if (text.indexOf("hoboware.webservices.url") != -1) {
                    System.setProperty("hoboware.webservices.url", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                } 
                if (text.indexOf("hoboware.webupdates.test.url") != -1) {
                    System.setProperty("hoboware.webupdates.test.url", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                }  

                if (text.indexOf("hoboware.enable.beltarix") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    // Feature switches like this one become "true" only when the value equals a
                    // fixed token, ignoring case. Any other value, including one with trailing
                    // spaces since it is not trimmed, sets "false".
                    if (value.equalsIgnoreCase("on_auth12")) {
                        System.setProperty("hoboware.enable.beltarix", "true");
                } else {
                        System.setProperty("hoboware.enable.beltarix", "false");
                    }
                }   
                if (text.indexOf("hoboware.show.beltarix.debug") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth101")) {
                        System.setProperty("hoboware.show.beltarix.debug", "true");
                } else {
                        System.setProperty("hoboware.show.beltarix.debug", "false");
                    }
                }    

                if (text.indexOf("hoboware.enable.graphing.preferences") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth34")) {
                        System.setProperty("hoboware.enable.graphing.preferences", "true");
                } else {
                        System.setProperty("hoboware.enable.graphing.preferences", "false");
                    }
                }  


                // FIRMWARE UPDATE CONTROL
                if (text.indexOf("hoboware.enable.firmwareupdates") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth1536")) {
                        System.setProperty("hoboware.enable.firmwareupdates", "true");
                } else {
                        System.setProperty("hoboware.enable.firmwareupdates", "false");
                    }
                }
                if (text.indexOf("hoboware.enable.piecharts") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth470")) {
                        System.setProperty("hoboware.enable.piecharts", "true");
                } else {
                        System.setProperty("hoboware.enable.piecharts", "false");
                    }
                }  

                if (text.indexOf("hoboware.enable.crop") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth183")) {
                        System.setProperty("hoboware.enable.crop", "true");
                } else {
                        System.setProperty("hoboware.enable.crop", "false");
                    }
                }                  

                if (text.indexOf("hoboware.enable.stitch") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth99")) {
                        System.setProperty("hoboware.enable.stitch", "true");
                } else {
                        System.setProperty("hoboware.enable.stitch", "false");
                    }
                }                  

                if (text.indexOf("hoboware.enable.da.on.stitch") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    if (value.equalsIgnoreCase("on_auth78")) {
                        System.setProperty("hoboware.enable.da.on.stitch", "true");
                } else {
                        System.setProperty("hoboware.enable.da.on.stitch", "false");
                    }
                }                  


                if (text.indexOf("hobonodemanager.jmx.port") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hobonodemanager.jmx.port", value);
                    System.out.println("Set: hobonodemanager.jmx.port = " + value);
                }        

                if (text.indexOf("db.location") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("db.location", value); 
                    System.out.println("Set: db.location = " + value);
                }

                if (text.indexOf("hobonodemanager.debug.memoryplot") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hobonodemanager.debug.memoryplot", value); 
                    System.out.println("Set: hobonodemanager.debug.memoryplot = " + value);
                }

                if (text.indexOf("hoboware.plots.observations.show.restart") != -1) {
                    System.setProperty("hoboware.plots.observations.show.restart", text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1));
                } 

                if (text.indexOf("hoboware.PointsTable.CacheFrequency") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.PointsTable.CacheFrequency", value); 
                    System.out.println("Set: hoboware.PointsTable.CacheFrequency = " + value);
                }

                if (text.indexOf("hoboware.enable.perfmon") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    // The raw value is set first and then immediately replaced by "true" or
                    // "false". The printed message still shows the raw value.
                    System.setProperty("hoboware.enable.perfmon", value); 
                    if (value.equalsIgnoreCase("on_auth213")) {
                        System.setProperty("hoboware.enable.perfmon", "true");
                } else {
                        System.setProperty("hoboware.enable.perfmon", "false");
                    }
                    System.out.println("Set: hoboware.enable.perfmon = " + value);
                }

                if (text.indexOf("hoboware.perfmon.hostname") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.perfmon.hostname", value); 
                    System.out.println("Set: hoboware.perfmon.hostname = " + value);
                }

                if (text.indexOf("hoboware.plots.observations.days") != -1) {
                    String days = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.plots.observations.days", days);
                    System.out.println("Set: hoboware.plots.observations.days = " + days);
                }
    
                if (text.indexOf("hoboware.plots.maximum.chart.count") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.plots.maximum.chart.count", count);
                    System.out.println("Set: hoboware.plots.maximum.chart.count = " + count);
                }

                if (text.indexOf("log_usb_to_file") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("log_usb_to_file", count);
                    System.out.println("Set: log_usb_to_file = " + count);
                }
                
                if (text.indexOf("hoboware.data.factory") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.data.factory", count);
                    System.out.println("Set: hoboware.data.factory = " + count);
                }

                if (text.indexOf("hoboware.data.numblocks") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.data.numblocks", count);
                    System.out.println("Set: hoboware.data.numblocks = " + count);
                }

                if (text.indexOf("hoboware.data.channelspercache") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.data.channelspercache", count);
                    System.out.println("Set hoboware.data.channelspercache = " + count);
                }

                if (text.indexOf("hoboware.data.cachemanager") != -1) {
                    String count = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.data.cachemanager", count);
                    System.out.println("Set hoboware.data.cachemanager = " + count);
                }

                if (text.indexOf("hoboware.http.api") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.http.api", value);
                    System.out.println("Set: hoboware.http.api = " + value);
                }

                 if (text.indexOf("optical.readout.retries") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("optical.readout.retries", value);
                    System.out.println("Set: optical.readout.retries = " + value);
                }

                 if (text.indexOf("hoboware.use.english.help") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.use.english.help", value);
                    System.out.println("Set: hoboware.use.english.help = " + value);
                }

                 if (text.indexOf("hoboware.write.bom.on.export") != -1) {
                    String value = text.substring(text.indexOf(PROPERTIES_DELIMITER) + 1);
                    System.setProperty("hoboware.write.bom.on.export", value);
                    System.out.println("Set: hoboware.write.bom.on.export = " + value);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /*************************************
    ****Generic configuration methods*****
    **************************************/
    /**
     * Gets the path to the Milebex folder
     */
    protected static String getAppFolderPath(Class fileRelativeToClass)
    {
        // Returns the working directory with a trailing separator. For example, a user.dir of
        // "/opt/app" with "/" as the separator gives "/opt/app/".
        final String FILE_SEP = System.getProperty("file.separator");//get file separator
        
        // the application folder is the working directory
        String appFolderPath = System.getProperty("user.dir") + FILE_SEP;
        System.out.println("App Folder path = " + appFolderPath);
        return appFolderPath;
    }

   public static boolean isLiteVersion() {
      return HOBOware.isLiteVersion();
   }
   public static Color getApplicationColor()
   {
      // An opaque dark gray with all three channels at 50 of 255.
      return new Color(50,50,50);
   }

   public static Color getErrorColor() {
       return Color.yellow;
   }

    public static String getApplicationName() {
      return HOBOware.getApplicationName();
    }

    public static String getFullApplicationName() {
        return HOBOware.getFullApplicationName();
    }

    public static String getApplicationVersion() {
        return HOBOware.getApplicationVersion();
    }

    public static int getApplicationVersionAsInt() {
       return HOBOware.getApplicationVersionAsInt();
    }

    public static String getBuildNumber() {
        return HOBOware.getBuildNumber();
    }

    public static String getMacBuildDescriptor() {
        return HOBOware.getMacBuildDescriptor();
    }

    public static String getPCBuildDescriptor() {
        return HOBOware.getPCBuildDescriptor();
    }

    public static String getVendorName() {
        return "Onset Computer Corporation";
    }

    public MilebexFrame getFrame() {
      return frame;
    }

    public void setFrame(MilebexFrame frame) {
      this.frame = frame;
    }

    public static BeltarixAlarmsManager getBeltarixAlarmsManager() {
        return beltarixAlarmsManager;
    }


  /**
   * Returns null at once if no interface has been set. Otherwise it polls isReady every 500 ms and
   * returns only once the interface is ready, so it can block its caller indefinitely.
   */
  public static ServiceInterface getServiceInterface() {
        //this will wait until the serviceInterface to be ready before returning it.
        if (serviceInterface != null) {
            while (!serviceInterface.isReady()) {
                System.out.println("getServiceInterface(), Not ready....");
                try {
                    // Exceptions from the sleep, including interrupts, are swallowed and the loop
                    // keeps polling.
                    Thread.sleep(500);
                } catch (Exception e){}

            }
            System.out.println("Ready...");
            return serviceInterface;
        } else {
            return null;
        }
    }

    /**
    * Waits until the service interface has been set, without waiting for it to be ready.
    */
   public static ServiceInterface getServiceInterfaceNoWait() {
      // Polls every 100 ms until setServiceInterface has run, without checking readiness. If the
      // interface is never set, the caller blocks forever.
      while (serviceInterface == null) {
         System.out.println("getServiceInterfaceNoWait(), Not ready....");
         try {
            Thread.sleep(100);
         } catch (Exception e){}
      }
      System.out.println("Ready...");
      return serviceInterface;

   }

    /**
     * Publishing the interface here releases threads waiting in getServiceInterfaceNoWait. Waiters
     * in getServiceInterface still wait for isReady.
     */
    public static void setServiceInterface(ServiceInterface sinterface) {
        System.out.println("Milebex's service interface has been set");
        serviceInterface = sinterface;
    }    

    public void showSplashScreen() {

        // These messages are fixed text. No preferences are read here, and the splash runs
        // unconditionally.
        System.out.println("Grabbing GENERAL prefs node...");
        System.out.println("Got GENERAL prefs node.");
        System.out.println("General node is NULL");
        System.out.println("showSplash pref: " + true);
        //Launch the splash screen and start HOBOware
        Thread splashThread = new Thread(new SplashScreenRunnable(this));
        splashThread.setName("Main Launch Thread");
        System.out.println("Starting splash screen thread");
        splashThread.start();
    }

   /**
    * creates the file open request poller thread and starts it if it is not already running
    */  
  public void pollFileOpenRequest()
   {
      // A thread object is created on every call, but it is started only on the first call for
      // this instance.
      Thread fileOpenRequestPollerThread = new Thread(new FileOpenRequestPoller(this));
      fileOpenRequestPollerThread.setName("Open File Request Thread");

      if(!pollingFileOpenRequests)
      {
         // frame must already exist, since its logging system is used in both branches.
         frame.m_OSystem.writeLoggingMessage("pollFileOpenRequest is starting");
         fileOpenRequestPollerThread.start();
         pollingFileOpenRequests = true;
      }
      else 
         frame.m_OSystem.writeLoggingMessage("pollFileOpenRequest already running, no need to start");
  }

    public ZWDataPusher getDataPusher() {
        return dataPusher;
    }

    /**
     * Shows the splash dialog until it is closed or the main frame becomes visible.
     */
    void showSplashDialog() {
        System.out.println("Generating SplashDialog...");
        // Created with a null owner, so it does not depend on the main frame existing yet.
        SplashDialog splashDialog = new SplashDialog(null);
        System.out.println("Done creating SplashDialog");
        try {
            // Checks every 500 ms and stops when the splash has been closed or the main frame is
            // visible, whichever comes first.
            while (true) {
                Thread.sleep(500);
                if (!splashDialog.isVisible()) {
                    break;
                }
                try {
                    if (frame.isVisible()) {
                        break;
                    }
                } catch (NullPointerException e) {
                    // frame not created yet
                }
            }
        } catch (InterruptedException e) {
            OSwingUtilities.printStackTrace(e, frame.m_OSystem);
        }
        // The dialog is disposed only if it is still showing, which is the case when the loop
        // ended because the frame appeared.
        if (splashDialog.isVisible()) {
            splashDialog.dispose();
        }
    }

}
