package BrinoRia;

import java.text.DateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Background thread that wakes every ce.housekeeping.freq seconds, ages out finished commands and
 * old message log entries, checks the receiver, sets receiver clocks every 12 hours and calls
 * startup_CE_NNM. Each pass stops early once the thread is interrupted or the server is shutting
 * down.
 */
public class OCEHouseKeeping extends Thread {

    protected static Logger m_logger = Logger.getLogger(OCEHouseKeeping.class);

    private hoboCEServer ceServer;

    // How many seconds to sleep between intervals
    private int sleepTime;

    // Used just for seeing when the service started
    private Calendar startTime;

    // This is when the sleep/processing cycle will occur again
    private Calendar nextCycle;

    // This is when a Receiver clock get set will happen
    private Calendar nextClockSet;

    // Number of milliseconds to sleep between passes
    private long sleepMillis;

    private Calendar lastNetworkNeighborhood;

    // message to log when the house keeping thread is interrupted
    private String interruptedMessage = "OCEHouseKeeping.run: The housekeeping thread was interrupted, shutting down";

    /**
     * Checked after each sleep; while true the whole pass is skipped but the thread keeps sleeping
     * and waking on schedule.
     */
    private Boolean byPass = false;

    /**
     * A non-numeric ce.housekeeping.freq makes Integer.parseInt throw here, so the object is never
     * built.
     */
    public OCEHouseKeeping(hoboCEServer serverObj) {
        setCEServer(serverObj);

        // this will read in the value in seconds for this value
        setSleepTime(Integer.parseInt(System.getProperty("ce.housekeeping.freq",
                "1800")));

        // Create a start time object
        setStartTime(Calendar.getInstance());
        setLastNetworkNeighborhood(Calendar.getInstance());
        setNextClockSet(Calendar.getInstance());
        setNextCycle(Calendar.getInstance());

        // int arithmetic: a frequency above about 2147483 seconds overflows before the widening to
        // long. Default 1800 seconds gives 1800000 ms.
        sleepMillis = getSleepTime() * 1000;
    }

