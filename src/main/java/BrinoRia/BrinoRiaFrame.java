/*
 * Runs a service lifecycle and broadcasts device and network events to observers. start() launches
 * a ServerStartupTask on a new thread and returns at once. shutdown() calls the OnsetCEMBServer
 * handed in through setManagementObject, but only while the running flag is true. Callers set the
 * running and ready flags through the setters. Each CEObservable method builds a
 * CEObservableObject tagged with one OBSERVABLE_EVENTS constant, fills in only that event's
 * payload fields, then calls setChanged and notifyObservers, so registered observers run on the
 * caller's thread.
 */
package BrinoRia;

import interfaces.ServiceInterface;

import org.apache.log4j.Logger;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Deployments;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
public class BrinoRiaFrame implements ServiceInterface {

    /**
     * Static so the nested CEObservable methods can log through BrinoRiaFrame.log without a frame
     * instance.
     */
    static Logger log = Logger.getLogger(BrinoRiaFrame.class);
    
    BrinoRiaFrame self; 
    /**
     * Null until setManagementObject is called; shutdown dereferences it whenever running is true,
     * so it must be set before the running flag is turned on.
     */
    private OnsetCEMBServer 	server;
    hoboCEServer		hoboServer;
    
	
	public BrinoRiaFrame() 	{
		
		self = this;
		
	}
	
	/**
	 * Nothing in this class sets these flags itself; start() leaves running false, so only
	 * setIsRunning and setIsReady change them.
	 */
	private boolean running = false;
	private boolean ready = false;
	
	/**
	 * Built with this frame as its owner; setCEObservable can swap it out, and observers
	 * registered on the old instance stop receiving events.
	 */
	private CEObservable observable = new CEObservable(this); 
	
	@Override
	public boolean isRunning() 
	{    	
		return running; 
	}
	
	@Override
	public void setIsRunning(boolean run) 
	{    	
		running = run; 
	}
	
	@Override
	public boolean isReady() 
	{    	
		return ready; 
	}
	
	@Override
	public void setIsReady(boolean running) { ready = running; }

	@Override
	public void shutdown() 
	{
		// shutdown does not clear the running flag, so a second call invokes shutDownCE again.
		if (isRunning() == true) 
		{
			log.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE being invoked");
			server.shutDownCE(0);
			log.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE has completed");
		}
		else 
		{
			log.info("BrinoRiaFrame.shutdown: called, but service wasn't running");
		}
	}
	
	
	
	@Override
	public void start() 
	{
		try	
		{
			// Startup work runs on its own thread, so the log line after it only means the thread
			// was launched. Exceptions thrown inside the task are not caught by this try block,
			// which covers only thread creation and launch.
			Thread t = new Thread(new ServerStartupTask(this));
			t.start();
			log.info("BrinoRiaFrame.start: BrinoRia has been started...");
		}
		catch (Exception e) {
			log.error("BrinoRiaFrame.start: Exception thrown on invocation of BrinoRia");
			log.error("BrinoRiaFrame.start: Exception = " + e.getMessage());
			OCEUtilities.printStackTrace(e, log);
		}
	}

