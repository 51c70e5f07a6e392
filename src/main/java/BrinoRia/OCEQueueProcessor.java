/*
 * Runs as a background thread that takes entries from the CE server's message queue one at a time
 * and handles each by record type. After handling, it moves each entry into the message log.
 * Launch pings do several things: they register or refresh the device in the server's device cache
 * and data storage, queue a firmware update when a newer version exists, launch the device, and
 * issue a permit-joins command for routers. Time pings resend the receiver clock at most once an
 * hour, and control messages can request shutdown. The queue and log are shared lists guarded by
 * lockMessageList/unlockMessageList; where both are needed, the queue is locked before the log.
 * The thread returns only once the shutdown flag is set and the queue is empty.
 */
package BrinoRia;

import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Started as its own thread; all the work happens in run, which reaches every shared object
 * through the hoboCEServer passed to the constructor.
 */
public class OCEQueueProcessor extends Thread {

	private static Logger logger = Logger.getLogger (OCEQueueProcessor.class);
	/**
	 * Holder of the queue, log, device cache, data storage, receiver and managers that run works
	 * on; nothing here caches them, so each step fetches them from the server again.
	 */
	private hoboCEServer ceServer = null;
	/**
	 * Checked only when the queue is found empty, so entries already queued when shutdown is
	 * requested are still handled before the thread exits.
	 */
	private boolean shuttingDown = false;
	/**
	 * Starts at 120 and is replaced by the value a SHUTDOWN control message carries; exposed
	 * through getShutdownDelay.
	 */
	private int shutdownDelay = 120;
	/**
	 * Time of the last clock-set command; starting it at construction means the first clock set
	 * waits until a time ping arrives more than an hour after this object was built.
	 */
	private Calendar lastClockSet;
	
	public OCEQueueProcessor(hoboCEServer objCEServer) {
		super();
		this.setCEServer(objCEServer);
		lastClockSet = Calendar.getInstance();
	}
	
