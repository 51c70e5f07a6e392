/*
 * Builds, runs and tears down the collection engine. init first sets up JMX and the tray icon,
 * then the message queue and log, the device cache, database storage, the application client and
 * the queue processor. It then opens the USB Receiver through startup_CE_OUSB and queries its
 * clock, battery and system configuration, and it starts the data packets manager only when those
 * queries all returned 2. shutdownCEServer stops these parts in a fixed order and waits a bounded
 * time for the queue processor. The tray icon and resource bundle are static, so every instance
 * shares them; other classes reach the remaining collaborators through the getters. Static helpers
 * cover sleeping, bounded thread joins, loading tray images and scanning the device cache.
 */
package BrinoRia;

import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.util.SessionFactoryHelper;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.rmi.AlreadyBoundException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * The Collection Engine server manages the communications with the gateway Receiver, the
 * device cache, the message queues and the background worker threads.
 */
public class hoboCEServer
{
    public static final String PRODUCT_NAME = "HOBOce";
    /**
     * Unlike PRODUCT_NAME this name is not final, so it can be reassigned at run time.
     */
    public static String LOG4J_LOGNAME = "HOBOce";

    /**
     * These are the sizes handed to the two OCEMessageList instances that init and initForUnitTest
     * create: 20 for the queue and 200 for the log.
     */
    public static final int INITIAL_QUEUE_SIZE = 20;
    public static final int INITIAL_LOG_SIZE = 200;

    /**
     * One-byte control code values: pause is 1, shutdown 2 and panic 3.
     */
    public static final byte CONTROL_CODE_PAUSE = 0x01;
    public static final byte CONTROL_CODE_SHUTDOWN = 0x02;
    public static final byte CONTROL_CODE_PANIC = 0x03;

    /**
     * Upper bound, in seconds, on the queue processor wait in shutdownCEServer; it is a byte, so
     * Math.min widens it to int.
     */
    public static final byte SHUTDOWN_DELAY = 120;

    /**
     * init reports the Receiver's firmware version through the frame's observable when that
     * version is below this value.
     */
    public static final  int NN_FIRMWARE_GATE_VALUE = 38;

    /**
     * The nested thread classes share this logger and log through hoboCEServer.logger.
     */
    static Logger logger = Logger.getLogger( hoboCEServer.class );

    /**
     * Static, so all instances share one tray icon. startup_CE_UI sets it, shutdown_CE_UI sets it
     * back to null, and the USB startup and shutdown methods swap its image.
     */
    private static TrayIcon m_trayIcon = null;

    /**
     * Static bundle loaded by init from the BrinoRia/BrinoRia base name; the tray menu labels and
     * the Receiver error messages come from it.
     */
    private static ResourceBundle m_brinoRiaBundle;

    /**
     * Set by startup_CE_JMX. shutdown_CE_JMX unregisters jmxObjectName only while this is
     * non-null, then sets it to null.
     */
    private MBeanServer mbeanServer = null;
    private ObjectName jmxObjectName = null;

    /**
     * Captured when the instance is constructed, not when init runs.
     */
    private Calendar timeCEStarted = Calendar.getInstance();

    /**
     * The frame holds the running and ready flags and the management object, and its observable is
     * used to report errors and device changes.
     */
    private BrinoRiaFrame serviceInterface  = null;

    /**
     * Lets shutdownCEServer return at once on a second call; init sets it back to false.
     */
    private boolean shuttingDown = false;

    private boolean trafficReportRunning;

    private Process process = null;

    private OCEQueueProcessor ceQueueProcessor = null;
    private OCEDataStorage ceDataStorage = null;

    private OCEHOBOwareClient oceHOBOwareClient = null;
    private OCEReceiver oceReceiver = null;

    private OCEHouseKeeping houseKeepingObject = null;

    private OCEDataPacketsManager dataPacketsManager = null;

    // Holds the list of bulk firmware updates that need to be done in the DB
    private OCEDeviceFirmwareUpdates oceFirmwareUpdates = null;

    private OCEMessageList messageQueue = null;
    private OCEMessageList messageLog = null;

    /**
     * init creates this as a ConcurrentHashMap. The findEntryInCache overloads scan its values one
     * by one rather than looking entries up by key.
     */
    private Map deviceCache = null;


    private OCESensorAlarmsProcessor sensorAlarmsProcessor = null;

    private OCEBatteryAlarmsProcessor batteryAlarmsProcessor = null;

    private OCEHeartbeatManager heartbeatManager = null;

    private OCEMissingDeviceManager missingDeviceManager = null;

    private OCENetworkNeighborhoodManager oceParentUpdateManager = null;

    /**
     * Self reference set by both constructors and both init methods; checkReceiverChanges reaches
     * the client, frame and storage through it.
     */
    private hoboCEServer ceServer = null;

    private ORunLoop runLoop = null;

    private ThreadGroup masterThreadGroup = null;

    private boolean processingPlugEvent = false;

    private boolean bulkFWUpdateInProcess = false;


    /**
     * Sets only the self reference and runs no init, so every collaborator field stays null until
     * init or initForUnitTest is called.
     */
    public hoboCEServer() {
        OCELogging.getInstance();
        logger.error("hoboCEServer: default constructor invoked - error if this isn't a unit test");
        setHoboCEServer( this );
    }

    /**
     * The frame must be stored before init, because startup_CE_JMX stores the management object on
     * it and init reports errors through its observable.
     */
    public hoboCEServer(BrinoRiaFrame theFrame)
    {
        OCELogging.getInstance();

        setServiceInterface( theFrame );

        init();
    }

