package BrinoRia;

import java.text.MessageFormat;

/**
 * Handles one USB arrival or departure off the native callback thread; an arrival and departure
 * for the same serial number are ordered by joining the other thread.
 */
final class NotificationThread extends Thread
{
	private USBDriver driver;
	private int serialNumber;
	private int eventType;
	/**
	 * Must match USBDriver.DEVICE_ARRIVAL; every other event type is handled as a removal.
	 */
	private int arrivalCode = 1;

	public NotificationThread(USBDriver driver, int eventType, int serialNumber)
	{
		super();
		this.driver = driver;
		this.serialNumber = serialNumber;
		this.eventType = eventType;
	}

	/**
	 * Processes the notification of a device being added or removed.
	 */
	public final void run()
	{
		USBDriver.logger.info("USBDriver.processNotifications: begin processing for " + 
				((this.eventType == this.arrivalCode) ? "addition" : "removal") + " of Serial Number " + this.serialNumber);
	
		// ---Wrap everything in a try block so we can keep the thread alive if need be...
		try
		{
			// ---Set the processes-executing-actions flag while this notification is handled
			this.driver.getOCEServer().setProcessingPlugEvent(true);
			
			// ---Do different things if its an arrival vs removal
			if(this.eventType == this.arrivalCode)
			{
				// ---Handle the arrival of a new device
				try
				{
					USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Processing arrival of serial number " + this.serialNumber);
					// ---Check for the departure - if its there and is the same device and is still alive, wait for a while
					if((this.driver.getDepartureThread() != null) && (this.driver.getDepartureThread().serialNumber == this.serialNumber) && this.driver.getDepartureThread().isAlive())
					{
						// ---Wait up to 2 minutes; retry if the wait fails for any reason other than an interrupt
						while(true)
						{
							try
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Arrival) waiting for completion of the departure thread for device " + this.serialNumber);
								if(this.driver.getDepartureThread() != null)
								{
									// The join is limited to 120000 ms, so a hung departure delays
									// this arrival by at most two minutes before it goes on
									// anyway.
									this.driver.getDepartureThread().join((long)60000 * (long)2);
								}
								break;
							}
							catch(InterruptedException ex)
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Wait for completion of the departure thread has been interrupted");
								// Both an interrupt and a normal return end the loop; only some
								// other exception retries the join.
								break;
							}
							catch(Exception ex)
							{
								USBDriver.logger.error("USBDriver.processNotifications: (Arrival) Exception while waiting for completion of departure thread = " + ex.getMessage());
								ex.printStackTrace();
							}
						}
					}
					// ---If the CE already has a receiver-connection open, don't even bother
					if(this.driver.getOCEServer().getOCEReceiver().isConnectionOpen())
					{
						// ---Just ignore it since we are busy and can handle only one at a time
						USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Notified of addition of serial number " + this.serialNumber + " - ignored, CE is using " + this.driver.getOCEServer().getOCEReceiver().getSerialNumber());
					}
					else
					{
						// ---Go thru the normal startup and make HNM and other apps aware
						if(this.driver.getOCEServer().startup_CE_OUSB(false))
						{
							USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Successfully ran startup_CE_OUSB()");
						}
						else
						{
							// ---If this failed, just carry on
							USBDriver.logger.error("USBDriver.processNotifications: (Arrival) Failed startup_CE_OUSB()");
						}	
						
						// ---Always set the device's state to active by updating its persisted record
						this.driver.getOCEServer().getOCEReceiver().updateDeviceStatus(Long.toString(this.driver.getOCEServer().getOCEReceiver().getSerialNumber()), com.onset.cosmos.persistence.pojos.Status.STATUS.ACTIVE);
						
						// ---Check for any changes in this receiver connection and handle any
						// ---potential ripples thru	
						USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Notifying HNM of Receiver changes");	
						// deviceUpdated is sent only when checkReceiverChanges returns false,
						// which keeps it from being signalled twice for the same change.
						if(!this.driver.getOCEServer().checkReceiverChanges() && (this.driver.getOCEServer().getServiceInterface() != null) && (this.driver.getOCEServer().getServiceInterface().getCEObservable() != null))
						{
							// ---Signal HNM of the arrival
							this.driver.getOCEServer().getServiceInterface().getCEObservable().deviceUpdated(this.driver.getOCEServer().getCEDataStorage().getCurrentDeployment(), Long.toString(this.driver.getOCEServer().getOCEReceiver().getSerialNumber()));
						}

						// Each failure in this command series is caught here, so the Data Packets
						// Manager still gets started below.
						try
						{
							// ---If the firmware was just updated, set the transmit and data pointers again
							if(this.driver.getOCEServer().getOCEReceiver().isFWUpdateInProcess())
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Receiver FW was just updated - setting pointers");
								this.driver.getOCEServer().getOCEReceiver().setTransmitAndDataPointers(this.driver.getOCEServer().getOCEReceiver().getShortID());
							}
							
							USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Setting the Receiver's clock");		
							this.driver.getOCEServer().getOCEReceiver().setReceiverClock();
							USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Reading the Receiver's battery");		
							this.driver.getOCEServer().getOCEReceiver().getReceiverBattery();
							USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Reading the Receiver's firmware version");		
							this.driver.getOCEServer().getOCEReceiver().getSystemConfig(true);
							
							// ---Reset the firmware-update flag; the network is not reset
							if(this.driver.getOCEServer().getOCEReceiver().isFWUpdateInProcess())
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Receiver FW was just updated, NOT resetting the network to get nodes back on-line");		
								this.driver.getOCEServer().getOCEReceiver().setFWUpdateInProcess(false);
								// ---Turn the housekeeping bypass back off
								this.driver.getOCEServer().getHouseKeepingObject().setByPass(false);
								// ---Tell the firmware update that the receiver is back
								this.driver.getOCEServer().getOCEReceiver().getObjFirmwareUpdate().setReceiverIsBack(true);
								
								OCEDeviceCacheEntry findEntry = null;
								// ---Signal the completed firmware update
								if((findEntry = this.driver.getOCEServer().findEntryInCache(this.driver.getOCEServer().getOCEReceiver().getShortID())) != null)
								{
									this.driver.getOCEServer().getServiceInterface().getCEObservable().firmwareUpdateComplete(this.driver.getOCEServer().getCEDataStorage().getCurrentDeployment(), findEntry.getFirmwareVersion(), Long.toString(findEntry.getSerialNumber()));									
								}
								
							}
						}
						catch(Exception ex)
						{
							USBDriver.logger.error("USBDriver.processNotifications: (Arrival) Caught exception while issuing the series of commands at startup, ex = " + ex.getMessage());
						}
						