	@Override
	public Object getManagementObject() 			{ return this.server; }
	@Override
	public void setManagementObject(Object object) 	{ 
		// Throws ClassCastException for any object that is not an OnsetCEMBServer, and leaves the
		// old server in place.
		this.server = (OnsetCEMBServer)object;
	}
	@Override
	public CEObservable getCEObservable() 			{ return observable; }
	public void setCEObservable(CEObservable o) 	{ observable = o; }

/**
 * Each CEObservable method tags its payload with exactly one of these constants, and observers
 * switch on getEventType to know which payload fields are filled.
 */
public enum OBSERVABLE_EVENTS
	{
		NETWORK_FORM_COMPLETE, 
		NEW_DATA_ADDED, 
		DEVICE_ADDED, 
		DEVICE_UPDATED,
		DEVICE_REMOVED,
		DEVICE_REJOINED_NETWORK,
		ALARM_TRIPPED,
		REPORT_ERROR,
		APPLICATION_OPEN_REQUEST,
		NETWORK_PATH_UPDATED,
		CATCHUP_MODE_STARTED,
		CATCHUP_MODE_STOPPED,
		FIRMWARE_ACTION_READY,
		FIRMWARE_UPDATE_BTN_READY,
		FIRMWARE_UPDATE_COMPLETE,
		REPORT_FIRMWARE_VERSION,
		RECEIVER_FAILED_INIT,
		RECEIVER_ARRIVED,
		RECEIVER_DEPARTED
	}

/**
 * Payload passed to observers. Fields the event does not use stay null, except errorCode and
 * integerFWVersion, which stay 0.
 */
public static class CEObservableObject 
	{
		private OBSERVABLE_EVENTS eventType;
		private HashSet serialNums;
		private Deployments deployment;
		private List observations;
		private Alarms alarms;
		private String errorDescription;
		private int errorCode = 0;
		private String fwVersion;
		private int integerFWVersion;

		
		/**
		 * The frame argument is ignored by both constructors.
		 */
		public CEObservableObject(BrinoRiaFrame f) {}
		public CEObservableObject(BrinoRiaFrame f, OBSERVABLE_EVENTS events) {
			setEventType(events);
		}
		
		public OBSERVABLE_EVENTS getEventType() 	{ return eventType; }
		/**
		 * Returns the first element in HashSet iteration order. With a multi-element set from
		 * setSerialNums, which serial comes back is not fixed. An empty set throws
		 * ArrayIndexOutOfBoundsException, and a non-String element throws ClassCastException.
		 */
		public String getSerialNum() 
		{ 
			if (serialNums == null)
				return null; 
			else
				return (String)serialNums.toArray()[0];
		}
		public void setSerialNum(String s) 
		{
			// Replaces any earlier set with a fresh one-element set, so getSerialNums then returns
			// a set of size 1.
			serialNums = new HashSet(1);
			serialNums.add(s);
		}
		public HashSet getSerialNums() 
		{ 
			return serialNums; 
		}
		/**
		 * Keeps the caller's set itself, not a copy, so later changes the caller makes are visible
		 * to observers.
		 */
		public void setSerialNums(HashSet hs) 		{ serialNums = hs;  }
		public void setEventType(OBSERVABLE_EVENTS events) 	{ eventType = events;  }
		public Deployments getDeployment() 	{ return deployment; }
		public void setDeployment(Deployments d) 		{ deployment = d;  }
		public List getObservations() 		{ return observations; }
		public void setObservations(List l) 			{ observations = l;  }
		public Alarms getAlarms() 			{ return alarms; }
		public void setAlarms(Alarms a) 				{ alarms = a; }
		public String getErrorDescription() { return errorDescription; }
		public void setErrorDescription(String d) 	{ errorDescription = d; }
		public int getErrorCode() 			{ return errorCode; }
		public void setErrorCode(int errorcode) 		{ errorCode = errorcode; }
		public String getFWVersion() { return fwVersion; }
		public void setFWVersion(String s) {fwVersion = s; }
		public int getIntegerFWVersion() { return integerFWVersion; }
		public void setIntegerFWVersion(int i) { integerFWVersion = i; }
	}

/**
 * Observable subclass that turns each call into a typed notification. The object passed to
 * observers is always a CEObservableObject.
 */
public static class CEObservable extends Observable 
	{
		private BrinoRiaFrame frame;
		public CEObservable(BrinoRiaFrame f) { 
			super();
			frame = f;
		}

