package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Status;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class OCEReceiver {
	
	/**
	 * Defines access to the HNM's USB driver, allowing control and access to the hardware 
	 * layer and the Receiver. Methods are then defined to allow send and receipt of serial 
	 * messages to and from the Receiver.
	 */
	private USBDriver driverInterface = null;
	/**
	 * The content of this message varies greatly depending on the purpose.  For commands, the
	 * first two or three bytes will hold the command itself, and the rest will be command
	 * parameters. For the return of data, the first byte will hold the response code, and the rest
	 * will be response data.
	 * A new buffer of 64 bytes is allocated for each read that follows a successful one.
	 */
	private byte[] messageBuffer;
	/**
	 * Holds the Receiver's address in the network. Defaults to the Receiver's address of zero.
	 */
	private byte[] receiverAddress = new byte [2];
	/**
	 * Holds the last error code resulting from an operation involving the Receiver itself.
	 */
	private int lastStatusCode;
	/**
	 * Reference to the Receiver read thread that has started.
	 */
	private OCEReceiverRead receiverReadThread = null;
	/**
	 * Holds a pointer to a command list. The key in a command entry is the command together
	 * with the node's short ID. The command list shows what commands have been launched for
	 * which devices.
	 */
	private Map<Integer, OCECommandListEntry> commandList = null;
	/**
	 * Holds a list of commands that have finished.  Commands removed from the command list can
	 * optionally be moved here, so some other process can look for these and handle them.
	 */
	private Vector finishedCommandList = null;
	/**
	 * List of the short IDs of launched devices.
	 */
	private Vector launchedDeviceList = null;
	// Provides access and control over the main Collection Engine
	private hoboCEServer ceServer;
	/**
	 * Defines if a connection with the Receiver has been successfully established.
	 */
	private boolean connectionOpen = false;
	private boolean netFormed = false;
	/* Flag to show whether a new Receiver was added to the DB.
	 */
	private boolean receiverWasAdded;
	/* Flag to show whether an existing Receiver was there but the DB needed
	 * updating
	 */
	private boolean receiverWasChanged;
	private boolean stateChanged = false;
	/* Flag to show whether init is complete
	 */
	private boolean initComplete = false;
	private boolean resetInProcess = false;
	/*
	 * Flag that tells us that the Collection Engine is etither waiting for FW Update file processing to begin, or
	 * has not quite completed with the in-process firmware update.
	 */
	private boolean fwUpdateInProcess = false;
	/*
	 * Flag that tells us that the Collection Engine is etither waiting for uploading of FW Update file to begin. or
	 * has not quite completed with the in-process firmware update.
	 */
	private boolean fwUploadInProcess = false;
	/*
	 * Flag that tells us whether the previous read succeeded
	 */
	private boolean previousReadWasSuccess = true;
	/**
	 * Firmware update object used by the Collection Engine.
	 */
	private OCEFirmwareUpdate objFirmwareUpdate = null;
	/**
	 * Defines the location identifier for the Receiver or other USB-attached device.
	 */
	private int locationID = -1;
	/*
	 * Serial number of the removed Receiver, and serial number of the active Receiver in the database.
	 */
	private String removedSerialNumber;
	private String dbSerialNumber = "";
	private long serialNumber; //Serial number of Receiver device detected on bus
	/**
	 * Long.MAX_VALUE means no Receiver was found in the cache; init tests for this value.
	 */
	private long databaseSerialNumber = Long.MAX_VALUE; //Serial number of the Receiver found in the device cache
	/**
	 * PIC firmware version and Radio firmware version of the Receiver.
	 */
	private byte picFirmwareVersion;
	private short radioFirmwareVersion;
	/*
	 * Asynchronous message list, used for process asynchronous messages received from the Receiver.
	 */
	private OCEMessageList asyncMessageList;
	/**
	 * This is the thread number that will be used for the next thread launched.  It is incremented
	 * with each use.
	 */
	private char threadNumber = 0;

	public final int INITIAL_COMMAND_WAIT_MSECS = 300; 
	public static final byte CE_NODE_RECEIVER = 0x01;				// Node - bit 0 - Receiver
	public static final byte CE_NODE_ROUTER = 0x02;					// Node - bit 1 - Router
	public static final byte CE_NODE_SLEEPY = 0x04;					// Node - bit 2 - Sleepy End Device
	public static final short CE_NODE_RECEIVER_WID = 5;	// We define the Receiver to have a special wireless ID, SYSTEM
	public static final short CE_NODE_RECEIVER_SHORT_ID = 0x0000;	// Constant that is the network address of the Receiver
	/**
	 * The address the Receiver reports before it has formed its network; setReceiverClock checks
	 * for it to decide whether to run Scan & Form.
	 */
	public static final short CE_NODE_RECEIVER_NO_NETWORK_SHORT_ID = (short)0xfffe;	// Constant that is the network address of the Receiver before it forms its network
	/**
	 * Receive results at or above this value are errors, not byte counts; the same value is also
	 * passed as the poll interval in ms to waitForThread.
	 */
	public final int ERROR_CODE_FLOOR = 100;

	/*
	 * Status codes returned by the operations on the Receiver.
	 */
	protected final int IO_STATUS_SUCCESS = 0;
	public final static int NO_RECEIVER_CONNECTED = 1;
	public final static int STAT_COMMAND_OKAY = 2;
	public final static int STAT_COMMAND_ACTIVE = 3;
	public final static int STAT_COMMAND_NOT_IN_LIST = 4;
	public final static int STAT_COMMAND_FINISHED = 5;
	public final static int STAT_COMMAND_DATA_INVALID = 6;
	public final static int STAT_COMMAND_NOT_INVOKED = 7;
	public final static int STAT_COMMAND_FAILED = 8;

	// Offset of the Short ID, by convention
	public final int OFFSET_OF_SHORT_ID = 13;

	// Reference to the Java logging log4j logging utility package
	static Logger logger = Logger.getLogger(OCEReceiver.class);

	/**
	 * Creates the Receiver object for the given Collection Engine.
	 * @param _ceServer A pointer to the main Collection Engine currently running
	 */
	public OCEReceiver(hoboCEServer _ceServer) {

		setCEServer(_ceServer);
		initializeDefaults();
		
	}

	/**
	 * Creates the Receiver object without a Collection Engine reference.
	 */
	public OCEReceiver() {
		initializeDefaults();
	}

	/**
	 * Initializes the class variables
	 */
	private void initializeDefaults() {
		// Make a USB driver interface available; without its native library there is none
		try {
			this.setDriverInterface(new USBDriver());
			// Also make the pointer to the CEServer available for the driver
			this.getDriverInterface().setOCEServer(this.getCEServer());
			getDriverInterface().setInitialPassComplete(false);
		} catch (LinkageError err) {
			logger.error("OCEReceiver.initializeDefaults: USB driver not available, no Receiver can be reached, error = " + err);
		}

		// Starts at short ID 0x0000 even before a network is formed; setNetFormed(false) is what
		// switches it to 0xFFFE.
		setReceiverAddress((byte) 0x00, (byte) 0x00);
		setLaunchedDeviceList(new Vector());
		//Initialize the Command List and Finished List
		setCommandList(new ConcurrentHashMap());
		setFinishedCommandLog(new Vector());
		setConnectionOpen(false);

	}

	/**
	 * Opens the USB serial connection to the Receiver that is directly connected to the HNM's hardware system.
	 */
	public boolean init() {
		int deviceCount = 0;
		boolean returnValue = true;
		boolean noReceiverTrouble = true;
		OCEMessageObject messageObj;
		Element newNode = null;
		OCEDeviceCacheEntry newDeviceCacheEntry = null;
		/* Reset the boolean that tells that the Receiver was set up, to be set if we do so,
		 * so that further processing can take place
		 */
		setReceiverWasAdded(false);
		/* Reset the boolean that tells that the Receiver was changed on the bus
		 */
		setReceiverWasChanged(false);
		// A second call while connected does nothing and leaves receiverWasAdded and
		// receiverWasChanged false, since they were just reset.
		if (this.isConnectionOpen()){
			logger.info("OCEReceiver.init: Connection was already open when init was called");
			return true;
		
		} 
		/* Initialize the Receiver: establish the connection, and if it is a new Receiver perform
		 * a Scan and Form network operation.
		 */
		try {
			if (this.getDriverInterface() != null) {
				// See if there is already a Receiver in the device cache
				Collection<OCEDeviceCacheEntry> deviceCacheVals = (Collection<OCEDeviceCacheEntry>) this.getCEServer().getDeviceCache().values();
				for (OCEDeviceCacheEntry deviceCacheEntry : deviceCacheVals) {
					if (deviceCacheEntry.getNodeType() == CE_NODE_RECEIVER &&
							deviceCacheEntry.getState() != OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED) {
						databaseSerialNumber = deviceCacheEntry.getSerialNumber();
						if (deviceCacheEntry.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING) {
							noReceiverTrouble = false; // We already know that the receiver was off-line!!
						}
						this.setDBSerialNumber(Long.toString(databaseSerialNumber));
						break;
					}
				}
				int firstReceiverIndexInList=-1;
				if ((deviceCount = this.getDriverInterface().getDeviceCount()) > 0) {
					for (int i = 0; i < deviceCount; i++) {
						// Devices whose serial number does not parse as a long are skipped; the
						// rest are checked for length, range and PID.
						String tempSerial = this.getDriverInterface().getSerialNumber((short) i).trim();
						int tempRetrievedDevicePID = this.getDriverInterface().getPID((short) i);
						logger.info("OCEReceiver.init: Retrieved serial number " + tempSerial + " and device PID 0x" + 
								Integer.toHexString(tempRetrievedDevicePID)  + " from OUSBCE");
						long currentSerialNumber;
						try {
							currentSerialNumber = Long.parseLong(tempSerial);
						}
						catch (NumberFormatException nfe)
						{
							logger.error("OCEReceiver.init: NumberFormatException while processing serial number " + tempSerial + ", cannot continue with this device");
							continue;
						}
						/* Check out the serial number to make sure it is OK. Also, confirm that the PID is that of a Receiver.
						 * Serial numbers shorter than 7 characters or below 2000000 are rejected.
						 * The first usable Receiver is taken, unless the one matching the cached serial number is found,
						 * in which case the search stops there.
						 */
						if (tempSerial.length() >= 7 && currentSerialNumber >= 2000000L)
						{
							if (this.getDriverInterface().getPID((short) i) == 0x2000)
							{
								// The first valid Receiver found is remembered, but a later one
								// whose serial number matches the cached Receiver replaces it and
								// ends the search, so the cached Receiver wins whatever its
								// position on the bus.
								if (firstReceiverIndexInList == -1 || currentSerialNumber == databaseSerialNumber)
								{
									this.setSerialNumber(currentSerialNumber);
									firstReceiverIndexInList=i;
									logger.info("OCEReceiver.init: Processing Receiver on the bus with serial number " + currentSerialNumber);
									if (currentSerialNumber == databaseSerialNumber) {
										//We have found what we were searching for, no need to search any further.
										logger.info("OCEReceiver.init: Done searching - matched Receiver on the bus # " + currentSerialNumber +
												" with database serial number " + databaseSerialNumber);
										break;
									}
								}
							}
							else
							{
								logger.error("OCEReceiver.init: Non-Receiver device on the bus is PID " + 
										this.getDriverInterface().getPID((short) i) + " with serial number " + currentSerialNumber);
							}
						}
						else // Invalid serial numbers place an error message in the log, and are ignored
						{
							logger.error("OCEReceiver.init: Invalid serial number " + tempSerial + 
									" retrieved from the device, cannot continue with this device" );
						}
					}
					if (firstReceiverIndexInList == -1) { //We are not able to use a Receiver, no point in going any further
						logger.error("OCEReceiver.init: No usable ZW-RCVR found, cannot continue");
						this.setConnectionOpen(false);
						return false;
					}
					this.setLocationID(this.getDriverInterface().getLocationID((short)firstReceiverIndexInList));
					logger.info("OCEReceiver.init: Retrieved first Receiver Location ID " + this.getLocationID() + " from OUSBCE");
					messageObj = new OCEMessageObject(this.getCEServer());
					messageObj.setNodeType(CE_NODE_RECEIVER);
					/*
					 * If we don't have a Receiver in the cache, then enter this one in the database before we open the connection.
					 */
					if (databaseSerialNumber == Long.MAX_VALUE) {
						Status statusOfReceiver = null;
						messageObj.setSerialNumber(this.getSerialNumber());
						messageObj.setTimeOfEntry(Calendar.getInstance());
				        messageObj.setDeviceWID(CE_NODE_RECEIVER_WID); // We want to set this to a reserved value
				        messageObj.setShortID(CE_NODE_RECEIVER_SHORT_ID);
				        String lastDBError;
				        do {					
				        	newNode = this.getCEServer().getCEDataStorage().createNewDevice(messageObj);
				        	if (newNode != null){
				        		break;
				        	}
				        	else{
				        		lastDBError = getCEServer().getCEDataStorage().getLastResponseCode();
				        	}
				        } while (lastDBError.equals("DB-044")); //Retry while the database reports a stale condition
				        if (newNode == null) {
				        	logger.error("OCEReceiver.init: Error encountered writing new entry to DB for ZW-RCVR serial number " +
				        			messageObj.getSerialNumber());
				        }
				        else {
				        	this.setDBSerialNumber(Long.toString(this.getSerialNumber())); //We have the DB Serial Number, which is the same as the Bus one
							newDeviceCacheEntry = new OCEDeviceCacheEntry(this.getSerialNumber(), newNode, 
									Calendar.getInstance(), OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE, CE_NODE_RECEIVER); //create a new cache entry with the values we know now
							/* Retrieve the connection interval and other data from the database and 
							 * place it into the new cache entry that we are in the process of creating.
							 */
							newDeviceCacheEntry.setTimeDeviceInDB(newNode.getCreatedAt());
				        	newDeviceCacheEntry.setConnectionInterval(this.getCEServer().getCEDataStorage().getConnectionInterval());
						    // The next connection is expected one connection interval from now
				        	Calendar roomClearTime = Calendar.getInstance();
				        	roomClearTime.add(Calendar.MILLISECOND, newDeviceCacheEntry.getConnectionInterval());
				        	newDeviceCacheEntry.setTimeConnExpected(roomClearTime);
				        	newDeviceCacheEntry.setNeighborSerialNumbers("");
				        	newDeviceCacheEntry.setShortID(CE_NODE_RECEIVER_SHORT_ID); //Set Short ID
				        	newDeviceCacheEntry.setNodeType(CE_NODE_RECEIVER);
					        this.getCEServer().getDeviceCache().put(this.getSerialNumber(), newDeviceCacheEntry);	        
					        this.setReceiverWasAdded(true);
						}
					}
					else {
						this.setDBSerialNumber(Long.toString(databaseSerialNumber)); //Store the Local DB Serial Number		        	
						/* Make sure we change the status of the database entry for the former Receiver. And, then create an entry in the DB
						 * to match the one we just found on the bus, so they match up.
						 */
						if (databaseSerialNumber != this.getSerialNumber()) //The hub is using a different Receiver than the system does
						{
							messageObj.setSerialNumber(databaseSerialNumber);
					        boolean haveErrorOrSuccess;
					        // The loop repeats only while the old entry is found and the update
					        // reports "DB-044"; if the lookup returns null, the loop ends with
					        // nothing changed in the database.
					        do {		
					        	haveErrorOrSuccess = false;
					        	newNode = this.getCEServer().getCEDataStorage().lookUpDevice(messageObj);
					        	if (newNode != null){
					        		newNode.setStatusId(new Status(Status.STATUS.REMOVED));
					        		newNode.setShortId(new Integer(CE_NODE_RECEIVER_NO_NETWORK_SHORT_ID));
					        		this.getCEServer().getCEDataStorage().updateDevice(newNode);
					        		String lastDBError = getCEServer().getCEDataStorage().getLastResponseCode();
					        		if (lastDBError.equals("DB-044")){ //Stale database, try again
				        				logger.error("OCEReceiver.init: Stale DB error encountered changing status to REMOVED on the ZW-RCVR serial number " +
							        			messageObj.getSerialNumber());
					        		}
					        		else{
					        			haveErrorOrSuccess = true;
						        		if(!getCEServer().getCEDataStorage().getLastResponseCode().equals("")){
							        		logger.info("OCEReceiver.init: Last Response Code = " + 
							        				this.getCEServer().getCEDataStorage().getLastResponseCode() + " after update of Receiver object to REMOVED");
							        	}
							        	//Change that entry to reflect the new Receiver
						        		this.setReceiverWasChanged(true);
						        		this.setRemovedSerialNumber(Long.toString(databaseSerialNumber));
								        // Retries creating the replacement entry only on "DB-044";
								        // any other error ends the loop with no cache entry
								        // written for the new serial number.
								        while (true) {
								        	//Create a new device entry in the DB for the Receiver on the bus
								        	messageObj.setSerialNumber(this.getSerialNumber());
								        	messageObj.setTimeOfEntry(Calendar.getInstance());
									        messageObj.setDeviceWID(CE_NODE_RECEIVER_WID); // We want to set this to a reserved value
									        messageObj.setShortID(CE_NODE_RECEIVER_SHORT_ID); //Set Short ID
									        //Get the firmware version for the new device
									        logger.info("USBDriver.processNotifications: (Arrival) Reading the Receiver's firmware version");
									        // Reads only the firmware version into this object;
									        // false keeps it from writing to the cache or DB. The
									        // connection is not yet open here, so the call returns
									        // STAT_COMMAND_NOT_INVOKED.
									        getSystemConfig(false);
	
									        newNode = this.getCEServer().getCEDataStorage().createNewDevice(messageObj);
									        if (newNode != null){
									        	// The cache entry for the old serial number is
									        	// removed only after the new DB entry exists, so on
									        	// failure the old cache entry stays in place.
									        	this.getCEServer().getDeviceCache().remove(databaseSerialNumber);
												newDeviceCacheEntry = new OCEDeviceCacheEntry(this.getSerialNumber(), newNode, 
														Calendar.getInstance(), OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE, CE_NODE_RECEIVER); //create a new cache entry with the values we know now											
												/* Retrieve the connection interval and other data from the database and 
												 * place it into the new cache entry that we are in the process of creating.
												 */
												newDeviceCacheEntry.setTimeDeviceInDB(newNode.getCreatedAt());
									        	newDeviceCacheEntry.setConnectionInterval(this.getCEServer().getCEDataStorage().getConnectionInterval());
										        // The next connection is expected one connection interval from now
									        	Calendar nextTime = Calendar.getInstance();
									        	nextTime.add(Calendar.MILLISECOND, newDeviceCacheEntry.getConnectionInterval());
									        	newDeviceCacheEntry.setTimeConnExpected(nextTime);
									        	newDeviceCacheEntry.setShortID(CE_NODE_RECEIVER_SHORT_ID); //Set Short ID
									        	newDeviceCacheEntry.setNodeType(CE_NODE_RECEIVER);
										        this.getCEServer().getDeviceCache().put(this.getSerialNumber(), newDeviceCacheEntry);	        
										        this.setReceiverWasAdded(true);
										        break;
									        }
									        /*We retry only on a stale database error
									         */
									        String lastCreateError = getCEServer().getCEDataStorage().getLastResponseCode();
									        if(!lastCreateError.equals("DB-044")){
									        	logger.error("OCEReceiver.init: Error encountered adding replacement entry to DB for ZW-RCVR serial number " +
									        			messageObj.getSerialNumber());
									        	break;
									        }
								        }
								        this.setDBSerialNumber(Long.toString(this.getSerialNumber())); //We have the DB Serial Number, which is the same as the Bus one
									}
					        	} //end if (newNode != null)
					        	else {
					        		haveErrorOrSuccess = true;
					        	}
					        } while(haveErrorOrSuccess == false); //Try this block again if necessary
						} //end if (databaseSerialNumber != this.getSerialNumber())
						else
						{
							logger.info("OCEReceiver.init: Found the ZW-RCVR on the bus that is also the active one in the database");
						}
					}
					/* Open the connection to the Receiver and record its state in the cache entry
					 */
			        OCEDeviceCacheEntry cacheEntry = (OCEDeviceCacheEntry) this.getCEServer().getDeviceCache().get(this.getSerialNumber());
					short serverResult;
					if ((serverResult = this.getDriverInterface().open(this.getLocationID())) != 0) {
						logger.error("OCEReceiver.init: Connection to the Receiver failed, error = " + serverResult);
						if (cacheEntry != null){
							if (cacheEntry.getState() != OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING) {
								this.setStateChanged(true); //Update the DB
							}
							cacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING); //Now state of node is MISSING - no connection
						}
						// Marks the driver's initial pass complete on this early return as well as
						// at the normal exit.
						getDriverInterface().setInitialPassComplete(true);
						return false;		// We were unable to use the Receiver
					}
					if (cacheEntry != null){
						if (cacheEntry.getState() != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE) {
							this.setStateChanged(true); //Update the DB
						}
						cacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE); //Now state of node is ACTIVE.
					}
					this.setConnectionOpen(true);
					logger.info("OCEReceiver.init: Connection to the Receiver succeeded");
			        if (hoboCEServer.getTrayIcon() != null) {
			        	hoboCEServer.getTrayIcon().getPopupMenu().getItem(0).setLabel(MessageFormat.format(
			        			hoboCEServer.getCEBundle().getString("receiver.0.status"), 
			        			hoboCEServer.getCEBundle().getString("connected")));
			        }
			        // This last step can be done asynchronously
			        setReceiverReadThread(new OCEReceiverRead(this, this));
			        getReceiverReadThread().start();
			        
			        try {
			        	hoboCEServer.sleep (1);
			        }
			        catch (InterruptedException ex) {
			        }
			        /*
					 * If this is a new Receiver, then initialize it.  Requires the receiver read
					 * thread to be started
					 */
	                if (this.wasReceiverAdded() ) { //Need to perform initialization steps on the Receiver
	                	initializeReceiver(true);
	                }
				} //(deviceCount > 0)
				else {
					this.setConnectionOpen(false);
					logger.info("OCEReceiver.init: No Receiver device, so no connection to the Receiver ");
					returnValue = false;
					/* If the Receiver was not already known to be MISSING, flag that the state changed
					 */
					if (noReceiverTrouble) {
						this.setStateChanged(true);
					}
				}

			} // (this.getDriverInterface() != null)
		} catch (Exception ex) {
			logger.error("OCEReceiver.init: init Exception caught = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, logger);
			returnValue = false;
		}
		// Also reached after an exception is caught, so the initial pass is marked complete whenever
		// there is a driver, except on the early returns before the driver is used.
		if (this.getDriverInterface() != null) {
			getDriverInterface().setInitialPassComplete(true);
		}
		return returnValue;
		
	}
	
	/**
	 * Does the steps necessary to erase the EEPROM of the Receiver, to do Scan & Form on the network,
	 * and wait until the Receiver reports a network address.
	 * @param bool Flag to erase the EEPROM before Scan & Form
	 * @return boolean indicating whether the initialization of the Receiver was successful
	 */
	protected boolean initializeReceiver(boolean bool){
		/*
		 * First order of business, erase the EEPROM so the Receiver will know itself as a shiny new thing
		 */

		if (bool){
			// With true, the EEPROM is erased first, so the Receiver forgets any network it had
			// before Scan & Form runs.
			OCECommandEEPROMErase msgEEPROMErase = new OCECommandEEPROMErase(this, this.getShortID());
			addCommandToList((byte) 27, msgEEPROMErase, this.getShortID(), true, 3000);
			msgEEPROMErase.start();
			logger.info("OCEReceiver.initializeReceiver: Starting to wait for the OCECommandEEPROMErase command to finish");
			hoboCEServer.waitForThread(msgEEPROMErase, 3000, INITIAL_COMMAND_WAIT_MSECS);
			logger.info("OCEReceiver.initializeReceiver: Finished waiting for the OCECommandEEPROMErase command");
			hoboCEServer.sleep_ex(1);
		}
		//Next we do a Scan & Form Network command.
		OCECommandScanFormNetwork msgScanFormNetwork = new OCECommandScanFormNetwork(this);
		addCommandToList((byte) 79, msgScanFormNetwork, this.getShortID(), true, 3000);
		msgScanFormNetwork.start();
		try {
			logger.info("OCEReceiver.initializeReceiver: Starting to wait for the OCECommandScanFormNetwork command to finish");
			hoboCEServer.waitForThread(msgScanFormNetwork, 3000, INITIAL_COMMAND_WAIT_MSECS);
			logger.info("OCEReceiver.initializeReceiver: Finished waiting for the OCECommandScanFormNetwork command");
			logger.debug("OCEReceiver.initializeReceiver: Sleeping 5 seconds after Scan & Form...");
			hoboCEServer.sleep_ex(5);
			
			// Read the Receiver's clock until it reports the network address 0x0000, or the waiting time is up
			int waitTimes = 10;
			OCECommandClockGet msgClockGet;
			do {
				msgClockGet = new OCECommandClockGet(this);
				addCommandToList((byte) 7, msgClockGet, this.getShortID(), true, 3000);
				msgClockGet.start();
				logger.info("OCEReceiver.initializeReceiver: Starting to wait for the OCECommandClockGet command to finish");
				hoboCEServer.waitForThread(msgClockGet, 3000, INITIAL_COMMAND_WAIT_MSECS);
				logger.info("OCEReceiver.initializeReceiver: Finished waiting for the OCECommandClockGet command");
				if (msgClockGet.getReceiverRealAddress() == CE_NODE_RECEIVER_SHORT_ID) {
					logger.debug("OCEReceiver.initializeReceiver: Clock Get command shows that Receiver now has a network, short ID = 0x0000");
					return true;
				}
				// 10 goes down by 2 per try (8, 6, 4, 2, 0), so the loop ends on the fifth failed
				// try, after about 8 seconds of sleeps.
				waitTimes -= 2;
				if (waitTimes <= 0) {
					logger.debug("OCEReceiver.initializeReceiver: Exiting from Clock Get command loop, apparently hasn't establish the RF network yet");
					return true;
				}
				logger.debug("OCEReceiver.initializeReceiver: In Clock Get command loop, time to wait is " + waitTimes + " seconds");
				hoboCEServer.sleep_ex(2);
			} while (msgClockGet.getReceiverRealAddress() != CE_NODE_RECEIVER_SHORT_ID);
		} catch (Exception ex) {
			logger.error("OCEReceiver.initializeReceiver: Exception caught while waiting for Scan & Form to complete, ex = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, logger);
		}

		return true;
	}
	
	/**
	 * Attempts to close the USB serial connection to the Receiver.
	 * We only proceed if the connection is still open.
	 */
	public boolean close() {
		if (this.isConnectionOpen()){
			try {
				this.getDriverInterface().terminateRead(this.getLocationID());
			}
			catch (Exception ex) {
				logger.error("OCEReceiver.close:  Exception caught after terminateRead = " + ex.getMessage());
			}
			// terminateRead runs first, so a blocking receive returns before the thread is
			// interrupted and the device is closed.
			this.getReceiverReadThread().interrupt();
			this.getDriverInterface().close(this.getLocationID());
			// Update the status of the instance variable to show that the connection 
			// was closed
			this.setConnectionOpen(false);
			logger.info("OCEReceiver.close:  Connection to the Receiver has been closed");
		}
		// Even if the connection was already closed we are good to go from here.
		return true;
	}
	
	/**
	 * Closes the current connection to a particular Receiver if, and only if, that is the one we
	 * are using.
	 * @param serialNumber - The serial number of the Receiver that went off the bus
	 * @return boolean - Always true
	 */
	public boolean disconnect(int serialNumber) {
		
		// The int argument is widened to long before the compare, so a serial number above
		// Integer.MAX_VALUE never matches.
		if (this.getSerialNumber() == serialNumber)
		{
			//Call the close function to actually disconnect
			logger.info("OCEReceiver.disconnect:  Serial number "+ serialNumber +" went off the bus, and it is the one we're using! - closing connection");
			close();
		}
		else
		{
			logger.info("OCEReceiver.disconnect:  Serial number "+ serialNumber +" went off the bus, but it is not the one we're using");
		}
		return true;
	}
	
	/**
	 * Defines whether the Receiver Read Thread is running or not.
	 * @return boolean - whether the OCEReceiverRead thread has started and is still running
	 */
	public boolean isAsyncReaderRunning() {
		if (this.getReceiverReadThread() != null) 
			return this.getReceiverReadThread().isRunning();
		else
			return false;
	}
	
	/**
	 * getAsyncMessage - This function waits for the Receiver to send a message into the message buffer.
	 * @param timeOutDuration - Value in milliseconds that we want to wait for the input buffer to
	 * get some data
	 * @return boolean - Returns true if data was received from the Receiver
	 */
	public boolean getAsyncMessage(int timeOutDuration){
		if (this.isConnectionOpen()){
			try{
				if(this.getCEServer().isCEShuttingDown()){
					logger.info("OCEReceiver.getAsyncMessage: detected shutting down, exiting from function early");
					return false;
				}
				if(this.isResetInProcess()){
					logger.info("OCEReceiver.getAsyncMessage: detected device reset in process, exiting from function early");
					return false;
				}
				this.setLastStatusCode(IO_STATUS_SUCCESS);
				int result;
				logger.info("OCEReceiver.getAsyncMessage: calling OUSBCE.receiveMessage");
				// A fresh 64-byte buffer is allocated only after a successful read; after a
				// failure the old buffer is reused, so callers must not keep a reference to a
				// buffer they still need.
				if(wasPreviousReadSuccess()) {
					this.setMessageBuffer(new byte[64]); //We don't want to bother to conjure up a new buffer unless we have to
				}
				result = this.getDriverInterface().receiveMessage(this.getLocationID(),this.getMessageBuffer(),timeOutDuration);
				if(logger.isDebugEnabled()){
					logger.debug("OCEReceiver.getAsyncMessage: Received data = " + OCEUtilities.formatHexBytes(this.getMessageBuffer()));
				}
				// Results from 0 up to ERROR_CODE_FLOOR - 1 count as a byte count and mark the
				// read as a success; negative results and results of 100 or more are error
				// statuses.
				if(result<ERROR_CODE_FLOOR && result>=IO_STATUS_SUCCESS){
					logger.info("OCEReceiver.getAsyncMessage: " + result + " bytes returned from Receiver");
					this.setPreviousReadWasSuccess(true);
					return true;
				}
				logger.error("OCEReceiver.getAsyncMessage: Error status returned from receiveMessage (in hex bytes) is "+ OCEUtilities.formatHexBytes(OCEUtilities.convertIntToBytes(result)));
				this.setPreviousReadWasSuccess(false);
				// The status is stored as an absolute value, so a result of -4085 is stored as
				// 4085 and matched by the close check below.
				this.setLastStatusCode(java.lang.Math.abs(result));
				//Close connection if error code indicates the reader is not found
				if(getLastStatusCode()==2097150998 || getLastStatusCode()==4085 || getLastStatusCode()==1167){
					logger.error("OCEReceiver.getAsyncMessage: Error detected that requires us to stop trying to talk to Receiver, closing connection");
					close();
				}
				return false;
			}

			catch(Exception ex){
				logger.error("OCEReceiver.getAsyncMessage: Caught exception, ex = " + ex.getMessage());
			}
		}
		else{
			logger.error("OCEReceiver.getAsyncMessage: Not invoked, no connection to the device");
			return false;
		}
		return false;
	}
	
	/**
	 * Sends a series of bytes to the Receiver. This method is synchronized so that the command
	 * arrives without interruption from another command.
	 * @param commandBytes - byte array whose values we wish to transmit to the Receiver
	 * @return boolean indicating the success or failure of the operation
	 */
		public synchronized boolean transmitCommand(byte[] commandBytes){
					if(this.isConnectionOpen()){
						
						
						logger.debug("OCEReceiver.transmitCommand-1: Command bytes = "+OCEUtilities.formatHexBytes(commandBytes, commandBytes.length));
						
						try {
							// Runs in the synchronized method, so command bytes from two threads
							// are never interleaved on the wire; only a driver result of 0 counts
							// as success.
							int ourResult = getDriverInterface().executeCommand4(this.getLocationID(), commandBytes, INITIAL_COMMAND_WAIT_MSECS);
							logger.info("OCEReceiver.transmitCommand-1: Status returned from executeCommand4 is " + ourResult);
							if (ourResult == 0)
								return true;
							else
								return false;
						} catch (Exception ex) {
							logger.error("OCEReceiver.transmitCommand-1: Caught exception, ex = " + ex.getMessage());
							return false;
						}
					}
					else{
						logger.error("OCEReceiver.transmitCommand-1: Not invoked, no connection to the device");
						return false;
					}
		}
	
	/**
	 * Updates the battery percentage of a device in the database, retrying while the database is stale.
	 * @param serialNumber indicating the device
	 * @param batteryPercentage the new battery percentage
	 * @return boolean whether or not the database entry was updated
	 */
	public boolean updateDeviceBattery(String serialNumber, float batteryPercentage) {
		// Lookup and update repeat only on "DB-044", with no limit; any other update error returns
		// false.
		while (true) {
			logger.info("OCEReceiver.updateDeviceBattery: Updating the device status in the DB");
			Element oldDevice = null;
			if ((oldDevice = getCEServer().getCEDataStorage().lookUpDevice(serialNumber)) == null){
				logger.error("OCEReceiver.updateDeviceBattery: Lookup of node for updating in database by SN " + serialNumber + " failed!");
				return false;
			}
			else{
				oldDevice.setBatteryPercentage(batteryPercentage);
			}
			if (getCEServer().getCEDataStorage().updateDevice(oldDevice)){
				return true;
			}
			String lastDBError = getCEServer().getCEDataStorage().getLastResponseCode();
			if (lastDBError.equals("DB-044")) {
				logger.error("OCEReceiver.updateDeviceBattery: Encountered stale DB error condition while updating the device");
				continue;
			}
			logger.error("OCEReceiver.updateDeviceBattery: Error " + getCEServer().getCEDataStorage().getLastResponseCode() +
					" encountered updating the DB entry for serial number " + serialNumber);
			break;
		}
		return false;
	}
	
	/*Update the status of a device in the database, retrying while the database is stale.
	 */
	public boolean updateDeviceStatus(String serialNumber, Status.STATUS stat) {
		// Same retry rule as updateDeviceBattery: only "DB-044" repeats, with no limit.
		while (true) {
			logger.info("OCEReceiver.updateDeviceStatus: Updating the device status in the DB");
			Element oldDevice = null;
			if ((oldDevice = getCEServer().getCEDataStorage().lookUpDevice(serialNumber)) == null){
				logger.error("OCEReceiver.updateDeviceStatus: Lookup of node for updating in database by SN " + serialNumber + " failed!");
				return false;
			}
			else{
				oldDevice.setStatusId(new Status(stat));
			}
			if (getCEServer().getCEDataStorage().updateDevice(oldDevice)){
				return true;
			}
			String lastDBError = getCEServer().getCEDataStorage().getLastResponseCode();
			if (lastDBError.equals("DB-044")) {
				logger.error("OCEReceiver.updateDeviceStatus: Encountered stale DB error condition while updating the device");
				continue;
			}
			logger.error("OCEReceiver.updateDeviceStatus: Error " + getCEServer().getCEDataStorage().getLastResponseCode() +
					" encountered updating the DB entry for serial number " + serialNumber);
			break;
		}
		return false;
	}
	
	/**
	 * Sends a reset command to the Receiver, causing it to restart itself.
	 * @return boolean success or failure of the operation
	 */
	public boolean resetDevice() {
		//Reset the device
		OCECommandReset msgReset = new OCECommandReset(this);
		msgReset.setUniOrMulti((byte)0x00);
		addCommandToList((byte) 51, msgReset, this.getShortID(), true, 3000);
		msgReset.start();
        // The UniOrMulti value 0x00 is sent with the reset; failure is reported only when the
        // command does not finish within 3000 ms.
        if (!msgReset.waitForCommandToFinish(msgReset, 3000)) {
			//The Reset command did not finish successfully.  Give up
			logger.error("OCEReceiver.resetDevice: Error on the Reset command ");
			return false;
        }
        else {
        	//The Reset command reported success
        	logger.info("OCEReceiver.resetDevice: The Reset command to the network succeeded");


        }
        return true;
	}
	
	/*
	 * Getters/Setters
	 */
	//Return pointer to USBDriver
	public USBDriver getDriverInterface() {
		return driverInterface;
	}
	public void setDriverInterface(USBDriver newUSBInterface) {
		driverInterface = newUSBInterface;
	}
	public int getLocationID() {
		return locationID;
	}
	public void setLocationID(int newLocationID) {
		locationID = newLocationID;
	}
	public boolean isConnectionOpen() {
		return connectionOpen;
	}
	public void setConnectionOpen(boolean newConnectionState) {
		this.connectionOpen = newConnectionState;
	}	

	public byte[] getMessageBuffer() {
		return messageBuffer;
	}
	public void setMessageBuffer(byte[] messageBuffer) {
		this.messageBuffer = messageBuffer;
	}
	public hoboCEServer getCEServer() {
		return ceServer;
	}
	public void setCEServer(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}
	public boolean wasPreviousReadSuccess() {
		return previousReadWasSuccess;
	}
	public void setPreviousReadWasSuccess(boolean previousReadWasSuccess) {
		this.previousReadWasSuccess = previousReadWasSuccess;
	}
	/*
	 * Reports whether a Scan and Form Network command has succeeded on the network
	 */
	public boolean isNetFormed() {
		return netFormed;
	}
	/**
	 * Setting this also rewrites the receiver address: 0x0000 when formed, 0xFFFE when not, so
	 * getShortID follows the flag.
	 */
	public void setNetFormed(boolean netFormed) {
		this.netFormed = netFormed;
		/* We convert the short ID to 0x0000 if the network is formed, 
		 * and revert to 0xfffe if it is not.
		 */
		if (isNetFormed()) {
			this.setReceiverAddress((byte)0x00, (byte)0x00);
		}
		else {
			this.setReceiverAddress((byte)0xFF, (byte)0xFE);
		}
	}
	
	public Map<Integer, OCECommandListEntry> getCommandList() {
		return commandList;
	}
	public void setCommandList(Map commandList) {
		this.commandList = commandList;
	}
	public byte[] getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(byte firstByte, byte secondByte) {
		this.receiverAddress[0] = firstByte;
		this.receiverAddress[1] = secondByte;
	}
	
	/*
	 * The short ID is kept as the two bytes of the Receiver address
	 */
	public short getShortID(){
		// The two address bytes are combined into a short; a formed network gives 0x0000.
		return (short) OCEUtilities.convertToInteger(getReceiverAddress(), 0, 2);
	}
	public void setShortID(short reportedShortID){
		setReceiverAddress(OCEUtilities.convertShortToBytes(reportedShortID)[0],OCEUtilities.convertShortToBytes(reportedShortID)[1]);
	}
	public short getShortIDFromMessage(){
		// Reads two bytes at offset 13 of the last received buffer, so it is meaningful only after
		// a successful read.
		return OCEUtilities.convertToShort(getMessageBuffer(), OFFSET_OF_SHORT_ID, 2);
	}
	/** 
	 * Allows reading the command list from other parts of the program.
	 * @param newCommand Command code that will be sent to the Receiver
	 * @param shortID - Short ID of the node or sensor to do this to
	 * @return the command list entry if command was found on the Command List, null if it wasn't
	 */
	public OCECommandListEntry checkForExistingCommand(byte newCommand, short shortID){
		try {
			logger.info("OCEReceiver.checkForExistingCommand: calling synchronized on m_CommandList");
			synchronized(this.getCommandList()){
				int cmdKey = OCEUtilities.makeHash(newCommand, shortID);
				if (this.getCommandList().containsKey(cmdKey)){
					logger.info("OCEReceiver.checkForExistingCommand: "+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(newCommand)) + " (" +
							this.getCommandList().get(cmdKey).getObjCommand().getCommandName() + "), success");
					return this.getCommandList().get(cmdKey);
				}
				else{
					logger.info("OCEReceiver.checkForExistingCommand: "+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(newCommand)) + " , not found on list");
				}
			}
		} catch(Exception ex){
			logger.error("OCEReceiver.checkForExistingCommand: exception = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, logger);
		}
		return null;
	}
		
	/** 
	 * Allows putting command list entries into the list for other parts of the Collection
	 * Engine to access.
	 * @param newCommand Command code that will be sent to the Receiver
	 * @param shortID - Short ID of the node or sensor to do this to
	 * @return Reference to the command data inserted into the list
	 */
	public OCECommandListEntry addCommandToList(byte newCommand, OCECommandBase newCommandObject, short shortID, boolean onTimerQueue, int responseWaitTime){
		OCECommandListEntry cmdObject;
		try {
			logger.info("OCEREceiver.addCommandToList: calling synchronized on m_CommandList");
			// Lock on the map itself so that the check and the put are one step; a second add with
			// the same command and short ID returns null and leaves the first entry in place.
			synchronized(this.getCommandList()){
				int cmdKey = OCEUtilities.makeHash(newCommand, shortID);
				// One entry per (command, short ID) key. Callers that ignore a null return still
				// start their command, which then has no list entry.
				if (this.getCommandList().containsKey(cmdKey)){
					logger.error("OCEReceiver.addCommandToList: key " + OCEUtilities.formatHexBytes(OCEUtilities.convertIntToBytes(cmdKey)) + " already exists in the Command List");
					return null;
				}
				else{
					//Fill the list entry with info about this command
					cmdObject = new OCECommandListEntry(newCommand, newCommandObject, shortID, onTimerQueue, responseWaitTime);
					this.getCommandList().put(cmdKey, cmdObject);
					logger.info("OCEReceiver.addCommandToList: " + OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(newCommand)) + " (" + newCommandObject.getCommandName() + "), " +
							"and Short ID = " + OCEUtilities.shortToHexString(shortID) + " added to List");
					return cmdObject;
				}
			}
		}
		catch (Exception ex){
			logger.error("OCEReceiver.addCommandToList: exception = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, logger);
		}
		return null;
	}
	
	/** 
	 * Allows removing command list entries from the list for other parts of the Collection
	 * Engine to access.
	 * @param newCommand Command code that will be removed from the Receiver Command List
	 * @param shortID - Short ID of the node or sensor that we had done this command with
	 */
	public synchronized boolean removeCommandFromList(byte newCommand, short shortID){
		// This synchronizes on the receiver object, while the three-argument version locks only
		// the map.
		return removeCommandFromList(newCommand, shortID, false) ;
	}
	
	/** 
	 * Allows removing command list entries from the list for other parts of the Collection
	 * Engine to access.  This routine can optionally place the command in the finished command
	 * list, so some other process can look for these and handle them.
	 * @param oldCommand Command code that will be removed from the Receiver Command List
	 * @param shortID - Short ID of the node or sensor that we had done this command with
	 * @param moveToFinishedList - whether we want the command to go to the finished command list 
	 * (true) or to just be discarded (false)
	 */
	public boolean removeCommandFromList(byte oldCommand, short shortID, boolean moveToFinishedList){
		try {
			int cmdKey = OCEUtilities.makeHash(oldCommand, shortID);
			logger.info("OCEREceiver.removeCommandFromList: calling synchronized on m_CommandList");
			// Runs under the map lock, so the find, the move or cleanup, and the remove happen as
			// one step with respect to add and check.
			synchronized(this.getCommandList()){
				if (this.getCommandList().containsKey(cmdKey)){
					// Save the name of the command here in case it is destroyed by one of the cleanupObject calls
					String cmdName = this.getCommandList().get(cmdKey).getObjCommand().getCommandName();
					if (moveToFinishedList) {
						logger.info("OCEREceiver.removeCommandFromList: calling synchronized on m_FinishedCommandList");
						// Moved entries keep their command object; only discarded ones are cleaned
						// up.
						synchronized(this.finishedCommandList){
							this.getFinishedCommandList().add(this.getCommandList().get(cmdKey));
						}
					}
					else {
						try {
							this.getCommandList().get(cmdKey).cleanupObject();
						}
						catch (Exception ex) {
							// We're discarding the command entry, it can't go further
						}
					}
					this.getCommandList().remove(cmdKey);
					logger.info("OCEREceiver.removeCommandFromList: "+ OCEUtilities.formatHexBytes(OCEUtilities.convertIntToBytes(cmdKey)) + " (" + cmdName + "), removed from list");
					return true;
				}
				logger.info("OCEREceiver.removeCommandFromList: Command Key " + OCEUtilities.formatHexBytes(OCEUtilities.convertIntToBytes(cmdKey)) + " not found in list");
			}
			return false;
		}
		catch (Exception ex){
			logger.error("OCEREceiver.removeCommandFromList: exception = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, logger);
		}
		return false;
	}
	
	/** 
	 * Waits for a command on the command list to reach the FINISHED or IN_PROCESS state.
	 * @param commandCode Command code that was sent to the Receiver
	 * @param shortID - Short ID of the node or sensor the command was sent to
	 * @param waitTime - Time in milliseconds to wait for the command
	 * @return True when the command reached the FINISHED or IN_PROCESS state, false if the
	 * waiting time ran out. Throws if the command is not on the list.
	 */
	@SneakyThrows
	protected boolean waitForResponse(byte commandCode, short shortID, int waitTime){
		//Wait a few msec
		logger.info("OCEReceiver.waitForResponse: Entered");
		// The first state check waits INITIAL_COMMAND_WAIT_MSECS so the command thread can put its
		// entry on the list.
		try {
			hoboCEServer.sleepi(INITIAL_COMMAND_WAIT_MSECS);
		}
		catch(	InterruptedException ex){
		}
		OCECommandListEntry commandObj = checkForExistingCommand(commandCode, shortID);
		if(commandObj==null){
			//the command is not on the list? An error occured
			throw new Exception("OCEReceiver.waitForResponse: Command 0x" + Integer.toHexString(commandCode) + " not found on list after invoking command!");
		}
		// Each poll sleeps 300 ms, so a waitTime of 3000 allows about 10 polls after the first
		// wait. IN_PROCESS counts as success, the same as FINISHED.
		int counter = waitTime;
		int sleepSetting = INITIAL_COMMAND_WAIT_MSECS;
		while(true){
			if(commandObj.getCommandState().equals(OCECommandListEntry.COMMAND_STATE.STATE_FINISHED)){
				logger.info("OCEReceiver.waitForResponse: Command has reached the FINISHED state - exiting");
				return true;
			}
			if(commandObj.getCommandState().equals(OCECommandListEntry.COMMAND_STATE.STATE_IN_PROCESS)){
				logger.info("OCEReceiver.waitForResponse: Command is in the IN_PROCESS state - returning anyway");
				return true;
			}
			try {
				if (counter > 0) {
					Thread.sleep(INITIAL_COMMAND_WAIT_MSECS);
					counter -= sleepSetting;
					continue;
				}
				//The command never finished within the waiting time
				logger.error("OCEReceiver.waitForResponse: Command never reached the FINISHED state - exiting");
				return false;
			}
			catch(Exception ex){
			}
		}
	}
	
	
	/** 
	 * Placeholder for ignoring responses that are coming in
	 * @param commandCode Command code that will be sent to the Receiver
	 */
	protected void ignoreResponse(byte commandCode){
		logger.error("OCEReceiver:ignoreResponse: Not yet implemented!!!!!");
	}
	
	/**
	 * Whether a particular device is in the list of launched device short ids.
	 * @param nodeShortID - Short ID of the node or sensor to find
	 * @return true if the launched device list includes this device
	 */
	public boolean findShortIDInLaunchedList(short nodeShortID){
		for (int i = 0; i < getLaunchedDeviceList().size(); i++) {
			// The list must hold only Short objects; anything else throws ClassCastException here.
			if (((Short) getLaunchedDeviceList().get(i)).shortValue() == nodeShortID)
				return true;
		}
		return false;
	}
	
	/**
	 * Utility function that starts a new Receiver Read thread if and only if there isn't one
	 * active already
	 */
	public synchronized boolean startNewReceiverRead() {
		logger.info("OCEReceiver.startNewReceiverRead: entered");
		if (this.getCEServer().isCEShuttingDown()) {
			logger.info("OCEReceiver.startNewReceiverRead: CE is shutting down, not re-starting the reader thread");
			return false;
		}

		// During a reset the thread is still restarted, but only after a 2-second pause.
		if(isResetInProcess()){
			logger.info("OCEReceiver.startNewReceiverRead: detected device reset in process, pausing to give command time");
			hoboCEServer.sleep_ex(2); //Allow a bit of time for the reset command to finish before we continue
		}

		// Assumes a reader thread was created before; before a successful init this reference is
		// null.
		if (!getReceiverReadThread().isAlive()) {
			logger.info("OCEReceiver.startNewReceiverRead: starting a new OCEReceiverRead thread, wait up to two seconds to start");
			setReceiverReadThread(new OCEReceiverRead(this, this));
			getReceiverReadThread().start();
			/* Make sure the new thread manages to start up before we continue.
			 */
			for (int startCheckCounter = 0; startCheckCounter < 6; startCheckCounter++){
				hoboCEServer.sleepi_ex(500);
				if (getReceiverReadThread().isRunning())
					break;
			}
			if (getReceiverReadThread().isRunning()) {
				return true;
			}
			logger.info("OCEReceiver.startNewReceiverRead: starting a new OCEReceiverRead thread failed");
		}
		else {
			logger.info("OCEReceiver.startNewReceiverRead: OCEReceiverRead thread still running, not starting new one");
		}
		return false;
	}
	
	
	/**
	 * This achieves interaction with the Receiver through a message pair,
	 * It takes the time to set the Receiver to our current time.
	 * @return  integer result of operation (STAT_COMMAND_NOT_INVOKED, etc) 
	 */
	public int setReceiverClock(){
		int retries = 0;
		if (!isConnectionOpen()) {
			logger.error("OCEReceiver.setReceiverClock: Connection to the Receiver is not open");
			return STAT_COMMAND_NOT_INVOKED;
		}
		OCECommandListEntry cmdSetClockEntry;
		// Command 6 is refused only if an existing entry is ACTIVE; an entry in any other state
		// stays on the list, and addCommandToList then returns null for the same key.
		if ((cmdSetClockEntry = checkForExistingCommand((byte) 6, this.getShortID())) != null &&
				cmdSetClockEntry.getCommandState()== OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE) {
			logger.error("OCEReceiver.setReceiverClock: OCECommandSetClock command already running - this request denied");
			return STAT_COMMAND_ACTIVE;
		}
		try {
			/*
			 * We try this command up to three times while it times out
			 */
			do
			{
				// Checked at the top of each pass, so together with retries++ < 3 at most three
				// Clock Set commands are sent.
				if (retries >= 3) //We got timeouts, and throw in the towel!
				{
					logger.error("OCEReceiver.setReceiverClock: OCECommandSetClock command loop failed");
					return STAT_COMMAND_FAILED;
				}
				OCECommandClockSet msgSetClock;
				msgSetClock = new OCECommandClockSet(this);
				addCommandToList((byte) 6, msgSetClock, this.getShortID(), true, 3000);
				msgSetClock.start();
				logger.info("OCEReceiver.setReceiverClock: OCECommandSetClock command was launched");
				if (hoboCEServer.waitForThread(msgSetClock, 3000, ERROR_CODE_FLOOR)) {
					// This check only sees values of retries from 0 to 2, so it never returns
					// here; a nonzero command status still reaches STAT_COMMAND_OKAY below.
					if	(msgSetClock.getCommandStatus() != 0 && retries >= 3)
					{
						logger.error("OCEReceiver.setReceiverClock: OCECommandSetClock command returned error code = " + 
							msgSetClock.getCommandStatus());
						return STAT_COMMAND_FAILED;
					}
					// The Clock Set reply also reports the Receiver's address; 0xFFFE means no
					// network has been formed, so Scan & Form runs without erasing the EEPROM.
					if (msgSetClock.getReceiverRealAddress() == CE_NODE_RECEIVER_NO_NETWORK_SHORT_ID) {
						// The Receiver has no network yet, so do a Scan & Form
						logger.info("OCEReceiver.setReceiverClock: The Receiver's short ID is still 0xFFFE, indicating that it has no radio network - start one up");
						initializeReceiver(false);
					}
					return STAT_COMMAND_OKAY;
				}
			} while (retries++ < 3);
			logger.error("OCEReceiver.setReceiverClock: OCECommandSetClock command timed out without response");
			return STAT_COMMAND_FAILED;
		}
		catch (Exception ex) {
			logger.error("OCEReceiver.setReceiverClock: Exception encountered = " + ex.getLocalizedMessage());
			return STAT_COMMAND_FAILED;
		}
	}
	
	/**
	 * This achieves interaction with the Receiver through a message pair,
	 * It reads the battery percentage of the Receiver and stores it.
	 * @return  integer result of operation (STAT_COMMAND_NOT_INVOKED, etc) 
	 */
	public int getReceiverBattery(){
		// Stays STAT_COMMAND_ACTIVE on timeout, unusable data or a missing cache entry, so callers
		// never get STAT_COMMAND_FAILED from this method.
		int returnStatus = STAT_COMMAND_ACTIVE;
		if (!isConnectionOpen()) {
			logger.error("OCEReceiver.getReceiverBattery: Connection to the Receiver is not open");
			return STAT_COMMAND_NOT_INVOKED;
		}
		OCECommandListEntry cmdSetClockEntry;
		if ((cmdSetClockEntry = checkForExistingCommand((byte) 11, this.getShortID())) != null &&
				cmdSetClockEntry.getCommandState()== OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE) {
			logger.error("OCEReceiver.getReceiverBattery: OCECommandGetBattery command already running - this request denied");
			return STAT_COMMAND_ACTIVE;
		}
		OCECommandGetBattery msgGetBattery;
		msgGetBattery = new OCECommandGetBattery(this);
		addCommandToList((byte) 11, msgGetBattery, this.getShortID(), true, 3000);
		msgGetBattery.start();
		logger.info("OCEReceiver.getReceiverBattery: OCECommandGetBattery command was launched");
		if (hoboCEServer.waitForThread(msgGetBattery, 3000, ERROR_CODE_FLOOR)) {
			if	(msgGetBattery.isOkayToUse())
			{
				/* Retrieve the Receiver's cache entry, and update the battery percentage
				 * whenever there is a substantial change in it.
				 */
				OCEDeviceCacheEntry oldCacheEntry = null;
				
				if ( (oldCacheEntry = this.getCEServer().findEntryInCache(CE_NODE_RECEIVER_SHORT_ID)) != null) {
					// The cache and DB are updated only when the reading differs by more than 5
					// points, e.g. 80 to 74.5. A change of exactly 5 is treated as no change.
					if ((Math.abs(msgGetBattery.getBatteryPercentage() - oldCacheEntry.getBatteryPercentage())) > 5.0)
					{
						logger.info("OCEReceiver.getReceiverBattery: Appreciable change in the Receiver's battery percentage, from " +
								oldCacheEntry.getBatteryPercentage() + " to " + msgGetBattery.getBatteryPercentage());
						oldCacheEntry.setBatteryPercentage(msgGetBattery.getBatteryPercentage());
						if (!updateDeviceBattery(Long.toString(oldCacheEntry.getSerialNumber()), msgGetBattery.getBatteryPercentage())) {
							logger.error("OCEReceiver.getReceiverBattery: Update of device entry in database failed");
						}
						else {
							this.getCEServer().getServiceInterface().getCEObservable().deviceUpdated(this.getCEServer().getCEDataStorage().getCurrentDeployment(), 
									Long.toString(oldCacheEntry.getSerialNumber()));
						}
						returnStatus = STAT_COMMAND_OKAY;
					}
					else
					{
						logger.info("OCEReceiver.getReceiverBattery: No appreciable change in the Receiver's battery percentage, is " + msgGetBattery.getBatteryPercentage());
						returnStatus = STAT_COMMAND_OKAY;
					}
				}
				else {
					logger.error("OCEReceiver.getReceiverBattery: Could not find the cache entry for the Receiver!");
				}

			} else {
				logger.error("OCEReceiver.getReceiverBattery: Command failed, data not okay to use!");
			}
			
		} else {
			logger.error("OCEReceiver.getReceiverBattery: OCECommandGetBattery command timed out without response");
		}
		return returnStatus;
	}
	
	/**
	 * This achieves interaction with the Receiver through a message pair, reading the
	 * firmware versions of the Receiver.
	 * @param bool whether the cache and database should be updated with the firmware version
	 * @return  integer result of operation (STAT_COMMAND_NOT_INVOKED, etc) 
	 */
	public int getSystemConfig(Boolean bool){
		if (!isConnectionOpen()) {
			logger.error("OCEReceiver.getSystemConfig: Connection to the Receiver is not open");
			return STAT_COMMAND_NOT_INVOKED;
		}
		OCECommandListEntry cmdGetSysConfigEntry;
		// Command code (byte) -80 is the same byte as 0xB0; it and the short ID form the command
		// list key.
		if ((cmdGetSysConfigEntry = checkForExistingCommand((byte) -80, this.getShortID())) != null &&
				cmdGetSysConfigEntry.getCommandState()== OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE) {
			logger.error("OCEReceiver.getSystemConfig: OCECommandSysConfigGet command already running - this request denied");
			return STAT_COMMAND_ACTIVE;
		}
		OCECommandSysConfigGet msgGetSysConfig;
		msgGetSysConfig = new OCECommandSysConfigGet(this);
		addCommandToList((byte) -80, msgGetSysConfig, this.getShortID(), true, 3000);
		msgGetSysConfig.start();
		logger.info("OCEReceiver.getSystemConfig: OCECommandSysConfigGet command was launched");
		if (hoboCEServer.waitForThread(msgGetSysConfig, 3000, ERROR_CODE_FLOOR)) {
			if	(msgGetSysConfig.getCommandStatus() != 0)
			{
				logger.error("OCEReceiver.getSystemConfig: command failed, exiting");
				return STAT_COMMAND_FAILED;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("OCEReceiver.getSystemConfig: PIC firmware version = "+ 
							OCEUtilities.shortToHexString((short)msgGetSysConfig.getPICFirmwareVersion()));
					logger.debug("OCEReceiver.getSystemConfig: EM260 firmware version = "+
							OCEUtilities.shortToHexString(msgGetSysConfig.getEM260FirmwareVersion()));
				}
				this.setPICFirmwareVersion(msgGetSysConfig.getPICFirmwareVersion());
				this.setRadioFirmwareVersion(msgGetSysConfig.getEM260FirmwareVersion());
				
				//We want to stop here if all that was wanted was the Firmware Version
				if (!bool) {
					logger.info("OCEReceiver.getSystemConfig: Update DB and cache option set to false, exiting");
					return STAT_COMMAND_OKAY;
				}
				else {
				
				/* Retrieve the Receiver's cache entry, so that its firmware version can be updated if necessary.
				 */
					OCEDeviceCacheEntry oldCacheEntry = null;
					if ( (oldCacheEntry = this.getCEServer().findEntryInCache(this.getShortID())) != null) {
						// The firmware version is compared as the decimal string of the signed PIC
						// byte, so a byte of 0x81 is stored as "-127".
						String newFirmwareVersion = Byte.toString(msgGetSysConfig.getPICFirmwareVersion());
						if (!oldCacheEntry.getFirmwareVersion().equals(newFirmwareVersion))
						{
							logger.info("OCEReceiver.getSystemConfig: Firmware version has changed in the device, updating database and HNM");
							oldCacheEntry.setFirmwareVersion(newFirmwareVersion);
							/*The database may be stale, in which case we write and re-write until the
							 * value is updated in the database. If the Receiver is not found there, the database is left as it is.
							 */
							while (true) {
					    		Element oldNode = this.getCEServer().getCEDataStorage().lookUpDevice(this.getShortID());
								if (oldNode != null){
									oldNode.setFirmwareVersion(newFirmwareVersion);
					        		this.getCEServer().getCEDataStorage().updateDevice(oldNode);
					        		String lastDBError = getCEServer().getCEDataStorage().getLastResponseCode();
					        		if (lastDBError.equals("DB-044")){ //Stale database, try again
				        				logger.error("OCEReceiver.getSystemConfig: Stale DB error encountered changing the firmware version" +
				        						"ofthe ZW-RCVR serial number");
				        				continue;
					        		}
					        		if(!this.getCEServer().getCEDataStorage().getLastResponseCode().equals("")){
						        		logger.info("OCEReceiver.getSystemConfig: Last Response Code = " + 
						        				getCEServer().getCEDataStorage().getLastResponseCode() + 
						        				" after update of firmware version in Receiver object");
						        	}
					        		this.getCEServer().getServiceInterface().getCEObservable().deviceAdded(this.getCEServer().getCEDataStorage().getCurrentDeployment(), 
					        				Long.toString(this.getSerialNumber()));
						        	return STAT_COMMAND_OKAY;
								}
								else {
									break;
								}
							}
						}
						else
						{
							logger.info("OCEReceiver.getSystemConfig: Firmware version, " + newFirmwareVersion + ", has not changed in the device");
						}
					} else {
							logger.error("OCEReceiver.getSystemConfig: failed to find Receiver's entry in cache");
					}
					return STAT_COMMAND_OKAY;
				}
			}
		} else {
			logger.error("OCEReceiver.getSystemConfig: OCECommandSysConfigGet command timed out without response");
		}
		//If we get here it wasn't successful
		return STAT_COMMAND_FAILED;
	}
	
	
	public boolean setTransmitAndDataPointers(short shortID) {
		OCECommandTransPtrSet msgTransPtrSet;
		OCECommandDataPtrSet msgDataPtrSet;
		msgTransPtrSet = new OCECommandTransPtrSet(this, shortID);
		addCommandToList((byte) 34, msgTransPtrSet, shortID, true, msgTransPtrSet.getResponseWaitTime());
		msgTransPtrSet.start();
		// The poll interval is the command's own wait time, capped at 3000 ms.
		if (hoboCEServer.waitForThread(msgTransPtrSet, msgTransPtrSet.getResponseWaitTime(), Math.min(3000, msgTransPtrSet.getResponseWaitTime()))) {
			if	(msgTransPtrSet.getCommandStatus() != 0)
			{
				logger.error("OCEFirmwareUpdate.performDeviceReset - The SetTransPtr command failed");
				return false;	//Fail out because we didn't succeed at this step
			}
		}
		else {
			logger.error("OCEFirmwareUpdate.performDeviceReset - The SetTransPtr command timed out");
			return false;
		}

		msgDataPtrSet = new OCECommandDataPtrSet(this, shortID);
		addCommandToList((byte) 32, msgDataPtrSet, shortID, true, msgDataPtrSet.getResponseWaitTime());
		msgDataPtrSet.start();
		// Only a timeout fails this step; the SetDataPtr command status is not checked, unlike
		// SetTransPtr above.
		if (!hoboCEServer.waitForThread(msgDataPtrSet, msgDataPtrSet.getResponseWaitTime(), Math.min(3000, msgDataPtrSet.getResponseWaitTime()))) {
			logger.error("OCEFirmwareUpdate.performDeviceReset - The SetDataPtr command failed");
			return false;
		}
		return true;
	}
	
	
	public long getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(long serialNumber) {
		this.serialNumber = serialNumber;
	}
	public boolean wasReceiverAdded() {
		return receiverWasAdded;
	}
	public void setReceiverWasAdded(boolean receiverWasAdded) {
		this.receiverWasAdded = receiverWasAdded;
	}
	public boolean wasReceiverChanged() {
		return receiverWasChanged;
	}
	public void setReceiverWasChanged(boolean receiverWasChanged) {
		this.receiverWasChanged = receiverWasChanged;
	}
	public Vector getFinishedCommandList() {
		return finishedCommandList;
	}
	public void setFinishedCommandLog(Vector finishedCommandLog) {
		this.finishedCommandList = finishedCommandLog;
	}
	public Vector getLaunchedDeviceList() {
		return launchedDeviceList;
	}
	public void setLaunchedDeviceList(Vector launchedDeviceList) {
		this.launchedDeviceList = launchedDeviceList;
	}
	public OCEReceiverRead getReceiverReadThread() {
		return receiverReadThread;
	}
	public void setReceiverReadThread(OCEReceiverRead receiverReadThread) {
		this.receiverReadThread = receiverReadThread;
	}
	public int getLastStatusCode() {
		return lastStatusCode;
	}
	public void setLastStatusCode(int statusCode) {
		lastStatusCode = statusCode;
	}
	public String getRemovedSerialNumber() {
		return removedSerialNumber;
	}
	public void setRemovedSerialNumber(String removedSerialNumber) {
		this.removedSerialNumber = removedSerialNumber;
	}
	public String getDBSerialNumber() {
		return dbSerialNumber;
	}
	public void setDBSerialNumber(String dbSerialNumber) {
		this.dbSerialNumber = dbSerialNumber;
	}
	public boolean wasStateChanged() {
		return stateChanged;
	}
	public void setStateChanged(boolean stateChanged) {
		this.stateChanged = stateChanged;
	}
	public boolean isInitComplete() {
		return initComplete;
	}
	public void setInitComplete(boolean initComplete) {
		this.initComplete = initComplete;
	}

	public char getThreadNumber() {
		// Pre-increments before returning, so every call consumes a number and the first call
		// returns 1, not 0; a char wraps to 0 after 65535.
		return ++threadNumber;
	}
	public void setThreadNumber(char threadNumber) {
		this.threadNumber = threadNumber;
	}
	
	public boolean isResetInProcess() {
		return resetInProcess;
	}
	public void setResetInProcess(boolean resetInProcess) {
		this.resetInProcess = resetInProcess;
	}
	public byte getPICFirmwareVersion() {
		return picFirmwareVersion;
	}
	public void setPICFirmwareVersion(byte firmwareVersion) {
		this.picFirmwareVersion = firmwareVersion;
	}
	/* Radio firmware version corresponds to the EM260 firmware version, saved as a 16-bit short.
	 */
	public short getRadioFirmwareVersion() {
		return radioFirmwareVersion;
	}
	public void setRadioFirmwareVersion(short radioFirmwareVersion) {
		this.radioFirmwareVersion = radioFirmwareVersion;
	}
	public boolean isFWUpdateInProcess() {
		return fwUpdateInProcess;
	}
	public void setFWUpdateInProcess(boolean fwUpdateInProcess) {
		this.fwUpdateInProcess = fwUpdateInProcess;
	}
	

	
	/* Returns a reference to the firmware update object used in the Collection Engine, or null
	 * if it has not been set.
	 */
	public OCEFirmwareUpdate getObjFirmwareUpdate() {
		return objFirmwareUpdate;
	}
	public void setObjFirmwareUpdate(OCEFirmwareUpdate objFirmwareUpdate) {
		this.objFirmwareUpdate = objFirmwareUpdate;
	}
	public OCEMessageList getAsyncMessageList() {
		return asyncMessageList;
	}
	public void setAsyncMessageList(OCEMessageList asyncMessageList) {
		this.asyncMessageList = asyncMessageList;
	}
	public boolean isFWUploadInProcess() {
		return fwUploadInProcess;
	}
	public void setFWUploadInProcess(boolean uploadInProcess) {
		this.fwUploadInProcess = uploadInProcess;
	}