	public void init() {
        // Set when the Receiver could not be fully initialized, so HNM gets told about the device
        boolean receiverAvailable = true;
        // theMsg holds the bundle's advice text. Each failing Receiver command puts its own name
        // in front of that text in tmpMsg, and tmpMsg keeps the most recent failure for
        // reportError.
        String theMsg = "";
        String tmpMsg = "";
        // A status of 2 means the Receiver command succeeded
        int status = 2;

        logger.info( "\nhoboCEServer.init: Logging established for HOBOce at logging level " + logger.getParent().getLevel().toString() + "\n" );

        try
        {
            // A failure to load the bundle is only logged, and init carries on.
            setCEBundle( ResourceBundle.getBundle( "BrinoRia/BrinoRia" ));
        }
        catch ( Exception ex )
        {
            logger.error( "hoboCEServer.init: Exception thrown accessing language bundle, message = " + ex.getMessage() );
        }

        logger.info("hoboCEServer.init: Starting up - setting isShuttingDown to false ");

        // Cleared here so that a later shutdownCEServer does not treat the engine as already
        // shutting down.
        setShuttingDown( false );

        // BeltaRix Manager Interface items
        OCEUtilities.readHobowareProps();

        // Collection Engine Interface items
        OCEUtilities.readBrinoRiaProps();

        // Set before any collaborator is built, because each collaborator receives this and
        // checkReceiverChanges goes through getHoboCEServer.
        setHoboCEServer( this );

        // JMX comes first because it stores the management object on the frame, and
        // getOnsetCEMBServer reads it back from there.
        startup_CE_JMX();
        // The tray icon is created before startup_CE_OUSB, which changes its image and relabels
        // its first popup item.
        startup_CE_UI();


        // Create the MessageLog and the MessageQueue.
        setMessageQueue(new OCEMessageList(INITIAL_QUEUE_SIZE, "Queue"));
        setMessageLog(new OCEMessageList(INITIAL_LOG_SIZE, "Log"));
        logger.info("hoboCEServer.init: Created the Message Queue at size " + getMessageQueue().getMessageListEntries().capacity() +
                " and Message Log at size " + getMessageLog().getMessageListEntries().capacity() );


        // Create the Device cache and populate it with devices from the data store.
        deviceCache = new ConcurrentHashMap();
        logger.info("hoboCEServer.init: Created the Device cache");

        // Start up the DB and create a new Deployment if necessary.
        logger.info("hoboCEServer.init: Starting the database access");
        logger.info("hoboCEServer.init: Location of database is " + SessionFactoryHelper.determineDbLocation() );
        // Storage is created after the device cache exists, because listDevicesIntoCache below
        // fills that cache.
        setCEDataStorage( new OCEDataStorage( this ));
        // A deployment is created only when none is stored, so later starts reuse the existing
        // one.
        if ( getCEDataStorage().retrieveCurrentDeployment() == null ) {
            logger.info("hoboCEServer.init: Creating new Deployment in the database");
            getCEDataStorage().createNewDeployment();
        }
        logger.info("hoboCEServer.init: Finished the database access");


        getCEDataStorage().listDevicesIntoCache();

        logger.info("hoboCEServer.init: Loaded the Cache from the database");

        // Startup the HOBOware interface.
        setOCEHOBOwareClient(new OCEHOBOwareClient( this ));
        logger.info("hoboCEServer.init: Established the ApplicationInterface to BeltaRix Manager");

        logger.info("hoboCEServer.init: Starting the firmware-update-to-DB process");
        // isFWUpdateAvailable checks serial numbers against this object's update list, which it
        // reads through getOCEFirmwareUpdates.
        oceFirmwareUpdates = new OCEDeviceFirmwareUpdates( this );

        // Thread that updates the firmware versions of the Devices in the DB
        OCEUpdateDBFirmware ceUpdateDB_FW = new OCEUpdateDBFirmware( this );
        ceUpdateDB_FW.start();


        // The queue processor starts before the Receiver is opened. shutdownCEServer later flags
        // it to stop and waits for it to reach TERMINATED.
        setCEQueueProcessor( new OCEQueueProcessor(this));
        getCEQueueProcessor().start();
        logger.info("hoboCEServer.init: Started the Message Queue processor");


        // Read once and appended to the name of whichever Receiver command fails; it is read even
        // if the Receiver is never reached.
        theMsg = m_brinoRiaBundle.getString( "command.failed.receiver.not.connected.advise" );


        // Connect to the USB interface and query the Receiver for clock, battery and system config.
        boolean resetInitialPass = true;
        // Passing true makes startup_CE_OUSB clear the driver's initial-pass flag before it
        // initializes. The application client must already exist, because startup_CE_OUSB returns
        // false at once when its application interface is closed.
        if ( startup_CE_OUSB( resetInitialPass ) ) {

            // Clock set always runs, and each later query runs only while status is still 2. The
            // first failure therefore ends the chain, and its status is the one reported. Example:
            // if the clock returns 2 and the battery query returns 5, status stays 5,
            // getSystemConfig is skipped and tmpMsg starts with GetReceiverBattery.
            status = getOCEReceiver().setReceiverClock();
            if ( status != 2 ) {
                tmpMsg = "Clock Set" +  theMsg;
                logger.info("hoboCEServer.init: " + tmpMsg );
            }
            else {
                logger.info("hoboCEServer.init: Issued the Clock Set command to the Receiver");
            }


            if (status == 2) {
                status = getOCEReceiver().getReceiverBattery();
                if (status != 2) {
                    tmpMsg = "GetReceiverBattery" + theMsg;
                    logger.error("hoboCEServer.init: " + tmpMsg);
                } else {
                    logger.info("hoboCEServer.init: GetReceiverBattery command succeeded!");
                }
            }

            if (status == 2) {
                status = getOCEReceiver().getSystemConfig( true );
                if (status != 2) {
                    tmpMsg = "getSystemConfig" + theMsg;
                    logger.error("hoboCEServer.init: " + tmpMsg);
                } else {
                    logger.info("hoboCEServer.init: getSystemConfig command succeeded!");
                }
            }

            // Report a Receiver firmware version that is too low
            if (getOCEReceiver().getPICFirmwareVersion() < NN_FIRMWARE_GATE_VALUE) {
                getServiceInterface().getCEObservable().reportFirmwareVersion( getOCEReceiver().getPICFirmwareVersion() );
            }

            // A failed query marks the Receiver unavailable and reports the failing command. The
            // same status is reported again at the end with the replug message.
            if (status != 2) {
                logger.error("hoboCEServer.init: startup_CE_OUSB succeeded, but subsequent command(s) failed - communication with the Receiver is suspect");
                receiverAvailable = false;
                getServiceInterface().getCEObservable().reportError(status, tmpMsg);
            }
        }
        else {
            logger.warn("hoboCEServer.init: startup_CE_OUSB failed, no communication with the Receiver is possible");
            // status stays 2 on this path, because no query ran.
            receiverAvailable = false;
        }

        // We're running now, set the state of the CE.
        setCEIsRunning(true);

        // The running flag is set before the alarm processors and the missing device manager
        // start, whether or not the Receiver was reached.
        startiAlarmsProcessors();

        startMissingDeviceManager();

        // The frame is marked ready before the Receiver change check and before the data packets
        // manager and housekeeping threads start.
        getServiceInterface().setIsReady(true);

        // Check for Receiver changes and notify callbacks.
        if (getOCEReceiver() != null) {
            // A guard is needed because checkReceiverChanges uses the Receiver without a null
            // check, and the Receiver is null when startup_CE_OUSB returned before creating it.
            checkReceiverChanges();
        }

        // Start up the DPM thread only if the receiver queries succeeded
        if (status == 2 && getOCEReceiver() != null) {
            // status is also 2 when startup_CE_OUSB failed, so this branch can run without a
            // working connection; startup_CE_DPM then checks isConnectionOpen and returns false.
            startup_CE_DPM();
        }

        // Housekeeping starts on every path, whatever the Receiver state.
        startup_CE_Houskeeping();

        // getOCEReceiver() is null when startup_CE_OUSB stopped at its HNM check, so it is
        // checked here and below.
        logger.info( "hoboCEServer.init: BrinoRia has been started - OUSB initialized, Receiver " +
                (getOCEReceiver() != null && getOCEReceiver().isConnectionOpen() ? "" : "not ") + "listening, JMX waiting, Queue processor waiting" );

        // HNM is told the Receiver device was updated when either the USB startup or a later query
        // failed and a Receiver object exists.
        if (!receiverAvailable && getOCEReceiver() != null) {
            logger.info("hoboCEServer.init: Notifying HNM about the Receiver device having been updated during startup");
            // The Receiver is identified to the observable by its stored database serial number
            // within the current deployment.
            getServiceInterface().getCEObservable().deviceUpdated(getCEDataStorage().getCurrentDeployment(), getOCEReceiver().getDBSerialNumber());
        }

        // status is still 2 when startup_CE_OUSB failed outright, so this replug report only
        // covers a query that failed after the connection opened.
        if (status != 2) {
            logger.error("hoboCEServer.init: Notifying HNM that the Receiver apparently didn't initialize correctly");
            getServiceInterface().getCEObservable().reportError(status, m_brinoRiaBundle.getString("receiver.failed.to.initialize.replug"));
        }

    }