		public void networkFormComplete() 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: networkFormComplete called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.NETWORK_FORM_COMPLETE);
			// Observable.notifyObservers delivers nothing unless setChanged was called first, so
			// every method here pairs the two calls in this order.
			setChanged();
	        notifyObservers(o);
		}
		
		public void newDataAdded(Deployments deployment, List observations) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: newDataAdded called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.NEW_DATA_ADDED);
			o.setDeployment(deployment);
			o.setObservations(observations);
			setChanged();
	        notifyObservers(o);
		}
		
		public void deviceUpdated(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceUpdated with sn called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.DEVICE_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
	        notifyObservers(o);
		}
		
		/**
		 * Uses the same DEVICE_UPDATED type as deviceUpdated. Observers tell the two apart only by
		 * the size of getSerialNums; on a multi-element set, getSerialNum returns an arbitrary
		 * single serial.
		 */
		public void devicesUpdated(Deployments deployment, HashSet hs) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceUpdated with HashSet called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.DEVICE_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNums(hs);
			setChanged();
	        notifyObservers(o);
		}
		
		public void deviceAdded(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceAdded called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.DEVICE_ADDED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void deviceRemoved(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceRemoved called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.DEVICE_REMOVED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void openApplication() 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: openApplication called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.APPLICATION_OPEN_REQUEST);
			setChanged();
	        notifyObservers(o);
		}
		
		public void alarmTripped(Alarms a) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: alarmTripped called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.ALARM_TRIPPED);
			o.setAlarms(a);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * Other event types leave errorCode at its default of 0, so observers should read it only
		 * for REPORT_ERROR.
		 */
		public void reportError(int errorcode, String description)
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: reportError called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.REPORT_ERROR);
			o.setErrorCode(errorcode);
			o.setErrorDescription(description);
			setChanged();
			notifyObservers(o);
		}
		
		public void updatePath(Deployments deployment, String sn)
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: updatePath called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.NETWORK_PATH_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void catchupModeStarted()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: catchupModeStarted called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.CATCHUP_MODE_STARTED);
			setChanged();
			notifyObservers(o);
		}
		
		public void catchupModeStopped()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: catchupModeStopped called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.CATCHUP_MODE_STOPPED);
			setChanged();
			notifyObservers(o);
		}
		
		public void firmwareActionReady()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareActionReady called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.FIRMWARE_ACTION_READY);
			setChanged();
			notifyObservers(o);
		}
		
		public void firmwareUpdateBtnEnable()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareUpdateBtnEnable called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.FIRMWARE_UPDATE_BTN_READY);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * The version arrives here as a String in fwVersion, while reportFirmwareVersion fills the
		 * separate integer field instead.
		 */
		public void firmwareUpdateComplete(Deployments d, String fwversion, String sn) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareUpdateComplete called");
			CEObservableObject o = new CEObservableObject(frame, OBSERVABLE_EVENTS.FIRMWARE_UPDATE_COMPLETE);
			o.setDeployment(d);
			o.setFWVersion(fwversion);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * Only integerFWVersion is set; fwVersion, deployment and the serials stay null for this
		 * event.
		 */
		public void reportFirmwareVersion(int current_version) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: reportFirmwareVersion called");
			
			CEObservableObject obj = new CEObservableObject(frame, OBSERVABLE_EVENTS.REPORT_FIRMWARE_VERSION);
			obj.setIntegerFWVersion(current_version);
			setChanged();
			notifyObservers(obj);
		}

		/**
		 * The serial is stored as a one-element set, even though the event type is
		 * RECEIVER_FAILED_INIT.
		 */
		public void deviceFailedInitialization(String serialNum) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceFailedInitialization called");
			
			CEObservableObject obj = new CEObservableObject(frame, OBSERVABLE_EVENTS.RECEIVER_FAILED_INIT);
			obj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(obj);
		}
		
		/**
		 * Carries no payload, only the RECEIVER_ARRIVED type.
		 */
		public void receiverIsInTheHouse() {
			BrinoRiaFrame.log.info("BrinoRiaFrame: receiverIsInTheHouse called");
			
			CEObservableObject obj = new CEObservableObject(frame, OBSERVABLE_EVENTS.RECEIVER_ARRIVED);
			setChanged();
			notifyObservers(obj);
		}

		public void receiverHasLeftTheBuilding() {
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceFailedInitialization called");
			
			CEObservableObject obj = new CEObservableObject(frame, OBSERVABLE_EVENTS.RECEIVER_DEPARTED);
			setChanged();
			notifyObservers(obj);
		}
	}
}