    /**
     * Runs until interrupted or until the server reports shutdown; there is no other exit from the
     * loop.
     */
    public void run() {
        // Keep processing until an interrupt occurs
        m_logger.info("OCEHouseKeeping.run: Starting the housekeeping thread");

        // Logging only; a bad age property is swallowed here but will still throw when parsed
        // later in the loop.
        try {
            m_logger.info("OCEHouseKeeping.run: Initial values (in seconds) for delay = "
                    + getSleepTime()
                    + ", Command list = "
                    + Integer.parseInt(System.getProperty("ce.commandlist.age",
                            "1800"))
                    + ", Message Log = "
                    + Integer.parseInt(System.getProperty(
                            "ce.messagelog.age", "1800")));

        } catch (Exception ex) {

        }

        // 43200000 milliseconds = 12 hours
        // get next clock set in 12 hours
        getNextClockSet().setTimeInMillis(
                getNextClockSet().getTimeInMillis() + 43200000);

        // One housekeeping pass per iteration: sleep, command list, command log, message log,
        // battery check, clock set, then startup_CE_NNM.
        while (true) {

            // nextCycle is recorded only for the log line below; the sleep itself is what sets the
            // timing.
            getNextCycle().setTimeInMillis(
                    Calendar.getInstance().getTimeInMillis() + sleepMillis);
            m_logger.info("OCEHouseKeeping.run: The housekeeping thread will run again at "
                    + DateFormat
                            .getDateTimeInstance(DateFormat.SHORT,
                                    DateFormat.FULL).format(
                                    getNextCycle().getTime()));

            // The sleep uses getSleepTime() again rather than sleepMillis, so a later setSleepTime
            // takes effect on the next pass.
            try {
                Thread.sleep(getSleepTime() * 1000);
            } catch (InterruptedException ex) {
                // Sleep clears the interrupt flag when it throws, so it is set again here for the
                // check below.
                this.interrupt();
            }

            // Stop when the thread was interrupted or the server is shutting
            // down
            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                // The static interrupted() used in these checks also clears the flag, so each
                // check consumes the interrupt it sees.
                m_logger.info(interruptedMessage);
                return;
            }

            m_logger.info("OCEHouseKeeping.run: The housekeeping thread is running...");

            // Check to see if we should skip this loop and sleep the thread
            // again
            if (getByPass()) {
                m_logger.info("OCEHouseKeeping.run: Bypass was set, skipping this pass.");
                // Bypass skips all cleanup, the battery check and the clock set for this pass.
                continue;
            }

            // First thing to look for is to see if anything is on the command
            // list that needs removed now
            int commandListAge = Integer.parseInt(System.getProperty(
                    "ce.commandlist.age", "1800"));

            // define this and set it to the time that the oldest entry can be
            // removed based on passed in age of entries in seconds
            long maxPastTime = Calendar.getInstance().getTimeInMillis()
                    - (commandListAge * 1000);
            // maxPastTime above is an int product widened to long; the default 1800 seconds
            // removes entries finished more than 30 minutes ago.
            OCECommandListEntry tempEntry = null;

            // Entries are taken from the front only, so this relies on the list being ordered
            // oldest first; the first entry too young ends the pass.
            if (!getCEServer().getOCEReceiver().getCommandList().isEmpty()) {
                m_logger.info("OCEHouseKeeping.run: Processing the Command List");

                try {
                    // Always remove the first entry in the list until we
                    // encounter
                    // an entry that is not aged enough to be deleted
                    while (getCEServer().getOCEReceiver().getCommandList()
                            .size() > 0) {
                        // get a temporary pointer to the first thing on the
                        // queue
                        tempEntry = getCEServer()
                                .getOCEReceiver().getCommandList().get(0);

                        // A null entry at the front stops the pass rather than being removed, so
                        // it blocks later entries until it changes.
                        if (tempEntry == null) {
                            m_logger.error("OCEHouseKeeping.run: Didn't find any objects on the Command List");
                            break;
                        }

                        // the entry has not finished yet, check it again next pass
                        if (tempEntry.getTimeFinished() == null) {
                            // The front entry is left in place and ends this pass; it is looked at
                            // again on the next pass.
                            break;
                        }

                        if (tempEntry.getTimeFinished().getTimeInMillis() < maxPastTime) {

                            m_logger.info("OCEHouseKeeping.run: Removing a Command List entry for command "
                                    + tempEntry.getObjCommand().getCommandName()
                                    + ", with timestamp = "
                                    + DateFormat.getDateTimeInstance(
                                            DateFormat.SHORT,
                                            DateFormat.FULL).format(
                                            tempEntry.getTimeFinished()
                                                    .getTime()));

                            // removeCommandFromList is expected to drop this front entry; if it
                            // does not, the same entry is read again on the next loop.
                            getCEServer().getOCEReceiver()
                                    .removeCommandFromList(
                                            tempEntry.getCommand(),
                                            tempEntry.getShortID());
                        } else {
                            m_logger.info("OCEHouseKeeping.run: Finished the pass through the Command List");
                            break;
                        }
                    }
                } catch (Exception ex) {
                    m_logger.error("OCEHouseKeeping.run: Exception caught while processing the Command List, ex = "
                            + ex.getMessage());
                }
            } else {
                m_logger.info("OCEHouseKeeping.run: The Command List is empty");
            }

            // Look for this thread being interrupted
            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                m_logger.info(interruptedMessage);
                return;
            }