/**
 * Thread that reads asynchronous messages from the ZW-Receiver and dispatches
 * them to the message queue, the command list or the async message list.
 */
public static class OCEReceiverRead extends Thread
{
	private OCEReceiver objReceiver = null;

	/**
	 * Constructor method for OCEReceiverRead thread class
	 * 
	 * @param parentReceiver
	 *            Object reference to the owning OCEReceiver object instance.
	 * @param objReceiverIn
	 *            Object reference to the OCEReceiver object to read from.
	 */
	protected OCEReceiverRead(
			OCEReceiver parentReceiver,
			OCEReceiver objReceiverIn)
	{
		super();

		// The owning receiver is kept apart from the one being read. The async message list and
		// the last status code are taken from the owner, while the message data comes from
		// getObjReceiver().
		outerReceiver = parentReceiver;

		setObjReceiver(objReceiverIn);
	}

	private int asyncTimeout = 60;

	private boolean running = false;

	/**
	 * This breadcrumb lives across loop passes, so a multi-block report can span several reads. It
	 * is set and cleared only by this thread.
	 */
	private boolean expectingMoreData = false;

	private OCEReceiver outerReceiver;

	/**
	 * The run() method. This runs as a asynchronous thread, and it monitors the
	 * communications line to the ZW-Receiver, and processes any incoming data
	 * messages.
	 */
	@Override
	public void run()
	{
		String logMessage = null;
		Byte command = null;
		short deviceShortID = 0;
		OCECommandBase objCommand = null;
		int recordType = 0;
		byte asyncMessageType = 0x0;
		
		int asyncReadErrorCount = 0;

		// ===========================

		logger.info("OCEReceiverRead.run: - asynchronous read started...");

		// The loop ends only through one of the break statements: shutdown, reset, lost connection
		// or six failed reads.
		while (true)
		{
			try
			{

				// ****************************************************************
				// Check for system shutdown situations
				// ****************************************************************

				if (getObjReceiver().getCEServer().isCEShuttingDown())
				{
					logger.info("OCEReceiverRead: Shutdown detected - exiting from thread...");
					break;
				}

				if (getObjReceiver().getAsyncMessage(asyncTimeout))
				{
					// The running flag becomes true only after the first successful read. Until
					// then isRunning() reports false even though the thread is alive.
					setRunning(true);
					
					// Only a successful read resets the counter, so the limit below counts
					// consecutive failures only.
					asyncReadErrorCount = 0;

					// ========================================================
					// Go parse the message from the Receiver, in order to
					// figure out just
					// what sort of command it is that was received
					// ========================================================

					logMessage = OCEUtilities.formatHexBytes(OCEUtilities
							.convertByteToBytes(getObjReceiver()
									.getMessageBuffer()[0]));

					logger.info("OCEReceiverRead: Message received, first byte = "
							+ logMessage);

					switch (asyncMessageType = getObjReceiver()
							.getMessageBuffer()[0])
					{

					case (byte) 0x00:

						logger.info("OCEReceiverRead: Asynchronous data message of some sort detected");

						// Launch or time ping
						if (getObjReceiver().getMessageBuffer()[1] == (byte) 0xFE)
						{
						    recordType = 1;

							// Offset 1 value 0xFE marks a ping. Offset 4 then picks the record
							// type: 3 gives type 2 (time ping), anything else gives type 1 (launch
							// ping).
							if (getObjReceiver().getMessageBuffer()[4] == 3)
							{
							    recordType = 2;

								logger.info("OCEReceiverRead: Time Ping detected");
							}
							else
							{
								logger.info("OCEReceiverRead: Launch Ping detected");
							}

							// Pings bypass the command list and go onto the server's message queue
							// together with the full buffer.
							getObjReceiver()
									.getCEServer()
									.getMessageQueue()
									.getMessageListEntries()
									.add(new OCEMessageListEntry(recordType,
											getObjReceiver()
													.getMessageBuffer()));

							logger.info("OCEReceiverRead: Launch or Time Ping placed on Message Queue, size of list is "
									+ getObjReceiver().getCEServer()
											.getMessageQueue()
											.getMessageListEntries().size());
						}
						else
						{
							// Not a ping: a regular immediate or async
							// response, so look up its command

							command = new Byte(getObjReceiver()
									.getMessageBuffer()[4]);

							if (command.byteValue() == (byte) 0x1)
							{
								// Ember indication, the real command value
								// sits at offset 16

								command = new Byte(getObjReceiver()
										.getMessageBuffer()[16]);

								logger.info("OCEReceiverRead: Ember command 0x01 detected in offset 4 - pulling real command "
										+ OCEUtilities
												.formatHexBytes(OCEUtilities
														.convertByteToBytes(command
																.byteValue()))
										+ " from offset 16");
							}

							deviceShortID = getObjReceiver()
									.getShortIDFromMessage();

							// A short ID of -2 is looked up as 0

							if (deviceShortID == -2)
							{
								deviceShortID = 0;
							}

							// Hash key under which the command object is kept
							// in the command list

							int chk = OCEUtilities.makeHash(command.byteValue(), deviceShortID);

							// The key combines the command byte and the short ID, so the same
							// command pending for two devices is kept under two separate entries.
							if (getObjReceiver().getCommandList()
									.containsKey(chk) == true)
							{
								// An entry that exists but is not STATE_ACTIVE gets no data; the
								// response is only logged.
								if (getObjReceiver()
										.getCommandList()
										.get(chk)
										.getCommandState() == OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE)
								{
									logger.info("OCEReceiverRead: command is active, appending the response data for command "
											+ OCEUtilities
													.formatHexByte(command
															.byteValue())
											+ " to device short ID "
											+ OCEUtilities
													.shortToHexString(deviceShortID));

									// An error while appending is caught here, so one bad response
									// does not end the current pass of the loop.
									try
									{
										getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
									}
									catch (Exception e)
									{
										logger.error("OCEReceiverRead: Exception caught adding response data to command object, ex = "
												+ e.getMessage());
										OCEUtilities.printStackTrace(e, logger);
									}
								}
								else
								{
									logger.error("OCEReceiverRead: Response received for command "
											+ OCEUtilities
													.formatHexBytes(OCEUtilities
															.convertByteToBytes(command
																	.byteValue()))
											+ " & "
											+ getObjReceiver()
													.getShortIDFromMessage()
											+ " but that command is not active");
								}

							}
							else
							{
								// Otherwise look the command up under short
								// ID 0
								chk = OCEUtilities.makeHash(command.byteValue(), (short)0);

								if (getObjReceiver().getCommandList().containsKey(chk))
								{
									objCommand = getObjReceiver().getCommandList().get(chk).getObjCommand();

									// The fallback entry accepts the data only when
									// getUniOrMulti() returns 0. Any other value is logged as not
									// in the command list and the data is dropped.
									if (objCommand.getUniOrMulti() == 0)
									{
										logger.info("OCEReceiverRead: command is active, appending the response data for command "
												+ OCEUtilities
														.formatHexByte(command.byteValue())
												+ " to device short ID 0x0000");

                                        try
                                        {
											getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
                                        }
                                        catch (Exception e)
                                        {
											logger.error("OCEReceiverRead: Exception caught (2) adding response data to command object, ex = "
													+ e.getMessage());
											OCEUtilities.printStackTrace(e, logger);
                                        }

									}
									else
									{
										logger.error("OCEReceiverRead: (1) Response received for command "
												+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(command.byteValue()))
												+ " & "
												+ OCEUtilities.shortToHexString(getObjReceiver().getShortIDFromMessage())
												+ " but that command is not in command list");
									}
								}

								// Special case for fw upload data messages:
								// they are cached in the async message list
								// for later processing.
                                else if ((command.byteValue() == 0) || (isExpectingMoreData() == true))
								{
									logger.info("OCEReceiverRead: Received async data report from Receiver");

									if (getObjReceiver().isFWUploadInProcess())
									{
										logger.info("OCEReceiverRead: Receiver firmware being updated, data being cached for later processing through DPM");

										// The async message list is created on first use, so it
										// may be null before the first cached report.
										if (outerReceiver.getAsyncMessageList() == null)
										{
											outerReceiver.setAsyncMessageList(new OCEMessageList(10,"AsyncMsgList"));
										}

										// Now we need to store the bytes into
										// the holding buffer for processing
										// later!

										try
										{
											logger.info("OCEReceiverRead: Storing asyn message bytes into the holding collection");

											// The whole message buffer is stored first, then the
											// breadcrumb is updated. A failure while storing is
											// logged and skips the breadcrumb update.
											outerReceiver.getAsyncMessageList().addMessageEntry(getObjReceiver().getMessageBuffer());

											if (isExpectingMoreData() == false)
											{
												// A reply in blocks carries its block number at
												// offset 2 and the block count at offset 3, as the
												// "x of y" log shows. Only a first message with a
												// count above 1 raises the flag, so a single-block
												// report leaves it false.
												if (getObjReceiver().getMessageBuffer()[3] > 1)
												{
													logger.info("OCEReceiverRead: Setting breadcrumb for expecting more data, x="
															+ getObjReceiver().getMessageBuffer()[2]
																	+ ", y="
															+ getObjReceiver().getMessageBuffer()[3]);
													setExpectingMoreData(true);
												}
											}
											else
											{
												// The flag drops only when the block number equals
												// the count. While it stays up, later messages reach
												// this branch whatever their command byte, because
												// the condition above also admits them when
												// isExpectingMoreData() is true.
												if (getObjReceiver().getMessageBuffer()[2] == getObjReceiver().getMessageBuffer()[3])
												{
													logger.info("OCEReceiverRead: Clearing breadcrumb for expecting more data, x="
															+ getObjReceiver().getMessageBuffer()[2]
																	+ ", y="
															+ getObjReceiver().getMessageBuffer()[3]);
													setExpectingMoreData(false);
												}
											}

										}
										catch (Exception e)
										{
											logger.error("OCEReceiverRead: Storing bytes into the holding buffer caused exception = "
													+ e.getLocalizedMessage());
										}

									}
									else
									{
										logger.error("OCEReceiverRead: Receiver firmware not being updated, spurious data?");
									}
								}
								else
								{
									logger.error("OCEReceiverRead: (2) Response received for command "
											+ OCEUtilities
													.formatHexBytes(OCEUtilities
															.convertByteToBytes(command
																	.byteValue()))
											+ " & "
											+ OCEUtilities
													.shortToHexString(getObjReceiver()
															.getShortIDFromMessage())
											+ " but that command is not in command list");
								}

							}

						}

						break;

					default:

						String asyncMsgTypeString = OCEUtilities
								.formatHexBytes(OCEUtilities
										.convertByteToBytes(asyncMessageType));

						logger.info("OCEReceiverRead: Non-asynchronous message detected, value is "
								+ asyncMsgTypeString);

						switch (asyncMessageType)
						{

						case (byte) 0xAF:
						case (byte) 0x34:

							logger.info("OCEReceiverRead: Special Command (OCECommandDataRequest, OCECommandSourceRoutingMap) response message detected, processing...");

							logger.info("OCEReceiverRead: Special Command "
									+ asyncMsgTypeString + " - Block "
									+ getObjReceiver().getMessageBuffer()[2]
									+ " of "
									+ getObjReceiver().getMessageBuffer()[3]);

							// These block replies are keyed by the receiver's own short ID from
							// getShortID(), not by an ID parsed from the message.
							deviceShortID = getObjReceiver().getShortID();

							// Hash key under which the command object is kept
							// in the command list

							int chk = OCEUtilities.makeHash(asyncMessageType, deviceShortID);

							if (getObjReceiver().getCommandList().containsKey(chk) == true)
							{
								if (getObjReceiver().getCommandList().get(chk).getCommandState() == OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE)
								{
									logger.info("OCEReceiverRead: command is active, appending the response data");

									// There is no local catch here. An exception goes to the outer
									// handler, which logs it and continues with the next read.
									getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
								}
								else
								{
									logger.error("OCEReceiverRead: Response received for command "
											+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(asyncMessageType))
											+ " & "
											+ getObjReceiver().getShortID()
											+ " but that instance is not active");
								}

							}
							else
							{
								logger.error("OCEReceiverRead: Response received for command "
										+ asyncMsgTypeString
										+ " & "
										+ getObjReceiver().getShortID()
										+ " but that instance is not in command list");
							}

							break;

						default:

							logger.info("OCEReceiverRead: Non-asynchronous immediate-response (echo) message detected, throwing away ");

							// Echo messages are discarded, but the receiver is told its previous
							// read did not succeed.
							getObjReceiver().setPreviousReadWasSuccess(false);

							break;

						}
					}

				}
				else
				{

					// Shutdown, reset and a closed connection each end the thread at once. None of
					// these counts as a retryable error.
					if (getObjReceiver().getCEServer().isCEShuttingDown())
					{
						logger.info("OCEReceiverRead: shutdown detected, exiting from the async read loop");
						break;
					}

					if (getObjReceiver().isResetInProcess())
					{
						logger.info("OCEReceiverRead: ZW-RCVR reset detected, exiting from the async read loop");

						break;
					}
					
					if (!getObjReceiver().isConnectionOpen())
					{
						logger.error("OCEReceiverRead: no connection to Receiver detected, exiting from the async read loop");

						break;
					}

					//******************************************************************
					// Bad return status: wait and retry, give up after 6
					// failures in a row
					//******************************************************************
					
					logger.error("OCEReceiverRead: getAsyncMessage reported false return, last status code = "
							+ outerReceiver.getLastStatusCode());

					asyncReadErrorCount++;
					
					// The thread gives up on the sixth failure in a row. Failures one to five each
					// pause 500 ms via sleepi_ex and then retry.
					if (asyncReadErrorCount >=6)
					{
						logger.error("OCEReceiverRead: The error condition was encountered 6 times in a row - bailing");
						break;
					}
					else
					{
						logger.error("OCEReceiverRead: Error condition # " + asyncReadErrorCount + " was indicated by the false return value from getAsyncMessage - re-trying");
						hoboCEServer.sleepi_ex(500);
					}
					
				}

				// The timeout is set back to 60 after every pass that does not break out of the
				// loop.
				asyncTimeout = 60;

			}
			catch (Exception e)
			{
				logger.error("OCEReceiverRead: Exception caught in run() method");
				OCEUtilities.printStackTrace(e, logger);
			}
		}

		// This is reached only after the loop has exited, so isRunning() turns false only when the
		// thread is about to end.
		setRunning(false);

		logger.error("OCEReceiverRead: run() method exiting");

	}

	/**
	 * Property: objReceiver
	 * <p>
	 * Get accessor method for objReceiver property.
	 * 
	 * @return The current value of the objReceiver property.
	 */
	public OCEReceiver getObjReceiver()
	{
		return objReceiver;
	}

	/**
	 * Property: objReceiver
	 * <p>
	 * Set accessor method for objReceiver property.
	 * 
	 * @param objReceiver
	 *            The new value of the objReceiver property.
	 */
	public void setObjReceiver(OCEReceiver objReceiver)
	{
		this.objReceiver = objReceiver;
	}

	/**
	 * Property: running
	 * <p>
	 * Get accessor method for running property. This property definition is
	 * mutable at run-time.
	 * 
	 * @return The current value of the running property.
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Property: running
	 * <p>
	 * Set accessor method for running property. This property definition is
	 * mutable at run-time.
	 * 
	 * @param running
	 *            The new value of the running property.
	 */
	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isExpectingMoreData()
	{
		return expectingMoreData;
	}

	public void setExpectingMoreData(boolean expectingMoreData)
	{
		this.expectingMoreData = expectingMoreData;
	}
}
}