    /**
     * Initialize for USBce unit testing
     */
    public void initForUnitTest()
    {
        // Runs a reduced startup with a new frame and no tray icon, Receiver, data packets manager
        // or housekeeping. Unlike init, it starts the alarm processors and the missing device
        // manager before the queue processor. It is also the only path here that registers a JVM
        // shutdown hook.
        logger.info( "Logging established for HOBOce" );

        // A new frame replaces any frame given to a constructor, so startup_CE_JMX has a frame to
        // store the management object on.
        setServiceInterface( new BrinoRiaFrame());

        // BeltaRix Manager Interface items
        OCEUtilities.readHobowareProps();

        // Collection Engine Interface items
        OCEUtilities.readBrinoRiaProps();

        setHoboCEServer( this );

        startup_CE_JMX();


        // Create the MessageLog and the MessageQueue.
        setMessageQueue(new OCEMessageList(INITIAL_QUEUE_SIZE, "Queue"));
        setMessageLog(new OCEMessageList(INITIAL_LOG_SIZE, "Log"));
        logger.info("Created the Message Queue at size " + getMessageQueue().getMessageListEntries().capacity() +
                " and Message Log at size " + getMessageLog().getMessageListEntries().capacity() );


        // Create the Device cache.
        deviceCache = new ConcurrentHashMap();
        logger.info("Created the Device cache");


        // Start up the DB and create a new Deployment if necessary.
        logger.info("Starting the database access");
        // determineDbLocation is only logged here; OCEDataStorage is constructed separately just
        // below.
        logger.info("Location of database is " + SessionFactoryHelper.determineDbLocation() );
        setCEDataStorage( new OCEDataStorage( this ));
        if ( getCEDataStorage().retrieveCurrentDeployment() == null ) {
            logger.info("Creating new Deployment in the database");
            getCEDataStorage().createNewDeployment();
        }
        logger.info("Finished the database access");


        setOCEHOBOwareClient(new OCEHOBOwareClient( this ));
        logger.info("hoboCEServer.init: Established the ApplicationInterface to BeltaRix Manager");

        startiAlarmsProcessors();

        startMissingDeviceManager();

        // Start the queue processor.
        setCEQueueProcessor( new OCEQueueProcessor(this));
        getCEQueueProcessor().start();
        logger.info("hoboCEServer.init: Started the Message Queue processor");



        // Add a shutdown hook to handle the shutdown of BrinoRia.
        Runtime.getRuntime().addShutdownHook(new OCEShutdownHook( this ));

        return;
    }

    // Notify HNM if the Receiver was added or changed.
    public boolean checkReceiverChanges()
    {
        // The added and changed checks are independent, so one call can send both notifications,
        // and either one makes the result true. An exception in one notification is logged and
        // does not stop the other check.
        boolean theReceiverDeviceChanged = false;

        // Precondition: getOCEReceiver() must be non-null, since both checks use it without a
        // guard.
        if ( getOCEReceiver().wasReceiverAdded() ) {
            try
            {
                logger.info( "hoboCEServer.checkReceiverChanges: Notifying HNM of the device, sn = " + getOCEReceiver().getSerialNumber() );

                // The serial number is sent as a decimal string produced by Long.toString,
                // together with the flag true.
                getHoboCEServer().getOCEHOBOwareClient().addDevice(Long.toString( getOCEReceiver().getSerialNumber()), true);

                theReceiverDeviceChanged = true;
            }
            catch (Exception ex)
            {
                logger.error("hoboCEServer.checkReceiverChanges: Caught exception while notifying HNM aboiut a device addition, ex = " + ex.getMessage() );
            }
        }
        else {
            logger.info( "hoboCEServer.checkReceiverChanges: Checking for changes - Receiver was not added" );
        }

        // Check if the receiver has been changed.
        if ( getOCEReceiver().wasReceiverChanged() ) {
            try
            {
                logger.info( "hoboCEServer.checkReceiverChanges: Notifying HNM that the Receiver was changed, old device marked as REMOVED, sn = " + getOCEReceiver().getSerialNumber() );

                // The removal is reported with getRemovedSerialNumber, not the current serial
                // number that the line above logs.
                getHoboCEServer().getServiceInterface().getCEObservable().deviceRemoved(
                        getHoboCEServer().getCEDataStorage().getCurrentDeployment(), getOCEReceiver().getRemovedSerialNumber() );

                theReceiverDeviceChanged = true;
            }
            catch (Exception ex)
            {
                logger.error("hoboCEServer.checkReceiverChanges: Caught exception while notifying HNM that the Receiver was changed, old device marked as REMOVED, ex = " + ex.getMessage() );
            }
        }
        else {
            logger.info( "hoboCEServer.checkReceiverChanges: Checking for changes - Receiver was not changed" );
        }

        // Return the results to the caller.
        return ( theReceiverDeviceChanged );
    }

    // Start up the UI interface
    public boolean startup_CE_UI()
    {
        TrayIconMouseListener rightClickListener;
        ShutdownListener shutdownListener;
        HoboWareActivationListener hoboWareActivationListener;
        RightClickListener theLeftClickListener;

        // Without tray support nothing is built and getTrayIcon stays null, yet the method still
        // returns true.
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();

            // isUp true selects the connected image; the result is null when the image resource is
            // missing.
            Image image = getTrayImage( true, logger );

            rightClickListener = new TrayIconMouseListener(this);
            shutdownListener = new ShutdownListener(this);
            hoboWareActivationListener = new HoboWareActivationListener(this);

            PopupMenu popup = new PopupMenu();

            // Default status for popup menu is not connected
            MenuItem statusItem = new MenuItem(MessageFormat.format(getCEBundle().getString("receiver.0.status"),
                    m_brinoRiaBundle.getString("not.connected")));
            // Item 0 must stay the status item, because startup_CE_OUSB relabels getItem(0) as
            // connected or not connected.
            popup.add(statusItem);

            // Despite its variable name, this item carries the stop label and triggers the
            // shutdown listener.
            MenuItem demoItem = new MenuItem(getCEBundle().getString("stop.ce"));
            demoItem.addActionListener(shutdownListener);
            popup.add(demoItem);

            // Activates the application through HoboWareActivationListener.
            MenuItem startBeltarixManager = new MenuItem(getCEBundle().getString("start.beltarix.manager"));
            startBeltarixManager.addActionListener(hoboWareActivationListener);
            popup.add(startBeltarixManager);

            // Windows uses a right-click for the actions, other systems a click.
            if (System.getProperty("os.name").indexOf("Windows") != -1)
                setTrayIcon( new TrayIcon(image, getCEBundle().getString("right.click.for.actions"), popup) );
            else
                setTrayIcon( new TrayIcon(image, getCEBundle().getString("click.for.actions"), popup) );

            System.out.println("Tray size: " + getTrayIcon().getSize().width + ", " + getTrayIcon().getSize().height);

            // For a left-click event.
            theLeftClickListener = new RightClickListener( this );

            // Action events go to the RightClickListener instance and raw mouse events go to
            // TrayIconMouseListener. Auto-sizing scales the image to the tray slot.
            getTrayIcon().setImageAutoSize(true);
            getTrayIcon().addActionListener(theLeftClickListener);
            getTrayIcon().addMouseListener(rightClickListener);

            try {
                // A failure to add the icon is only logged. The icon stays stored, so later image
                // and label updates still act on it.
                tray.add(getTrayIcon());
                logger.info("TrayIcon added.");
            } catch (AWTException e) {
                logger.error("TrayIcon could not be added.");
            }

        } else {
            logger.error("SystemTray not supported.");
        }