						try
						{	
							// ---Start the Data Packets Manager
							USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Starting the Data Packets Manager");		
							this.driver.getOCEServer().startup_CE_DPM();
						}
						catch(Exception ex)
						{
							// ---Log the fact and go right on down the road...
							USBDriver.logger.error("USBDriver.processNotifications: (Arrival) Caught exception while starting up the DPM, ex = " + ex.getMessage());
						}
						
						// Both the service interface and its observable are checked because either
						// can be missing.
						if((this.driver.getOCEServer().getServiceInterface() != null) && (this.driver.getOCEServer().getServiceInterface().getCEObservable() != null))
						{
							// ---Let HNM know that the receiver is here
							this.driver.getOCEServer().getServiceInterface().getCEObservable().receiverIsInTheHouse();	
						}
						
						// ---Log this as a success
						USBDriver.logger.info("USBDriver.processNotifications: (Arrival) Completed the processing for a device arrival");
					}
				}
				catch(Exception ex)	
				{
					USBDriver.logger.error("USBDriver.processNotifications: (Arrival) Caught exception while handling plugin = " + ex.getMessage());
				}
			}
			else
			{
				// ---Handle the removal of a device
				try
				{
					USBDriver.logger.info("USBDriver.processNotifications: (Departure) Processing departure of serial number " + this.serialNumber);		
					// ---First check for an arrival event sitting in-process - if its there, wait for it to complete
					// ---and then continue after than is done...
					if((this.driver.getArrivalThread() != null) && (this.driver.getArrivalThread().serialNumber == this.serialNumber) && this.driver.getArrivalThread().isAlive())
					{
						// ---Wait up to 2 minutes; retry if the wait fails for any reason other than an interrupt
						while(true)
						{
							try
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Departure) waiting for completion of the arrival thread for device " + this.serialNumber);
								if(this.driver.getArrivalThread() != null)
								{
									this.driver.getArrivalThread().join((long)60000 * (long)2);
								}
								break;
							}
							catch(InterruptedException ex)
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Departure) Wait for completion of the arrival thread has been interrupted");
								break;
							}
							catch(Exception ex)
							{
								USBDriver.logger.error("USBDriver.processNotifications: (Departure) Exception while waiting for completion of arrival thread = " + ex.getMessage());
								ex.printStackTrace();
							}
						}
					}
					
					// ---Do the full cleanup only if the departing device is the one the CE is using
					if(this.serialNumber == this.driver.getOCEServer().getOCEReceiver().getSerialNumber())
					{
						if(hoboCEServer.getTrayIcon() != null)
						{
							// ---Update the tray icon with the not-connected image
							hoboCEServer.getTrayIcon().setImage(this.driver.getOCEServer().getTrayImage(false, USBDriver.logger));
							// ---Update the status menu item...
							hoboCEServer.getTrayIcon().getPopupMenu().getItem(0).setLabel(MessageFormat.format(hoboCEServer.getCEBundle().getString("receiver.0.status"), hoboCEServer.getCEBundle().getString("not.connected")));
						}
						// ---Make SURE the DPM is shutdown
						if(!this.driver.getOCEServer().shutdown_CE_DPM())
						{
							USBDriver.logger.error("USBDriver.processNotifications: (Departure) Shutdown of Data Packets Manager failed - continuing hopefully");
						}
						// ---Clear all of the commands
						this.driver.getOCEServer().shutdown_CE_ClearCommands();
						// ---Make sure the connection with the receiver gets closed and set the flag for it
						if(this.driver.getOCEServer().getOCEReceiver().isConnectionOpen())
						{
							this.driver.getOCEServer().getOCEReceiver().close();
							// The open flag is cleared by hand after close() rather than being
							// left to the receiver.
							this.driver.getOCEServer().getOCEReceiver().setConnectionOpen(false);
						}
						// ---Finally, update the device status - as best we understand it
						this.driver.getOCEServer().getOCEReceiver().updateDeviceStatus(Long.toString(this.driver.getOCEServer().getOCEReceiver().getSerialNumber()), com.onset.cosmos.persistence.pojos.Status.STATUS.MISSING);
						// ---Signal HNM of the state-change
						this.driver.getOCEServer().getServiceInterface().getCEObservable().deviceUpdated(this.driver.getOCEServer().getCEDataStorage().getCurrentDeployment(), Long.toString(this.driver.getOCEServer().getOCEReceiver().getSerialNumber()));
						
						// ---If there is still an arrival thread running for this device, interrupt it
						if(this.driver.getArrivalThread() != null)
						{
							// This can only be reached after the join above timed out, meaning the
							// arrival ran for more than two minutes; the interrupt stops it.
							if((this.driver.getArrivalThread().serialNumber == this.serialNumber) && this.driver.getArrivalThread().isAlive())
							{
								USBDriver.logger.info("USBDriver.processNotifications: (Departure) Interrupting the arrival thread for serial number " + this.serialNumber);
								this.driver.getArrivalThread().interrupt();
							}
						}
			
						
						USBDriver.logger.info("USBDriver.processNotifications: (Departure) Completed the processing for a device departure");
					}
					else
					{
						USBDriver.logger.info("USBDriver.processNotifications: (Departure) Notified of removal of serial number " + this.serialNumber + " - CE is using " + this.driver.getOCEServer().getOCEReceiver().getSerialNumber());
					}
				}
				catch(Exception ex)
				{
					USBDriver.logger.error("USBDriver.processNotifications: (Departure) Caught exception while handling unplug = " + ex.getMessage());
				}
				
				// Sent on every departure, including ones for a device the engine is not using and
				// ones whose handling threw.
				if((this.driver.getOCEServer().getServiceInterface() != null) && (this.driver.getOCEServer().getServiceInterface().getCEObservable() != null))
				{
					// ---Let HNM know here that the departure was detected
					this.driver.getOCEServer().getServiceInterface().getCEObservable().receiverHasLeftTheBuilding();	
				}
			}
		}
		// ---Catch-all - don't leave the thread DEAD for anything...
		catch(Exception ex)
		{
			// Catching here ensures the flags below are always reset, whatever failed above.
			USBDriver.logger.info("USBDriver:processNotifications, Caught exception ");
			// ---Log the problem
			OCEUtilities.printStackTrace(ex, USBDriver.logger);
		}		
	
		// ---Clear the flags now that we are done here
		this.driver.getOCEServer().setProcessingPlugEvent(false);
		// Both flags are cleared even on failure, so a later event is not blocked by a stale flag.
		this.driver.getOCEServer().getOCEReceiver().setResetInProcess(false);
	}
}
