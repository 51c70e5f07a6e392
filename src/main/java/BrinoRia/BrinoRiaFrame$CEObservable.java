package BrinoRia;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;

/**
 * Turns engine callbacks into typed event objects and pushes them to every registered observer, on
 * the caller's thread.
 */
public class BrinoRiaFrame$CEObservable extends Observable 
	{
		private BrinoRiaFrame frame;
		public BrinoRiaFrame$CEObservable(BrinoRiaFrame f) { 
			super();
			frame = f;
		}

		public void networkFormComplete() 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: networkFormComplete called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.NETWORK_FORM_COMPLETE);
			// Observable.notifyObservers does nothing unless setChanged was called first, so every
			// method here keeps this order.
			setChanged();
	        notifyObservers(o);
		}
		
		/**
		 * The list is passed on as-is, so observers share it with the caller.
		 */
		public void newDataAdded(Deployments deployment, List observations) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: newDataAdded called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.NEW_DATA_ADDED);
			o.setDeployment(deployment);
			o.setObservations(observations);
			setChanged();
	        notifyObservers(o);
		}
		
		public void deviceUpdated(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceUpdated with sn called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.DEVICE_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
	        notifyObservers(o);
		}
		
		/**
		 * Sends DEVICE_UPDATED, the same event as deviceUpdated, but with a set of serial numbers;
		 * observers must read getSerialNums rather than getSerialNum.
		 */
		public void devicesUpdated(Deployments deployment, HashSet hs) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceUpdated with HashSet called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.DEVICE_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNums(hs);
			setChanged();
	        notifyObservers(o);
		}
		
		public void deviceAdded(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceAdded called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.DEVICE_ADDED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void deviceRemoved(Deployments deployment, String sn) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceRemoved called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.DEVICE_REMOVED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void openApplication() 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: openApplication called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.APPLICATION_OPEN_REQUEST);
			setChanged();
	        notifyObservers(o);
		}
		
		public void alarmTripped(Alarms a) 
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: alarmTripped called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.ALARM_TRIPPED);
			o.setAlarms(a);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * The error code and description travel together in a REPORT_ERROR event.
		 */
		public void reportError(int errorcode, String description)
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: reportError called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.REPORT_ERROR);
			o.setErrorCode(errorcode);
			o.setErrorDescription(description);
			setChanged();
			notifyObservers(o);
		}
		
		public void updatePath(Deployments deployment, String sn)
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: updatePath called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.NETWORK_PATH_UPDATED);
			o.setDeployment(deployment);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		public void catchupModeStarted()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: catchupModeStarted called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.CATCHUP_MODE_STARTED);
			setChanged();
			notifyObservers(o);
		}
		
		public void catchupModeStopped()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: catchupModeStopped called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.CATCHUP_MODE_STOPPED);
			setChanged();
			notifyObservers(o);
		}
		
		public void firmwareActionReady()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareActionReady called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.FIRMWARE_ACTION_READY);
			setChanged();
			notifyObservers(o);
		}
		
		public void firmwareUpdateBtnEnable()
		{
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareUpdateBtnEnable called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.FIRMWARE_UPDATE_BTN_READY);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * Carries the deployment, the new firmware version as text and the device serial number.
		 */
		public void firmwareUpdateComplete(Deployments d, String fwversion, String sn) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: firmwareUpdateComplete called");
			BrinoRiaFrame$CEObservableObject o = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.FIRMWARE_UPDATE_COMPLETE);
			o.setDeployment(d);
			o.setFWVersion(fwversion);
			o.setSerialNum(sn);
			setChanged();
			notifyObservers(o);
		}
		
		/**
		 * Unlike firmwareUpdateComplete, the version here is sent as an integer.
		 */
		public void reportFirmwareVersion(int current_version) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: reportFirmwareVersion called");
			
			BrinoRiaFrame$CEObservableObject obj = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.REPORT_FIRMWARE_VERSION);
			obj.setIntegerFWVersion(current_version);
			setChanged();
			notifyObservers(obj);
		}

		public void deviceFailedInitialization(String serialNum) {
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceFailedInitialization called");
			
			BrinoRiaFrame$CEObservableObject obj = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.RECEIVER_FAILED_INIT);
			obj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(obj);
		}
		
		/**
		 * Sends RECEIVER_ARRIVED with no payload.
		 */
		public void receiverIsInTheHouse() {
			BrinoRiaFrame.log.info("BrinoRiaFrame: receiverIsInTheHouse called");
			
			BrinoRiaFrame$CEObservableObject obj = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.RECEIVER_ARRIVED);
			setChanged();
			notifyObservers(obj);
		}

		public void receiverHasLeftTheBuilding() {
			// The log text names deviceFailedInitialization even though this sends
			// RECEIVER_DEPARTED.
			BrinoRiaFrame.log.info("BrinoRiaFrame: deviceFailedInitialization called");
			
			BrinoRiaFrame$CEObservableObject obj = new BrinoRiaFrame$CEObservableObject(frame, BrinoRiaFrame$OBSERVABLE_EVENTS.RECEIVER_DEPARTED);
			setChanged();
			notifyObservers(obj);
		}
	}
