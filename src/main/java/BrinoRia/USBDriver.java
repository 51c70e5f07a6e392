package BrinoRia;

import org.apache.log4j.Logger;

/**
 * Java wrapper over the native USB library; it also receives device-change callbacks from native
 * code and hands each one to a NotificationThread so the caller is not blocked.
 */
public class USBDriver
{
	/**
	 * Event codes passed to notifyOfDeviceChange; NotificationThread compares against its own
	 * arrival code of 1, so these values must stay in step.
	 */
	protected final int DEVICE_DEPARTURE = 0;
	protected final int DEVICE_ARRIVAL = 1;
	
	/**
	 * Only the most recent thread of each kind is kept; a newer notification of the same kind
	 * replaces the reference without waiting on the older thread.
	 */
	private NotificationThread arrivalThread = null;
	private NotificationThread departureThread = null;
	// Use the class loader to load the DLL - the natives code
	static 
	{
		// Runs once when the class is first loaded; if the library cannot be found, the class
		// fails to initialise and no native method can be called.
		System.loadLibrary("ousbce");
	} // end static{}

	// ---Native prototype for functions in the DLL
	public native short init(int nLogLevel, byte[] BArrLogPath);
	public native String displayDevice(short shSelectedUItemIndx);
	public native short open(int nSerial);
	public native short close(int nSerial);
	public native short release(); 
	/**
	 * The four executeCommand variants differ only in their shown signatures: a short or int
	 * buffer size, and whether a result buffer is passed.
	 */
	public native int executeCommand(int nSerialNumber, byte[] pCommand, byte[] pResult, short bufSize);
	public native int executeCommand2(int nSerialNumber, byte[] pCommand, byte[] pResult, short bufSize);
	public native int executeCommand3(int nSerialNumber, byte[] pCommand, byte[] pResult, int bufSize);
	public native int executeCommand4(int nSerialNumber, byte[] pCommand, int bufSize);
	public native int receiveMessage(int nSerialNumber, byte[] pResult, int bufSize);
	public native void terminateRead(int serialNumber);
	public native String getDescription(short shSelectedUItemIndx);
	public native String getVendorNumber(short shSelectedUItemIndx);
	public native String getVendorName( short shSelectedUItemIndx);
	public native String getSerialNumber(short shSelectedUItemIndx);
	public native String getVendorID(short shSelectedUItemIndx);
	public native String getModelNumber(short shSelectedUItemIndx);
	public native int getPID(short shSelectedUItemIndx);
	public native int getLocationID(short shSelectedUItemIndx);
	public native int getVersionNumber(short shSelectedUItemIndx);
	public native int getDeviceCount();
	public native short findDeviceWithLocationID(int nLocID);

	public native void beginTransaction();
	public native void endTransaction();
	public native void resetLogLevel(int nLogLevel);
	private hoboCEServer oceServer;
	private boolean initialPassComplete;
	static Logger logger = Logger.getLogger(USBDriver.class);

	/**
	 * Stores the reference to the main server.
	 * @param hoboCEServer hoboCEServer
	 */
	public void storeHoboCE(hoboCEServer hoboCEServer)
	{
		// ---Store the pointer in our internal variable
		this.setOCEServer(hoboCEServer);
	}
	
	/**
	 * Handles a device change notification (arrival or departure).   We spin a thread to
	 * handle the request and then return control immediately back out.
	 */	
	public int notifyOfDeviceChange(int serialNumber, int eventType)
	{
		// Any eventType other than DEVICE_DEPARTURE is logged and handled as an arrival.
		logger.info("USBDriver.notifyOfDeviceChange: serial # = " + serialNumber + ", Direction = " + ((eventType == DEVICE_DEPARTURE) ? "Remove" : "Add"));
		
		// Notifications that come in before the initial setup pass finishes are dropped rather
		// than queued, so nothing is replayed once the flag is set.
		if(isInitialPassComplete())
		{
			String threshead = "";
			// need to spin off thread here to handle it.
			if(eventType == DEVICE_DEPARTURE)
			{
				// Starting a thread and returning at once keeps the native callback short; the
				// thread itself waits out any overlapping event for the same serial number.
				departureThread = new NotificationThread(this, eventType, serialNumber);				
				departureThread.start();
				threshead = "departure";
			}
			else
			{
				arrivalThread = new NotificationThread(this, eventType, serialNumber);
				arrivalThread.start();
				threshead = "arrival";
			}
			logger.info("USBDriver.notifyOfDeviceChange: the OCEProcessNotifications " + threshead + " thread has been started - returning to runloop duty");				
		}
		else
		{
			// The callback still returns 1 here, so the caller cannot tell an ignored notification
			// from a handled one.
			logger.info("USBDriver.notifyOfDeviceChange: initial pass through USB setup not yet complete, ignoring this notification");				
		}
		// ---Return the 'OK' code
		return(1);
	}