            // Next thing to look for is to see if anything is on the command log
            // that needs removed now
            if (getCEServer().getOCEReceiver().getFinishedCommandList()
                    .isEmpty()) {
                m_logger.info("OCEHouseKeeping.run: The Command Log is empty");
            } else {
                m_logger.info("OCEHouseKeeping.run: Processing the Command Log");

                // The command log uses the same cutoff as the command list, built from
                // ce.commandlist.age.
                try {
                    // The queue may only contain one object or multiple objects
                    

                    m_logger.info("OCEHouseKeeping.run: Count on CommandLog before removal = "
                            + getCEServer().getOCEReceiver()
                                    .getFinishedCommandList().size());

                    // Same front-only, oldest-first rule as the command list loop above.
                    while (getCEServer().getOCEReceiver()
                            .getFinishedCommandList().size() > 0) {

                        // get a temporary pointer to the first thing on the
                        // queue
                        OCECommandListEntry tempCommandLogEntry =

                        (OCECommandListEntry) getCEServer().getOCEReceiver()

                                .getFinishedCommandList().get(0);

                        if (tempCommandLogEntry == null) {
                            m_logger.error("OCEHouseKeeping.run: Failed to get an object from the Command Log");
                            break;
                        } else if (tempCommandLogEntry.getTimeFinished() == null) {
                            // the entry has not finished yet, check it again next pass
                            break;
                        } else {
                            // check the age
                            if (tempCommandLogEntry.getTimeFinished()
                                    .getTimeInMillis() < maxPastTime) {
                                m_logger.info("OCEHouseKeeping.run: Removing a Command Log entry for command "
                                        + tempCommandLogEntry
                                                .getObjCommand()
                                                .getCommandName()
                                        + ", with timestamp = "
                                        + DateFormat
                                                .getDateTimeInstance(
                                                        DateFormat.SHORT,
                                                        DateFormat.FULL)
                                                .format(
                                                        tempCommandLogEntry
                                                                .getTimeFinished()
                                                                .getTime()));
                                try {
                                    // Cleanup failures are only logged so that the entry is still
                                    // removed and the loop makes progress.
                                    tempCommandLogEntry.cleanupObject();
                                } catch (Exception ex) {
                                    m_logger.error("OCEHouseKeeping.run: Caught exception cleaning up the OCECommandListEntry, ex = "
                                            + ex.getMessage());
                                }

                                // Removes by index 0, which is the same entry read above as long
                                // as nothing else changes the list meanwhile.
                                getCEServer().getOCEReceiver()
                                        .getFinishedCommandList().remove(0);
                            } else {
                                m_logger.info("OCEHouseKeeping.run: Finished the pass through the Command Log");
                                break;
                            }
                        }
                    }

                    m_logger.info("OCEHouseKeeping.run: Count on CommandLog after removal = "
                            + getCEServer().getOCEReceiver()
                                    .getFinishedCommandList().size());
                } catch (Exception ex) {
                    m_logger.error("OCEHouseKeeping.run: Exception caught while processing the Command Log, ex = "
                            + ex.getMessage());
                }

            }

            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                m_logger.info(interruptedMessage);
                return;
            }

            m_logger.info("OCEHouseKeeping.run: Count on Message Queue = "
                    + getCEServer().getMessageQueue().getMessageListEntries()
                            .size());

            // process the message log
            int messageByPassAge = Integer.parseInt(System.getProperty(
                    "ce.messagelog.age", "1800"));

            // get the message log
            if (getCEServer().getMessageLog().getMessageListEntries().isEmpty()) {

                // if no entries then do nothing
                m_logger.info("OCEHouseKeeping.run: The Message Log is empty");
            } else {
                // The message log has its own age, ce.messagelog.age; the default 1800 seconds
                // gives a 30 minute cutoff.
                maxPastTime = Calendar.getInstance().getTimeInMillis()
						- (messageByPassAge * 1000);

				// process
				try {
					// all the message list vectors must be locked
					getCEServer().getMessageLog().lockMessageList();

					// The lock is taken just before the try so that finally releases it even when
					// the loop throws.
					OCEMessageListEntry entry;

					// No null check: a null entry or a null moved time throws here, ends the pass
					// and is logged by the catch.
					while (1 == 1) {

						// if no more entries then leave the loop
						if (getCEServer().getMessageLog()
								.getMessageListEntries().size() <= 0) {

							break;
						}

						// get a temporary pointer to the first thing on the
						// queue
						entry = (OCEMessageListEntry) getCEServer()
								.getMessageLog().getMessageListEntries().get(0);

						// Front-only, oldest-first rule by moved time; the first entry too young
						// ends the pass.
						if (entry.getMovedTime().getTimeInMillis() < maxPastTime) {
							m_logger.info("OCEHouseKeeping.run: Removing a Message Log entry for serial number "

							+ entry.getMessageObject().getSerialNumber()

							+ ", Message type = "
									+ entry.getRecordType()

									+ " , timestamp = "
									+ DateFormat.getDateTimeInstance(
											DateFormat.SHORT,
											DateFormat.FULL).format(

											entry.getMovedTime().getTime()));

							// now remove it
							getCEServer().getMessageLog()
									.getMessageListEntries().remove(entry);

						} else {
							m_logger.info("OCEHouseKeeping.run: Finished the pass through the Message Log");
							break;
						}
					}

				} catch (Exception ex) {
					m_logger.error("OCEHouseKeeping.run: Exception caught while processing the Message Log, ex = "
							+ ex.getMessage());
				} finally {
					// always remember to unlock the message list
					getCEServer().getMessageLog().unlockMessageList();
				}
            }

            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                m_logger.info(interruptedMessage);
                return;
            }

            // Check that the receiver responds
            try {
                // The value 8 from getReceiverBattery is treated as a failed command; any other
                // value counts as success.
                if (getCEServer().getOCEReceiver().getReceiverBattery() == 8) {
                    m_logger.error("OCEHouseKeeping.run: GetReceiverBattery command failed!");
                } else {
                    m_logger.info("OCEHouseKeeping.run: GetReceiverBattery command succeeded!");
                }
            } catch (Exception ex) {
                m_logger.info("OCEHouseKeeping.run: Exception caught while running GetReceiverBattery command, exception = "
                        + ex.getMessage());
            }

            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                m_logger.info(interruptedMessage);
                return;
            }

            // Next thing is to see if Receiver clocks need to be set.
            Calendar rightNow = null;
            // nextClockSet started 12 hours after construction, so the first clock set happens no
            // sooner than 12 hours after startup.
            if ((rightNow = Calendar.getInstance()).getTimeInMillis() >= getNextClockSet()
                    .getTimeInMillis()) {
                
                //43200000 milliseconds = 12 hours
                // get next clock set in 12 hours
                getNextClockSet().setTimeInMillis(rightNow.getTimeInMillis() + 43200000);
                // The command is registered on the receiver's command list before its thread
                // starts, so the response can be matched to it.
                OCECommandClockSet newClockSet = new OCECommandClockSet(
                        getCEServer().getOCEReceiver());
                getCEServer()
                        .getOCEReceiver()
                        .addCommandToList(
                                (byte) 6,
                                newClockSet,
                                getCEServer().getOCEReceiver().getShortID(),
                                true, 0);
                newClockSet.start();
                try {
                    m_logger.info("OCEHouseKeeping.run: Starting to wait for the OCECommandClockSet command to finish");
                    // Waits for the clock set thread with the arguments 3000 and 300; failures are
                    // only logged and the pass continues.
                    hoboCEServer.waitForThread(newClockSet,
                            3000, 300);
                    m_logger.info("OCEHouseKeeping.run: Finished waiting for the OCECommandClockSet command");
                } catch (Exception ex) {
                    m_logger.error("OCECommandClockSet: Exception caught after OCECommandClockSet command invoked, ex = "
                            + ex.getMessage());
                    ex.printStackTrace();
                }
				m_logger.info("OCEHouseKeeping.run: Clock Set command has been issued, next clock set at "
						+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.FULL).format(
								getNextClockSet().getTime()));
            }


			// Runs on every pass that is not bypassed, including passes with no clock set.
			getCEServer().startup_CE_NNM();

            m_logger.info("OCEHouseKeeping.run: The housekeeping thread finished a pass...");

            if (this.interrupted() || getCEServer().isCEShuttingDown()) {
                m_logger.info(interruptedMessage);
                return;
            }
        } // while(true
    }

    public hoboCEServer getCEServer() {
        return ceServer;
    }

    public void setCEServer(hoboCEServer ceServer) {
        this.ceServer = ceServer;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getNextCycle() {
        return nextCycle;
    }

    public void setNextCycle(Calendar nextCycle) {
        this.nextCycle = nextCycle;
    }

    public Calendar getNextClockSet() {
        return nextClockSet;
    }

    public void setNextClockSet(Calendar nextClockSet) {
        this.nextClockSet = nextClockSet;
    }

    public Calendar getLastNetworkNeighborhood() {
        return lastNetworkNeighborhood;
    }

    public void setLastNetworkNeighborhood(Calendar lastNetworkNeighborhood) {
        this.lastNetworkNeighborhood = lastNetworkNeighborhood;
    }

    public Boolean getByPass() {
        return byPass;
    }

    public void setByPass(Boolean byPass) {
        this.byPass = byPass;
        m_logger.info("OCEHouseKeeping.setByPass: bypass set to " + this.byPass);
    }
}