        return (true);
    }

    // Stop the UI interface
    public void shutdown_CE_UI() {

        logger.info("shutdown_CE_UI: Entered");

        // The icon is removed only when the tray is supported and an icon exists. Setting it back
        // to null makes the later null checks in startup_CE_OUSB and shutdown_CE_OUSB skip their
        // updates.
        if (SystemTray.isSupported()) {

            if ( getTrayIcon() != null ) {
                try {
                    SystemTray tray = SystemTray.getSystemTray();
                    tray.remove( getTrayIcon() );
                    setTrayIcon( null );

                    logger.info("shutdown_CE_UI: TrayIcon removed.");

                } catch (Exception ex) {
                    logger.error("shutdown_CE_UI: caught exception on TrayIcon remove, ex = " + ex.getMessage() );
                }
            }
        }
    }

    /**
     * Interrupts every command left on the Receiver's command list, setting INTERRUPT_KILLED as
     * the reason before calling interrupt(). Requires a non-null Receiver, which shutdownCEServer
     * checks before calling.
     */
    public void shutdown_CE_ClearCommands()
    {

        // Tell any existing commands to stop running.
        logger.info("shutdown_CE_ClearCommands: Interrupting any commands left on the command list");
        Collection cl = getOCEReceiver().getCommandList().values();
        for (Iterator it2 = cl.iterator(); it2.hasNext();)
        {
            OCECommandListEntry cle;

            cle = (OCECommandListEntry)it2.next();

            // Null entries are skipped.
            if (cle != null)
            {
                cle.getObjCommand().setInterruptReason(OCECommandBase.INTERRUPT_REASON.INTERRUPT_KILLED);
                cle.getObjCommand().interrupt();
            }
        }
    }

    // Set up the JMX interface
    public boolean startup_CE_JMX() {
        // Registers an OnsetCEMBServer as BrinoRia:type=OnsetCEMBServer on the platform MBean
        // server and sets its JMX status to true. The inner catch absorbs registration errors, so
        // the method returns true in those cases too; false only comes from an exception thrown
        // inside that catch.
        try {
            logger.info("hoboCEServer:startup_CE_JMX - Entered");

            try {
                mbeanServer = ManagementFactory.getPlatformMBeanServer();

                String jmx_obj_name = "BrinoRia" + ":type=OnsetCEMBServer";
                jmxObjectName = new ObjectName(jmx_obj_name);
                // The management object lives on the frame, and getOnsetCEMBServer casts it back
                // from there, so the frame must be set first.
                setOnsetCEMBServer( new OnsetCEMBServer());
                // Provide a handle from the administration interface class to here
                getOnsetCEMBServer().setCEServer( this );

                mbeanServer.registerMBean(getOnsetCEMBServer(), jmxObjectName);

                logger.info("hoboCEServer:startup_CE_JMX - Server ready");
                getOnsetCEMBServer().setJMXStatus( true );
            }
            catch (Exception ex)
            {
                // An AlreadyBoundException still sets the status true; any other failure leaves
                // the status unchanged.
                if (ex instanceof AlreadyBoundException)
                {
                    logger.error("hoboCEServer:startup_CE_JMX - AlreadyBoundException  caugth ");
                    getOnsetCEMBServer().setJMXStatus( true );
                }
                else
                {
                    logger.error("hoboCEServer:startup_CE_JMX - Server exception = " + ex.toString());
                    ex.printStackTrace();
                }
            }
            return( true );

        }
        catch (Exception ex)
        {
            logger.error("hoboCEServer:startup_CE_JMX - Exception caught = " + ex.getMessage() );
            ex.printStackTrace();

            return( false );
        }


    }   // jmx


    /**
     * Unregisters the MBean when a server was obtained and logs any failure. It then always sets
     * the server to null, sets the JMX status false and returns true.
     */
    public boolean shutdown_CE_JMX()
    {

        try
        {
            if (mbeanServer != null)
            {
                mbeanServer.unregisterMBean(jmxObjectName);
            }
        }
        catch (Exception ex)
        {
            logger.error("hoboCEServer.shutdown_CE_JMX: Exception encountered, ex = " + ex.getMessage() );
        }

        mbeanServer = null;

        getOnsetCEMBServer().setJMXStatus( false );

        return( true );
    }


    // Set up the USB Receiver interface
    public boolean startup_CE_OUSB(boolean initialPass)
    {
        // Creates the Receiver on first use, initializes its driver once and starts the run loop
        // thread once. It then runs the Receiver's own init and updates the database status, the
        // observable and the tray to match. Returns false when the application interface is
        // closed, when Receiver init fails or on any exception. Returns true when init succeeds,
        // or early when there is no driver interface.
        byte[] cLogPath2;
        String cLogPath;

        // The Receiver is never set up while BeltaRix Manager is not running; with no Receiver
        // object, init skips the steps that need it.
        if (!getOCEHOBOwareClient().getAppInterface().isOpen())
        {
            logger.error("hoboCEServer.startup_CE_OUSB: BeltaRix Manager is not running, cannot start CE without HNM");
            return ( false );
        }

        try
        {
            // The Receiver is reused across calls, so a later call keeps the same object and its
            // init-complete flag.
            if (getOCEReceiver() == null)
            {
                setOCEReceiver(new OCEReceiver(this));
            }

            // Reset the initial pass so that a driver reset doesn't assume the initial pass was already done
            if (initialPass) {
                getOCEReceiver().getDriverInterface().setInitialPassComplete( false );
            }

            // If there's no driver, it's good enough to go with no driver....
            if (getOCEReceiver().getDriverInterface() == null)
            {
                return( true );
            }

            // The driver is initialized only once per Receiver; isInitComplete and setInitComplete
            // guard it.
            if (getOCEReceiver().isInitComplete() == false)
            {
                cLogPath = OCELogging.determineLogFileLocation();
                logger.info( "hoboCEServer.startup_CE_OUSB: Initializing the OUSBCE driver, with log path = " + cLogPath );
                // The driver expects a zero-terminated path ending with the file separator
                String cLogPathWithSeparator = cLogPath + System.getProperty("file.separator");
                // The array has one byte more than the string and that last byte stays 0. Example:
                // the path logs with separator / gives logs/, five characters, so the array has
                // six bytes and index 5 holds 0.
                cLogPath2 = new byte[cLogPathWithSeparator.length() + 1];
                System.arraycopy(cLogPathWithSeparator.getBytes(), 0, cLogPath2, 0, cLogPathWithSeparator.length());
                cLogPath2[cLogPathWithSeparator.length()] = 0;

                // The driver log level comes from the hoboce.LogLevel system property, default 0.
                // A non-numeric value throws NumberFormatException, which the outer catch turns
                // into a false return.
                getOCEReceiver().getDriverInterface().init(Integer.parseInt(System.getProperty("hoboce.LogLevel", "0")), cLogPath2);

                getOCEReceiver().setInitComplete(true) ;
            }
            logger.info( "hoboCEServer.startup_CE_OUSB: Initialization is complete - checking on runloop" );

            // The run loop thread is started only when none exists; shutdown_CE_OUSB sets it back
            // to null so the next call starts a new one.
            if (getRunLoop() == null)
            {
                logger.info("hoboCEServer.startup_CE_OUSB: Establishing the OUSBCE run loop");
                setRunLoop( new ORunLoop( this, getOCEReceiver().getDriverInterface()) );
                getRunLoop().start();

                // Pause for a moment for the run loop to initialize.
                try
                {
                    // sleep takes seconds, so this pauses one second.
                    sleep(1);
                }
                catch (InterruptedException ex)
                {
                    ;   // who cares if it was interrupted when starting up?
                }

            }

            // On failure, a Receiver with a stored serial number is marked MISSING. The tray then
            // shows the not-connected image and label, and the initial pass is marked complete
            // before the method returns false.
            if (!getOCEReceiver().init())
            {
                logger.error("hoboCEServer.startup_CE_OUSB: initialization of the Receiver failed!!");
                if (!getOCEReceiver().getDBSerialNumber().isEmpty()) {
                    logger.error("hoboCEServer.startup_CE_OUSB: Previously worked with serial number " + getOCEReceiver().getDBSerialNumber() + ", marking as MISSING in database, notifying HNM" );
                    getOCEReceiver().updateDeviceStatus(getOCEReceiver().getDBSerialNumber(), Status.STATUS.MISSING);
                }

                getTrayIcon().setImage(getTrayImage( false, logger ));
                getTrayIcon().getPopupMenu().getItem(0).setLabel( MessageFormat.format(getCEBundle().getString("receiver.0.status"),
                        getCEBundle().getString("not.connected")));

                getOCEReceiver().getDriverInterface().setInitialPassComplete( true );

                return ( false );

            }
            else if (getOCEReceiver().wasStateChanged())
            {
                // A state change with a stored serial number marks that device ACTIVE;
                // deviceUpdated is sent even when the stored serial is empty.
                if (!getOCEReceiver().getDBSerialNumber().isEmpty()) {
                    getOCEReceiver().updateDeviceStatus(getOCEReceiver().getDBSerialNumber(), Status.STATUS.ACTIVE);
                }
                getServiceInterface().getCEObservable().deviceUpdated( getCEDataStorage().getCurrentDeployment(), getOCEReceiver().getDBSerialNumber() );
            }

            // On success the tray shows the connected image and the first popup item reads
            // connected.
            if (getTrayIcon() != null) {
                getTrayIcon().setImage(getTrayImage( true, logger ));
                getTrayIcon().getPopupMenu().getItem(0).setLabel( MessageFormat.format(getCEBundle().getString("receiver.0.status"),
                        getCEBundle().getString("connected")));
            }

            return( true );
        }
        catch (Exception ex)
        {
            logger.error("hoboCEServer.startup_CE_OUSB: Exception ex caught = " + ex.getMessage() );
            ex.printStackTrace();
            return( false );
        }
    }

    /**
     * Closes an open connection, then marks the Receiver's cache entry MISSING, switches the tray
     * to the not-connected image, stops the run loop and releases the driver. It returns true in
     * every case, and only the close check runs when no Receiver exists.
     */
    public boolean shutdown_CE_OUSB() {

        logger.info("hoboCEServer.shutdown_CE_OUSB: Disconnecting from Receiver OUSB..." );
        if ((getOCEReceiver() != null) && (getOCEReceiver().isConnectionOpen())) {
            getOCEReceiver().close();
            getOCEReceiver().setConnectionOpen(false);
        }

        isCEShuttingDown();

        if (getOCEReceiver() != null)
        {
            OCEDeviceCacheEntry theEntry;
            // getSerialNumber returns a long, so this uses the serial-number overload.
            if ((theEntry = findEntryInCache(getOCEReceiver().getSerialNumber())) != null) {
                theEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING);
            }

            // Change the tray icon to not connected.
            if (getTrayIcon() != null) {
                getTrayIcon().setImage(getTrayImage( false, logger ));
            }

            if ( getRunLoop() != null )
            {
                // The driver is told to end its loop before the thread is interrupted, because the
                // thread's run returns only when the driver's runLoop call returns.
                getOCEReceiver().getDriverInterface().killRunLoop();
                try
                {
                    getRunLoop().interrupt();
                    logger.info("hoboCEServer.shutdown_CE_OUSB: Interrupted the OUSB runloop");
                    // Cleared so that the next startup_CE_OUSB creates and starts a new run loop.
                    setRunLoop( null );
                }
                catch (Exception ex)
                {
                    logger.error("hoboCEServer.shutdown_CE_OUSB: Exception caught killing off the runloop");
                }
            }


            logger.info("hoboCEServer.shutdown_CE_OUSB: Releasing the OUSB resources");
            // Runs even when no run loop existed, whenever a driver interface is present.
            if (getOCEReceiver().getDriverInterface() != null) {
                // Release runs whenever a driver interface exists, including when no run loop was
                // started.
                getOCEReceiver().getDriverInterface().release();
            }
        }

        return ( true );
    }

    /**
     * Builds the sensor and battery alarm processors and the heartbeat manager without starting
     * any thread here. shutdownCEServer later shuts down the battery processor and interrupts the
     * heartbeat manager's thread.
     */
    private void startiAlarmsProcessors() {
        sensorAlarmsProcessor = new OCESensorAlarmsProcessor( this );
        logger.info("hoboCEServer.init: Established the Alarms Processor for sensor alarms");

        batteryAlarmsProcessor = new OCEBatteryAlarmsProcessor( this );
        logger.info("hoboCEServer.init: Established the Alarms Processor for battery alarms");

        heartbeatManager = new OCEHeartbeatManager( this );
        logger.info("hoboCEServer.init: Established the Heartbeat Manager");
    }

    // Start the missing device manager thread
    private void startMissingDeviceManager() {
        // Unlike the alarm processors, this manager is started here, so in init it is running
        // before the data packets manager and housekeeping threads start.
        missingDeviceManager = new OCEMissingDeviceManager( this );
        logger.info("hoboCEServer.init: Established the Missing Device Manager");
        missingDeviceManager.start();
    }

    // Optionally erase the Receiver EEPROM, then start the data packets manager
    public boolean startup_CE_DPM() {
        // Needs an open Receiver connection. Both options are system properties: ce.dataerase
        // defaults to off and ce.dataextract defaults to on, and each is enabled only by the exact
        // value on.
        if ( getOCEReceiver().isConnectionOpen()) {

            if (System.getProperty( "ce.dataerase", "off" ).equals( "on" )) {
                // Erase all logged data on the Receiver
                OCECommandEEPROMErase objEraseCommand = new OCECommandEEPROMErase(getOCEReceiver(), getOCEReceiver().getShortID());
                // Added with command code 27 and a 3000 ms response wait. It is on the command
                // list before its thread starts, so shutdown_CE_ClearCommands can reach it while
                // it runs.
                getOCEReceiver().addCommandToList((byte) 27, objEraseCommand, getOCEReceiver().getShortID(), true, 3000);

                objEraseCommand.start();

                logger.info( "hoboCEServer.init: Starting to wait for the OCECommandEEPROMErase command to finish");
                // waitForThread joins for 3000 plus its fixed 2000 ms, at most five seconds,
                // before the erase is logged as done.
                waitForThread( objEraseCommand, 3000, 300 );
                logger.info( "hoboCEServer.init: Receiver EEPROM has been erased");
            }
            else {
                logger.info( "hoboCEServer.init: EEPROM erase not done, option turned off");
            }


            if (System.getProperty( "ce.dataextract", "on" ).equals( "on" )) {
                // Only one data packets manager runs at a time; if one exists, this returns true
                // without starting another.
                if ( getDataPacketsManager() != null ) {
                    logger.info( "hoboCEServer.init: Data Packets Manager thread was already running - won't start another instance");
                    return( true );
                }

                setDataPacketsManager( new OCEDataPacketsManager(this));
                // Added with command code 126, using the manager's own response wait time.
                getOCEReceiver().addCommandToList((byte) 126, getDataPacketsManager(), getOCEReceiver().getShortID(), true,
                        getDataPacketsManager().getResponseWaitTime() );
                getDataPacketsManager().start();

                logger.info("hoboCEServer.init: Data Packets Manager thread has started, thread ID = " + getDataPacketsManager().getId());
            }
            else {
                logger.info( "hoboCEServer.init: Data Packets Manager thread was not started, option turned off");
            }

            return( true );
        }

        logger.info( "hoboCEServer.init: Data Packets Manager thread was not started, no connection to Receiver");
        return( false );
    }

    public boolean startup_CE_Houskeeping() {

        // Each call creates and starts a new housekeeping thread and replaces the one held in the
        // field without stopping it.
        setHouseKeepingObject(new OCEHouseKeeping(this));

        int tmpPriority = getHouseKeepingObject().getPriority();
        getHouseKeepingObject().setPriority(tmpPriority);
        getHouseKeepingObject().start();

        // Log it.
        logger.info("hoboCEServer.init: Housekeeping thread has started");

        return( true );
    }

    /**
     * Sets the data packets manager's stop flag, then checks it up to 300 times. While it is alive
     * it is interrupted, with 100 ms sleeps between checks, so the wait lasts about 30 seconds.
     * Returns true and clears the field once the thread has ended, or returns true when none was
     * started; returns false if it is still alive after the last check.
     */
    public boolean shutdown_CE_DPM()
    {

        logger.info("hoboCEServer.shutdown_CE_DPM: Waiting for DataPacketsManager thread to bail out...");
        if (getDataPacketsManager() != null)
        {
            // Thread was started, shut it down.
            getDataPacketsManager().setShuttingDown(true);

            for (int i=0; i<300;i++) {
                // Still running?
                if ((getDataPacketsManager() != null) && (getDataPacketsManager().isAlive()))
                {
                    getDataPacketsManager().interrupt();
                }
                else
                {
                    logger.info("hoboCEServer.shutdown_CE_DPM: DataPacketsManager thread has shut down");
                    setDataPacketsManager( null );
                    return( true );
                }

                try
                {
                    // sleepi takes milliseconds.
                    sleepi( 100 );
                }
                catch (InterruptedException ex)
                {
                    ;
                }
            }
            logger.error("hoboCEServer.shutdown_CE_DPM: DataPacketsManager thread didn't quit while waiting");
            return ( false );
        }

        return( true );
    }

    // Start the Network Neighborhood Manager as a background command, if the option is on
    public boolean startup_CE_NNM() {
        // Returns true when the ce.nnupdate option is off or the manager was started. Returns
        // false when the connection is closed or a command with code 125 already exists for the
        // Receiver's short ID.
        boolean retVal = false;

        if (System.getProperty( "ce.nnupdate", "off" ).equals( "on" )) {

            if (getOCEReceiver().isConnectionOpen())
            {
                // The duplicate check and the registration below use the same code 125 and short
                // ID, so a second call finds the first manager and does not start another.
                if (getOCEReceiver().checkForExistingCommand( (byte)125, getOCEReceiver().getShortID() ) == null) {
                    oceParentUpdateManager = new OCENetworkNeighborhoodManager(this);
                    getOCEReceiver().addCommandToList((byte)125, oceParentUpdateManager, getOCEReceiver().getShortID(), true,
                            oceParentUpdateManager.getResponseWaitTime());

                    // Start up the NNM thread
                    oceParentUpdateManager.start();

                    // Set the return value.
                    retVal = true;

                    logger.info("hoboCEServer.startup_CE_NNM: OCENetworkNeighborhoodManager command thread has started");
                }
                else {
                    logger.error("hoboCEServer.startup_CE_NNM: Network Neighborhood Manager is already running, cannot run again");
                }
            }
            else {
                logger.error("hoboCEServer.startup_CE_NNM: Connection to the Receiver was not open, cannot run the NNM");
            }

        }
        else {
            logger.info("hoboCEServer.startup_CE_NNM: Network Neighborhood Manager option is off ");
            retVal = true;
        }

        return( retVal );
    }

    /**
     * Only interrupts the thread and returns true without waiting for it to end; returns false
     * when no housekeeping thread was created.
     */
    public boolean shutdown_CE_Houskeeping()
    {
        if ( getHouseKeepingObject() != null )
        {
            // Tell the thread to stop.
            logger.info("hoboCEServer.shutdown_CE_Houskeeping: Interrupting the Housekeeping thread");
            getHouseKeepingObject().interrupt();
            return( true );
        }
        else
        {
            // Thread wasn't even running.
            logger.info("hoboCEServer.shutdown_CE_Houskeeping: The Housekeeping thread was not running");

        }
        return( false );
    }

    // Shut down the CE Server; waits between 5 and 120 seconds for the queue processor if messages are queued.
    public boolean shutdownCEServer(int theDelayInSeconds, boolean wantsPrivilege)
    {
        // Are we already shutting down?
        if (isCEShuttingDown())
        {
            logger.info("hoboCEServer.shutdownCEServer: shutting down already in progress, not invoking again.");
            return ( true );
        }

        // The flag is set first so that a concurrent or repeated call returns early. The data
        // packets manager stops before the USB connection closes, then the UI and JMX go, then the
        // heartbeat, battery alarm, missing device and housekeeping threads. Only after that does
        // the queue wait begin.
        setShuttingDown( true );

        logger.info("hoboCEServer.shutdownCEServer: Set flag for shutting down - shouldn't be long now...shutdown delay is " + theDelayInSeconds + " seconds");

        // Tell the Queue processor that we're shutting down.
        logger.info("hoboCEServer.shutdownCEServer: Telling the queue processor that we're shutting down");
        if ( null != getCEQueueProcessor() ) {
            // The queue processor is only flagged here; the message queue check below decides
            // whether to wait for it.
            getCEQueueProcessor().setShuttingDown(true);
        }

        // Shutdown the data packets manager
        if (shutdown_CE_DPM() == false) {
            logger.error("hoboCEServer.shutdownCEServer: Shutdown of Data Packets Manager failed - continuing hopefully");
        }
        // Release the COM port and stop the runloop
        shutdown_CE_OUSB();

        // Get rid of the tray icon
        shutdown_CE_UI();

        shutdown_CE_JMX();

        if ( heartbeatManager.getThread() != null ) {
            heartbeatManager.getThread().interrupt();
        }

        logger.info("hoboCEServer.shutdown: Shutting down the Battery Alarms Processor");
        batteryAlarmsProcessor.shutdown();

        logger.info("hoboCEServer.shutdown: Shutting down the Missing Device Manager");
        missingDeviceManager.shutdown();


        // Destroy the housekeeping thread.
        shutdown_CE_Houskeeping();


        // Wait for the queue processor if there are messages on the queue
        if (getMessageQueue().getMessageListEntries().size() > 0)
        {
            // The wait happens only when messages remain queued; with an empty queue the processor
            // is not waited for at all.
            logger.info("hoboCEServer.shutdownCEServer: There are " + getMessageQueue().getMessageListEntries().size() + " entries on the message queue, waiting for the queue processor to shut down");

            // The wait is clamped to between 5 and 120 seconds. A request of 300 waits up to 120,
            // a request of 2 is raised to 5, and 30 stays 30.
            int moreSeconds = Math.min( theDelayInSeconds, SHUTDOWN_DELAY );
            if (moreSeconds < 5) {
                moreSeconds = 5;
            }

            int iWait;
            // Each pass ends the wait if the processor is null or TERMINATED; otherwise it sleeps
            // one second, so the loop runs for at most about moreSeconds seconds.
            for (iWait=0; iWait<moreSeconds; iWait++) {

                if ((null == getCEQueueProcessor()) ||
                        (getCEQueueProcessor().getState() == Thread.State.TERMINATED))
                {
                    logger.info("hoboCEServer.shutdownCEServer: The queue processor has completed cleanup" );
                    break;
                }

                logger.warn("hoboCEServer.shutdownCEServer: Inside queue processor wait loop, iWait=" + iWait +
                        ", iRealDelay=" + moreSeconds );

                try
                {
                    sleep(1);
                }
                catch (InterruptedException ex)
                {
                    ;
                }
                logger.info("hoboCEServer.shutdownCEServer: The queue processor shutdown loop is running, count = " + iWait );

            }

            // iWait equals moreSeconds only when the loop ran out without reaching the break.
            if (iWait == moreSeconds) {
                logger.warn("hoboCEServer.shutdownCEServer: The wait for the queue processor thread to quit expired before thread quit!");
            }
            else {
                logger.info("hoboCEServer.shutdownCEServer: The queue processor wait loop has exited");
            }
        }
        else {
            logger.info("hoboCEServer.shutdownCEServer: There are no entries on the message queue, not waiting for the queue processor to shut down");
        }

        // Interrupt any commands still on the command list.
        if (null != getOCEReceiver())
            shutdown_CE_ClearCommands();


        // Commands left on the command list have already been interrupted after the queue wait.
        // The running flag is cleared last, and every path of this method returns true.
        setCEIsRunning(false);
        logger.info("hoboCEServer.shutdownCEServer: CE shutdown is complete");

        return( true );
    }

    // Utility functions

    // Sleep for numSeconds
    public static void sleep( int numSeconds ) throws InterruptedException
    {
        // Takes whole seconds and multiplies by 1000 in int arithmetic. 2147483 seconds still
        // fits, but 2147484 wraps to a negative value; Thread.sleep rejects that with
        // IllegalArgumentException, which the second catch only prints.
        int numMillis = 0;
        try
        {
            // Convert seconds to milliseconds.
            numMillis = numSeconds * 1000;
            Thread.sleep(numMillis);
        }
        catch ( InterruptedException iex )
        {
            // Interruption is printed and rethrown, so callers must handle InterruptedException;
            // other exceptions are only printed.
            System.out.println("hoboCEServer.sleep caught/re-throwing InterruptedException");
            throw iex;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Sleep for numSeconds without throwing
    public static void sleep_ex( int numSeconds )
    {
        try
        {
            // Interruption is swallowed as well. Thread.sleep clears the interrupt status when it
            // throws, and nothing here sets it again.
            Thread.sleep( numSeconds * 1000 );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }

    }

    // Sleep for numMillis
    public static void sleepi( int numMillis ) throws InterruptedException
    {
        try
        {
            // Millisecond version of sleep that rethrows interruption; a negative value throws
            // IllegalArgumentException, which the second catch prints.
            Thread.sleep( numMillis );
        }
        catch ( InterruptedException e1 )
        {
            System.out.println("hoboCEServer.sleepi caught/re-throwing InterruptedException");
            throw e1;
        }
        catch ( Exception e1 )
        {
            e1.printStackTrace();
        }
    }

    // Sleep for numMillis without throwing
    public static void sleepi_ex( int numMillis )
    {
        try
        {
            // Millisecond version that swallows every exception, including interruption, whose
            // status Thread.sleep has already cleared.
            Thread.sleep( numMillis );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }

    }


    // Wait for the thread to finish, up to theMaxWaitTime plus two seconds.
    public static boolean waitForThread(Thread theThread, int theMaxWaitTime, int theSleepTime )
    {
        // Joins once for theMaxWaitTime plus 2000 ms, so 3000 becomes 5000. Returns false only
        // when the thread is still alive after the join. An interrupted join is logged and returns
        // true.
        boolean retVal = true;
        int slapTimeout = theMaxWaitTime + 2000;

        try
        {
            theThread.join(slapTimeout);
            if ( theThread.isAlive() )
            {
                logger.error( "hoboCEServer.waitForThread: timed out exit, command still alive" );
                retVal = false;
            }
            else
            {
                logger.info( "hoboCEServer.waitForThread: timed out exit, command finished" );
            }
        }
        catch (InterruptedException ex)
        {
            logger.info("hoboCEServer.waitForThread: Interrupted exit");
        }

        return ( retVal );
    }

    // Load the tray icon image for the current platform and connection state.
    public static Image getTrayImage( boolean isUp, Logger logger ) {
        // Picks the pc images when os.name contains Windows and the mac images otherwise; the _x
        // variants are used when isUp is false. The lookup uses the system class loader, and a
        // missing resource returns null.
        String imageResourceName = "Milebex/Images/newschenkcons/";
        URL iconURL;

        if (System.getProperty("os.name").indexOf("Windows") != -1) {
            iconURL = ClassLoader.getSystemResource( imageResourceName + (isUp ? "beltarix_tray_pc.png" : "beltarix_tray_pc_x.png") );
        }
        else {
            iconURL = ClassLoader.getSystemResource( imageResourceName + (isUp ? "beltarix_tray_mac.png" : "beltarix_tray_mac_x.png") );
        }

        if (iconURL == null) {
            logger.error( "hoboCEServer.getTrayImage: Tray icon failed to load!!!");
            return ( null );
        }

        return ( Toolkit.getDefaultToolkit().getImage(iconURL) );
    }

    /**
     * Scans every cache value, compares getShortID, and returns the first match or null. Overloads
     * are picked by argument type, so an int argument such as 5 widens to long and reaches the
     * serial-number overload; a short is needed to reach this one.
     */
    public OCEDeviceCacheEntry findEntryInCache(short theCacheID) {

        OCEDeviceCacheEntry theEntry = null;

        Collection ci = getDeviceCache().values();

        for (Iterator it = ci.iterator(); it.hasNext();) {
            OCEDeviceCacheEntry tmpEntry = (OCEDeviceCacheEntry) it.next();

            if (tmpEntry.getShortID() == theCacheID) {
                theEntry = tmpEntry;
                break;
            }
        }
        return( theEntry );
    }

    // Searches for the device in the cache based on Serial Number
    public OCEDeviceCacheEntry findEntryInCache(long theSerialNumber) {

        // The same linear scan, matching on serial number; it returns the first match or null.
        OCEDeviceCacheEntry theEntry = null;

        Collection ci = getDeviceCache().values();
        for (Iterator it = ci.iterator(); it.hasNext();) {
            OCEDeviceCacheEntry tmpEntry = (OCEDeviceCacheEntry) it.next();

            if (tmpEntry.getSerialNumber() == theSerialNumber) {
                theEntry = tmpEntry;
                break;
            }
        }
        return( theEntry );
    }

    public OCEDeviceCacheEntry findEntryInCache(String theSerialNumberString) {

        OCEDeviceCacheEntry theEntry = null;
        long theSerialNumber;

        // Long.decode accepts decimal, 0x or # hex and leading-zero octal, so 0x1F and #1F give 31
        // and 017 gives 15. An unparsable or null string returns null without scanning.
        try {
            theSerialNumber = Long.decode( theSerialNumberString).longValue();
        }
        catch (Exception ex) {
            return (theEntry);
        }

        Collection ci = getDeviceCache().values();
        for (Iterator it = ci.iterator(); it.hasNext();) {
            OCEDeviceCacheEntry tmpEntry = (OCEDeviceCacheEntry) it.next();

            if (tmpEntry.getSerialNumber() == theSerialNumber) {
                theEntry = tmpEntry;
                break;
            }
        }
        return( theEntry );
    }

    /**
     * The key must match the given string exactly, so a serial number written in another format
     * finds no update.
     */
    public boolean isFWUpdateAvailable( String serialNumberString ) {
        boolean retVal = false;

        if (getOCEFirmwareUpdates().getFWUpdateList().containsKey( serialNumberString)) {
            retVal = true;
        }

        return ( retVal );
    }

    public Calendar getTimeCEStarted() {
        return timeCEStarted;
    }

    public void setTimeCEStarted(Calendar timeCEStarted) {
        this.timeCEStarted = timeCEStarted;
    }

    public Map getDeviceCache() {
        return deviceCache;
    }

    public void setDeviceCache(Map deviceCache) {
        this.deviceCache = deviceCache;
    }

    public boolean isCEShuttingDown() {
        return shuttingDown;
    }

    public void setShuttingDown(boolean shuttingDown) {
        this.shuttingDown = shuttingDown;
    }

    public OCEDataStorage getCEDataStorage() {
        return ceDataStorage;
    }

    public void setCEDataStorage(OCEDataStorage ceDataStorage) {
        this.ceDataStorage = ceDataStorage;
    }

    public boolean isTrafficReportRunning() {
        return trafficReportRunning;
    }

    public void setTrafficReportRunning(boolean trafficReportRunning) {
        this.trafficReportRunning = trafficReportRunning;
    }

    public OCEHOBOwareClient getOCEHOBOwareClient() {
        return oceHOBOwareClient;
    }

    public void setOCEHOBOwareClient(OCEHOBOwareClient hoboWareAppInterface) {
        this.oceHOBOwareClient = hoboWareAppInterface;
    }

    public OCEReceiver getOCEReceiver() {
        return oceReceiver;
    }

    public void setOCEReceiver(OCEReceiver receiver) {
        this.oceReceiver = receiver;
    }

    public OCEMessageList getMessageQueue() {
        return messageQueue;
    }

    public void setMessageQueue(OCEMessageList messageQueue) {
        this.messageQueue = messageQueue;
    }

    public OCEMessageList getMessageLog() {
        return messageLog;
    }

    public void setMessageLog(OCEMessageList messageLog) {
        this.messageLog = messageLog;
    }

    /**
     * The running state lives on the frame; with no frame set, this returns false.
     */
    public boolean isCERunning() {

        if ( getServiceInterface() != null )

            return ( getServiceInterface().isRunning() );

        else

            return( false );
    }

    public void setCEIsRunning(boolean isRunning)
    {
        // Without a frame the call does nothing, so the running state is not recorded.
        if ( getServiceInterface() != null )

            getServiceInterface().setIsRunning( isRunning );

    }

    public hoboCEServer getHoboCEServer() {
        return ceServer;
    }

    public void setHoboCEServer(hoboCEServer ceServer) {
        this.ceServer = ceServer;
    }

    /**
     * The management object is kept on the frame, so the frame must be set; startup_CE_JMX stores
     * the object there.
     */
    public OnsetCEMBServer getOnsetCEMBServer() {
        return (OnsetCEMBServer)getServiceInterface().getManagementObject();
    }

    public void setOnsetCEMBServer(OnsetCEMBServer theObject) {
        getServiceInterface().setManagementObject( theObject );
    }

    /**
     * Returns a thread that has not been started. Calling start() runs shutdownCEServer with the
     * given delay on that thread rather than on the caller's thread.
     */
    public hoboCEServer.OCEShutDownCE createOCEShutDownCEInstance(int theDelayInSeconds)
    {
        return new OCEShutDownCE( this, theDelayInSeconds );
    }

    public BrinoRiaFrame getServiceInterface() {
        return serviceInterface;
    }

    public void setServiceInterface(BrinoRiaFrame serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public OCEQueueProcessor getCEQueueProcessor() {
        return ceQueueProcessor;
    }

    public void setCEQueueProcessor(OCEQueueProcessor ceQueueProcessor) {
        this.ceQueueProcessor = ceQueueProcessor;
    }

    public OCEHouseKeeping getHouseKeepingObject() {
        return houseKeepingObject;
    }

    public void setHouseKeepingObject(OCEHouseKeeping houseKeepingObject) {
        this.houseKeepingObject = houseKeepingObject;
    }

    public OCEDataPacketsManager getDataPacketsManager() {
        return dataPacketsManager;
    }

    public void setDataPacketsManager(OCEDataPacketsManager dataPacketsManager) {
        this.dataPacketsManager = dataPacketsManager;
    }

    public OCESensorAlarmsProcessor getSensorAlarmsProcessor() {
        return sensorAlarmsProcessor;
    }

    public OCEBatteryAlarmsProcessor getBatteryAlarmsProcessor() {
        return batteryAlarmsProcessor;
    }

    public OCEHeartbeatManager getHeartbeatManager() {
        return heartbeatManager;
    }

    public OCEMissingDeviceManager getMissingDeviceManager() {
        return missingDeviceManager;
    }

    public static TrayIcon getTrayIcon() {
        return m_trayIcon;
    }

    public static void setTrayIcon(TrayIcon m_trayIcon) {
        hoboCEServer.m_trayIcon = m_trayIcon;
    }

    public static ResourceBundle getCEBundle() {
        return m_brinoRiaBundle;
    }

    public static void setCEBundle(ResourceBundle m_brinoRiaBundle) {
        hoboCEServer.m_brinoRiaBundle = m_brinoRiaBundle;
    }

    public OCENetworkNeighborhoodManager getOCEParentUpdateManager() {
        return oceParentUpdateManager;
    }

    public void setOCEParentUpdateManager(OCENetworkNeighborhoodManager oceParentUpdateManager) {
        this.oceParentUpdateManager = oceParentUpdateManager;
    }

    public ORunLoop getRunLoop() {
        return runLoop;
    }

    public void setRunLoop(ORunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public ThreadGroup getMasterThreadGroup() {
        return masterThreadGroup;
    }

    public void setMasterThreadGroup(ThreadGroup masterThreadGroup) {
        this.masterThreadGroup = masterThreadGroup;
    }

    public OCEDeviceFirmwareUpdates getOCEFirmwareUpdates() {
        return oceFirmwareUpdates;
    }

    public void setOCEFirmwareUpdates(OCEDeviceFirmwareUpdates oceFirmwareUpdates) {
        this.oceFirmwareUpdates = oceFirmwareUpdates;
    }

    public void setProcessingPlugEvent(boolean processingPlugEvent) {
        this.processingPlugEvent = processingPlugEvent;
    }

    public boolean isProcessingPlugEvent() {
        return processingPlugEvent;
    }

    public boolean isBulkFWUpdateInProcess() {
        return bulkFWUpdateInProcess;
    }

    public void setBulkFWUpdateInProcess(boolean bulkFWUpdateInProcess) {
        this.bulkFWUpdateInProcess = bulkFWUpdateInProcess;
    }

/**
 * A thread that runs shutdownCEServer with its stored delay and with true for wantsPrivilege.
 * Outside code gets one through createOCEShutDownCEInstance, because the constructor is protected.
 */
public static class OCEShutDownCE extends Thread
{
	private int delay;
	private hoboCEServer server;
	
	protected OCEShutDownCE(hoboCEServer hoboServer, int delay)
	{
		super();
		this.server = hoboServer;
		this.setDelay(delay);
	}
	public void run()
	{
		hoboCEServer.logger.info("OCEShutDownCE: invoking shutdownCEServer...");
		// Blocks this thread for the whole shutdown, including up to 120 seconds of waiting for
		// the queue processor.
		this.server.shutdownCEServer(this.getDelay(), true);
		hoboCEServer.logger.info("OCEShutDownCE: shutdownCEServer completed.");
	}
	/**
	 * Returns the delay.
	 * @return int
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Sets the delay.
	 * @param delay The delay to set
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

}

// ---Class definitions for nested classes
public static class ORunLoop extends Thread
{
	protected ORunLoop(hoboCEServer hoboServer, USBDriver driver){
		super();
		this.driver = driver;
	}
	/**
	 * Runs the driver's blocking runLoop on this thread. The thread ends when that call returns or
	 * throws, and at once when the driver is null.
	 */
	public void run() {
		// ---Use the 'runLoop()' native method as our implementation
		try
		{
			if(this.driver != null)
			{
				this.driver.runLoop();
			}
		}
		catch(Exception ex)
		{
			hoboCEServer.logger.error("hoboCEServer.ORunLoop.run: caught exception, ex = " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	/**
	 * Declared after the methods and assigned once in the constructor.
	 */
	private USBDriver driver = null;
}
}   //   End of hoboCEServer class definition