	@Override
	public void run() {

		logger.info("OCEQueueProcessor.run: Queue Processer thread started");
		
		// objEntry is declared outside both loops so the catch block can still reach the entry
		// that was being handled when an exception was thrown.
		OCEMessageObject objMessageObject;
		OCEMessageListEntry objEntry = null;

		// Keep the thread alive after an exception
		while(true) {
			// Any exception ends the inner loop and lands in the catch below; the entry being
			// handled is moved to the log there, and the outer loop then restarts the inner one.
			try {
				Element objDevice = null;
		
				while(true) {
					// The emptiness test is made without the lock; the lock is only taken to read
					// the head entry.
					if(this.getCEServer().getMessageQueue().getMessageListEntries().size() == 0) {
						// Nothing in the queue to process
						if(this.isShuttingDown()) {
							logger.info("OCEQueueProcessor.run: Queue is empty and we've been told to shut down - thread exiting");
							this.getCEServer().setCEQueueProcessor(null);
							return;
						} else {
							try {
								// Short pause so an empty queue is polled repeatedly rather than
								// exiting; only the shutdown flag ends the thread.
								hoboCEServer.sleep(1);
							} catch (InterruptedException e) {
							}
						}
					} else {
		
						logger.info("OCEQueueProcessor.run: Processing a message from the Queue");
						
						this.getCEServer().getMessageQueue().lockMessageList();
						// firstElement reads the head without removing it, so the entry stays in
						// the queue for the whole of its handling and is only removed by the move
						// to the log below or in the catch block.
						objEntry = (OCEMessageListEntry)this.getCEServer().getMessageQueue().getMessageListEntries().firstElement();
						this.getCEServer().getMessageQueue().unlockMessageList();
		
						if(objEntry != null) {
							// This processed time also becomes the last-seen time of a newly
							// created cache entry.
							objEntry.setProcessedTime(Calendar.getInstance());
							
							switch(objEntry.getRecordType()) {
								case 1: // launch ping
									
									objDevice = null;
		
									logger.info("OCEQueueProcessor.run: Processing a Launch Ping message from the queue");

									// A null result from parsing is logged only; the rest of the
									// launch-ping work is skipped, but the entry still goes
									// through the normal move to the log.
									objMessageObject = OCEMessageObject.createInstance(objEntry.getMessage());
									objEntry.setMessageObject(objMessageObject);
		
									if(objEntry.getMessageObject() == null) {
										logger.error("OCEQueueProcessor.run: Extraction of object from data byte stream failed");
										
									} else {
		
										// The serial number is boxed once here because it is the
										// key for both the cache lookup and the later put.
										Long lngSerialNumber = new Long(objEntry.getMessageObject().getSerialNumber());
										
										logger.info("OCEQueueProcessor.run: Looking for serial number " + lngSerialNumber + " in cache");
		
										// Add to device cache if it's new
										if(!this.getCEServer().getDeviceCache().containsKey(lngSerialNumber)) {
										
											logger.info("OCEQueueProcessor.run: Serial number not found in cache");
											
											// Make sure deployment object exists
											if(this.getCEServer().getCEDataStorage().getCurrentDeployment() == null) {
		
												logger.info("OCEQueueProcessor.run: Deployment object not created yet");
		
												this.getCEServer().getCEDataStorage().createNewDeployment();
												if(this.getCEServer().getCEDataStorage().getCurrentDeployment() == null) {
													logger.error("OCEQueueProcessor.run: Deployment object could not be created!");
													logger.error("OCEQueueProcessor.run: Moving the queue record to the log without further processing!");
													// This break leaves the record-type switch, not the
													// loop, so the entry still gets its moved time and
													// goes to the log; the cache, firmware, launch and
													// permit-joins steps are skipped.
													break;
												}
											}
		
											// if we get here, then a deployment object now exists - check for
											// device with given serial number in DB and add it to the DB if missing
		
											logger.info("OCEQueueProcessor.run: Deployment object exists - looking up device");
											objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(objEntry.getMessageObject());
		
											if(objDevice == null) {
		
												// Add to the database, retrying on stale DB errors
												do {
													// A null result with response code DB-044 makes the
													// do-while try again, and any other code breaks out;
													// for example two DB-044 failures followed by a
													// success means three attempts, and there is no
													// attempt limit.
													objDevice = this.getCEServer().getCEDataStorage().createNewDevice(objEntry.getMessageObject());
													if(objDevice == null) {
														if(!this.getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044")) {
															logger.error("OCEQueueProcessor.run: Error "  + 
																			this.getCEServer().getCEDataStorage().getLastResponseCode() +
																			" encountered adding entry to DB for serial number " + objEntry.getMessageObject().getSerialNumber());
															break;
														}
													}
												} while(objDevice == null);
		
												logger.info("OCEQueueProcessor.run: Device entry was not found in DB - creation of " + 
														objEntry.getMessageObject().getSerialNumber() +
														((objDevice != null) ? " succeeded" : " failed"));
		
												if(objDevice != null) {
													logger.info("OCEQueueProcessor.run: Notifying HNM of the device, sn = " + objEntry.getMessageObject().getSerialNumber());
													// The serial number is passed as a decimal string.
													this.getCEServer().getOCEHOBOwareClient().addDevice(new Long(objEntry.getMessageObject().getSerialNumber()).toString(), false);
												} else {
													logger.error("OCEQueueProcessor.run: Device object creation in the database failed - skipping this queue entry");
													// Leaving the switch here keeps a device with no
													// database row out of the cache and skips the
													// launch.
													break;
												}
											} else {
												logger.info("OCEQueueProcessor.run: Device found in DB");
											}
		
											logger.info("OCEQueueProcessor.run: Adding the serial number into the cache");
											
											// New cache entries always start in the active state,
											// with the node type reported by the ping.
											OCEDeviceCacheEntry objState = new OCEDeviceCacheEntry(
													lngSerialNumber,
													objDevice,
													objEntry.getProcessedTime(),
													OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE,
													objEntry.getMessageObject().getNodeType()
													);
											
											// objDevice cannot be null here, because both the
											// lookup-miss and creation-failure paths have already
											// left the switch.
											objState.setConnectionInterval(objDevice.getConnectionInterval());
											
											Calendar calNextConnection = Calendar.getInstance();
											// Expected next contact is now plus the interval in
											// seconds; an interval of 600 puts it ten minutes from
											// now.
											calNextConnection.add(Calendar.SECOND, objDevice.getConnectionInterval());
											objState.setTimeConnExpected(calNextConnection);
												
											objState.setShortID(objEntry.getShortID());
											objState.setFirmwareVersion(Byte.toString(objEntry.getMessageObject().getFWVersion()));
		
											// The receiver's own serial number is recorded as this
											// device's only neighbor.
											objState.setNeighborSerialNumbers(Long.toString(this.getCEServer().getOCEReceiver().getSerialNumber()));
		
											this.getCEServer().getDeviceCache().put(lngSerialNumber, objState);
											
											this.getCEServer().getMissingDeviceManager().notifyOfActiveDevice();
											
										} else {
		
											// boolStateUpdated decides whether observers get a
											// deviceUpdated notice, and boolWasMissingNode decides
											// whether the missing-device manager is told after the
											// expected time has been refreshed.
											boolean boolStateUpdated = false;
											boolean boolWasMissingNode = false;
		
											logger.info("OCEQueueProcessor.run: Updating the device status in the cache and maybe the DB");
					
											OCEDeviceCacheEntry objState = (OCEDeviceCacheEntry)this.getCEServer().getDeviceCache().get(lngSerialNumber);
											if(objState != null) {
												
												// Update the database if it's not active
												if(objState.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING) {
													this.getCEServer().getMissingDeviceManager().setMissingNodeToActive(objState);
													boolWasMissingNode = true;
												} else if(objState.getState() != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE) {
		
													// Retry loop for the status write: DB-044 repeats
													// the lookup and update, any other failure or a
													// lookup miss breaks, and a successful update breaks
													// at the end.
													do {
														
														logger.info("OCEQueueProcessor.run: Updating the device status in the DB");
		
														objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(objEntry.getMessageObject());
														
														if(objDevice == null) {
															logger.error("OCEQueueProcessor.run: Lookup of node for updating state in database by SN " + objEntry.getMessageObject().getSerialNumber() + " failed!");
															break;
														} else {
															
															objDevice.setStatusId(new Status(Status.STATUS.ACTIVE));
															if(!this.getCEServer().getCEDataStorage().updateDevice(objDevice)) {
																if(this.getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044")) {
																	logger.error("OCEQueueProcessor.run: Encountered stale DB error condition while updating the device state");
																} else {
																	logger.error("OCEQueueProcessor.run: Error "  + 
																					this.getCEServer().getCEDataStorage().getLastResponseCode() +
																					" encountered updating the status in the DB entry for serial number " + objEntry.getMessageObject().getSerialNumber());
																	break;
																}
															} else {
																break;
															}
														}
													} while(true);
													
													// Reached whichever way the loop above ended, so the
													// cache entry is marked active and observers are
													// notified.
													boolStateUpdated = true;
													objState.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);
													
												} else {
													logger.info("OCEQueueProcessor.run: Entry found in the cache is active");
												}
												
												// Update the device cache if the short ID has changed
												if(objState.getShortID() != objEntry.getMessageObject().getShortID()) {
													
													logger.info("OCEQueueProcessor.run: Device short ID was changed, from " + 
																	OCEUtilities.shortToHexString(objState.getShortID()) + " to " + 
																	OCEUtilities.shortToHexString(objEntry.getMessageObject().getShortID()));
													
													// Extract FW version from launch ping
													String strFWVersion = Byte.toString(objEntry.getMessageObject().getFWVersion());
													
													do {
														
														logger.info("OCEQueueProcessor.run: Updating the device short ID in the DB");
		
														objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(objEntry.getMessageObject());
														
														if(objDevice == null) {
															logger.error("OCEQueueProcessor.run: Lookup of node for updating short ID in database by SN " + objEntry.getMessageObject().getSerialNumber() + " failed!");
															break;
														} else {
															
															objDevice.setShortId(new Integer(objEntry.getMessageObject().getShortID()));
															
															// Set the firmware in the device
															if(!objState.getFirmwareVersion().equals(strFWVersion)) {
																objDevice.setFirmwareVersion(strFWVersion);
																boolStateUpdated = true;
																logger.info("OCEQueueProcessor.run: Extracted firmware version " + 
																			strFWVersion + 
																			" from the launch Ping message for serial number " + 
																			objEntry.getSerialNumber());
															}
															
															if(!this.getCEServer().getCEDataStorage().updateDevice(objDevice)) {
																if(this.getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044")) {
																	logger.error("OCEQueueProcessor.run: Encountered stale DB error condition while updating the device short ID");
																} else {
																	logger.error("OCEQueueProcessor.run: Error "  + 
																					this.getCEServer().getCEDataStorage().getLastResponseCode() +
																					" encountered updating the short ID in the DB entry for serial number " + objEntry.getMessageObject().getSerialNumber());
																	break;
																}
															} else {
																break;
															}
														}
													} while(true);
													
													// Update cache
													objState.setShortID(objEntry.getMessageObject().getShortID());
													// The cache gets the new short ID and firmware
													// version after the loop, whether or not the
													// database write succeeded.
													objState.setFirmwareVersion(strFWVersion);
													
												} else {
													logger.info("OCEQueueProcessor.run: No change in device short ID");
												}
												
												// Update the device cache if the node type has changed
												if(objState.getNodeType() != objEntry.getMessageObject().getNodeType()) {
		
													logger.debug("OCEQueueProcessor.run: Changing node type for cache SN" +
															objState.getSerialNumber() +
															" from " +
															objState.getNodeType() +
															" to " +
															objEntry.getMessageObject().getNodeType());
													
													objState.setNodeType(objEntry.getMessageObject().getNodeType());
		
													DEVICE_TYPE type = null;
													// Node type 4 and any unlisted value map to
													// ENDPOINT, and 2 maps to REPEATER; for example a
													// ping with node type 3 is stored as ENDPOINT.
													switch(objEntry.getMessageObject().getNodeType()) {
														case 4: // end device
															type = DEVICE_TYPE.ENDPOINT;
															break;
														case 2: // router
															type = DEVICE_TYPE.REPEATER;
															break;
														default:
															type = DEVICE_TYPE.ENDPOINT;
															break;
													}
													
													do {
														
														logger.info("OCEQueueProcessor.run: Updating the device type in the DB");
														
														objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(objEntry.getMessageObject());
														
														if(objDevice == null) {
															logger.error("OCEQueueProcessor.run: Lookup of node for updating type in database by SN " + objEntry.getMessageObject().getSerialNumber() + " failed!");
															break;
														} else {
															
															logger.debug("OCEQueueProcessor.run: Changing device type for device SN" +
																	objDevice.getSerialNumber() +
																	" from " +
																	objDevice.getProductId().getDeviceTypeId().getDescription() +
																	" to " +
																	type.name());
															
															SqlProductsFacade prodfacade = new SqlProductsFacade();
															// The replacement product keeps the device's model
															// number and takes the new device type.
															Products prod = prodfacade.getDeviceProductByModelNumber(objDevice.getProductId().getModelNumber(), new DeviceType(type));
															
															logger.debug("OCEQueueProcessor.run: Changed to Product (ID: " +
																	prod.getId() +
																	")");
															
															objDevice.setProductId(prod);
															
															// continue in a do-while(true) retries from the
															// lookup on DB-044; any other failure is logged and
															// then falls through to the break below, so it is
															// not retried.
															if(!this.getCEServer().getCEDataStorage().updateDevice(objDevice)) {
																if(this.getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044")) {
																	logger.error("OCEQueueProcessor.run: Encountered stale DB error condition while updating the device type");
																	continue;
																} else {
																	logger.error("OCEQueueProcessor.run: Error "  + 
																					this.getCEServer().getCEDataStorage().getLastResponseCode() +
																					" encountered updating the type in the DB entry for serial number " + objEntry.getMessageObject().getSerialNumber());
																}
															}
															
															break;
														}
													} while(true);
													
													// Set even if the lookup failed, so observers are
													// told about the device whenever the node type
													// differed.
													boolStateUpdated = true;
		
												}
													
												// Was the state changed?
												if(boolStateUpdated) {
													this.getCEServer().getServiceInterface().getCEObservable().deviceUpdated(
															this.getCEServer().getCEDataStorage().getCurrentDeployment(),
															Long.toString(objEntry.getMessageObject().getSerialNumber()));
												}
												
												// Every known device, changed or not, gets its
												// expected next contact moved to now plus its cached
												// interval.
												Calendar calNextConnection = Calendar.getInstance();
												calNextConnection.add(Calendar.SECOND, objState.getConnectionInterval());
												
												objState.setTimeConnExpected(calNextConnection);
		
												if(boolWasMissingNode) {
													this.getCEServer().getMissingDeviceManager().notifyOfActiveDevice();
												}

											} else {
												logger.error("OCEQueueProcessor.run: Failed to extract an OCEDeviceCacheEntry object from the cache!");
											}
											
										}
		
										// Add an entry for the new device in the FW update list if necessary
										if(objDevice != null) {
											
											// With no pending target, nothing is queued for this
											// device.
											OCEFWUpdateTarget target = this.getCEServer().getCEDataStorage().findFirmwareUpdate(objDevice);
											if(target != null) {
												// Both versions go through Integer.decode, so
												// decimal, 0x hex and leading-zero octal forms are
												// all accepted; a non-numeric string throws, and the
												// entry is then moved to the log by the catch below.
												if(Integer.decode(target.getFWVersion()).intValue() > Integer.decode(objDevice.getFirmwareVersion()).intValue()) {
													
													// Add object to the collection
													this.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().put(objDevice.getSerialNumber(), target);
													logger.info("OCEQueueProcessor.run: OCEFWUpdateTarget object added to collection for " + objDevice.getSerialNumber());
													
													// Signal that a firmware action is ready
													this.getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
													
												} else {
													logger.info("OCEQueueProcessor.run: No FW update needed for " + objDevice.getSerialNumber());
												}
											}
										} else {
											logger.error("OCEQueueProcessor.run: objDevice is null when it should not be!!!");
										}
										
										// Launch the device if it hasn't already been launched during
										// the current form-network operation
										if(!this.getCEServer().getOCEReceiver().findShortIDInLaunchedList(objEntry.getShortID())) {
		
											logger.info("OCEQueueProcessor.run: Processing a Launch Ping, launching the device...");
		
											OCEDevice objDev;
		
											objDev = new OCEDevice(this.getCEServer(), objEntry.getMessageObject());
		
											// An invalid device object leaves the switch, which
											// also skips the router permit-joins step below.
											if (!objDev.isValid()) {
												logger.error("OCEQueueProcessor.run: Didn't get a valid OCEDevice object from message object");
												break;
											}
											
											OCECommandUnitParamLaunch objCommand = new OCECommandUnitParamLaunch(this.getCEServer().getOCEReceiver(), objDev.getShortID(), objDev);
											// A null return means the command was not listed; the
											// command thread is started only after it was added
											// successfully.
											if (this.getCEServer().getOCEReceiver().addCommandToList(
													(byte) 52,
													objCommand,
													objDev.getShortID(),
													true,
													90000) == null) {
												logger.warn("OCEQueueProcessor.run: Could not add OCECommandUnitParamLaunch object to Command List");
												break;
											} else {
												objCommand.start();
												// Brief pause after starting the launch command,
												// before the next queue entry is taken.
												hoboCEServer.sleepi(300);
											}
										} else {
											logger.info("OCEQueueProcessor.run: Processing a Launch Ping, this device has already been launched in this form-network session");
											// Already-launched devices leave the switch here, so a
											// router that pings again is not sent another
											// permit-joins command.
											break;
										}
									}
		
									// Permit joins if this is a Router joining the network
									if(objEntry.getMessageObject() != null && objEntry.getMessageObject().getNodeType() == 2) {
										
										logger.info("OCEQueueProcessor.run: A Router device has joined the network");
										
										// Get the StartAvailableNodes command from the command list
										OCECommandListEntry objCLE =
											this.getCEServer().getOCEReceiver().checkForExistingCommand((byte) 127, this.getCEServer().getOCEReceiver().getShortID());
										
										// If it is there, tell it that a Router joined the network
										if(objCLE != null) {
											// The listed command entry is cast to its concrete
											// type so it can be told that a router joined.
											OCECommandStartAvailableNodes cmd = (OCECommandStartAvailableNodes)objCLE.getObjCommand();
											if(cmd != null) {
												logger.info("OCEQueueProcessor.run: Notifying the StartAvailableNodes command that a Router has joined");
												cmd.setRouterHasJoined(true);
											}

											// Issue the Permit Joins command
											OCECommandPermitJoins objCommand = new OCECommandPermitJoins(this.getCEServer().getOCEReceiver(), objEntry.getMessageObject().getShortID());
											objCommand.setTimeToStayOpen((byte) -2);
											// The permit-joins command goes to the router's own
											// short ID, and this thread waits for it before taking
											// the next entry.
											this.getCEServer().getOCEReceiver().addCommandToList(
													(byte) 34,
													objCommand,
													objEntry.getMessageObject().getShortID(),
													true,
													3000);
				
											objCommand.start();
					
											try {
												logger.info("OCEQueueProcessor.run: Starting to wait for the OCECommandPermitJoins command to finish");
												hoboCEServer.waitForThread(objCommand, 3000, 300);
												logger.info("OCEQueueProcessor.run: Finished waiting for the OCECommandPermitJoins command");
											} catch (Exception e1) {
												// An exception while waiting is handled here, so it
												// does not reach the outer catch and the entry is
												// still moved to the log normally.
												logger.error("OCEQueueProcessor.run: Exception caught after Permit Joins command invoked, ex = " + e1.getMessage());
												e1.printStackTrace();
											}
											
										} else {
											logger.error("OCEQueueProcessor.run: Didn't find the StartAvailableNodes on the command list, can't issue the PJ to this node");
										}
										
									}
		
									break;
									
								case 2: // time ping
									logger.info("OCEQueueProcessor.run: Processing a Time Ping message from the queue");
									
									// check to see if it's an hour since the last time the clock was set
									if(System.currentTimeMillis() > (this.lastClockSet.getTimeInMillis() + (1000 * 60 * 60))) {
										
										// Issue a clock set command
										OCECommandClockSet objCommand = new OCECommandClockSet(this.getCEServer().getOCEReceiver());
										this.getCEServer().getOCEReceiver().addCommandToList(
												(byte) 6,
												objCommand,
												this.getCEServer().getOCEReceiver().getShortID(),
												false,
												3000);
										objCommand.start();
										// The window restarts when the command is started, not
										// when it finishes.
										this.lastClockSet.setTimeInMillis(System.currentTimeMillis());
										
										logger.info("OCEQueueProcessor.run: Invoked a Clock Set command to set clock in Receiver");
										
									}
									
									break;
									
								case 3: // data
									// Data records are only logged and then moved to the log like
									// every other type.
									logger.error("OCEQueueProcessor.run: Data message processed through queue, not supported yet");
									break;
									
								case 4: // control
									logger.info("OCEQueueProcessor.run: Processing a Control message from the queue");
									
									// Determine exactly what is being requested
									switch(objEntry.getMessage()[0]) {
		
										case 2: // shutdown
											// The first message byte is the control code, and the
											// shutdown delay is read from the bytes after it.
											logger.info("OCEQueueProcessor.run: Control message SHUTDOWN processed through queue");
											
											// Set flag.
											this.setShuttingDown(true);
				
											// Set shutdown delay
											this.setShutdownDelay(OCEUtilities.convertToInteger(objEntry.getMessage(), 1, 1));
											break;
		
										default:
											// Unknown control codes are logged with their value
											// and then moved to the log unchanged.
											logger.error("OCEQueueProcessor.run: Unknown control message processed through queue, code = " + objEntry.getMessage()[0]);
											break;
									}
									break;
								// Unknown record types are not dropped; they are moved to the log
								// so the queue head advances.
								default:
									
									// Simply move it to the log
									logger.warn("OCEQueueProcessor.run: Invalid message type on queue, = " + objEntry.getRecordType());
									break;
							}
							
							// Every entry that reaches here is stamped, including those whose
							// handling left the switch early.
							objEntry.setMovedTime(Calendar.getInstance());
		
							// Move the message from the queue to the log
							this.getCEServer().getMessageQueue().lockMessageList();
							this.getCEServer().getMessageLog().lockMessageList();
							this.getCEServer().getMessageLog().getMessageListEntries().add(objEntry);
							this.getCEServer().getMessageQueue().getMessageListEntries().remove(objEntry);
							this.getCEServer().getMessageQueue().unlockMessageList();
							this.getCEServer().getMessageLog().unlockMessageList();
		
							logger.info("OCEQueueProcessor.run: Finished processing an entry from the queue, type = " + objEntry.getRecordType());
							
						}
					}
				} // while(true)
			} catch (Exception e) {
				// Any exception inside the inner loop ends up here; after this block the outer
				// loop starts the inner loop again.
				logger.error("OCEQueueProcessor.run: Caught exception, ex = " + e.getMessage());
				OCEUtilities.printStackTrace(e, logger);
				// objEntry may still point at an entry that was already moved in an earlier
				// iteration.
				if(objEntry != null) {
					this.getCEServer().getMessageQueue().lockMessageList();
					this.getCEServer().getMessageLog().lockMessageList();
					// remove returns false for an entry no longer in the queue, so an entry that
					// was already moved is not added to the log a second time.
					if(this.getCEServer().getMessageQueue().getMessageListEntries().remove(objEntry)) {
						objEntry.setMovedTime(Calendar.getInstance());
						this.getCEServer().getMessageLog().getMessageListEntries().add(objEntry);
					}
					this.getCEServer().getMessageQueue().unlockMessageList();
					this.getCEServer().getMessageLog().unlockMessageList();
				}
			}
		}
		
	} // run method

	/**
	 * Read by run only when the queue is empty.
	 */
	public boolean isShuttingDown() {
		return shuttingDown;
	}

	/**
	 * Setting true makes run return and clear the server's queue-processor reference once the
	 * queue is empty.
	 */
	public void setShuttingDown(boolean shuttingDown) {
		this.shuttingDown = shuttingDown;
	}

	/**
	 * Holds the value set by the latest SHUTDOWN control message, or 120 if none arrived.
	 */
	public int getShutdownDelay() {
		return shutdownDelay;
	}

	public void setShutdownDelay(int shutdownDelay) {
		this.shutdownDelay = shutdownDelay;
	}

	public hoboCEServer getCEServer() {
		return ceServer;
	}

	/**
	 * Must be set before the thread starts, because run dereferences the server on its first
	 * check.
	 */
	public void setCEServer(hoboCEServer objCEServer) {
		this.ceServer = objCEServer;
	}

}
