/*
 * Acts as the central link between the application and its data loggers. Construction runs
 * initializeSystem once: it sets up the java.util.logging and log4j message levels, creates the
 * native USB driver and its run-loop thread unless drivers are ignored, and tries to load a
 * signing class. Later calls list USB, serial, TCP and remote devices as ODevice records, create
 * OLogger and OMeasurement subclasses by class name through reflection, and read logger memory in
 * 256-byte blocks. State such as the current log level, the driver, the serial device count and
 * the active connection is kept on the instance, while the platform code is static and set once at
 * class load. shutdownOnsetSystem is the counterpart of construction and stops the run loop before
 * releasing the native interface.
 */
package RalreVan;

import java.util.logging.Formatter;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

import java.util.logging.ErrorManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.SwingUtilities;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.EnabledCommPortFinder;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.OWinFolders;
import Milebex.OnsetLogging;
import Milebex.PreferencesDialog;
import Milebex.RemoteConnectionDialog;

import Serialio.SerialPortLocal;

import interfaces.ApplicationInterface;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class OnsetSystem 
{
	/* Resource Bundles */
	protected static ResourceBundle olmessageBundle =
			ResourceBundle.getBundle("RalreVan/OLMessage");
	/**
	 * Preference node that the device code reads for "comm_port", "slow_serial" and
	 * "devicetype_sel", so changing those settings changes port filtering, probe timeouts and USB
	 * counting without any change to this class.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		// initialized to general node
	protected boolean ignoreDrivers = false;
    /**
     * log4j logger that every writeLoggingMessage overload writes to; the java.util.logging
     * objects below only receive their levels and handlers from this class.
     */
    private static Logger log = Logger.getLogger(OnsetSystem.class);
	
	/* Object Information */
	private MacUSBDriver driver;					// driver interface
	/**
	 * Main frame, set from outside through setMilebexFrame; createMeasurementInstance and
	 * writeUSBLoggingMessage dereference it, so those paths need it to be set before they run.
	 */
	private MilebexFrame pcFrame;				// pointer to main PC frame
	/**
	 * Thread created by launchBrinoRia; it stays null until that method is called.
	 */
	private OCEStartCE startCE;					// monitor for starting the collection engine
	/**
	 * java.util.logging logger set in initializeSystem before the first setLogMessageLevel call,
	 * because setLogMessageLevel calls setLevel on it and walks its parent's handlers.
	 */
	private java.util.logging.Logger objLogger;	// a reference to the logging object
	
	/* Operating System Support Methods */
	public OnsetSystem()
	{
		// ignoreDrivers keeps its default of false here, so the native USB driver and run loop are
		// created.
		initializeSystem();
	}
	
	public OnsetSystem(boolean ignoreDriver)
	{
		// Must be assigned before initializeSystem runs, because that method reads it to decide
		// whether a MacUSBDriver is constructed at all.
		ignoreDrivers = ignoreDriver;
		initializeSystem();
	}
	
	/**
	 * Builds all runtime state in a fixed order: log levels first, because setLogMessageLevel
	 * needs the global logger, then handler setup, then the driver and run loop, and finally the
	 * optional signing class. Failures in the signing step are only logged, so construction always
	 * completes.
	 */
	private void initializeSystem()
	{ 
		boolean bConsoleLogging = true;
		// The returned instance is not kept; the call is made before any logging so the shared
		// logging object exists first.
		OnsetLogging.getInstance();
       
	    /*
	     * Disable console logging until we figure out how this main class
	     * is being executed
	     */
	    setConsoleLogEnabled(false);
	    System.out.println("Platform name is " + System.getProperty("os.name"));
	    
		/* 
		 * We now start the log support. First set the logging threshold to ALL, then
		 * establish the global message logger and set its threshold
		 */
        logMessageLevel = Level.ALL;
	    // Has to come before the switch below, since each setLogMessageLevel call in it uses
	    // getGlobalMessageLogger().
	    setGlobalMessageLogger(java.util.logging.Logger.getLogger("HOBO.OLS.OnS"));
	    
	    /*
	     * Check the LogLevel system property. If it is not present, default to a value of 2
	     */
	    setIntegerLogLevel(Integer.getInteger("LogLevel", 2).intValue());
	    // Maps the integer LogLevel property to a java.util.logging threshold. For example
	    // -DLogLevel=3 gives FINE, and a missing property gives 2, which is INFO. An out-of-range
	    // value such as 9 sets the threshold to ALL but stores 4 as the integer level, and that 4
	    // is what is printed and later passed to driver.init. The driver is still null during
	    // these calls, so setLogMessageLevel skips its driver branch here.
	    switch (getIntegerLogLevel())
	    {
	    	case 0:
	    		setLogMessageLevel(Level.OFF);
	    		break;
	    		
	    	case 1:
	    		setLogMessageLevel(Level.SEVERE);
	    		break;
	    		
	    	case 2:
	    		setLogMessageLevel(Level.INFO);
	    		break;
	    		
	    	case 3:
	    		setLogMessageLevel(Level.FINE);
	    		break;
	    		
	    	case 4:
	    		setLogMessageLevel(Level.FINER);
	    		break;
	    		
	    	case 5:
	    		setLogMessageLevel(Level.FINEST);
	    		break;
	    		
	    	/* Set to ALL for unknown values */
	    	default:
	    		setLogMessageLevel(Level.ALL);
	    		setIntegerLogLevel(4);
	    		break;
	    }
	    /* 
	     * If the threshold is greater than INFO, then console logging is not enabled
	     */
	    if (getLogMessageLevel().intValue() > Level.INFO.intValue())
	    {
	       	// Level.OFF has the largest intValue and SEVERE is 1000 against 800 for INFO, so only
	       	// LogLevel 0 and 1 turn console logging off; levels 2 to 5 and the ALL fallback leave
	       	// it on.
	       	bConsoleLogging = false;
	    }

	    System.out.println("OnsetSystem version is " + Milebex.getApplicationVersion());
	    System.out.println("Value of LogLevel is " + getIntegerLogLevel());
	    System.out.println("Value of logging.Level is " + getLogMessageLevel().intValue());
	    
	    System.out.println("Console logging " + (bConsoleLogging ? "is " : "is not ") + "enabled");
	    
	    /*
	     * We now loop through all the parent handlers and set their threshold to the same value as
	     * the global message logger
	     */
        if (getGlobalMessageLogger().getUseParentHandlers())
        { 
        	// Runs only when the global logger forwards to its parent: each parent handler gets
        	// the filter, the formatter, the current threshold and a printing error manager, so
        	// output that reaches those handlers uses this class's format.
        	Handler[] handlers;
        	java.util.logging.Logger parentLogger = getGlobalMessageLogger().getParent();	
        	handlers = parentLogger.getHandlers();
        	for (int i=0; i < handlers.length; i++)
        	{
        		Handler cHandler = handlers[i];
        		// The filter lets through only records whose logger name matches the name given to
        		// the global logger at the start of this method, so other libraries' records are
        		// dropped by these handlers.
        		cHandler.setFilter(new myFilter());
        		cHandler.setFormatter(new myFormatter());
	            cHandler.setLevel(getLogMessageLevel());
        		cHandler.setErrorManager(new myErrorManager());
        		
        		/* 
        		 * If console logging is not enabled and the console handler is present,
        		 * set the handler level to OFF so that console logging does not activate
        		 */
        		if ((bConsoleLogging == false) &&
        			cHandler.getClass().getName().equals("java.util.logging.ConsoleHandler"))
        		{
    	            // Overrides the level set two lines above, so the console handler stays silent
    	            // while the other parent handlers keep the threshold.
    	            cHandler.setLevel(Level.OFF);
        		}
        	}
        }
        
        /*
         * Assure that common logger also has the correct logging level
         */
        getGlobalMessageLogger().setLevel(getLogMessageLevel());
        
        /*
         * We now turn off default logging
         */
        getGlobalMessageLogger().getParent().setLevel(Level.OFF);
        // The parent logger was just set to OFF, but the global logger keeps its own explicit
        // level, and records it forwards go straight to the parent's handlers without the parent's
        // level being checked, so its output still reaches them.
        writeLoggingMessage("Message logging object established");
        
        // When the log_usb_to_file system property is "true", messages sent through
        // writeUSBLoggingMessage are also echoed to the frame console.
        if (System.getProperty("log_usb_to_file", "false").equals("true"))
        {
        	writeLoggingMessage("Enabling USB logging");
        	enableUSBLogging(Level.ALL);
        }
        	
        writeLoggingMessage("System properties:");
        writeLoggingMessage("   user.home = " + System.getProperty("user.home"));
        writeLoggingMessage("   user.dir  = " + System.getProperty("user.dir"));
        writeLoggingMessage("   java.io.tmpdir = " + System.getProperty("java.io.tmpdir"));

	    // The date and time are formatted with a short date style and a full time style, the same
	    // styles myFormatter uses for each record.
	    System.out.println("HOBOware launched " + 
	    		DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
        
	    /* First see if we can establish a driver with which to talk to the OS */
	    writeLoggingMessage(Level.FINER, "Establishing the MacUSBDriver object");
        /* No USB driver is used when drivers are ignored */
        if (ignoreDrivers == false)
        {
        	/* Establish an interface to the USB driver */
			driver = new MacUSBDriver();
        }
		// driver is non-null only when ignoreDrivers was false, so this branch and the run loop
		// are skipped entirely in driverless mode.
		if (driver != null)
		{
			/* Store a pointer to "this" */
			driver.storeOnsetSystem(this);
			/*
			 * Now get the logging path for the driver logging file
			 */
			String strLogPath = OnsetLogging.determineLogFileLocation() +
			System.getProperty("file.separator");
		
			writeLoggingMessage(Level.FINER, "OnsetSystem: Initializing the OUSB driver, with log path = "
					+ strLogPath);
			/*
			 * Pass the path as a zero-terminated byte array to the native code
			 */
			byte[] bytArray = new byte[strLogPath.length() + 1];
			// The array was made one byte longer than the path, so its last slot can hold the
			// terminator; for a path of length 6 the array has 7 bytes and index 6 holds 0.
			System.arraycopy(strLogPath.getBytes(), 0, bytArray, 0, strLogPath.length());
			bytArray[strLogPath.length()] = 0;
			writeLoggingMessage(Level.FINEST, "OnsetSystem: Log path from byte array = "
					+ new String(bytArray));
			writeLoggingMessage(Level.FINER, "OnsetSystem: Calling init() on the driver interface");
			// The driver receives the integer scale from 0 to 5, not a java.util.logging level;
			// later changes go through setLogMessageLevel, which converts to the same scale.
			driver.init(getIntegerLogLevel(), bytArray);

            /* Get the run loop running so that we can receive insertion and removal messages */
			writeLoggingMessage(Level.FINER, "OnsetSystem: Establishing the OUSB run loop");
		    // The native runLoop blocks, so it runs on its own thread and the constructor can
		    // return; it must start after driver.init, and shutdownOnsetSystem relies on oRunLoop
		    // being non-null to know it has to stop it.
		    oRunLoop = new ORunLoop(this);
		    oRunLoop.start();
		}
		else
		{
			writeLoggingMessage(Level.FINER,
	    			"Establishing the MacUSBDriver object failed!!! - No device listener established");
		}
		
    	/* Set the count of serial devices to zero */
    	setSerialDeviceCount(0);

		// Performance logging is only activated when the hoboware.enable.perfmon system property
		// is exactly "true".
		if ("true".equals(System.getProperty("hoboware.enable.perfmon")))
		{
			writeLoggingMessage("Starting performance logging");
			PerfLogging.activate();
			PerfLogging.getInstance().startMemoryLogging();
		}
		writeLoggingMessage(Level.FINER, "OnsetSystem constructor finished");

        String strURL = "file:/";
        String cPath = "RalreVan.";
        String fullPath;
        String strClassName = null;
        Class theClass = null;
        URL[] pathURLs = null;
		
		try
		{
            // A URLClassLoader built from a URL array has the system class loader as its parent,
            // so classes already on the class path are found by delegation before the "file:/"
            // root is searched.
            pathURLs = new URL[]{new URL(strURL)};
			URLClassLoader objLoader = new URLClassLoader(pathURLs);
            // OSignGenerate is tried first and OSignVerify is the fallback. loadClass signals a
            // missing class with ClassNotFoundException, so if the fallback is also missing the
            // exception goes to the outer catch and no sign object is set.
            strClassName = "OSignGenerate";
            fullPath = cPath + strClassName;
            try
            {
                theClass = objLoader.loadClass(fullPath);
            }
            catch (ClassNotFoundException cnfe)
            {
                theClass = null;
            }
            if (theClass == null)
            {
            	writeLoggingMessage("Failed to load the " + fullPath + " class file");
            	strClassName = "OSignVerify";
            	fullPath = cPath + strClassName;
                theClass = objLoader.loadClass(fullPath);
                if (theClass == null)
                {
                	writeLoggingMessage("Failed to load the " + fullPath + " class file");
                }
            }

            if (theClass != null)
            {
	    		// newInstance needs an accessible no-argument constructor, and the result must be
	    		// an OSign or the cast fails into the catch below.
	    		setOSignObject((OSign) theClass.newInstance());
	    		getOSignObject().setOnsetSystem(this);
	    		boolean retVal;
	    		// A false return from eraseKey does not remove the sign object; it stays loaded
	    		// but is marked not intact.
	    		retVal = getOSignObject().eraseKey(this);
	    		if (retVal == false)
	    		{
	    			writeLoggingMessage("Failed to generate the signature key - setting to no security mode");
	    			getOSignObject().setIntact(false);
	    		}
	    		writeLoggingMessage("Loaded the " + getOSignObject().getClass().toString());
            }
		}
		catch (Exception ex)
		{
	    	// Any failure here is only logged. If it happens before setOSignObject, oSignObject
	    	// stays null and isSignVerificationAvailable returns false.
	    	writeLoggingMessage("Caught exception " + ex.getMessage());
		}
	}
	
	/* shutdownOnsetSystem 
	 *   Kill off the OUSB runloop, close and de-allocate the interface to the OS
	 *
	 */
	public void shutdownOnsetSystem()
	{
		// Only acts when initializeSystem started a run loop, so the native killRunLoop and
		// release are never called in driverless mode.
		if (oRunLoop != null)
		{
			/* Kill the OUSB runloop */
	    	writeLoggingMessage("shutdownOnsetSystem: kill the OUSB run loop");
	    	// The native loop is told to stop before the Java thread is interrupted, because the
	    	// thread is blocked inside runLoop and an interrupt alone does not return control from
	    	// native code.
	    	killRunLoop();
	
	    	try
	    	{
	    		/* Interrupt the OUSB runloop */
	            oRunLoop.interrupt();
	            writeLoggingMessage("shutdownOnsetSystem: Interrupted the OUSB runloop");
	            // Clearing the field makes a second shutdown call a no-op.
	            oRunLoop = null;
	    	}
	    	catch (Exception ex)
	    	{
	    		writeLoggingMessage("shutdownOnsetSystem: Exception caught killing off the runloop - " + ex.getMessage());
	    	}
	    	
	    	/* Close and de-allocate the interface to the OS services */
	    	release();
		}
	}

	/**
	 * Starts as OFF and is replaced during initializeSystem; the one-argument writeLoggingMessage
	 * uses it as the level of every message it writes.
	 */
	private Level logMessageLevel = Level.OFF;
	/**
	 * Integer form of the threshold on the 0 to 5 scale used by the LogLevel property and by the
	 * driver.
	 */
	private int integerLogLevel;
	/**
	 * Set once by the static block and read by all the platform tests and by myFormatter for its
	 * line endings.
	 */
	public static int platform;
    public static String m_strOSVersion;
	/**
	 * Number of serial loggers found by the last listDevices scan; getDeviceCount adds it to the
	 * live USB count.
	 */
	private int serialDeviceCount;
	/**
	 * Connection that the serial and TCP probes close before they open their own port, so two
	 * connections do not stay open at once.
	 */
	private OConnect objConnect;
	private boolean usbLoggingEnabled;
	private boolean consoleLogEnabled;
    private DebugConsoleHandler debugConsoleHandler;
	/**
	 * Plain holder for a readout buffer; this class only stores and returns it.
	 */
	private byte[] forceReadoutBuffer;
	/**
	 * Array last returned by listDevices when it found devices; a scan that finds nothing returns
	 * null and leaves the old array in place.
	 */
	public ODevice[] m_objDevices;
	private OSign oSignObject;
	private boolean retryIsWarranted;
	private ORunLoop oRunLoop;

    public static final int PLATFORM_UNDEFINED = 0;
    public static final int PLATFORM_OSX = 1;
    public static final int PLATFORM_LINUX = 2;
    public static final int PLATFORM_WINDOZE = 3;
    
    public static final String PLATFORM_OSX_STR = "mac";
	public static final String PLATFORM_LINUX_STR = "linux";
	public static final String PLATFORM_WINDOZE_STR = "windows";
	
	/* There are three type of logging devices that can be set and read. The first type
	 * is USB, the second is Serial, and the third is both USB and Serial
	 */
	public static final int USB_ONLY = 1;
	/**
	 * listDevices and getUSBDeviceCount compare these values for equality, so USB_AND_SERIAL is
	 * its own selection and is not tested as a combination of bits.
	 */
	public static final int SERIAL_ONLY = 2;
	public static final int USB_AND_SERIAL = 3;
    
	public static final String MAC_SERIAL_DEVICE_NAME_PREFIX = "tty.USA19QW";
	public static final int LOGGER_PID_U30 = 769;

	/*
	 * Static code block
	 */
    static
	{
        // Checks os.name for "Windows", then "Mac", then "Linux", and the first match wins; for
        // example "Mac OS X" gives PLATFORM_OSX, and any other name gives PLATFORM_UNDEFINED.
        String os = System.getProperty("os.name");
        m_strOSVersion = System.getProperty("os.version");
        if(os.indexOf("Windows") != -1) {
        	platform = PLATFORM_WINDOZE;
        }
        else if(os.indexOf("Mac") != -1) {
        	platform = PLATFORM_OSX;
        }
        else if(os.indexOf("Linux") != -1) {
        	platform = PLATFORM_LINUX;
        }
        else {
        	platform = PLATFORM_UNDEFINED;
        }
	}

	public boolean isConsoleLogEnabled()
	{
		return consoleLogEnabled;
	}

	public void setConsoleLogEnabled(boolean consoleLogEnabled)
	{
		this.consoleLogEnabled = consoleLogEnabled;
	}

	public int getIntegerLogLevel()
	{
		return integerLogLevel;
	}

	public void setIntegerLogLevel(int integerLogLevel)
	{
		this.integerLogLevel = integerLogLevel;
	}

		public boolean isRetryWarranted()
		{
			return retryIsWarranted;
		}
	
	    public void setRetryIsWarranted(boolean bCondition)
	    {
	    	retryIsWarranted = bCondition;
	    }

	    public boolean isSignVerificationAvailable()
		{
	    	if (getOSignObject() != null)
	    		return true;
	    	else
	    		return false;
		}
	    
		public OSign getOSignObject()
		{
			return this.oSignObject;
		}
	    
		public void setOSignObject(OSign sign)
		{
			oSignObject = sign;
		}

		public OCEStartCE getOCEStartCE() {
			return startCE;
		}

		public void setOCEStartCE(OCEStartCE startCE) {
			this.startCE = startCE;
		}
	
	/**
	 * Builds a fully initialised logger for a device. It closes the device if it is open, rejects
	 * bad-battery devices, loads the class named by lookupLoggerClass, calls initObject, and for
	 * USB loggers without supplied data runs GETBASE, then calls getLoggerInfo. Every failure path
	 * calls deleteLogger on a logger that was already created and ends in an OException, except a
	 * false getLoggerInfo result, which returns null.
	 */
	public OLogger createLoggerInstance(ODevice device, byte [] arrLoggerData)
		throws OException
	{
	    Class theClass;
	    String strClassName;
	    String strURL = "file:/";
	    String cPath = "RalreVan.";
	    String fullPath;
	    URL[] pathURLs = null;
	    OLogger olLogger = null;
		
		// The logger is set up against a closed device, so a device left open by an earlier caller
		// is closed first.
		if (device.isOpen() == true)
		{
	    	writeLoggingMessage("Entering createLoggerInstance, device is already open!!! ");
	    	device.deviceCommClose(this);
		}

        // The bad-battery OException thrown next is not inside the inner try, so it goes to the
        // outer OException catch, which logs it and rethrows a copy.
        try{
        	/*
        	 * If the device is a bad battery logger, return now.
        	 * No need to get more specific information about a bad battery
        	 */
        	if (device.isBadBattery() == true)
            	throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.LOGGER_HAS_BAD_BATTERY, OMessageLibrary.getMessage(OMessageLibrary.LOGGER_HAS_BAD_BATTERY));

        	try{
                pathURLs = new URL[]{new URL(strURL)};
    			URLClassLoader objLoader = new URLClassLoader(pathURLs);
        	
    			/* We can't create a logger object without a device object */
    			if (device == null)
    				return null;
    			else
    			{
	                // For example a USB device, which has comm class 2, with PID 769 gives
	                // "OLoggerUF769", loaded here as "RalreVan.OLoggerUF769".
	                strClassName = lookupLoggerClass(device);
	                fullPath = cPath + strClassName;
    				
	                /*
    				 * If we are operating in the lite UI mode then we leave out
    				 * any classes that are not part of the lite version
    				 */
    				if (HOBOware.isLiteVersion() == true)
    				{
	                	// In lite mode a class listed in CLASSES_NOT_IN_LITE gets an empty name.
	                	// loadClass("") then throws ClassNotFoundException, which the catch below
	                	// turns into COULD_NOT_INSTANTIATE_LOGGER_OBJECT.
	                	if (HOBOware.CLASSES_NOT_IN_LITE.contains(fullPath))
	                	{
	                		/* Create an empty string that will not match any classes */
	                		fullPath = "";
	                	}
    				}
	                theClass = objLoader.loadClass(fullPath);
	        		if (theClass == null)
	        		{
	        			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));
	        		}
    			}
			
	    		// The loaded class must be a subclass of OLogger with a no-argument constructor;
	    		// otherwise the cast or newInstance fails into the catch below.
	    		olLogger = (OLogger) theClass.newInstance();
	    		writeLoggingMessage("Loaded the " + olLogger.getClass().toString());
	    		olLogger.initObject(this, device);
            	
                try
                {
    				// GETBASE runs only for USB loggers when no data array was passed in; when the
    				// caller supplies data, getLoggerInfo reads the logger details from that array
    				// instead.
    				if ((olLogger instanceof OLoggerUSB) && (arrLoggerData == null))
    				{
    					/* For a USB logger, get the BASE command info from the logger */
    					((OLoggerUSB) olLogger).executeGETBASECommand();
    				}
                }
                catch (Exception ex)
                {
                	/* If the logger object has been created, destroy it */
            		if (olLogger != null)
            		{
            			olLogger.deleteLogger();
            		}
		    		writeLoggingMessage("Exception thrown on createLoggerInstance while executing GETBASE command, ex = " +
		    				ex.getMessage());
            		// An OException keeps its own status and message, while any other failure in
            		// GETBASE is reported as COULD_NOT_COMMUNICATE_WITH_LOGGER.
            		if (ex instanceof OException)
            			throw new OException((OException) ex);
            		else
            			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
                }
        	}        	
        	catch (Exception ex)
        	{
            	/* If the logger object has been created, destroy it */
        		if (olLogger != null)
        		{
        			olLogger.deleteLogger();
        		}
	    		writeLoggingMessage("Exception thrown on createLoggerInstance, ex = " + ex.getMessage());
        		// The inner OExceptions pass through this catch, then through the outer OException
        		// catch, so each one is logged at several levels before it reaches the caller.
        		if (ex instanceof OException)
        			throw new OException((OException) ex);
        		else
        			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT));
        	}
			
			if (olLogger == null)
			{
				writeLoggingMessage("Failure to create logger object in createLoggerInstance");
	    		throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT));
			}
			
			/* 
			 * We can immediately set the static flag if we received logger data
			 * from the launcher
			 */
			if (arrLoggerData != null)
			{
				// Supplying a data array marks the logger as static before getLoggerInfo runs, so
				// getLoggerInfo sees the flag when it reads that data.
				olLogger.setStatic(true);
			}
			
			try
			{
				// A false result deletes the logger and returns null without throwing, so callers
				// must check for null as well as catch OException.
				boolean retVal = olLogger.getLoggerInfo(arrLoggerData);
				if (retVal != true)
				{
		        	/* If the logger object has been created, destroy it */
		    		olLogger.deleteLogger();
	        		writeLoggingMessage("Failure in getLoggerInfo, from createLoggerInstance");
					return null;
				}
			}
			catch (OException oex)
			{
            	/* If the logger object has been created, destroy it */
        		if (olLogger != null)
        		{
        			olLogger.deleteLogger();
        		}
        		OSwingUtilities.printStackTrace(oex, this);
	    		writeLoggingMessage("OException one thrown on createLoggerInstance, oex = " + oex.getMessage());
				throw new OException(oex);
			}
        }
        catch (OException oex)
        {
           	/* If the logger object has been created, destroy it */
    		if (olLogger != null)
    		{
    			olLogger.deleteLogger();
    		}
    		
    		OSwingUtilities.printStackTrace(oex, this);
    		writeLoggingMessage("OException two thrown on createLoggerInstance, oex = " + oex.getMessage());
        	throw new OException(oex);
        }
		catch (Exception ex)
		{
			/* If the logger object has been created, destroy it */
			if (olLogger != null)
			{
				olLogger.deleteLogger();
			}
			// getMessage can be null, for example for a NullPointerException, so the log line
			// falls back to toString; the thrown OException still carries getMessage.
			String strTemp = ex.getMessage();
			if (strTemp == null)
				strTemp = ex.toString();
			writeLoggingMessage("Exception two thrown on createLoggerInstance, ex = " + strTemp);
			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, ex.getMessage());
		}
		
		return olLogger;
	}
	
	/*
	 * This method creates the object but doesn't perform any actions on it yet.
	 * The calling method executes the startup actions
	 */
	public OLogger createLoggerInstanceShell(ODevice device, boolean bIsStatic)
		throws OException
	{
	    // Like createLoggerInstance, but it skips the lite-mode filter and getLoggerInfo. A static
	    // shell also skips initObject and GETBASE, so no command is sent to the device; the caller
	    // performs the startup steps. On success the static flag and the device's version number
	    // are copied onto the logger.
	    Class theClass;
	    String strClassName;
	    String strURL = "file:/";
	    String cPath = "RalreVan.";
	    String fullPath;
	    URL[] pathURLs = null;
	    OLogger olLogger = null;
		
		/* If the device is open, then close it */
		if (device.isOpen() == true)
		{
	    	writeLoggingMessage("Entering createLoggerInstanceShell, device is already open!!! ");
	    	device.deviceCommClose(this);
		}

        try{
        	/*
        	 * If the device is a bad battery logger, return now.
        	 * No need to get more specific information about a bad battery
        	 */
        	if (device.isBadBattery() == true)
            	throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.LOGGER_HAS_BAD_BATTERY, OMessageLibrary.getMessage(OMessageLibrary.LOGGER_HAS_BAD_BATTERY));

        	try{
                pathURLs = new URL[]{new URL(strURL)};
    			URLClassLoader objLoader = new URLClassLoader(pathURLs);
        	
    			/* We can't create a logger object without a device object */
    			if (device == null)
    				return null;
    			else
    			{
	                strClassName = lookupLoggerClass(device);
	                fullPath = cPath + strClassName;
	                theClass = objLoader.loadClass(fullPath);
	        		if (theClass == null)
	        		{
	        			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));
	        		}
    			}
			
	    		olLogger = (OLogger) theClass.newInstance();
	    		writeLoggingMessage("createLoggerInstanceShell: Loaded the " + olLogger.getClass().toString());
            	
            	/* If the loggger is not static */
            	if (bIsStatic == false)
            	{
            		// Only non-static shells are bound to the device, so a static shell can be
            		// built for a device record that has no open connection.
            		olLogger.initObject(this, device);
            	
	                try
	                {
            	        // Unlike createLoggerInstance, this always runs GETBASE for a non-static
            	        // USB logger, because no logger data array is passed in.
            	        if (olLogger instanceof OLoggerUSB)
        				{
        					/* For a USB logger */
        					((OLoggerUSB) olLogger).executeGETBASECommand();
        				}
	                }
	                catch (Exception ex)
	                {
	                	/* If the logger object has been created, destroy it */
	            		if (olLogger != null)
	            		{
	            			olLogger.deleteLogger();
	            		}
			    		writeLoggingMessage("createLoggerInstanceShell: " +
			    				"Exception thrown while executing GETBASE command, ex = " +
			    				ex.getMessage());
	            		if (ex instanceof OException)
	            			throw new OException((OException) ex);
	            		else
	            			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
	                }
            	}
        	}        	
        	catch (Exception ex)
        	{
            	/* If the logger object has been created, destroy it */
        		if (olLogger != null)
        		{
        			olLogger.deleteLogger();
        		}
	    		writeLoggingMessage("createLoggerInstanceShell: Exception thrown, ex = " + ex.getMessage());
        		if (ex instanceof OException)
        			throw new OException((OException) ex);
        		else
        			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT));
        	}
			
			if (olLogger == null)
			{
				writeLoggingMessage("createLoggerInstanceShell: Failure to create logger object");
	    		throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT));
			}
			
			/* Indicate whether the loggger can or cannot be static */
			olLogger.setStatic(bIsStatic);
        }
        catch (OException oex)
        {
           	/* If the logger object has been created, destroy it */
    		if (olLogger != null)
    		{
    			olLogger.deleteLogger();
    		}
	    	writeLoggingMessage("createLoggerInstanceShell: OException two thrown, oex = " + oex.getMessage());
        	throw new OException(oex);
        }
		catch (Exception ex)
		{
			/* If the logger object has been created, destroy it */
			if (olLogger != null)
			{
				olLogger.deleteLogger();
			}
			String strTemp = ex.getMessage();
			if (strTemp == null)
				strTemp = ex.toString();
			writeLoggingMessage("createLoggerInstanceShell: Exception two thrown, ex = " + strTemp);
			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_LOGGER_OBJECT, ex.getMessage());
		}
		
		// Reached only on success, because every failure path above throws; the version is cast to
		// short as the logger's setter expects.
		olLogger.setVersionNumber((short) device.getVersionNumber());
		
		return olLogger;
	}
	
	public OMeasurement createMeasurementInstance(String strClassName, String strLongDesc, String strProp, String strUnits, String strDispFormat, int nUnitIndex) throws OException
	{
		// Delegates with bSetUnits false, so strUnits is only logged and the measurement keeps its
		// own unit.
		return createMeasurementInstance(strClassName, strLongDesc, strProp, strUnits, strDispFormat, nUnitIndex, false);
	}
	
	/**
	 * Creates a measurement object by class name and applies the description, property, unit
	 * index, optional unit and display format. All failures, including null names, missing classes
	 * and bad formats, come out as an OException with status COULD_NOT_INSTANTIATE_MEASURE_OBJECT;
	 * sneakyThrow passes any other Throwable on unchanged.
	 */
	public OMeasurement createMeasurementInstance(String strClassName, String strLongDesc, String strProp, String strUnits1, String strDispFormat, int nUnitIndex, boolean bSetUnits) throws OException
	{
		try
		{
			writeLoggingMessage("Entering createMeasurementInstance Classname is " + strClassName);
			writeLoggingMessage("Long desc = " + strLongDesc);
			writeLoggingMessage("Units = " + strUnits1);
			writeLoggingMessage("Unit index = " + nUnitIndex);

			try
			{				
				// A null class name is rejected up front, because loadClass(null) would fail in a
				// less direct way.
				if (strClassName == null)
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT));
				
			    Class theClass = null;
			    String strURL = "file:/";
			    OMeasurement olMeasObject = null;
			    URLClassLoader objLoader;
				try
				{
					// The class is first looked up by its exact name through a new loader;
					// delegation to the system loader means any class on the class path is found
					// this way.
					objLoader = new URLClassLoader(new URL[]{new URL(strURL)});	//setup new classloader
					/* First try loading the processor */
					try
					{
						theClass = objLoader.loadClass(strClassName);
					}
					catch (ClassNotFoundException e)
					{
						// When the name cannot be loaded, the frame's measurement list is searched
						// for an instance whose class has that exact name, and that instance's
						// class is reused. This path needs the frame to be set; a null frame
						// raises an exception that the outer catch turns into an OException.
						boolean bIsDefined = false;

						/* Check to see if we have a already have our target class */
						if ((getMilebexFrame().m_oMeasurementList != null) &&
							(getMilebexFrame().m_oMeasurementList.size() > 0))
						{
							for (int n=0; n < getMilebexFrame().m_oMeasurementList.size(); n++)
							{
								OMeasurement cMeasurement =
									(OMeasurement) getMilebexFrame().m_oMeasurementList.get(n);
								if (cMeasurement.getClass().getName().equals(strClassName))
								{
									theClass = cMeasurement.getClass();
									bIsDefined = true;
									break;
								}
							}
						}
						
						/* As a last resort, check the processors list */
						if ((getMilebexFrame().m_oMeasurementList != null) &&
							(getMilebexFrame().m_oMeasurementList.size() > 0))
						{
							// The second search rewrites every "RalreVan" in the name to
							// "Processors", so "RalreVan.OTemp" is matched as "Processors.OTemp".
							// The rewrite runs even when the first search already found a class.
							for (int n=0; n < getMilebexFrame().m_oMeasurementList.size(); n++)
							{
								OMeasurement cMeasurement =
									(OMeasurement) getMilebexFrame().m_oMeasurementList.get(n);
								if (strClassName.startsWith("RalreVan"))
									strClassName = strClassName.replace("RalreVan", "Processors");
								if (cMeasurement.getClass().getName().equals(strClassName))
								{
									theClass = cMeasurement.getClass();
									bIsDefined = true;
									break;
								}
							}
						}
						
						/* if we didn't find target, then throw exception */
						if (bIsDefined == false)
							throw e;
					}
					
					// Reached with a class either from loadClass or from the list search; if
					// neither found one, the ClassNotFoundException was rethrown just above.
					if (theClass == null)
						throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT));
					
					olMeasObject = ((OMeasurement) theClass.newInstance());
					if (olMeasObject == null)
						throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT));
					
					if (strLongDesc != null)
						olMeasObject.setLongProp(strLongDesc);
					if (strProp != null)
						olMeasObject.setProp(strProp);
					olMeasObject.setUnitIndex(nUnitIndex);
					if (bSetUnits == true)
					{
						writeLoggingMessage("Explicitly setting units to " + strUnits1 + " in createMeasurementInstance");
						olMeasObject.setUnit(strUnits1);
					}
					
					// The supplied display format is applied only when the measurement has no
					// value patterns of its own or its current format is empty, so a measurement's
					// built-in format takes priority.
					if (olMeasObject.m_strAllValuePatterns == null || olMeasObject.m_strAllValuePatterns.length == 0 ||
								olMeasObject.getCurrentDisplayFormat().equals(""))
					{
						olMeasObject.setDisplayFormat(strDispFormat);
						// The pattern must contain a ';' or substring throws, and the catch below
						// turns that into an OException. Only the positive part before the ';' is
						// used to derive the step below.
						String disFormatBefSemiColon = strDispFormat.substring(0, strDispFormat.indexOf(';'));
						// The value passed to setNumDecPlaces is a step size, not a count. For
						// "0.00;-0.00" the part before ';' is "0.00", the '.' is at 1, the
						// substring from 1 to the last '0' (3) is ".0", and adding '1' gives
						// ".01", so the step is 0.01. A leading '.' gives 1.0, a trailing '.'
						// gives 0.0, and a pattern with no '.' makes substring throw, so the
						// fallback 0.001 is used.
						int indexOfDeci = disFormatBefSemiColon.indexOf('.');
						if (indexOfDeci == 0)
						{
							olMeasObject.setNumDecPlaces(1.0);
						}
						else if (indexOfDeci == disFormatBefSemiColon.length() - 1)
						{
							olMeasObject.setNumDecPlaces(0.0);
						}
						else
						{
							try
							{
								String strbeforeZero = disFormatBefSemiColon.substring(indexOfDeci,
									disFormatBefSemiColon.lastIndexOf('0'));
								olMeasObject.setNumDecPlaces(Double.parseDouble(strbeforeZero + '1'));
							}
							catch (Exception e)
							{
								olMeasObject.setNumDecPlaces(0.001);
							}
						}
					}
					
					writeLoggingMessage("Loaded the " + olMeasObject.getClass().toString());
				}
				catch (Exception e)
				{
	        		OSwingUtilities.printStackTrace(e, this);
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT));
				}
		
				if (olMeasObject == null)
				{
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT));
				}
				else
				{
					return olMeasObject;
				}
			}
			catch (OException e)
			{
	    		// An OException built above is rethrown unchanged, so its status is not replaced
	    		// by the generic wrapping below.
	    		throw e;
		    }
			catch (Exception e)
			{
	            Exception ex = e;
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_INSTANTIATE_MEASURE_OBJECT, ex.getMessage());
			}
		}
		catch (Throwable thrown)
		{
			// sneakyThrow rethrows the original Throwable without wrapping it, so callers see the
			// same OException, RuntimeException or Error that was raised.
			throw sneakyThrow(thrown);
		}
    }
		
	/*
	 * listDevices
	 * 
	 * This is the entry point for asynchronous device scanning
	 */
	public ODevice[] listDevices()
	{
		// Scans both USB and serial devices; the serial part opens and probes each usable port, so
		// this call can be slow.
		return listDevices(USB_AND_SERIAL);
	}
	
	/*
	 * listDevices
	 * 
	 * This is the entry point for asynchronous device scanning
	 */
	public ODevice[] listDevices(int nDeviceType)
	{
		// Sizes a temporary array from the USB count plus every comm port, fills USB slots 0 to
		// nUSBCount-1, then probes only the usable ports and copies the results into an array of
		// exact length. For example, 2 USB devices and 3 ports of which 1 answers give a temporary
		// array of 5, a result of 3, and a serial count of 1. It returns null when nothing is
		// counted or no device is found.
		int nMarker = 0;
		int nSerialCount = 0;
		int nUSBCount = 0;
		ODevice[] tempDevices;

		/* First we need to determine how many devices are attached to the USB system */
		if ((nDeviceType == USB_ONLY) ||
			(nDeviceType == USB_AND_SERIAL))
			nUSBCount = getUSBDeviceCount();
		
		/* Now get the serial ports. */
		if ((nDeviceType == SERIAL_ONLY) || (nDeviceType == USB_AND_SERIAL))
		{
			nSerialCount = getAllCommPorts().size();
		}
		
		if ((nUSBCount + nSerialCount) == 0)
			return null;
		else
		{
			// The full port list is an upper bound, because only the ports that answer the probe
			// are stored later.
			tempDevices = new ODevice[nUSBCount + nSerialCount];
		}

		// Reading every USB device between beginTransaction and endTransaction keeps the driver's
		// device list consistent while the indexes 0 to nUSBCount-1 are walked.
		if ((driver != null) && ((nDeviceType == USB_ONLY) ||
			(nDeviceType == USB_AND_SERIAL)))
		{
			driver.beginTransaction();
			
			for (nMarker = 0; nMarker < nUSBCount; nMarker++){
				tempDevices[nMarker] = addUSBDeviceToCollection((short) nMarker);
			}
			
			driver.endTransaction();
		}
		
		// For USB_ONLY the temporary array already has exactly nUSBCount entries, so it is stored
		// and returned without trimming.
		if ((nDeviceType != SERIAL_ONLY) &&
			(nDeviceType != USB_AND_SERIAL))
		{
			m_objDevices = tempDevices;
			return tempDevices;
		}

		// The "comm_port" preference picks the ports that are actually probed; each probe opens
		// the port and reads two header blocks.
		ArrayList<String> commPorts = EnabledCommPortFinder.getUsablePorts(getAllCommPorts(),
				getPreferences().get("comm_port", ""));

	    int nGoodPortCount = 0;
		
	    for (String portName : commPorts)
	    {
	    	ODevice serialDevice = addSerialDeviceToCollection(portName);
	    	if (serialDevice != null) {
	    		tempDevices[nMarker] = serialDevice;
	    		nMarker++;
	    		nGoodPortCount++;
	    	}
	    }
	    
		// No serial logger answered: the serial count is reset, and the USB entries are returned
		// only if the driver still reports devices and the scan was not serial-only; otherwise the
		// result is null.
		if (nGoodPortCount == 0)
		{
		    setSerialDeviceCount(0);
		    
			if ((getUSBDeviceCount() > 0) &&
				(nDeviceType != SERIAL_ONLY))
			{
				ODevice[] verifiedDevArr = new ODevice[nUSBCount];
				for (int i=0; i < nUSBCount; i++)
				{
					verifiedDevArr[i] = tempDevices[i];
				}
				m_objDevices = verifiedDevArr;
				return verifiedDevArr;
			}
			else
				return null;
		}
		else
		{
		    // The count is stored before the array is trimmed, so getDeviceCount reflects this
		    // scan as soon as the method returns.
		    setSerialDeviceCount(nGoodPortCount);
			ODevice[] nTempDevices = new ODevice[nUSBCount + nGoodPortCount];
			for (int j=0; j < nTempDevices.length; j++)
			{
				nTempDevices[j] = tempDevices[j];
			}
			m_objDevices = nTempDevices;
			return nTempDevices;
		}
	}
	
	/*
	 * getDevice
	 * 
	 * This is the "master" getDevice call because all other calls cascade down
	 * to this one
	 */
	public ODevice getDevice(short nDeviceNumber)
	{
		// The device number is 1-based and is turned into the driver's 0-based index, so
		// getDevice(1) reads driver index 0 and getDevice(0) returns null. Any exception,
		// including a missing driver, returns null rather than propagating.
		ODevice tempDevice;
		short nLocalCount;
		
		try
		{
			/* Normalize the ID number */
			nLocalCount = (short) (nDeviceNumber - 1);
			
			if (nLocalCount != -1)
			{
				/* Create a "shell" device object */
				tempDevice = new ODevice();
				tempDevice.setSupported(false);
				// Unlike addUSBDeviceToCollection, the model number here is read from the driver
				// directly rather than derived from the PID.
				tempDevice.setDescription(driver.getDescription(nLocalCount));
				tempDevice.setSerialNumber(driver.getSerialNumber(nLocalCount).trim());
				tempDevice.setVendorNumber(driver.getVendorNumber(nLocalCount));
				tempDevice.setVendorName(driver.getVendorName(nLocalCount));
				tempDevice.setModelNumber(driver.getModelNumber(nLocalCount));
				tempDevice.setVersionNumber(driver.getVersionNumber(nLocalCount));

				int nPID = driver.getPID(nLocalCount);
	   			tempDevice.setRealPID(nPID);
				tempDevice.setDeviceHandle(driver.getLocationID(nLocalCount));
				// Comm class 2 sends lookupLoggerClass to its default branch, so the class name
				// becomes "UF" plus a PID of at least three digits.
				tempDevice.setCommClass(2);

				try
				{
					/* Check to see if we have a valid class */
					String strClassName = lookupLoggerClass(tempDevice);
					// The device is marked supported only when no file with this class name plus
					// ".class" exists in the working directory and the class loads from the
					// "RalreVan." package; in every other case it stays unsupported.
					String strTestName = strClassName + ".class";
					File targetFile = new File(strTestName);
					if(targetFile.exists() == false)
					{
                        String strURL = "file:/";
                        String cPath = "RalreVan.";
                        strClassName = cPath + strClassName;
                    	URL[] pathURLs = null;
                    	try
            	    	{
        		    		pathURLs = new URL[]{new URL(strURL)};
        					URLClassLoader objLoader = new URLClassLoader(pathURLs);
        			    	Class theClass = objLoader.loadClass(strClassName);
        			    	if (theClass != null)
        			    		tempDevice.setSupported(true);
            	    	}
            	    	catch (Exception e)
            	    	{
            	    		tempDevice.setSupported(false);
            	    	}
					}
					else
						tempDevice.setSupported(false);
				}
				catch (Exception e)
				{
					tempDevice.setSupported(false);
				}
				
				/* 
				 * Model 128 indicates the bad battery condition
				 */
				if (tempDevice.getModelNumber().compareTo(new String("128")) == 0)
				{
					tempDevice.setBadBattery(true);
					tempDevice.setDescription(olmessageBundle.getString("hobo.bad.battery"));
				}
				
				return (tempDevice);
			}
			else
				return null;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	public ODevice getDevice(int nDeviceID)
	{
		try
		{
			// The int overload treats its argument as a driver location ID, not as the 1-based
			// device number the short overload takes.
			return getOUSBDevice(nDeviceID);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
			
	public ODevice getDevice(String strDeviceID)
	{
		try
		{
			// A non-numeric string throws NumberFormatException and the method returns null.
			int nTemp = Integer.parseInt(strDeviceID);
			return getOUSBDevice(nTemp);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Finds the driver index for a location ID and builds the record through getDevice(short),
	 * adding 1 because that method subtracts 1. The transaction is ended on the found path before
	 * returning and otherwise at the end, so both paths close it.
	 */
	public ODevice getOUSBDevice(int nDeviceHandle)
	{
		short nCount;
		ODevice tempDevice;

		try
		{
			driver.beginTransaction();

			// -1 means no attached device has this location ID.
			nCount = driver.findDeviceWithLocationID(nDeviceHandle);
			
			if (nCount != -1)
			{
				tempDevice = getDevice((short) (nCount + 1));

				driver.endTransaction();

				return tempDevice;
			}
		}
		catch (Exception ex)
		{
		}

		driver.endTransaction();

		return null;
	}


	/**
	 * These three native methods are the run loop body called from ORunLoop, the call that stops
	 * it, and the release of the native interface; shutdownOnsetSystem calls the last two in that
	 * order.
	 */
	public native short runLoop();
	public native short killRunLoop();
	public native short release();
	

	/**
	 * Builds a device record from the driver entry at a 0-based index. Callers hold a driver
	 * transaction around it, as listDevices does.
	 */
	public ODevice addUSBDeviceToCollection(short pDeviceID)
	{
		ODevice tempDevice;
		
		tempDevice = new ODevice();
		tempDevice.setSupported(false);
		tempDevice.setDescription(driver.getDescription(pDeviceID));
		tempDevice.setSerialNumber(driver.getSerialNumber(pDeviceID).trim());
		tempDevice.setVendorNumber(driver.getVendorNumber(pDeviceID));
		tempDevice.setVendorName(driver.getVendorName(pDeviceID));
		
		/* We now store the real PID of the device */
		int nPID = driver.getPID(pDeviceID);
		tempDevice.setRealPID(nPID);
		// PIDs above 0x07FF on non-phoenix devices keep only their low 11 bits as a 3-digit model
		// and comm speed 2. For example PID 0x0B01 (2817) gives 2817 & 0x7FF = 769, so the model
		// is "769"; PID 0x0805 gives "005". Smaller PIDs such as 769 are used as they are, with
		// comm speed 1.
		if ((nPID > 0x07FF) && (tempDevice.isPhoenixDevice() == false))
		{
			String strTemp;
			strTemp = String.format("%03d", (nPID & 0x07FF));
			tempDevice.setModelNumber(strTemp);
			tempDevice.setCommSpeed(2);
		}
		else
		{
			tempDevice.setModelNumber(Integer.toString(nPID));
			tempDevice.setCommSpeed(1);
		}
		tempDevice.setVersionNumber((short) driver.getVersionNumber(pDeviceID));

		/* Note we always get a handle to a device */
		tempDevice.setDeviceHandle(driver.getLocationID(pDeviceID));
		// Comm class is always 2 here, so the comm-class test in the bad-battery check below
		// always passes and only the model number decides it.
		tempDevice.setCommClass(2);
		
		try
		{
			/* Verify existence of logger class */
			String strClassName = lookupLoggerClass(tempDevice);
			// Same support rule as getDevice: an existing class file in the working directory
			// leaves the device unsupported, and otherwise support depends on whether the class
			// loads.
			String strTestName = strClassName + ".class";
			File targetFile = new File(strTestName);
			if(targetFile.exists() == false)
			{
                String strURL = "file:/";
                String cPath = "RalreVan.";
                strClassName = cPath + strClassName;
            	URL[] pathURLs = null;
            	try
    	    	{
		    		pathURLs = new URL[]{new URL(strURL)};
					URLClassLoader objLoader = new URLClassLoader(pathURLs);
			    	Class theClass = objLoader.loadClass(strClassName);
			    	if (theClass != null)
			    		tempDevice.setSupported(true);
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		tempDevice.setSupported(false);
    	    	}
			}
			else
				tempDevice.setSupported(false);
		}
		catch (Exception e)
		{
			tempDevice.setSupported(false);
		}
		
		/* 
		 * Model 128 indicates the bad battery condition
		 */
		if ((tempDevice.getCommClass() == 2) &&
			(tempDevice.getModelNumber().compareTo(new String("128")) == 0))
		{
			tempDevice.setBadBattery(true);
			tempDevice.setDescription(olmessageBundle.getString("hobo.bad.battery"));
		}
		
		/* Set the canBlink flag */
		tempDevice.setBlinkable();
		
		/* Check the device against its PID for shuttle handling */
		tempDevice.setCheckShuttle(nPID);
		
		/* We need to return the new device */
		return tempDevice;
	}
	
	/**
	 * Returns the first non-null channel whose non-null handle matches channel_id, or null. The
	 * raw list must hold only OChannel objects, or the cast throws ClassCastException.
	 */
	public static OChannel findChannel(ArrayList channel_list, ObjectId channel_id)
	{
		Iterator channel_iter = channel_list.iterator();
		while(channel_iter.hasNext())
		{
			OChannel channel = (OChannel)channel_iter.next();
			if(channel != null)
			{
				if(channel.getHandle() != null)
				{
					if(doObjectIdsMatch(channel.getHandle(), channel_id) == true)
					{
						return channel;
					}
				}
			}
		}
		return null;
	}

	public static boolean doObjectIdsMatch(ObjectId handle, ObjectId handle2)
	{
		// Compares the values returned by get() with equals, so two distinct ObjectId objects that
		// wrap equal values match.
		if(handle.get().equals(handle2.get()))
		{
			return true;
		}
		return false;
	}
	
	public static OChannel findChannel(OChannel [] channel_list, ObjectId channel_id)
	{
		// Array form of the list search, with the same null skipping and first-match rule.
		for(OChannel channel : channel_list)
		{
			if(channel != null)
			{
				if(channel.getHandle() != null)
				{
					if(doObjectIdsMatch(channel.getHandle(), channel_id) == true)
					{
						return channel;
					}
				}
			}
		}
		return null;
	}

    /**
     * Reads a whole weather-station memory over the single usable serial port: block 0 is read
     * first, the memory size is taken from tag 6 of that block, and then the remaining 256-byte
     * blocks are read. It returns the bytes read, or null on cancel, port or communication
     * failure, and it keeps the messenger's progress updated.
     */
    public byte [] forceOffloadOfWeatherStation(OMessenger messengerObject)
	{
		byte [] arrLoggerData;
		byte [] arrCmdBuffer;
		int i;
		// 0x200 K, which is 512 K, is the default when the header has no usable size tag.
		int nMemSizeInK = 0x200;
		int nTimeOut;
		int nInterByteTimeout;
		ArrayList<String> portList = null;
		
		OResponseData responseData = new OResponseData();
		OConnectOSER serialOb;
		boolean retVal, bSlowSerial;
		OnsetSystem onsetSys = this;
	    
		try
		{
			/* First we need to determine which port is enabled */
			portList = EnabledCommPortFinder.getUsablePorts(getAllCommPorts(),
					getPreferences().get("comm_port", ""));
			
			// Exactly one usable port is required, because there is no way to tell which of
			// several ports holds the station.
			if (portList.size() != 1)
			{
    			writeLoggingMessage("forceOffloadOfWeatherStation - must select only one port");
    			return null;
			}
			// Windows uses OConnectPCOSER and every other platform uses OConnectMacOSER; both are
			// opened at 38400 baud.
			int platformNumber = getPlatform();
			switch (platformNumber)
			{
				case PLATFORM_WINDOZE:
					serialOb = new OConnectPCOSER(responseData, onsetSys, portList.get(0));
					break;
					
				default:
					serialOb = new OConnectMacOSER(responseData, onsetSys, portList.get(0));
					break;
			}
		
        	// Any connection already held by this system is closed before the new one opens.
        	if (getObjConnect() != null)
        		getObjConnect().close();
			
        	retVal = serialOb.open(serialOb.getCommPortName(), 38400);
		}
	    catch (NoClassDefFoundError e)
	    {
			writeLoggingMessage(getLogMessageLevel(), "BHW:forceOffloadOfWeatherStation - ClassNotFound Exception [" +
					e.getMessage() + "] on connection");
	    	return null;
	    }
	    catch (Exception e)
	    {
			writeLoggingMessage(getLogMessageLevel(), "BHW:forceOffloadOfWeatherStation - Exception [" +
					e.getMessage() + "] on connection");
			return null;
	    }

	    if (retVal == true)
		{
	    	writeLoggingMessage("Serial port open succeeded!");
	    	/* check to see if the user has canceled */
	    	if (messengerObject.getWorkerQuit() == true)
	    	{
	    		messengerObject.setPercentComplete(0);
	    		serialOb.close();
	    		return null;
	    	}
	
			/* Check the serial speed setting */
			bSlowSerial = getPreferences().getBoolean("slow_serial", false);
			// The slow_serial preference picks the longer pair of overall and inter-byte timeouts,
			// and the same pair is used for every block.
			if (bSlowSerial == true)
			{
				writeLoggingMessage("forceOffload: Using long timeouts");
				nTimeOut = 2500;
				nInterByteTimeout = 500;
			}
			else
			{
				writeLoggingMessage("forceOffload: Using short timeouts");
				nTimeOut = 750;
				nInterByteTimeout = 300;
			}
			
			/* build the 'E' command */
			arrCmdBuffer = new byte[5];
			// Block 0 is requested with all three address bytes zero; the last byte of the command
			// is left at 0.
			arrCmdBuffer[0] = 69;
			arrCmdBuffer[1] = 0;
			arrCmdBuffer[2] = 0;
			arrCmdBuffer[3] = 0;
			arrCmdBuffer[4] = 0;		
		
			
			retVal = serialOb.transmitCommand(arrCmdBuffer, nTimeOut, nInterByteTimeout, arrCmdBuffer.length);
			
			if (retVal == false)
		    {
		    	messengerObject.setPercentComplete(0);
		    	serialOb.close();
		    	return null;
		    }
			
			int nCount;
			if (responseData.getResponseLength() > 0)
			{
				// Tag 6 is searched from offset 4. The byte after the tag gives how many bytes
				// hold the size, and those bytes are converted into nMemSizeInK.
				int nLoc = getTagIndex(6, responseData.getLoggerData(), 4);
				if (nLoc >= 0)
				{
					int nSize = OLoggerUtilities.convertToInteger(responseData.getLoggerData(), nLoc+1, 1);
					nMemSizeInK = OLoggerUtilities.convertToInteger(responseData.getLoggerData(), nLoc+2, nSize);
					writeLoggingMessage(Level.FINER, "Memory Size in K: " + nMemSizeInK);
					// The upper bound is Integer.MAX_VALUE / 1024, which is 2097151, so
					// nMemSizeInK * 4 * 256 below cannot overflow; zero, negative or larger values
					// fall back to 512.
					if ((nMemSizeInK <= 0) || (nMemSizeInK > Integer.MAX_VALUE / (4 * 256)))
					{
						writeLoggingMessage("Memory Size " + nMemSizeInK + " out of range! defaulting to 512K");
						nMemSizeInK = 0x200;
					}
				}
				else
					writeLoggingMessage("Memory Size not found! defaulting to 512K");
	
				// start building return buffer 
				arrLoggerData = new byte[nMemSizeInK * 4 * 256];
				// The buffer holds nMemSizeInK * 1024 bytes, 524288 for 512 K, and block 0's
				// response is copied to its start.
				System.arraycopy(responseData.getLoggerData(), 0, arrLoggerData, 0, responseData.getResponseLength());
				nCount = responseData.getResponseLength();
	
		    	// Blocks 1 to nMemSizeInK * 4 - 1 follow, 2047 more for 512 K, since block 0 was
		    	// already read.
		    	for (i = 1; i < (nMemSizeInK * 4); i++)
		    	{
		    		/* update the progress bars */
		    		messengerObject.updateUIRead((i+1) * 256, nMemSizeInK * 256 * 4);
		    		// For example, at i = 1024 of 2048 blocks the progress is 1024 / 2048 * 100 =
		    		// 50.
		    		messengerObject.setPercentComplete((int) ((double) i / (nMemSizeInK * 4) * 100.0));
		    		
		    		/* check to see if the user has canceled */
		    		if (messengerObject.getWorkerQuit() == true)
		    		{
		    			messengerObject.setPercentComplete(0);
		    			serialOb.close();
		    			return null;
		    		}
		    		
		    		// The block number is shifted into a byte address and sent as three bytes,
		    		// high first: block 300 is address 76800 = 0x012C00, sent as 0x01, 0x2C, 0x00.
		    		int address = i << 8;
	    			byte byteAddress1 = (byte) (address >> 16);
	    			byte byteAddress2 = (byte) (address >> 8);
	    			byte byteAddress3 = (byte) (address);
					
	    			arrCmdBuffer[0] = 69;
	    			arrCmdBuffer[1] = byteAddress1;
	    			arrCmdBuffer[2] = byteAddress2;
	    			arrCmdBuffer[3] = byteAddress3;
	    			arrCmdBuffer[4] = (byte) 0x0;
					
					retVal = serialOb.transmitCommand(arrCmdBuffer, nTimeOut, nInterByteTimeout, arrCmdBuffer.length);
					
					if (retVal == false)
				    {
				    	messengerObject.setPercentComplete(0);
				    	serialOb.close();
				    	return null;
				    }

					// An empty response ends the whole offload with null, so a partial memory
					// image is never returned from the loop.
					if (responseData.getResponseLength() > 0)
					{
						System.arraycopy(responseData.getLoggerData(), 0, arrLoggerData,
								nCount, responseData.getResponseLength());
						nCount += responseData.getResponseLength();
					}
					else
					{
						/* if we failed to communicate reset back to 0 */
			    		messengerObject.setPercentComplete(0);
						serialOb.close();
						return null;
					}
				}
			}
			else
		    {
		    	messengerObject.setPercentComplete(0);
		    	serialOb.close();
		    	return null;
		    }
			
			serialOb.close();
			
			// When the responses together are shorter than the buffer, a trimmed copy of exactly
			// nCount bytes is returned.
			if (arrLoggerData.length != nCount)
			{
    			messengerObject.setPercentComplete(100);
				byte [] arrShrunkData = new byte[nCount];
				System.arraycopy(arrLoggerData, 0, arrShrunkData, 0, nCount);
    			return arrShrunkData;
			}
			else
			{
    			messengerObject.setPercentComplete(100);
				return arrLoggerData;
			}
		}
		else
		{
			messengerObject.setPercentComplete(0);
			return null;
		}
	}

    public byte [] forceOffloadRemoteLogger(OMessenger messengerObject, OConnectRemote remoteOb,
    		OResponseData responseObj, int nNumBlocks, RemoteConnectionDialog dlgObj)
    {
    	// Reads nNumBlocks 256-byte blocks through a remote connection, timing each read and
    	// logging per-block times and summary statistics to the dialog. A cancel returns an empty
    	// array, while a failed block sets the messenger error code to -1 and returns null, so
    	// callers can tell the two apart.
    	byte[] commandBuffer = new byte[5];
    	byte[] accumBuffer = new byte[nNumBlocks * 256];
    	int n, nBytesRead_n = 0;
		boolean bRet = false;
    	long lStart, lEnd;
    	int nProcTime;
    	// Holds one time per block, so the statistics cover every block that was read.
    	double[] dblTimers = new double[nNumBlocks];

    	/* so that we start with a fresh error code */
    	messengerObject.setErrorCode(0);
    	
    	/* Read data blocks */
    	for (n = 0; n < nNumBlocks; n++)
    	{
    		// start the timer
    	    lStart = Calendar.getInstance().getTimeInMillis();
    	    
    	    /* check to see if the user has canceled */
    		if (messengerObject.getWorkerQuit() == true)
    		{
    			// An empty array rather than null marks a user cancel, because null is kept for
    			// communication failure.
    			return new byte[0];
    		}

    		// Same three-byte address layout as the serial offload: block 3 is address 0x000300,
    		// sent as 0x00, 0x03, 0x00.
    		int address = n << 8;
			byte byteAddress1 = (byte) (address >> 16);
			byte byteAddress2 = (byte) (address >> 8);
			byte byteAddress3 = (byte) (address);
			
			commandBuffer[0] = 69;
			commandBuffer[1] = byteAddress1;
			commandBuffer[2] = byteAddress2;
			commandBuffer[3] = byteAddress3;
			commandBuffer[4] = 0x0;
			
    		// The response lands in responseObj, which the caller passes in and which is assumed
    		// to be the response holder remoteOb writes to.
    		bRet = remoteOb.transmitCommand(commandBuffer, 15000, 50, 10, dlgObj);

			if (bRet == true)
			{
				// A successful transmit with an empty response is also treated as a failure.
				if (responseObj.getResponseLength() > 0)
				{
					System.arraycopy(responseObj.getLoggerData(), 0, accumBuffer,
						nBytesRead_n, responseObj.getResponseLength());
					nBytesRead_n += responseObj.getResponseLength();
				}
				else
					bRet = false;
			}
			
			if (bRet == false)
			{
		    	messengerObject.setErrorCode(-1);
				return null;
			}
			
			// stop time
			lEnd = Calendar.getInstance().getTimeInMillis();
			
			// calc and store process times
			nProcTime = (int) (lEnd - lStart);
			dblTimers[n] = nProcTime;
			
			dlgObj.addToLog("Read block " + (n + 1) + " of " + nNumBlocks + ".  " + nProcTime + "ms");
    	}

    	// When fewer bytes arrived than the buffer holds, the trimmed array is returned; both
    	// branches log the same four statistics, in the order minimum, maximum, average and
    	// standard deviation.
    	if (accumBuffer.length != nBytesRead_n)
		{
			byte [] arrShrunkData = new byte[nBytesRead_n];
			System.arraycopy(accumBuffer, 0, arrShrunkData, 0, nBytesRead_n);
			double [] tempArray = new double[dblTimers.length];
			System.arraycopy(dblTimers, 0, tempArray, 0, dblTimers.length);
			double[] stats = OSwingUtilities.getStatistics(tempArray);
			// display the statistics
			dlgObj.addToLog("");
			dlgObj.addToLog("Min Command Time: " + stats[0]);
			dlgObj.addToLog("Max Command Time: " + stats[1]);
			dlgObj.addToLog("Avg Command Time: " + stats[2]);
			dlgObj.addToLog("Std Dev of Command Times: " + stats[3]);
			dlgObj.addToLog("Num Retries: " + dlgObj.numRetries);
			
			return arrShrunkData;    	
		}
    	else
		{
			double[] stats = OSwingUtilities.getStatistics(dblTimers);
			//display the statistics
			dlgObj.addToLog("");
			dlgObj.addToLog("Min Command Time: " + stats[0]);
			dlgObj.addToLog("Max Command Time: " + stats[1]);
			dlgObj.addToLog("Avg Command Time: " + stats[2]);
			dlgObj.addToLog("Std Dev of Command Times: " + stats[3]);
			dlgObj.addToLog("Num Retries: " + dlgObj.numRetries);
			
    		return accumBuffer;
		}
    }
    
	public boolean forceOffloadPipelineLogger(OMessenger messengerObject, ODevice pDevice)
    {	
    	// Always returns false and performs no read.
    	return false;
    }

    public boolean forceOffloadUSBBLogger(OMessenger messengerObject, ODevice pDevInfo)
    {
    	if (pDevInfo != null && pDevInfo.isSupported())
    	{
    		// The read runs on a new thread, so true means only that the read was started, not
    		// that it finished.
    		Thread thread = new Thread(new ReadDataTask(this, pDevInfo, this, messengerObject));
    		thread.start();
    		return true;
    	}
    	
    	return false;
    }

	/*
	 * Sends a read command with a 16-bit address and checks that a full
	 * response buffer came back
	 */
	protected boolean executeREADCommand(OConnect connect, byte[] arrResponse, int nAddress, int nTimeout, byte bCommand) throws OException
	{
		try
		{
			// Sends a read with a 16-bit address and succeeds only when the returned data size
			// equals the connection's response buffer size. For address 0x1234 the command carries
			// 0x12 and 0x34 in bytes 2 and 3, and any address bits above 16 are dropped.
			byte[] arrCommand = new byte[connect.getCommandBufferSize()];
			try
			{
				// Both buffers are cleared first, so a short reply cannot leave data from an
				// earlier read in the response.
				connect.nullOutBuffer(arrResponse, connect.getResponseBufferSize());
				connect.nullOutBuffer(arrCommand, connect.getCommandBufferSize());
				arrCommand[0] = bCommand;
				arrCommand[1] = 0;
				arrCommand[2] = (byte) (nAddress >> 8);
				arrCommand[3] = (byte) nAddress;
				connect.transmitCommand(arrCommand, arrResponse, (short) nTimeout, 2);
				// Any size other than the full buffer, including -1 for no reply, is a failure;
				// the branches below only choose the status and message.
				if (connect.getDataSize() != connect.getResponseBufferSize())
				{
					if (connect.getDataSize() == -1)
					{
						writeLoggingMessage("executeREADCommand: Read Command did not return any data.");
						writeLoggingMessage("Logger did not respond (data size = -1).");
					}
					// This plain Exception is caught below and turned into
					// COULD_NOT_COMMUNICATE_WITH_LOGGER, so that status is what stays on the
					// connection while the message keeps the more specific text.
					if (connect.getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
					{
						connect.setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
						throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
					}
					if (connect.getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
					{
						connect.setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
					}
					connect.setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
				}
				return true;
			}
			catch (Exception ex)
			{
				// An OException thrown above keeps its status, so COULD_NOT_READ_FROM_LOGGER
				// reaches the caller as it is.
				if (ex instanceof OException)
				{
					connect.setLastStatus(((OException) ex).getStatus());
					throw new OException((OException) ex);
				}
				connect.setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
			}
		}
		catch (Throwable thrown)
		{
			// sneakyThrow passes the OException on without wrapping it again.
			throw sneakyThrow(thrown);
		}
	}

	/*
	 * Sends a read command with a 32-bit address and checks that a full
	 * response buffer came back
	 */
	protected boolean executeREADCommand(OConnect connect, byte[] arrResponse, int nAddress, int nTimeout) throws OException
	{
		try
		{
			// 32-bit form of the read: command byte 10, a zero, then the address high byte first.
			// For 0x00012000 the bytes are 0x00, 0x01, 0x20, 0x00; >>> on the top byte avoids sign
			// extension, although the byte cast would drop it anyway.
			byte[] arrCommand = new byte[connect.getCommandBufferSize()];
			try
			{
				connect.nullOutBuffer(arrResponse, connect.getResponseBufferSize());
				connect.nullOutBuffer(arrCommand, connect.getCommandBufferSize());
				arrCommand[0] = 10;
				arrCommand[1] = 0;
				arrCommand[2] = (byte) (nAddress >>> 24);
				arrCommand[3] = (byte) (nAddress >> 16);
				arrCommand[4] = (byte) (nAddress >> 8);
				arrCommand[5] = (byte) nAddress;
				connect.transmitCommand(arrCommand, arrResponse, (short) nTimeout, 2);
				if (connect.getDataSize() != connect.getResponseBufferSize())
				{
					if (connect.getDataSize() == -1)
					{
						writeLoggingMessage("executeREAD(512)Command: Read Command did not return any data.");
						writeLoggingMessage("Logger did not respond (data size = -1).");
					}
					if (connect.getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
					{
						connect.setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
						throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
					}
					if (connect.getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
					{
						connect.setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
					}
					// Unless the connection already reports COULD_NOT_COMMUNICATE_WITH_LOGGER or
					// -121, a short reply becomes COULD_NOT_READ_FROM_LOGGER as an OException;
					// those two statuses fall through to a plain Exception that is reported as
					// COULD_NOT_COMMUNICATE_WITH_LOGGER.
					if (connect.getLastStatus() != OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER && connect.getLastStatus() != -121)
					{
						connect.setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
						throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
					}
					connect.setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
				}
				return true;
			}
			catch (Exception ex)
			{
				if (ex instanceof OException)
				{
					connect.setLastStatus(((OException) ex).getStatus());
					throw new OException((OException) ex);
				}
				connect.setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/*
	 * Reads the same block again and compares it to the data already read
	 */
	public boolean executeReRead(OConnect connect, int nAddress, byte[] arrData, int nLength, int nTimeout, byte bCommand)
	{
		// Reads the same block again and compares the first nLength bytes with what the caller
		// already has. Setting the system property optical.readout.retries to "off" skips the
		// check and returns true. Any mismatch, size difference or exception logs a message, adds
		// one to the corrupt-data count and returns false.
		boolean bMatch = true;
		if (System.getProperty("optical.readout.retries", "on").equals("off"))
		{
			return true;
		}
		// A snapshot of the caller's data is taken before reading, so the comparison does not
		// depend on what happens to arrData during the re-read.
		byte[] arrOriginal = new byte[nLength];
		System.arraycopy(arrData, 0, arrOriginal, 0, nLength);
		byte[] arrReRead = new byte[nLength];
		try
		{
			if (executeREADCommand(connect, arrReRead, nAddress, nTimeout, bCommand))
			{
				// executeREADCommand already requires the data size to equal the response buffer
				// size, so a match is only possible when nLength equals that size.
				if (connect.getDataSize() == nLength)
				{
					for (int i = 0; i < nLength; i++)
					{
						if (arrOriginal[i] != arrReRead[i])
						{
							bMatch = false;
							break;
						}
					}
				}
				else
				{
					bMatch = false;
				}
				if (bMatch)
				{
					return true;
				}
			}
		}
		catch (Exception ex)
		{
		}
		writeLoggingMessage("OnsetSystem.executeReRead: Found data mismatch, re-read failed");
		ApplicationInterface.useInstance().incrementCorruptDataCount(1);
		return false;
	}

	protected boolean writeECommand(OConnect connect, byte[] arrData, int nAddress, int nLength) throws OException
	{
		// Sends a 24-bit block read with the requested length in the last byte and copies the
		// response into arrData, which must be large enough for the whole response.
		writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + nAddress);
		byte[] arrCommand = new byte[5];
		arrCommand[0] = 69;
		arrCommand[1] = (byte) (nAddress >> 16);
		arrCommand[2] = (byte) (nAddress >> 8);
		arrCommand[3] = (byte) nAddress;
		// Only the low 8 bits of the length fit, so a length of 256 is sent as 0.
		arrCommand[4] = (byte) nLength;
		if (connect.transmitCommand(arrCommand, 6000, 6000, 2) && connect.m_objResponseData.getResponseLength() > 0)
		{
			writeLoggingMessage(Level.FINER, "'E' Command Successful");
			System.arraycopy(connect.m_objResponseData.getLoggerData(), 0, arrData, 0,
					connect.m_objResponseData.getResponseLength());
			return true;
		}
		writeLoggingMessage("'E' Command Failed");
		return false;
	}

	public void setForceReadoutBuffer(byte[] arrBuffer)
	{
		forceReadoutBuffer = arrBuffer;
	}

	public byte[] getForceReadoutBuffer()
	{
		return forceReadoutBuffer;
	}

	/**
	 * Probes one serial port for a logger by reading blocks 0 and 1 into a 512-byte header and
	 * builds a device record from its tags. It returns null when the port cannot be opened, no
	 * logger answers, or the header check fails.
	 */
	public ODevice addSerialDeviceToCollection(String strPortName)
	{
		OResponseData responseData = new OResponseData();
		OConnectOSER serialOb;
		boolean retVal;
		try
		{
			switch (getPlatform())
			{
				case PLATFORM_WINDOZE:
					serialOb = new OConnectPCOSER(responseData, this, strPortName);
					break;

				default:
					serialOb = new OConnectMacOSER(responseData, this, strPortName);
					break;
			}
			// Any existing connection is closed before the probe opens its own port.
			if (getObjConnect() != null)
				getObjConnect().close();

			retVal = serialOb.open(strPortName, 38400);
		}
		catch (NoClassDefFoundError e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - ClassNotFound Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}
		catch (Exception e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}

		if (retVal == true)
		{
			writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + strPortName + " open succeeded!");
			int nBytesRead = 0;
			int nRetries = 0;
			byte[] commandBuffer = new byte[5];
			byte[] arrHeader = new byte[512];
			int nTimeOut;
			int nInterByteTimeout;
			writeLoggingMessage("OnsetSystem: Looking for logger on " + strPortName);
			// A failure on block 0 resets n to -1 so the loop restarts at 0. With every read
			// failing, the attempts run with nRetries 0, 1 and 2, and the fourth failure finds
			// nRetries at 3 and gives up, so block 0 gets four attempts. A failure on block 1 ends
			// the probe at once.
			for (int n = 0; n < 2; n++)
			{
				// Block n is requested at byte address n * 256: block 1 sends 0x00, 0x01, 0x00.
				int address = n << 8;
				commandBuffer[0] = 69;
				commandBuffer[1] = (byte) (address >> 16);
				commandBuffer[2] = (byte) (address >> 8);
				commandBuffer[3] = (byte) address;
				commandBuffer[4] = 0;

				// The preference is read again for every block, but the timeouts only change if
				// the preference changes during the probe.
				if (getPreferences().getBoolean("slow_serial", false))
				{
					writeLoggingMessage("addSerialDeviceToCollection: Using long timeouts");
					nTimeOut = 2500;
					nInterByteTimeout = 500;
				}
				else
				{
					writeLoggingMessage("addSerialDeviceToCollection: Using short timeouts");
					nTimeOut = 750;
					nInterByteTimeout = 300;
				}

				if (serialOb.transmitCommand(commandBuffer, nTimeOut, nInterByteTimeout, 5) &&
					responseData.getResponseLength() > 0)
				{
					System.arraycopy(responseData.getLoggerData(), 0, arrHeader, nBytesRead, responseData.getResponseLength());
					nBytesRead += responseData.getResponseLength();
				}
				else
				{
					if (n > 0 || nRetries > 2)
					{
						serialOb.close();
						writeLoggingMessage("addSerialDeviceToCollection: No devices found on " + strPortName);
						return null;
					}
					writeLoggingMessage("addSerialDeviceToCollection: Read failed, reset the loop counter and set for slow timeout values, retry");
					nRetries++;
					n = -1;
				}
			}
			serialOb.close();

			String strModel;
			// Tag 50 is searched from offset 4; the byte after it is the text length and the text
			// follows. For example a tag followed by length 4 and "H21x" gives model "21"; an
			// unknown or missing name gives "00".
			int nLoc = getTagIndex(50, arrHeader, 4);
			if (nLoc >= 0)
			{
				// The length byte is signed, so a length above 127 is negative and the String
				// constructor throws; that exception is not caught in this method.
				String strName = new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).trim();
				if (strName.startsWith("H22"))
					strModel = "22";
				else if (strName.startsWith("H21"))
					strModel = "21";
				else if (strName.startsWith("H20"))
					strModel = "20";
				else
					strModel = "00";
			}
			else
				strModel = "00";

			// The second constructor argument is 0 for serial devices; the TCP probe passes 5, and
			// lookupLoggerClass builds different name prefixes from comm class 0 and 5.
			ODevice tempDevice = new ODevice(strModel, 0);
			tempDevice.setSupported(false);
			if (arrHeader[0] != 72 && arrHeader[1] != 79 && arrHeader[2] != 66 && arrHeader[3] != 79)
				return null;

			// Tag 1 holds the serial number: the byte after the tag gives how many bytes follow,
			// and those bytes are converted to an integer and stored as its decimal string.
			nLoc = getTagIndex(1, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(arrHeader, nLoc + 2,
						arrHeader[nLoc + 1])));
			}
			// Tag 51 holds the description text; embedded zero bytes become spaces before the
			// trim, so a padded field still prints cleanly.
			nLoc = getTagIndex(51, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setDescription(new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).replaceAll("\0", " ").trim());
			}
			tempDevice.setVendorNumber(Integer.toString(3867));
			tempDevice.setVendorName("Acme Devices Inc");
			nLoc = getTagIndex(2, arrHeader, 4);
			if (nLoc >= 0)
			{
				// Only the first data byte of tag 2 is used, shifted into the high byte: a value
				// of 3 becomes 0x0300 (768).
				tempDevice.setVersionNumber((short) (arrHeader[nLoc + 2] << 8));
			}
			// Serial devices all get handle 1, since they are told apart by comm port, which is
			// set below, rather than by a driver location ID.
			tempDevice.setDeviceHandle(1);

			try
			{
				/* Verify existence of logger class */
				String strClassName = lookupLoggerClass(tempDevice);
				// Same support rule as the USB records: an existing class file in the working
				// directory leaves the device unsupported, and otherwise support depends on
				// whether the class loads.
				String strTestName = strClassName + ".class";
				File targetFile = new File(strTestName);
				if(targetFile.exists() == false)
				{
	                String strURL = "file:/";
	                strClassName = "RalreVan." + strClassName;
	            	try
	    	    	{
						URLClassLoader objLoader = new URLClassLoader(new URL[]{new URL(strURL)});
				    	Class theClass = objLoader.loadClass(strClassName);
				    	if (theClass != null)
				    		tempDevice.setSupported(true);
	    	    	}
	    	    	catch (Exception e)
	    	    	{
	    	    		tempDevice.setSupported(false);
	    	    	}
				}
				else
					tempDevice.setSupported(false);
			}
			catch (Exception e)
			{
				tempDevice.setSupported(false);
			}
			tempDevice.setBlinkable();
			tempDevice.setCommPort(strPortName);
			writeLoggingMessage("addSerialDeviceToCollection: Adding supported device (S/N " +
					tempDevice.getSerialNumber() + ") on " + strPortName + "!");
			return tempDevice;
		}
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - Serial port open failed");
		return null;
	}

	public ODevice addSerialDeviceToCollection(String strPortName, OMessenger messengerObject)
		throws OException
	{
		// Variant of the serial probe that can be cancelled: it checks the messenger before
		// probing and before each block, passes it to transmitCommand, and does not retry. A
		// cancel or a silent port returns null, while a port that fails to open throws
		// COULD_NOT_OPEN_PORT instead of returning null.
		OResponseData responseData = new OResponseData();
		OConnectOSER serialOb;
		boolean retVal;
		try
		{
			switch (getPlatform())
			{
				case PLATFORM_WINDOZE:
					serialOb = new OConnectPCOSER(responseData, this, strPortName);
					break;

				default:
					serialOb = new OConnectMacOSER(responseData, this, strPortName);
					break;
			}
			if (getObjConnect() != null)
				getObjConnect().close();

			retVal = serialOb.open(strPortName, 38400);
		}
		catch (NoClassDefFoundError e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - ClassNotFound Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}
		catch (Exception e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}

		if (retVal == true)
		{
			writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + strPortName + " open succeeded!");
			if (messengerObject.getWorkerQuit())
			{
				writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + strPortName + " User canceled device scan");
				serialOb.close();
				return null;
			}
			int nBytesRead = 0;
			byte[] commandBuffer = new byte[5];
			byte[] arrHeader = new byte[512];
			int nTimeOut;
			int nInterByteTimeout;
			writeLoggingMessage("OnsetSystem: Looking for logger on " + strPortName);
			for (int n = 0; n < 2; n++)
			{
				int address = n << 8;
				commandBuffer[0] = 69;
				commandBuffer[1] = (byte) (address >> 16);
				commandBuffer[2] = (byte) (address >> 8);
				commandBuffer[3] = (byte) address;
				commandBuffer[4] = 0;

				if (getPreferences().getBoolean("slow_serial", false))
				{
					writeLoggingMessage("addSerialDeviceToCollection: Using long timeouts");
					nTimeOut = 2500;
					nInterByteTimeout = 500;
				}
				else
				{
					writeLoggingMessage("addSerialDeviceToCollection: Using short timeouts");
					nTimeOut = 750;
					nInterByteTimeout = 300;
				}

				if (messengerObject.getWorkerQuit())
				{
					writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - User canceled device scan");
					serialOb.close();
					return null;
				}
				writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - About to transmit command");
				// Any failed transmit or empty reply ends the probe; unlike the overload without a
				// messenger, there is no retry on block 0.
				if (!serialOb.transmitCommand(commandBuffer, nTimeOut, nInterByteTimeout, 5, messengerObject) ||
					responseData.getResponseLength() <= 0)
				{
					serialOb.close();
					writeLoggingMessage("addSerialDeviceToCollection: No devices found on " + strPortName);
					return null;
				}
				System.arraycopy(responseData.getLoggerData(), 0, arrHeader, nBytesRead, responseData.getResponseLength());
				nBytesRead += responseData.getResponseLength();
			}
			serialOb.close();

			String strModel;
			int nLoc = getTagIndex(50, arrHeader, 4);
			if (nLoc >= 0)
			{
				String strName = new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).trim();
				if (strName.startsWith("H22"))
					strModel = "22";
				else if (strName.startsWith("H21"))
					strModel = "21";
				else if (strName.startsWith("H20"))
					strModel = "20";
				else
					strModel = "00";
			}
			else
				strModel = "00";

			ODevice tempDevice = new ODevice(strModel, 0);
			tempDevice.setSupported(false);
			if (arrHeader[0] != 72 && arrHeader[1] != 79 && arrHeader[2] != 66 && arrHeader[3] != 79)
				return null;

			nLoc = getTagIndex(1, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(arrHeader, nLoc + 2,
						arrHeader[nLoc + 1])));
			}
			nLoc = getTagIndex(51, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setDescription(new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).replaceAll("\0", " ").trim());
			}
			tempDevice.setVendorNumber(Integer.toString(3867));
			tempDevice.setVendorName("Acme Devices Inc");
			nLoc = getTagIndex(2, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setVersionNumber((short) (arrHeader[nLoc + 2] << 8));
			}
			tempDevice.setDeviceHandle(1);

			try
			{
				/* Verify existence of logger class */
				String strClassName = lookupLoggerClass(tempDevice);
				String strTestName = strClassName + ".class";
				File targetFile = new File(strTestName);
				if(targetFile.exists() == false)
				{
	                String strURL = "file:/";
	                strClassName = "RalreVan." + strClassName;
	            	try
	    	    	{
						URLClassLoader objLoader = new URLClassLoader(new URL[]{new URL(strURL)});
				    	Class theClass = objLoader.loadClass(strClassName);
				    	if (theClass != null)
				    		tempDevice.setSupported(true);
				    	else
				    		writeLoggingMessage(getLogMessageLevel(),
				    				"OnsetSystem:addSerialDeviceToCollection - device not suported, path to class = " +
				    				strClassName);
	    	    	}
	    	    	catch (Exception e)
	    	    	{
	    	    		tempDevice.setSupported(false);
	    	    	}
				}
				else
					tempDevice.setSupported(false);
			}
			catch (Exception e)
			{
				tempDevice.setSupported(false);
			}
			tempDevice.setBlinkable();
			tempDevice.setCommPort(strPortName);
			writeLoggingMessage("addSerialDeviceToCollection: Adding supported device (S/N " +
					tempDevice.getSerialNumber() + ") on " + strPortName + "!");
			return tempDevice;
		}
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addSerialDeviceToCollection - Serial port open failed");
		// The only path that throws: the port could not be opened at all, which callers can tell
		// apart from a port with no logger.
		throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_OPEN_PORT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_PORT));
	}

	public ODevice addTCPDeviceToCollection(String strAddress, int nPort, OMessenger messengerObject)
		throws OException
	{
		OResponseData responseData = new OResponseData();
		OConnectOSER serialOb;
		boolean retVal;
		try
		{
			// TCP probe of an address and port. It follows the same two-block header read, but
			// also maps an "H14" name, passes 5 to the ODevice constructor, and records the
			// address and port instead of a comm port.
			serialOb = new OConnectOSERTCP(responseData, this, strAddress, nPort);
			if (getObjConnect() != null)
				getObjConnect().close();

			// The TCP connection is opened with an empty port name, since its target was already
			// given in the constructor.
			retVal = serialOb.open("", 38400);
		}
		catch (NoClassDefFoundError e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addTCPDeviceToCollection - ClassNotFound Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}
		catch (Exception e)
		{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addTCPDeviceToCollection - Exception [" +
					e.getMessage() + "] on connection");
			return null;
		}

		if (retVal == true)
		{
			writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - " + strAddress + ":" + nPort + " open succeeded!");
			if (messengerObject.getWorkerQuit())
			{
				writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - " + strAddress + ":" + nPort +
						" User canceled device scan");
				serialOb.close();
				return null;
			}
			int nBytesRead = 0;
			byte[] commandBuffer = new byte[5];
			byte[] arrHeader = new byte[512];
			int nTimeOut;
			int nInterByteTimeout;
			writeLoggingMessage("OnsetSystem: Looking for logger on " + strAddress + ":" + nPort);
			for (int n = 0; n < 2; n++)
			{
				int address = n << 8;
				commandBuffer[0] = 69;
				commandBuffer[1] = (byte) (address >> 16);
				commandBuffer[2] = (byte) (address >> 8);
				commandBuffer[3] = (byte) address;
				commandBuffer[4] = 0;

				if (getPreferences().getBoolean("slow_serial", false))
				{
					writeLoggingMessage("addTCPDeviceToCollection: Using long timeouts");
					nTimeOut = 2500;
					nInterByteTimeout = 500;
				}
				else
				{
					writeLoggingMessage("addTCPDeviceToCollection: Using short timeouts");
					nTimeOut = 750;
					nInterByteTimeout = 300;
				}

				if (messengerObject.getWorkerQuit())
				{
					writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - User canceled device scan");
					serialOb.close();
					return null;
				}
				writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - About to transmit command");
				if (!serialOb.transmitCommand(commandBuffer, nTimeOut, nInterByteTimeout, 5, messengerObject) ||
					responseData.getResponseLength() <= 0)
				{
					serialOb.close();
					writeLoggingMessage("addTCPDeviceToCollection: No devices found on " + strAddress + ":" + nPort);
					return null;
				}
				System.arraycopy(responseData.getLoggerData(), 0, arrHeader, nBytesRead, responseData.getResponseLength());
				nBytesRead += responseData.getResponseLength();
			}
			serialOb.close();

			String strModel;
			int nLoc = getTagIndex(50, arrHeader, 4);
			if (nLoc >= 0)
			{
				// The TCP and remote probes also accept "H14", which the serial probes map to
				// "00".
				String strName = new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).trim();
				if (strName.startsWith("H22"))
					strModel = "22";
				else if (strName.startsWith("H21"))
					strModel = "21";
				else if (strName.startsWith("H20"))
					strModel = "20";
				else if (strName.startsWith("H14"))
					strModel = "14";
				else
					strModel = "00";
			}
			else
				strModel = "00";

			ODevice tempDevice = new ODevice(strModel, 5);
			tempDevice.setSupported(false);
			if (arrHeader[0] != 72 && arrHeader[1] != 79 && arrHeader[2] != 66 && arrHeader[3] != 79)
				return null;

			nLoc = getTagIndex(1, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(arrHeader, nLoc + 2,
						arrHeader[nLoc + 1])));
			}
			nLoc = getTagIndex(51, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setDescription(new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).replaceAll("\0", " ").trim());
			}
			tempDevice.setVendorNumber(Integer.toString(3867));
			tempDevice.setVendorName("Acme Devices Inc");
			nLoc = getTagIndex(2, arrHeader, 4);
			if (nLoc >= 0)
			{
				tempDevice.setVersionNumber((short) (arrHeader[nLoc + 2] << 8));
			}
			tempDevice.setDeviceHandle(1);

			try
			{
				/* Verify existence of logger class */
				String strClassName = lookupLoggerClass(tempDevice);
				String strTestName = strClassName + ".class";
				File targetFile = new File(strTestName);
				if(targetFile.exists() == false)
				{
	                String strURL = "file:/";
	                strClassName = "RalreVan." + strClassName;
	            	try
	    	    	{
						URLClassLoader objLoader = new URLClassLoader(new URL[]{new URL(strURL)});
				    	Class theClass = objLoader.loadClass(strClassName);
				    	if (theClass != null)
				    		tempDevice.setSupported(true);
	    	    	}
	    	    	catch (Exception e)
	    	    	{
	    	    		tempDevice.setSupported(false);
	    	    	}
				}
				else
					tempDevice.setSupported(false);
			}
			catch (Exception e)
			{
				tempDevice.setSupported(false);
			}
			tempDevice.setBlinkable();
			tempDevice.setIPAddress(strAddress);
			tempDevice.setTCPPort(nPort);
			writeLoggingMessage("addTCPDeviceToCollection: Adding supported device (S/N " +
					tempDevice.getSerialNumber() + ") on " + strAddress + ":" + nPort + "!");
			return tempDevice;
		}
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:addTCPDeviceToCollection - tcp port open failed");
		// Open failure is reported with COULD_NOT_OPEN_SOCKET so callers can tell socket failures
		// from serial port failures.
		throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_OPEN_SOCKET, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_SOCKET));
	}

	public ODevice getRemoteODevice(OConnectRemote remoteOb, OResponseData responseObj)
	{
		int nBytesRead = 0;
		byte[] commandBuffer = new byte[5];
		byte[] arrHeader = new byte[512];
		// Reads the two header blocks through a remote connection with no retry or cancel check;
		// any failed or empty block returns null.
		for (int n = 0; n < 2; n++)
		{
			// (n << 8) >> 8 is just n, placed in the middle address byte, so block 1 is sent as
			// 0x00, 0x01, 0x00, the same layout as the other probes.
			byte byteAddress = (byte) ((n << 8) >> 8);
			commandBuffer[0] = 69;
			commandBuffer[1] = 0;
			commandBuffer[2] = byteAddress;
			commandBuffer[3] = 0;
			commandBuffer[4] = 0;
			if (!remoteOb.transmitCommand(commandBuffer, 5000, 100, 3) || responseObj.getResponseLength() <= 0)
				return null;
			System.arraycopy(responseObj.getLoggerData(), 0, arrHeader, nBytesRead, responseObj.getResponseLength());
			nBytesRead += responseObj.getResponseLength();
		}

		String strModel;
		int nLoc = getTagIndex(50, arrHeader, 4);
		if (nLoc >= 0)
		{
			String strName = new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).trim();
			if (strName.startsWith("H22"))
				strModel = "22";
			else if (strName.startsWith("H21"))
				strModel = "21";
			else if (strName.startsWith("H20"))
				strModel = "20";
			else if (strName.startsWith("H14"))
				strModel = "14";
			else
				strModel = "00";
		}
		else
			strModel = "00";

		ODevice tempDevice = new ODevice(strModel, 0);
		tempDevice.setSupported(false);
		if (arrHeader[0] != 72 && arrHeader[1] != 79 && arrHeader[2] != 66 && arrHeader[3] != 79)
			return null;

		nLoc = getTagIndex(1, arrHeader, 4);
		if (nLoc >= 0)
		{
			tempDevice.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(arrHeader, nLoc + 2,
					arrHeader[nLoc + 1])));
		}
		nLoc = getTagIndex(51, arrHeader, 4);
		if (nLoc >= 0)
		{
			tempDevice.setDescription(new String(arrHeader, nLoc + 2, arrHeader[nLoc + 1]).replaceAll("\0", " ").trim());
		}
		tempDevice.setVendorNumber(Integer.toString(3867));
		tempDevice.setVendorName("Acme Devices Inc");
		nLoc = getTagIndex(2, arrHeader, 4);
		if (nLoc >= 0)
		{
			tempDevice.setVersionNumber((short) (arrHeader[nLoc + 2] << 8));
		}
		tempDevice.setDeviceHandle(1);

		try
		{
			/* Verify existence of logger class */
			String strClassName = lookupLoggerClass(tempDevice);
			String strTestName = strClassName + ".class";
			File targetFile = new File(strTestName);
			if(targetFile.exists() == false)
			{
                String strURL = "file:/";
                strClassName = "RalreVan." + strClassName;
            	try
    	    	{
					URLClassLoader objLoader = new URLClassLoader(new URL[]{new URL(strURL)});
			    	Class theClass = objLoader.loadClass(strClassName);
			    	if (theClass != null)
			    		tempDevice.setSupported(true);
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		tempDevice.setSupported(false);
    	    	}
			}
			else
				tempDevice.setSupported(false);
		}
		catch (Exception e)
		{
			tempDevice.setSupported(false);
		}
		tempDevice.setBlinkable();
		// The remote connection's port name is recorded so later reads can find the device.
		tempDevice.setCommPort(remoteOb.getCommPortName());
		return tempDevice;
	}

	public ArrayList getAllCommPorts()
	{
		// Returns port names as a raw list of Strings; it is empty when serial support is disabled
		// or the port list cannot be read, in which case the error is only logged.
		ArrayList retValList = new ArrayList();
	
		if(MilebexFrame.ENABLE_SERIAL)
		{
			writeLoggingMessage("OnsetSystem.getAllCommPorts Looking for serial ports...");
			String [] serPortList = new String[0];
		    try
		    {
		    	serPortList = SerialPortLocal.getPortList();
		    }
		    catch (Exception e)
		    {
		    	writeLoggingMessage("OnsetSystem.getAllCommPorts - Error getting port list");
		    }
		    
			if(serPortList != null)	//add serial ports to return list
			{
				for(int i=0;i<serPortList.length;i++)
				{
					writeLoggingMessage("OnsetSystem: Found serial COM port " + serPortList[i]);
					retValList.add(serPortList[i]);
				}
			}
		}
		
		// Windows names are ordered by SuffixNumberComparator; other platforms use natural string
		// order.
		if (getPlatform() == PLATFORM_WINDOZE)
		{
			Collections.sort(retValList, new SuffixNumberComparator(this));
		}
		else
		{
			Collections.sort(retValList);
		}
		return retValList;
	}
    
	public int notifyUIOfDeviceChange(int nHandle, int nDirection)
	{
		// Direction 0 is logged as a removal and any other value as an addition; the observer
		// receives the handle, the direction and the current total device count.
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:notifyUIOfDeviceChange, serial # = " + nHandle +
				", Direction = " + ((nDirection == 0) ? "Remove" : "Add"));
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:notifyUIOfDeviceChange - Calling into devicesHaveChanged");
		try
    	{
			DeviceChangeObservable observer = DeviceChangeObservable.getInstance();
			observer.deviceChanged(new DeviceChangeObject(nHandle, nDirection, getDeviceCount()));						
        	writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:notifyUIOfDeviceChange - Back from devicesHaveChanged");
    	}
    	catch (Exception e)
    	{
			writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:notifyUIOfDeviceChange - Back from devicesHaveChanged with Exception" +
				" [" + e.getMessage() + "] on devicesHaveChanged");
			OSwingUtilities.printStackTrace(e, this);
			// Returns 0 when the observer fails and 1 otherwise, so the caller gets a status code
			// instead of an exception.
			return 0;
    	}

		return 1;
	}

	public int notifyUIOfReceiverChange(boolean bDirection)
	{
		writeLoggingMessage(getLogMessageLevel(), "OnsetSystem:notifyUIOfReceiverChange, Direction = "
				+ (bDirection ? "Add" : "Remove"));

		// Passes the receiver change to the USB observer and always returns 1.
		USBObservable observer = USBObservable.getInstance();
		observer.receiverStatusChanged(bDirection);
		return 1;
	}
	
	/*
	 * lookupLoggerClass
	 * 
	 * Get the class handler (logger object supporting pDevInfo logger type)
	 */
	public String lookupLoggerClass(ODevice pDevInfo)
	{
		// Builds "OLogger" plus a prefix and PID from the comm class. Class 0 pads PIDs below 10
		// to two digits, so PID 5 gives "OLoggerSF05"; class 1 gives "IF", class 4 "RF", and class
		// 5 "SF" with no padding. Any other class, including 2 for USB, gives "UF" with at least
		// three digits, so PID 5 gives "OLoggerUF005" and 769 gives "OLoggerUF769".
		String szClassName = "OLogger";
		int nCommClass;
					
		nCommClass = pDevInfo.getCommClass();
		
		switch(nCommClass)
		{
			case 0:
				szClassName += "SF" + (pDevInfo.getPID() < 10 ? "0" : "") + pDevInfo.getPID();
				break;
			
			case 1:
				szClassName += "IF" + pDevInfo.getPID();
				break;
			
			case 4:
				szClassName += "RF" + pDevInfo.getPID();
				break;
				
			case 5:
				szClassName += "SF" + pDevInfo.getPID();
				break;
		
			default:
				// Grouping is turned off so a PID of 1000 or more is formatted without a thousands
				// separator that could not appear in a class name.
				NumberFormat decFS = NumberFormat.getNumberInstance();
				decFS.setGroupingUsed(false);
				decFS.setMinimumIntegerDigits(3);
				szClassName += "UF" + decFS.format(pDevInfo.getPID());
			
				break;
		}

		return szClassName;
	}
	    
	public int getUSBDeviceCount()
	{	
		int	retVal=0, theIntValue;
		
		// The devicetype_sel preference can hide USB devices: when it is SERIAL_ONLY this returns
		// 0 even with a driver present.
		theIntValue = getPreferences().getInt("devicetype_sel", USB_AND_SERIAL);

		if ((driver != null) && ((theIntValue == USB_ONLY) ||
				(theIntValue == USB_AND_SERIAL)))
			retVal = driver.getDeviceCount();
		   
		return retVal;
	}	
	
	public int getSerialDeviceCount()
	{
		return serialDeviceCount;
	}
	
	public void setSerialDeviceCount(int nDeviceCount)
	{
		serialDeviceCount = nDeviceCount;
	}	

	/**
	 * Adds the same two counts as getDeviceCount.
	 */
	public int getTotalDeviceCount() { return getUSBDeviceCount() + getSerialDeviceCount(); }
		
	public int getDeviceCount()
	{
	/* Get the number of devices based on the current device select type set in the preferences */
		int	localSerCount = 0;
		int nSum = 0;
	
		// The USB part is read from the driver on every call, while the serial part is the count
		// stored by the last scan.
		nSum = getUSBDeviceCount();
		localSerCount = getSerialDeviceCount();
		nSum += localSerCount;
		
	    return (nSum);
	}
	
	public MacUSBDriver getDriverInterface() {return driver; }
	public MilebexFrame getMilebexFrame() {
		return pcFrame;
	}
	public void setMilebexFrame(MilebexFrame pApFrm) { pcFrame = pApFrm; }
	public Preferences getPreferences() {return prefs;}
	
	public java.util.logging.Logger getGlobalMessageLogger() { return this.objLogger; }
	public void setGlobalMessageLogger(java.util.logging.Logger logger) { this.objLogger = logger; }

	/**
	 * Maps java.util.logging levels to log4j calls by intValue: 300 goes to trace, 400 and 500 to
	 * debug, 700 and 800 to info, 900 to warn and 1000 to error. Every other value, including ALL
	 * and OFF, goes to trace. The method is synchronized on this object, like setLogMessageLevel.
	 */
	public synchronized void writeLoggingMessage(
			java.util.logging.Level objLogLevel,
			String strMsg)
	{
		switch(objLogLevel.intValue())
		{
			case 300: //FINEST
				log.trace(strMsg);
				break;
			case 400: //FINER
				log.debug(strMsg);
				break;
			case 500: //FINE
				log.debug(strMsg);
				break;
			case 700:
				log.info(strMsg);
				break;
			case 800:
				log.info(strMsg);
				break;
			case 900:
				log.warn(strMsg);
				break;
			case 1000:
				log.error(strMsg);
				break;
			default:
				log.trace(strMsg);
				break;
		}
	}

	// Maps the java.util.logging level to the log4j level
	public synchronized org.apache.log4j.Level getLevelMapping(java.util.logging.Level levelIn)
	{
		// Same table as writeLoggingMessage, returned as a log4j level object for use in log text.
		org.apache.log4j.Level retVal = org.apache.log4j.Level.TRACE;
		switch(levelIn.intValue())
		{
			case 300:
				retVal = org.apache.log4j.Level.TRACE;
				break;
			case 400:
				retVal = org.apache.log4j.Level.DEBUG;
				break;
			case 500:
				retVal = org.apache.log4j.Level.DEBUG;
				break;
			case 700:
				retVal = org.apache.log4j.Level.INFO;
				break;
			case 800:
				retVal = org.apache.log4j.Level.INFO;
				break;
			case 900:
				retVal = org.apache.log4j.Level.WARN;
				break;
			case 1000:
				retVal = org.apache.log4j.Level.ERROR;
				break;
			default:
				retVal = org.apache.log4j.Level.TRACE;
				break;
		}
		return retVal;
	}
	
	public void writeLoggingMessage(String strMsg)
	{
		// The current threshold is used as the message's own level, so with LogLevel 2 (INFO)
		// these messages go to log4j info, and with the ALL fallback they go to trace.
		writeLoggingMessage(getLogMessageLevel(), strMsg);
	}
	
    public void writeOUSBLoggingMessage(String strMsg)
    {
        writeLoggingMessage(getLogMessageLevel(), strMsg);
    }

    /*
     * Writes the message to the console when USB logging is enabled, and always
     * to the regular log
     */
	public void writeUSBLoggingMessage(Level level, String strMsg)
	{
		// When USB logging is enabled, the frame must be set or writeToConsole throws.
		if (usbLoggingEnabled == true)
		{
			getMilebexFrame().writeToConsole(strMsg);
		}
		writeLoggingMessage(level, strMsg);
	}
	
	public boolean isUSBLoggingEnabled()
	{
		return usbLoggingEnabled;
	}

	public java.util.logging.Level getLogMessageLevel()
	{
		return logMessageLevel;
	}

	/* 
	 * As the log message level is changed, make sure we send the updates
	 * to the global logger, its handlers and the driver
	 */
	public synchronized void setLogMessageLevel(java.util.logging.Level logMessageLevel)
	{
		// The old level is kept for the second message; the first message is written before the
		// field changes, so it still uses the old level.
		java.util.logging.Level oldLogMessageLevel = this.logMessageLevel;
		java.util.logging.Level newLevel = logMessageLevel;
		
		writeLoggingMessage("Changing log level from " + getLevelMapping(this.logMessageLevel) +
				" to " + getLevelMapping(logMessageLevel));
		
		// Requires the global logger, so this cannot be called before initializeSystem sets it.
		getGlobalMessageLogger().setLevel(logMessageLevel);
		
		this.logMessageLevel = logMessageLevel;

		/*
    	 * Set the logger levels to the same. Set it in the handlers.
    	 */
    	java.util.logging.Logger parentLogger = getGlobalMessageLogger().getParent();
    	
    	// Same handler pass as construction: parent handlers take the new threshold, and the
    	// console handler is switched off above INFO.
    	Handler[] handlers = parentLogger.getHandlers();
    	
    	int level;
    	for (int i=0; i < handlers.length; i++)
    	{
    		Handler cHandler = handlers[i];
            cHandler.setLevel(this.logMessageLevel);
    		
    		/* Turn off console logging when the threshold is above INFO */
    		if ((getLogMessageLevel().intValue() > Level.INFO.intValue()) &&
    			(cHandler.getClass().getName().equals("java.util.logging.ConsoleHandler")))
    		{
	            cHandler.setLevel(Level.OFF);
    		}
    	}
    	
    	/* Set the loggers levels to the same. Set it in the loggers */
    	java.util.logging.Logger globalLogger = getGlobalMessageLogger();
    	// The global logger's own handlers also take the threshold, with no console exception in
    	// this pass.
    	handlers = globalLogger.getHandlers();
    	for (int i=0; i < handlers.length; i++)
    	{
    		Handler cHandler = handlers[i];
            cHandler.setLevel(this.logMessageLevel);
    	}
		
		writeLoggingMessage("Changed log level from " + getLevelMapping(oldLogMessageLevel) +
				" to " + getLevelMapping(this.logMessageLevel));
		// A diagnostic line recording whether FINER records from that library logger would be
		// logged; it changes no level.
		Level finerLevel = Level.FINER;
		java.util.logging.Logger testLogger = java.util.logging.Logger.getLogger("java.awt.focus.KeyboardFocusManager");
		writeLoggingMessage("Level.FINER loggable for KeyboardFocusManager? " + testLogger.isLoggable(finerLevel));
		
		if (driver != null)
		{
			/* Convert our logging level threshold to a value that can be used by the driver */
			int drvlogLevel = 0;
			// The driver receives the 0 to 5 scale: SEVERE or WARNING give 1, INFO or CONFIG give
			// 2, FINE 3, FINER 4, ALL or FINEST 5, and OFF or any other level gives 0. For example
			// FINE gives 3, which matches LogLevel 3.
			level = newLevel.intValue();
	    	if (level == Level.SEVERE.intValue() || level == Level.WARNING.intValue())
	    		drvlogLevel = 1;
	    	else if (level == Level.INFO.intValue() || level == Level.CONFIG.intValue())
	    		drvlogLevel = 2;
	    	else if (level == Level.FINE.intValue())
	    		drvlogLevel = 3;
	    	else if (level == Level.FINER.intValue())
	    		drvlogLevel = 4;
	    	else if (level == Level.ALL.intValue() || level == Level.FINEST.intValue())
	    		drvlogLevel = 5;
	    	//Now to reset the Log Level
	    	driver.resetLogLevel(drvlogLevel);	
		}
	}

	/**
	 * Only clears the flag that writeUSBLoggingMessage checks.
	 */
	public synchronized void disableUSBLogging()
	{
        usbLoggingEnabled = false;
        return;
	}

	/**
	 * Only sets the flag that writeUSBLoggingMessage checks; true is always returned.
	 */
	public boolean enableUSBLogging(Level level)
	{
        usbLoggingEnabled = true;
        return true;
	}

	public synchronized void disableDebugConsoleLogging()
	{
        setConsoleLogEnabled(false);

        // Removes the appender from every logger log4j currently knows, ignoring loggers that
        // never had it, then drops the reference.
        Enumeration loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {        
        	Logger logger = (Logger) loggers.nextElement(); 
            try {         	
            	logger.removeAppender(debugConsoleHandler);
            } catch (Exception ignored) {
            }
        } 
        debugConsoleHandler = null;
	}

	public synchronized boolean enableDebugConsoleLogging()
	{
		// The new appender attaches itself to its fixed list of loggers in its constructor.
		debugConsoleHandler = new DebugConsoleHandler(this);
        setConsoleLogEnabled(true);
        return true;
	}

	public static int getPlatform() {
		return platform;
	}

	public boolean isPlatformWindows() {
		if(platform == PLATFORM_WINDOZE) {
			return true;
		}
		return false;
	}
	
	public static String getOSVersion() {
		return m_strOSVersion;
	}
	
	public static boolean isMacintosh() {
		if(platform == PLATFORM_OSX) {
			return true;
		}
		return false;
	}
	
	public static boolean isWindoze() {
		if(platform == PLATFORM_WINDOZE) {
			return true;
		}
		return false;
	}
	
	public static boolean isLinux() {
		if(platform == PLATFORM_LINUX) {
			return true;
		}
		return false;
	}
	
	/**
	 * On Windows, devmode uses the common application data folder itself and otherwise a vendor
	 * and product subfolder under it; other platforms use the working directory.
	 */
	public static String getHOBOwarePropertiesFolderString()
	{
		if(isWindoze()) {
			String cadFolderString = "";
			
			/* The devmode will run with the hoboware.properties
			 * file in the common application data folder
			 */
			if ("true".equals(System.getProperty("hoboware.devmode")))
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder();
			}
			/* Otherwise, use the HOBOware folder below the
			 * common application data folder
			 */
			else
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder() +
					File.separator +
					"Acme Devices Inc" +
					File.separator +
					"HOBOware";
			}
			return cadFolderString;
		}
		else {
			return System.getProperty("user.dir");
		}
	}
	
	public static String getHOBOwarePropertiesFullPathString()
	{
		String strFullPath = getHOBOwarePropertiesFolderString();
		strFullPath = strFullPath + File.separator + "hoboware.properties";
		return strFullPath;
	}
	
	/**
	 * Same folder rule as the properties folder.
	 */
	public static String getEHCacheFolderString()
	{
		if(isWindoze()) {
			String cadFolderString = "";
			
			/* The devmode will use the common application data folder */
			if ("true".equals(System.getProperty("hoboware.devmode")))
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder();
			}
			/* Otherwise, use the HOBOware folder below the
			 * common application data folder
			 */
			else
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder() +
					File.separator +
					"Acme Devices Inc" +
					File.separator +
					"HOBOware";
			}
			return cadFolderString;
		}
		else {
			return System.getProperty("user.dir");
		}
	}
	
	public static String getEHCacheFullPathString()
	{
		String strFullPath = getEHCacheFolderString();
		strFullPath = strFullPath + File.separator + "ehcache.xml";
		return strFullPath;
	}
	
	/**
	 * Same folder rule as the properties and cache folders.
	 */
	public static String getOnsetSensorListFolderString()
	{
		if(isWindoze()) {
			String cadFolderString = "";
			/* The devmode will use the common application data folder */
			if ("true".equals(System.getProperty("hoboware.devmode")))
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder();
			}
			/* Otherwise, use the HOBOware folder below the
			 * common application data folder
			 */
			else
			{
				cadFolderString = OWinFolders.getCommonAppDataFolder() +
					File.separator +
					"Acme Devices Inc" +
					File.separator +
					"HOBOware";
			}
			return cadFolderString;
		}
		else {
			return System.getProperty("user.dir");
		}
	}
	
	public static String getOnsetSensorListFullPathString()
	{
		String strFullPath = getOnsetSensorListFolderString();
		strFullPath = strFullPath + File.separator + "OnsetSensorList.xml";
		return strFullPath;
	}
	
	public static String getPublicFilesFolderString()
    {
		String folder = null;
		String separator = System.getProperty("file.separator");
		if(isWindoze())
		{
			// Windows uses a fixed folder name under the common documents folder; other platforms
			// use a folder under the user's documents directory.
			folder = OWinFolders.getCommonDocumentsFolder()+File.separator+"HOBOware Public Files";
		}
		else
		{
			folder = System.getProperty("user.home") + separator + OSwingUtilities.getDocsDirectoryName() + separator + "HOBOware";
		}
		return folder;
    }
    
	public static String getConfigurationFolderString()
	{
		String folder = null;
		String separator = System.getProperty("file.separator");
		if(isWindoze()) 
		{
			// File.separator is taken from the file.separator property, so both branches build the
			// same path.
			folder = getPublicFilesFolderString()+File.separator+"Configs";
		}
		else
		{
			folder = getPublicFilesFolderString()+separator+"Configs";
		}
		return folder;
	}
	
	public static String getFWUpdatesFolderString()
	{
		String folder = null;
		String separator = System.getProperty("file.separator");
		if(isWindoze())
		{
			folder = getPublicFilesFolderString()+File.separator+"FWUpdates";
		}
		else
		{
			folder = getPublicFilesFolderString()+separator+"FWUpdates";
		}
		return folder;
	}

	/**
	 * Windows XP uses the roaming application data folder and later Windows versions the local
	 * one; Mac uses Library/Logs in the home folder and Linux a hidden folder in the home folder.
	 * An undefined platform gets the initial value.
	 */
	public static String getLogFileFolderString()
	{
		String folder="";
		String separator = System.getProperty("file.separator");

		/* First see if we are on Windows */
		if (isWindoze())
		{
			if(System.getProperty("os.name").contains("XP"))
			{
				/* Log files go below the user's roaming application data folder */
				folder  = OWinFolders.getUserRoamingAppDataFolder() + separator + "AcmeDevicesInc";				
			}
			else
			{
				/* Log files go below the user's local application data folder */
				folder  = OWinFolders.getUserLocalAppDataFolder() + separator + "AcmeDevicesInc";
			}
		}

		/* We always go to the Library/Logs directory on the Macintosh side */
		else
		if (isMacintosh())
			folder = System.getProperty("user.home") + separator + "Library" + separator + "Logs";
	    
	    /* Check if it is linux */
	   else if (isLinux()) // directories to log in Linux
		   folder = System.getProperty("user.home")+File.separator +".acme_devices_inc"+File.separator +"log";

		
		return folder;
    }
	
	public static boolean hasElevatedPermissions() {
		
		if (isWindoze()) {
			//Creating a temp file in the program files folder should fail 
			//if the program does not have permission
			try {
				
				//Check to see if tmp file can be created
				File folder = new File(OWinFolders.getProgramFilesFolder());
		        // Writing a temporary file into Program Files is used as the permission test; the
		        // file is deleted right away on success.
		        File tmp = File.createTempFile("HWTmp", null, folder);
		        boolean bFileCreated = tmp.exists();
		       
		        if (bFileCreated) {
		        	tmp.delete();
		        	return true;
		        } else {
		        	return false;
		        }
		    } 
			catch (IOException e) {
		        return false;
		    } 
			catch (IllegalArgumentException e) {
		        return false;
		    }
		    catch (SecurityException e) {
				return false;
			}
		}
		else
		{
			// Non-Windows platforms are always reported as having the permission, without any
			// check.
			return true; //defaults
		}
	}

    /**
     * Walks tag-length-value records from offset nCount and returns the index of the first byte
     * equal to nTagID, or -1. A 0xFF byte ends the search, and zero bytes are skipped one at a
     * time. For example, with tag 1 at offset 4, length 4 and four data bytes, the next tag is
     * read at offset 10, and if that byte is 50 a search for 50 returns 10.
     */
    public static int getTagIndex(final int nTagID, final byte[] arrBytes, final int nCount)
    {
    	int i;
    	int nIncrement;
    	
		// A null array returns -1, the same result as a missing tag.
		if(arrBytes == null)
			return -1;
		
    	for (i = nCount; i < arrBytes.length;)
    	{
        	if(arrBytes[i] == nTagID)
        		return i;
        	// The 0xFF test masks the byte first, because a signed byte with that pattern reads as
        	// -1.
        	if((arrBytes[i] & 0xFF) == 255)
        		break;
        	// Zero bytes act as padding between records and are stepped over one at a time.
        	if(arrBytes[i] == 0 && i <= arrBytes.length)
        	{
        		i++;
        		continue;
        	}

		/*
		 * Calculate the offset of the next tag based on the length of the data. If the
		 * high bit of the tag is clear, position i will have the code and (i+1) the length
		 * of the data. Otherwise (i+2) holds the data size and the offset is that value + 1.
		 */
        	if((arrBytes[i] & 0x80) > 0)
        		nIncrement = arrBytes[i+2] + 1;
        	else
        		nIncrement = arrBytes[i+1];
        	
        	// Lengths are signed bytes, so a length byte of 128 or more reads as negative; zero or
        	// negative increments stop the search so the loop cannot stall or move backwards.
        	if (nIncrement <= 0)
        		break;
        	
        	// The step skips the tag byte, the length byte and the data: for a tag at 4 with
        	// length 4 the next tag is at 4 + 4 + 2 = 10. With the high bit set the increment is
        	// the byte at i + 2 plus 1.
        	i += nIncrement + 2;
    	}
    	
    	return -1;
    }

    /* Used to allow the PropertiesPort to get a pointer to the OConnect object */
	public OConnect getObjConnect() {
		return objConnect;
	}

	public void setObjConnect(OConnect objConnect) {
		this.objConnect = objConnect;
	}
	
	/**
	 * Formats the whole array: {0x0A, (byte) 0xFF} gives "0A FF ", with a space after every byte,
	 * including the last.
	 */
	public static String bytesToHexString(byte byteArray[])
	{
		int nByteCount = byteArray.length;
		return bytesToHexString(byteArray, nByteCount);
	}

	/* bytesToHexString 
	 *
	 * Turns  byte array into a byte stream string
	 * 
	 * Each byte is ANDed with 0xFF first so that only the low byte is shown,
	 * since Integer.toHexString would otherwise show the two's complement
	 * digits of a negative byte.
	 */
	public static String bytesToHexString(byte byteArray[], int nByteCount)
	{
		// The result is built by string concatenation, one pass per byte.
		String strVal = "";
		String strTemp;
		int nWorkingByte;

		int i;
		
		for (i = 0; i < nByteCount; i++)
		{
			nWorkingByte = (int) (byteArray[i]) & 0xFF;
			
			strTemp = Integer.toHexString(nWorkingByte);
			
			if (strTemp.length() < 2)
				strTemp = "0" + strTemp;
			
			strTemp = strTemp.toUpperCase();
			strVal = strVal + strTemp + " ";
		}
		
		return strVal;
	}
	
	/*
     * removeTheChars
     *    - strip out the given character and parse the rest as an integer
     */
	public static int removeTheChars(String strTemp, char cToRemove)
    {
		// Removes every occurrence of the character and parses what remains: ("1,234", ',') gives
		// 1234, and "1,,2" gives 12, because i is stepped back after each deletion so repeated
		// characters are all removed.
		int nNewValue;

		//set up the string buffer
		try
		{
            StringBuffer strBuff = new StringBuffer(strTemp);

            // scan the string and remove all the given characters
            for (int i = 0; i < strBuff.length(); i++)
            {
                if (strBuff.charAt(i) == cToRemove)
                {
                        strBuff.deleteCharAt(i);
                        i = i - 1;
                }
            }

            // convert to integer
            nNewValue = Integer.parseInt(strBuff.toString());

            // return integer
            return (nNewValue);
		}
		catch (Exception e)
		{
			// Integer.MIN_VALUE is the failure marker for null, empty, non-numeric or overflowing
			// input, so callers have to check for it.
			return (Integer.MIN_VALUE);
		}
    }
	
    /* Stub for preparing a serial education logger: checks the model
     * and always returns null.
     */
	public OLogger prepareForEducationSerial(String pName, int pModel, byte [] aGoodPlace) {
		writeLoggingMessage("OnsetSystem:prepareForEducationSerial - entered, but still only a stub - returning null");
		// The model is set only to pass the switch; the record is never returned, and every path
		// returns null.
		ODevice tempDevice = new ODevice("", 0);
		
		switch (pModel) {
		case 21:
			tempDevice.setModelNumber("21");
			break;
			
		case 22:
			tempDevice.setModelNumber("22");
			break;
			
		default:
			writeLoggingMessage("OnsetSystem:prepareForEducationSerial - invalid logger model supplied - returning null");
			
			return null;
		}

		return null;
	}

	/* This is the USB version of prepareForEducationSerial.
	 * 
	 * The firmware version goes into aGoodPlace[18] and the serial number
	 * into aGoodPlace[6 - 9] in big-endian order.
	 * 
	 * Returns null if the logger cannot be created or the firmware version
	 * cannot be accessed.
	 */
	public OLogger prepareForEducationUSB(ODevice theBick, byte [] aGoodPlace) {
		// Creates a non-static logger shell for the device, runs writeACommand(5) on it, then
		// writes the high byte of the firmware version to aGoodPlace[18] and the serial number to
		// aGoodPlace[6..9]. The array must hold at least 19 bytes. Any exception, including a
		// logger that is not an OLoggerUF769, returns null.
		writeLoggingMessage("OnsetSystem:prepareForEducationUSB - entered, but still only a stub - returning null");
		OLogger theLogger;
		int loadFirmwareRetCode;

		try {
			// A non-static shell is bound to the device and, for USB, has already run GETBASE
			// before this method talks to it.
			theLogger = createLoggerInstanceShell(theBick, false);
			if (theLogger == null) {
				writeLoggingMessage("OnsetSystem:prepareForEducationUSB - createLoggerInstanceShell failed - returning null");
				return null;
			}
			writeLoggingMessage("OnsetSystem:prepareForEducationUSB - createLoggerInstanceShell succeeded - returning object");

			// The cast limits this method to OLoggerUF769; any other logger class throws
			// ClassCastException, which the generic catch turns into null.
			loadFirmwareRetCode = ((OLoggerUF769) theLogger).writeACommand(5);
            if (loadFirmwareRetCode != 0) {
				theLogger.closeLoggerConnection();
				writeLoggingMessage("OnsetSystem:prepareForEducationUSB - Accessing firmware version failed - returning null");
				return null;
            }
            theLogger.getLoggerVersionNumber();
            aGoodPlace[18] = (byte) (theLogger.getLoggerVersionNumber() >> 8);
            // The serial number must be a decimal integer string; otherwise NumberFormatException
            // leads to the null result.
            int sNum = Integer.parseInt(theLogger.getSerialNumber());
            
            // MSB first
            aGoodPlace[6] = (byte) (sNum >>> 24);
            // Big-endian layout: serial 1234567 is 0x0012D687, stored as 0x00, 0x12, 0xD6, 0x87 in
            // indexes 6 to 9.
            aGoodPlace[7] = (byte) (sNum >> 16);
            aGoodPlace[8] = (byte) (sNum >> 8);
            aGoodPlace[9] = (byte) sNum;
			
			return theLogger;
			
		} catch (OException oex) {
			writeLoggingMessage("OnsetSystem:prepareForEducationUSB - caught OException - returning null\n oex = " + oex.getMessage());
			oex.printStackTrace();
		} catch(Exception ex) {
			writeLoggingMessage("OnsetSystem:prepareForEducationUSB - caught Exception - returning null\n ex = " + ex.getMessage());
			ex.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Starts the launcher thread, then blocks the calling thread for ten seconds before returning
	 * it, so callers should not run this on the Swing event thread.
	 */
	public OCEStartCE launchBrinoRia() {
			
		setOCEStartCE(new OCEStartCE());
		getOCEStartCE().start();
			
		// Allow a 10 sec pause for the Collection Engine to launch
		try {
			// An interrupt during the wait is swallowed and the method returns early.
			Thread.sleep(10000L);
		} catch(Exception ex) { ; }
		
		return getOCEStartCE();
	}
    
    // /////////////////////////////////////
    // Diagnostic Methods
    // /////////////////////////////////////
    public void dumpBatteryValues()
    {   	
    	// Diagnostic sweep over PIDs 0x0101 to 0x0301 (257 to 769). Each PID becomes a static
    	// shell, which sends no command to a device, and its battery figures are logged. Any
    	// failure for a PID is logged as "not a PID" and the loop continues.
    	for (int i=0x0101; i < 0x0302; i++){
    		try{
				// The PID is passed as a decimal model string with 2 as the second constructor
				// argument.
				OLogger theLogger = createLoggerInstanceShell(new ODevice(Integer.toString(i), 2), true);
				writeLoggingMessage("OLogger PID = " + i + ", Model = " + theLogger.getModel());
				writeLoggingMessage("OLogger PID = " + i + ", dead voltage = " + theLogger.getDeadBatteryVoltage());
				writeLoggingMessage("OLogger PID = " + i + ", low voltage = " + theLogger.getLowBatteryVoltage());
				writeLoggingMessage("OLogger PID = " + i + ", full voltage = " + theLogger.getFullBatteryVoltage());				
				writeLoggingMessage("OLogger PID = " + i + ", is " + (theLogger.hasStateBattery() ? "" : "not ") + "a state battery logger");
    		} catch (Exception e) {
    			writeLoggingMessage("Value " + i + " not a PID");
    		}
    	}
    }

	/* Rethrows any throwable without wrapping it */
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased, so any Throwable, checked or not, is rethrown as it is
		// without being declared. The return type lets callers write "throw sneakyThrow(t)" so the
		// compiler sees that the method never completes normally.
		throw (T) thrown;
	}

	/**
	     * This class simply forwards log4j log statements to the debug console.
	     * Each event is formatted with a PatternLayout and the text is handed to
	     * the Swing event dispatch thread for display.
	     */
	public class DebugConsoleHandler extends WriterAppender
	    {
	        /**
	         * Pattern: date, priority padded to 5 characters, thread name, file and line, message,
	         * then a newline.
	         */
	        private org.apache.log4j.PatternLayout layout;
	        /**
	         * Host system object passed in at construction; append does not use it.
	         */
	        OnsetSystem system;

	        protected DebugConsoleHandler(OnsetSystem host)
	        {
	        	// The one-argument form passes the enclosing instance as the outer object and the
	        	// host as the system object.
	        	this(OnsetSystem.this, host);
	        }

	        protected DebugConsoleHandler(OnsetSystem outer, OnsetSystem host)
	        {
	            // tell the WriterAppender to ignore the writer...
	            // we don't use it in this implementation
	            super();
	            // No writer is ever set, because append below is overridden and never writes
	            // through the WriterAppender writer.
	            this.system = host;

	            layout = new PatternLayout("%d %5p [%t] (%F:%L) - %m%n");

	            // attach to the application's loggers
	            org.apache.log4j.Logger.getLogger("Milebex").addAppender(this);
	            // Together with the call above, the appender attaches itself to ten logger names;
	            // log4j additivity means events from child loggers under those names also reach
	            // it.
	            org.apache.log4j.Logger.getLogger("ElviVik").addAppender(this);
	            org.apache.log4j.Logger.getLogger("Graphing").addAppender(this);
	            org.apache.log4j.Logger.getLogger("beltarix").addAppender(this);
	            org.apache.log4j.Logger.getLogger("RalreVan").addAppender(this);
	            org.apache.log4j.Logger.getLogger("Processors").addAppender(this);
	            org.apache.log4j.Logger.getLogger("BrinoRia").addAppender(this);
	            org.apache.log4j.Logger.getLogger("com.mchange.v2").addAppender(this);
	            org.apache.log4j.Logger.getLogger("org.hibernate").addAppender(this);
	            org.apache.log4j.Logger.getLogger("com.onset.cosmos.persistence.sql").addAppender(this);
	        }

	        @Override
	        public void append(LoggingEvent event)
	        {
	            // Formatting happens on the logging thread; only the finished text is handed to
	            // ConsoleWriteTask on the Swing event thread, so the console component is touched
	            // only there.
	            String message = this.layout.format(event);

	            SwingUtilities.invokeLater(new ConsoleWriteTask(this, message));
	        }
	    }

	/**
	     * This class runs a thread that starts the HOBOCE collection engine process
	     */
	public class OCEStartCE extends Thread
	    {
	        /**
	         * True once the launched process appears to be running; the Windows branch sets it
	         * back to false when the process output ends.
	         */
	        private boolean runningStatus;

	        protected OCEStartCE()
	        {
	        	this(OnsetSystem.this);
	        }

	        protected OCEStartCE(OnsetSystem host)
	        {
	            // Starts as not running until run observes the process.
	            setRunningStatus(false);
	        }
        
	        @Override
	        public void run()
	        {
	        	System.out.println("OCEStartCE: Starting the thread to start the CE process");
	            int retCode = 0;
	            try
	            {
	                // Reads os.name directly instead of the static platform code; any non-Windows
	                // system takes the second branch.
	                if (System.getProperty("os.name").indexOf("Windows") != -1)
	                {
	                    String ceExecutableName = "HOBOCE.exe";  // name of CE executable

	                    // The executable and its home folder are resolved under the working
	                    // directory, so the program must be started from its install folder.
	                    File ceWorkingDir = new File(System.getProperty("user.dir"));
	                    String ceWorkingDirString = ceWorkingDir.getAbsolutePath();
	                    String ceExecutablePath =
	                            ceWorkingDirString + File.separatorChar + "hoboce";
	                    File ceHomeDir = new File(ceExecutablePath);
	                    String ceProgramPath = ceExecutablePath + File.separatorChar + ceExecutableName;
	                    String machine_JMX = "-Dcom.sun.management.jmxremote=true -Dcom.sun.management.jmxremote.port=59124 ";
	                    machine_JMX += "-Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false ";
	                    machine_JMX += "-Dcom.sun.management.jmxremote.local.only=true ";
                    
	                    machine_JMX += "-Djava.rmi.server.hostname=" + "localhost";
	                    machine_JMX += " -Djava.rmi.server.codebase=file://" + "C:\\projects\\hoboce\\classes\\";
                    
	                    String machine_LibPath = " -Djava.library.path=" + ceExecutablePath;


	                    ProcessBuilder pb = new ProcessBuilder(ceProgramPath, machine_JMX, machine_LibPath);
	                    // Merging stderr into stdout lets the single reader below drain both
	                    // streams, so the child cannot block on a full error pipe.
	                    pb.redirectErrorStream(true);
	                    pb.directory(ceHomeDir);
	                    final Map<String, String> ev = pb.environment();
	                    String pathString = ev.get("Path");
	                    // The child's Path is extended with a fixed JDK bin folder; the parent's
	                    // own environment is not changed.
	                    ev.put("Path", pathString + ";" + "C:\\Program Files\\Java\\jdk1.6.0_14\\bin");
	                    // start throws IOException when the executable is missing; the outer catch
	                    // logs it and the thread ends with the status still false.
	                    Process p = pb.start();
	                    try
	                    {
	                        Thread.sleep(1000);
	                    }
	                    catch (Exception ex)
	                    {
	                    }
	                    try
	                    {
	                        // After the one-second wait, exitValue throws
	                        // IllegalThreadStateException if the process is still running, and the
	                        // catch below takes that as a successful start. An exit code of 0 is
	                        // also counted as running, and only a positive code is counted as
	                        // failure.
	                        retCode = p.exitValue();
	                        if (retCode > 0)
	                        {
	                        	System.out.println("OCEStartCE: Starting the CE process failed, code = " + retCode);
	                        }
	                        else
	                        {
	                            this.setRunningStatus(true); // running
	                            System.out.println("OCEStartCE: Started the CE process");
	                        }
	                    }
	                    catch (Exception ex)
	                    {
	                        this.setRunningStatus(true); // running
	                        System.out.println("OCEStartCE.ex: Started the CE process");
	                    }
	                    try
	                    {
	                        // Reading stdout blocks this thread for as long as the process runs;
	                        // the status is cleared only once the stream ends.
	                        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	                        String line;
	                        while ((line = br.readLine()) != null)
	                        {
	                            System.out.println("From CE via HOBOware: " + line);
	                        }
	                    }
	                    catch (IOException ex)
	                    {
	                        System.out.println("IOException caught while consuming stdout from CE after launch, ex = "
	                                + ex.getMessage());
	                    }
	                    this.setRunningStatus(false);
	                }

	            else
	                {
	                    // Mac
	                    Process p = null;

	                    String ceMacExecutableName = "hoboce.app";  // name of CE executable

	                    File ceWorkingDir = new File(System.getProperty("user.dir"));
	                    String ceWorkingDirString = ceWorkingDir.getAbsolutePath();
	                    String ceExecutablePath =
	                            ceWorkingDirString + File.separatorChar + "hoboce" + File.separatorChar + ceMacExecutableName;
	                    // Runs the macOS open command on the app bundle, so the exit value checked
	                    // below is that of open, not of the launched application.
	                    p = Runtime.getRuntime().exec(new String[]
	                            {
	                                "open", ceExecutablePath
	                            });
	                    try
	                    {
	                        Thread.sleep(1000);
	                    }
	                    catch (Exception ex)
	                    {
	                    }
	                    try
	                    {
	                        retCode = p.exitValue();
	                        if (retCode > 0)
	                        {
	                        	System.out.println("OCEStartCE: Starting the CE process failed, code = " + retCode);
	                        }
	                        else
	                        {
	                            this.setRunningStatus(true); // running
	                            System.out.println("OCEStartCE: Started the CE process");
	                        }
	                    }
	                    catch (Exception ex)
	                    {
	                        this.setRunningStatus(true); // running
	                        System.out.println("OCEStartCE.ex: Started the CE process");
	                    }
	                    // Output is read only when the start looked successful, and unlike the
	                    // Windows branch the status is not cleared afterwards.
	                    if (this.getRunningStatus())
	                    {
	                        // need to consume and display its output
	                        try
	                        {
	                            BufferedReader outerr =
	                                    new BufferedReader(new InputStreamReader(p.getInputStream()));
	                            String sline;
	                            while ((sline = outerr.readLine()) != null)
	                            {
	                                System.out.println("From CE via HOBOware: " + sline);
	                            }
	                            outerr.close();
	                        }
	                        catch (Exception ex)
	                        {
	                            System.out.println("Exception caught while opening stdout from CE after launch, ex = " + ex.getMessage());
	                        }
	                    }
	                    return;
	                }
	            }
	            catch (Exception ex)
	            {
	                // Catches launch failures from either branch; they are printed, and the status
	                // keeps its last value.
	                System.out.println("OCEStartCE: Exception caught on exec of CE, ex = " + ex.getMessage());
	                ex.printStackTrace();
	            }
	        }

	        public boolean getRunningStatus()
	        {
	            return this.runningStatus;
	        }

	        public void setRunningStatus(boolean status)
	        {
	            this.runningStatus = status;
	        }
	    }

	/**
	     * This class runs the message loop of the OnsetSystem on its own thread.
	     */
	public class ORunLoop extends Thread
	    {
	        /**
	         * Passes the enclosing instance as the outer object; the host given here is the one
	         * whose runLoop the thread calls.
	         */
	        protected ORunLoop(OnsetSystem host)
	        {
	        	this(OnsetSystem.this, host);
	        }

	        protected ORunLoop(OnsetSystem outer, OnsetSystem host)
	        {
	            this.system = host;
	        }

	        /**
	         * This constructor stores nothing, so a thread built with it has a null system and run
	         * returns at once.
	         */
	        protected ORunLoop(OnsetSystem outer, MacUSBDriver driver)
	        {
	        }

	        /**
	         * Declared after the constructors but assigned in them; run reads it.
	         */
	        private OnsetSystem system = null;

	        @Override
	        public void run()
	        {
	            // runLoop is native and blocks until killRunLoop stops it, so this thread stays
	            // busy for the life of the driver.
	            if( this.system != null )
	            {
	                this.system.runLoop();
	            }
	        }
	    }

	/**
	 * Installed on each parent handler during construction so that handler errors are printed to
	 * standard output with their error code.
	 */
	public class myErrorManager extends ErrorManager
	    {
	    	protected myErrorManager()
	    	{
	    		this( OnsetSystem.this );
	    	}

	    	protected myErrorManager( OnsetSystem system )
	    	{
	    		super();
	    	}
	    	@Override
	    	public void error( String msg, Exception ex, int code )
	    	{
	    		System.out.println( "Error handler called, msg=" + msg + ", code=" + code + ", exception code=" + ex.getMessage());
	    		return;
	    	}
	    }

	/**
	 * Installed on each parent handler during construction; it keeps only records from the logger
	 * named at construction, so other loggers' records are dropped by those handlers.
	 */
	public class myFilter implements Filter
	    {
	    	public myFilter()
	    	{
	    		this( OnsetSystem.this );
	    	}

	    	public myFilter( OnsetSystem system ) {}

			@Override
			public boolean isLoggable(LogRecord record) 
			{
				// The name must match exactly; child loggers below that name are rejected too.
				if( record.getLoggerName().equals( "HOBO.OLS.OnS"))
					return true;
				else
					return false;
			}
	    }

	/**
	 * Formats each record as the date with a short date style and a full time style, then the
	 * thread ID in brackets, then the message, ending with CRLF on Windows and LF elsewhere. For
	 * example thread 12 with message "Ready" gives the date, then "[12]Ready" and the line end.
	 */
	public class myFormatter extends Formatter
	    {
	    	protected myFormatter()
	    	{
	    		this( OnsetSystem.this );
	    	}

	    	protected myFormatter( OnsetSystem system )
	    	{
	    		super();
	    	}
	    	@Override
	    	public String format( LogRecord record )
	    	{
		    	Calendar fineBrew;
	   	   		DateFormat df;

	   	   		// The record's own timestamp is used, not the time of formatting, so queued
	   	   		// records show when they were made.
	   	   		fineBrew = Calendar.getInstance();
	   	   		fineBrew.setTimeInMillis(record.getMillis());
	   	   		df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL );
	   	   		String message = df.format( fineBrew.getTime());
	   	   		try
	   	   		{
	   	   			if( record != null)
	   	   			{
	   	   				// Thread IDs of 0 or less are shown as "Thr#", and a null message as "No
	   	   				// message".
	   	   				message += "["
	   	   							+  (( record.getThreadID() > 0 ) ? Integer.toString( record.getThreadID()) : "Thr#" )
	   	   							+ "]" +
	   	   							((record.getMessage() != null ) ? record.getMessage() : "No message" );
		   	   		}
	   	   			else	
	   	   			{
	   	   				message += "[Thr??] No message";
	   	   			}
	   	   		}
	   	   		catch( Exception ex )
	   	   		{
	   	   			// If building the text fails, the exception message and its stack frames are
	   	   			// added to the line, so the formatter still returns text.
	   	   			message += "[Thr??] Exception = " + ex.getMessage();
	   	   			try
	   	   			{	
			   			StackTraceElement trace[] = ex.getStackTrace();
	   	   				for( int i = 0; i < trace.length; i++ )
	   	   				{
	   	   					message += "\n" + trace[i].toString();
	   	   				}
	   	   			}
	   	   			catch( NullPointerException e )
	   	   			{
	   	   				e.printStackTrace();
	   	   			}
	   	   		}
   	   	   	
	   	   		// platform 3 gets CRLF line endings
	   	   		if( OnsetSystem.getPlatform() == 3 )
	   	   		{
	   	   			// Platform 3 is PLATFORM_WINDOZE, so Windows log lines end with CRLF.
	   	   			message += "\r\n";  	   				
	        	}
	        	else
	        	{
	        		message += "\n";
	        	}
				return 	message;
	    	}
    	
	    }
}