	/**
	 * Synchronized so the two log lines from one call stay next to each other when several threads
	 * log at once.
	 */
	public synchronized void writeLoggingMessage (String message) 
	{
		logger.info("Inside USBDriver:writeLoggingMessage");
		logger.info(message);
	}
	
	public void writeOUSBLoggingMessage (String message)
	{
		logger.info(message);
	}
	
	/**
	 * Returns the oceServer.
	 * @return hoboCEServer
	 */
	public hoboCEServer getOCEServer() {
		return oceServer;
	}
	/**
	 * Sets the oceServer.
	 * @param oceServer The oceServer to set
	 */
	public void setOCEServer(hoboCEServer oceServer) {
		this.oceServer = oceServer;
	}

	/**
	 * @return boolean
	 */
	public boolean isInitialPassComplete() {
		return initialPassComplete;
	}

	/**
	 * Sets the initialPassComplete.
	 * @param initialPassComplete The initialPassComplete to set
	 */
	public void setInitialPassComplete(boolean initialPassComplete) 
	{
		this.initialPassComplete = initialPassComplete;
	}
	public native short runLoop();
	public native short killRunLoop();

	/**
	 * Stand-alone test: init, open a fixed serial number, send one two-byte command and close; a
	 * negative init result ends the process with that value as the exit code.
	 */
	public static void main(String[] args) 
	{
		short sList;
		short sForm;
		short sUsage;
		int nResult;
		final int nSerial = 670785;

		// ---Setup our buffers and read device list
		byte[] BArrCmd = new byte[10];
		byte[] BArrRes = new byte[100];
		USBDriver driver = new USBDriver();
		sList = driver.init(1, "foo".getBytes());
		System.out.println("back from init with " + sList );
		
		// ---If we were not successful, report it here.
		if (sList < 0)
		{
			  System.out.println("Error return from init = " + sList);
			  System.exit(sList);
		}
		
		// ---Do stuff to find and open the device
		sForm = driver.open(nSerial);
		System.out.println("back from open with " + sForm);
		
		
		// ---Setup our buffers and testing commands
		BArrCmd[0] = 1;
		BArrCmd[1] = 2;
		
		// The size of 100 matches BArrRes, so the native side is told the true capacity of the
		// result buffer.
		nResult = driver.executeCommand(nSerial, BArrCmd, BArrRes, (short)100);
		// Only the first result byte is printed as the status.
		System.out.println("back from executeCommand with " + nResult + ", status = " + BArrRes[0]);
		
		// ---Disconnect from the OUSB device
		sUsage = driver.close(nSerial);
		System.out.println("back from close with " + sUsage);
	}
	/**
	 * Returns the arrivalThread.
	 * @return NotificationThread
	 */
	public NotificationThread getArrivalThread() {
		return arrivalThread;
	}

	/**
	 * Sets the arrivalThread.
	 * @param arrivalThread The arrivalThread to set
	 */
	public void setArrivalThread(NotificationThread arrivalThread) {
		this.arrivalThread = arrivalThread;
	}

	/**
	 * Returns the departureThread.
	 * @return NotificationThread
	 */
	public NotificationThread getDepartureThread() {
		return departureThread;
	}

	/**
	 * Sets the departureThread.
	 * @param departureThread The departureThread to set
	 */
	public void setDepartureThread(NotificationThread departureThread) {
		this.departureThread = departureThread;
	}

}
