/*
 * Runs a long-lived loop that repeatedly asks the Receiver for data packets, splits the bytes into
 * node packets and then measurements, and saves them as observations. Each pass clears a reused
 * pool of packets and measurements, fills the shared completeData buffer, checks every packet
 * against the deployment timestamp and the device cache, and hands the stored observations to
 * alarm checking. New observations are collected in observationsList and pushed to HNM by
 * notifyHNM; while catching up, this is held back until the hold time has passed. Battery and
 * signal changes are collected in updatesList and written in batches by updateDatabase at a set
 * interval. The loop ends through shutDownDataPacketsManager, which flushes both lists and removes
 * this command from the Receiver's list.
 */
package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.BtraceLog;
import RalreVan.PerfLogging;

import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Reads data packets from the Receiver, turns them into observations and persists them
 */
public class OCEDataPacketsManager extends OCECommandBase {
    /**
     * The command name
     */
    public static final String COMMAND_NAME = "DataPacketsManager";
    /**
     * Registered through setCommandByte in the constructor; shutDownDataPacketsManager reads it
     * back through getCommandByte to take this command off the Receiver's command list.
     */
    public static final byte COMMAND_BYTE = 126;
    // amount of time we wait for each data request's response
    public final int WAIT_FOR_ASYNC_RESPONSE = 60 * 1000;
    /**
     * Upper clamp for the 5% battery band built around a cached battery percentage, so that band
     * never goes above 100.
     */
    public final double MAX_BATTERY_PERCENT = 100.0;
    /**
     * Lower clamp for the same band, so a cached value near zero never gives a negative low bound.
     */
    public final double MIN_BATTERY_PERCENT = 0.0;

    /**
     * Read only for the missing-interval key, with the PreferencesDialog constant as the fallback
     * when the key is absent.
     */
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    /**
     * The amount of packets that we want each request to get
     */
    private byte packetCountRequested;
    /**
     * The indicator for whether we should repeat last short read
     */
    private byte newRepeat;
    /**
     * Source of the Receiver, the data storage, the device cache, the alarm processors and the
     * observable used to notify HNM; nearly every step of the loop goes through it.
     */
    private hoboCEServer ceServer;
    /**
     * Holds the most recent data request so the loop can read its message list and status after
     * waiting on it; replaced with a new instance on each read.
     */
    private OCECommandDataRequest commandDataRequest;

    /**
     * Pool of 3 * packetCountRequested measurements, built once in executeCommand and reused each
     * pass after their flags are cleared at the top of the loop.
     */
    private Vector nodeMeasurements;
    /**
     * Pool of packet objects filled from completeData each pass; its size caps how many packets
     * one read can load.
     */
    private Vector nodePackets;

    /**
     * Observations gathered since the last HNM notification; null means nothing is pending, and
     * notifyHNM sets it back to null after pushing.
     */
    private List observationsList;

    // Flag to indicate that the thread is in shutdown mode
    private boolean shuttingDown = false;

    /**
     * Pending battery and signal changes keyed by Long serial number, one NodeStatusRecord per
     * node, so repeat changes overwrite rather than pile up until updateDatabase writes them.
     */
    private Map updatesList = null;
    /**
     * Time of the last successful batch write; updateDatabase adds millisBetweenUpdates to it to
     * decide whether the next write is due.
     */
    private Calendar dbUpdateTime;
    /**
     * Gap between batch writes in milliseconds, from ce.datapm.flushtime in seconds; the default
     * 60 gives 60000.
     */
    private int millisBetweenUpdates;
    private int receiverPtrEvaluationSeconds;

    // Are we playing catch up at the moment?  If so, we hold off notifying HNM
    private boolean playingCatchup;

    /**
     * Concatenation buffer for one read: each message is copied into it with its 4 header bytes
     * stripped. It starts at 1152 bytes and is replaced by a larger array when a read returns more
     * than 18 messages.
     */
    private byte[] completeData;
    /**
     * Start of the current HNM hold window; set when executeCommand starts and again each time
     * notifyHNM pushes.
     */
    private long beginningOfPeriodMillis;
    /**
     * Length of the HNM hold window in milliseconds while catching up; set to 0 once an empty read
     * shows the Receiver has been drained.
     */
    private long loopHoldTime;

    // amount of time to wait in between reads to the Receiver if it is empty
    private int emptyRcvrSleep;
    // amount of time to wait in between reads to the Receiver if it is full
    private int fullRcvrSleep;

    // Performance tracking
    /**
     * The number of times we've read from the Receiver
     */
    private int readCount = 0;
    /**
     * Seconds to sleep after this pass, chosen from emptyRcvrSleep or fullRcvrSleep; also passed
     * to updateDatabase to push back the next write.
     */
    private int packetReadDelay = 0;

    /**
     * This timestamp is used to determine whether or not the data from a node is from the current deployment.
     */
    private long deploymentTimestamp = -1;
    /**
     * Taken when the object is built and used as the base for the logged time to empty the
     * Receiver.
     */
    private Calendar startTime = Calendar.getInstance();
    /**
     * Stays null until the first pass that finds the Receiver empty, or loop 1000; it is then set
     * once so the time-to-empty line is logged only one time.
     */
    private Calendar emptyTime;
    /**
     * The total number of packets processed so far
     */
    private int packetCount = 0;

    /**
     * Timing logger, used only when PerfLogging is active, to bracket each pass of the loop.
     */
    private Logger perfLogger;
    /**
     * Logs the size of each stored observation batch, only when PerfLogging is active.
     */
    private Logger observationsCountLogger;
    /**
     * Tags the start and the current stage of each pass; a null stage at the end of the pass
     * clears it.
     */
    private BtraceLog btraceLog;

    /**
     * Set to false before each read and to true when the read gave no real data; it picks the
     * sleep length and blocks the pointer check.
     */
    private boolean rcvrEmpty;

    /**
     * The Constructor: Initialize the OCEDataPacketsManager object
     *
     * @param oCEServer reference to the OCEServer
     */
    public OCEDataPacketsManager(hoboCEServer oCEServer) {
        // The server has to be set first, because the Receiver lookup below and the deployment
        // lookup both go through getCEServer.
        this.setCEServer(oCEServer);
        setCommandName(COMMAND_NAME);
        setCommandByte(COMMAND_BYTE);
        // Start without repeating the last read
        setNewRepeat((byte) 0);
        // Byte.parseByte throws NumberFormatException for values outside -128 to 127, so a larger
        // packet count in ce.datapm... ce.datapacket.count stops construction. The default is 6
        // packets per request.
        setPacketCountRequested(Byte.parseByte(System.getProperty("ce.datapacket.count", "6")));
        setOCENodeMeasurements(new Vector());
        setOCENodePackets(new Vector());
        setOCEReceiver(getCEServer().getOCEReceiver());
        // 24 * 48 gives 1152 bytes, which is 18 messages of 64 bytes; the expansion in
        // executeCommand only starts above 18 messages.
        completeData = new byte[24 * 48];
        // Sleep lengths in seconds after an empty read (default 10) and after a read with data
        // (default 1).
        emptyRcvrSleep = Integer.parseInt(System.getProperty("ce.rcvremptysleep", "10"));
        fullRcvrSleep = Integer.parseInt(System.getProperty("ce.rcvrfullsleep", "1"));
        // The property is in seconds and is turned into milliseconds here; the default 15 gives a
        // 15000 ms HNM hold window.
        loopHoldTime = 1000 * Integer.parseInt(System.getProperty("ce.catchupholdtime", "15"));
        // Starts in catchup mode so that HNM notifications are held back until either the hold
        // time passes or the first empty read turns catchup off.
        playingCatchup = true;

        // initialize the list for OCE objects
        setObservationsList(null);

        // HashMap for the UpdateEntry objects and DateTime value of when the database was last updated with them
        setUpdatesList(new HashMap());
        // Counting the flush interval from construction means the first batch write happens no
        // earlier than one interval after startup.
        setDBUpdateTime(Calendar.getInstance());
        // The property is in seconds; for example 60 becomes 60000 ms between batch writes.
        setMillisBetweenUpdates(Integer.parseInt(System.getProperty("ce.datapm.flushtime", "60")) * 1000);
        setReceiverPtrEvaluationSeconds(Integer.parseInt(System.getProperty("ce.datapm.flushtime", "60")) * 1000);
        // Priority used for this thread and handed on to each data request and reset command that
        // it starts.
        int iTempPriority = Integer.parseInt(System.getProperty("ce.datapm.priority", "6"));
        setThreadPriority(iTempPriority);

        // DeploymentTimestamp is used to flag whether data coming from a
        // Node is from the current deployment or not.
        Deployments deployment = getCEServer().getCEDataStorage().lookUpDeployment();
        // With no deployment the timestamp is -1, so the stale-data check in the loop only drops
        // packets whose timestamp reads below -1.
        if (deployment == null) {
            m_logger.error("DataPacketsManager.init: Failure accessing last Deployment");
            setDeploymentTimestamp(-1);
        } else {
            // The deployment's activate time in milliseconds is put into a Calendar so that
            // OCEUtilities.calculateHWSTime can convert it to the same time base as the timestamps
            // read at offset 10 of each packet.
            Calendar activateAt = Calendar.getInstance();
            activateAt.setTimeInMillis(deployment.getActivateAt());
            m_logger.debug("Database ActivateAt time = " + ULGHelp.formatSpecial((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL), activateAt.getTime()));
            setDeploymentTimestamp(OCEUtilities.calculateHWSTime(activateAt));
        }

        // Logger names are fixed strings, so their levels can be set apart from the class logger
        // used in hnmLogger.
        perfLogger = Logger.getLogger("perf.ce.data-packets-manager");
        observationsCountLogger = Logger.getLogger("perf.ce.observations-count");
        btraceLog = new BtraceLog("ce.data-packets-manager");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean executeCommand() {
        // Runs until the server or this thread shuts down. Each pass clears the pools, reads the
        // Receiver through a data request or the async list, loads packets and measurements,
        // stores observations, updates battery and signal state, notifies HNM, flushes updates and
        // sleeps. Returns true on every shutdown path, including after a Receiver reset, and false
        // only when there is no connection or an exception escapes the loop.
        m_logger.info("OCEDataPacketsManager.executeCommand: Started...");
        // Without an open connection the method stops right away; status 1002 is put on this
        // command's list entry, and no pools or data request are set up.
        if (!isConnectionOpen()) {
            m_logger.error("OCEDataPacketsManager.executeCommand: No connection to Receiver, cannot continue with this command");
            OCECommandListEntry ceCommandObject = getOCEReceiver().checkForExistingCommand(this.getCommandByte(),
                    getOCEReceiver().getShortID());
            ceCommandObject.setErrorStatus(1002);
            return false;
        }

        m_logger.info("OCEDataPacketsManager.executeCommand: Default thread priority = " + getPriority());
        // Raises or lowers this thread to the priority from ce.datapm.priority, logged against the
        // default priority on the line before.
        this.setPriority(this.getThreadPriority());

        // Starts the first HNM hold window; in catchup mode no notification is pushed until
        // loopHoldTime has passed since this point.
        setBeginningOfPeriodMillis(System.currentTimeMillis());

        try {
            // loopCount drives the loop-1000 time-to-empty log and the ce.datapm.ptrtime check;
            // oldDelta holds the last pointer delta so that later checks can log whether the
            // backlog grew or shrank.
            int loopCount = 0;
            int oldDelta = 0;

            int pointerDelta;
            // examinePointerDelta returns 0 when either pointer could not be read, so this block
            // only runs on a real positive backlog.
            if ((pointerDelta = examinePointerDelta()) > 0) {
                // Estimates the backlog at 80 bytes per packet; for example a delta of 9000 gives
                // 112 packets, which is above 100 and turns catchup mode on.
                int packetsToGo = pointerDelta / 80;
                m_logger.info("OCEDataPacketsManager.executeCommand: Delta between pointers is " + pointerDelta +
                        ", rough estimate of packets to go is " + packetsToGo);
                if (packetsToGo > 100) {
                    playingCatchup = true;
                    m_logger.info("OCEDataPacketsManager.executeCommand: Evaluation of cached data in the Receiver " +
                            "indicates that the CE is in catchup mode");
                }
                oldDelta = pointerDelta;
            }

            m_logger.info("OCEDataPacketsManager.executeCommand: Before setup of OCENodePackets and OCENodeMeasurements, " +
                    "Packet Count Requested = " + getPacketCountRequested());

            // The constructor left the packet vector empty, so this adds packetCountRequested
            // packets, 6 by default.
            createNodePackets();

            // Three OCENodeMeasurements per Packet requested
            int mNodeMeasurementCount = 3 * getPacketCountRequested();

            // With the default 6 packets this builds 18 measurements, enough for the up-to-three
            // entries the inner loop can take from each packet.
            for (int count = 0; count < mNodeMeasurementCount; count++) {
                OCENodeMeasurement nodeMeasurement = new OCENodeMeasurement();
                nodeMeasurement.setOCESensorMeasurements(new Vector());
                nodeMeasurement.createNewMeasurementEntries();
                getOCENodeMeasurements().add(nodeMeasurement);
            }

            // Run until the CE shuts down
            do {
                // The perf timer started here is closed near the end of the pass, so a pass cut
                // short by continue or return leaves that timing open.
                if (PerfLogging.isActive()) {
                    PerfLogging.getInstance().startTimeLog(perfLogger);
                }
                btraceLog.tagRunStart();
                btraceLog.tagRunState("prepare for packet retrieval", null);

                // Check 1 watches the whole server's shutdown flag; check 2 watches this thread's
                // own flag, set from outside through setShuttingDown.
                if (getCEServer().isCEShuttingDown()) {
                    m_logger.info("OCEDataPacketsManager.executeCommand: Check # 1 - detected shutting down, exiting from function early");
                    shutDownDataPacketsManager();
                    return true;
                }

                if (isShuttingDown()) {
                    m_logger.info("OCEDataPacketsManager.executeCommand: Check # 2 - detected this thread shutting down, exiting from function early");
                    shutDownDataPacketsManager();
                    return true;
                }

                // Top of the loop...go through the list and clear out any "used" packets
                for (int i = 0; i < getOCENodePackets().size(); i++) {
                    ((NodePacket) getOCENodePackets().get(i)).setLoaded(false);
                }
                // Also crawl the OCENodeMeasurements and clear out previously used values
                for (int i = 0; i < getOCENodeMeasurements().size(); i++) {
                    ((OCENodeMeasurement) getOCENodeMeasurements().get(i)).setIsUsed(false);
                    ((OCENodeMeasurement) getOCENodeMeasurements().get(i)).setOkayToProcess(false);
                    ((OCENodeMeasurement) getOCENodeMeasurements().get(i)).unuseMeasurements();
                }

                // Counted before the read, so the first pass is loop 1; the value is used for the
                // loop-1000 log and the ptrtime modulus.
                loopCount++;

                // Assume data until the read proves otherwise; only the no-data branch sets this
                // back to true.
                setRcvrIsEmpty(false);
                try {
                    btraceLog.tagRunState("execute OCECommandDataRequest", null);

                    // If there is no async message waiting for processing
                    if (getOCEReceiver().getAsyncMessageList() == null) {
                        // Check and see if there is an existing DataRequest command on the list and,
                        // if so, see if it's alive.  If it is, stop it!  If it's inactive, get rid of
                        // it!
                        OCECommandListEntry ceCommandObject = getOCEReceiver().checkForExistingCommand((byte) -81, getOCEReceiver().getShortID());
                        // Any old data request still on the list is finished and removed first, so
                        // that the new request below can be added under the same command byte and
                        // Receiver short ID.
                        if (null != ceCommandObject) {
                            String strErrorMsg = "OCEDataPacketsManager.executeCommand: This command is already on the command list and is ";
                            if (ceCommandObject.getObjCommand().isAlive()) {
                                ceCommandObject.getObjCommand().interrupt();
                                m_logger.error(strErrorMsg + "alive, has been interrupted.");
                            } else {
                                m_logger.error(strErrorMsg + "in-active.");
                            }
                            m_logger.error("OCEDataPacketsManager.executeCommand: The command thread named " + ceCommandObject.getObjCommand().getName() + " will be moved to the command log");
                            // Marks the old command finished before taking it off the list; the
                            // true argument is passed on to removeCommandFromList as it stands.
                            setCommandFinished(ceCommandObject.getObjCommand().getCommandByte(), ceCommandObject.getObjCommand().getNodeShortID());
                            getOCEReceiver().removeCommandFromList(ceCommandObject.getObjCommand().getCommandByte(), ceCommandObject.getObjCommand().getNodeShortID(), true);
                        }

                        // readCount is bumped before it is passed, so the first request made
                        // carries 1; the same count is logged when the Receiver first drains.
                        setOCECommandDataRequest(new OCECommandDataRequest(getOCEReceiver(), this, ++readCount));
                        // The request signals this thread when it is done;
                        // waitForCommandCompletion then blocks for up to 60 seconds.
                        getOCECommandDataRequest().setThreadToBeSignaled(this);
                        getOCECommandDataRequest().setThreadPriority(this.getThreadPriority());

                        // The request goes on the Receiver's list before start() is called, so it
                        // can be found there while it runs, both by the next pass and by
                        // shutDownDataPacketsManager.
                        getOCEReceiver().addCommandToList((byte) -81, getOCECommandDataRequest(), getOCEReceiver().getShortID(), true, WAIT_FOR_ASYNC_RESPONSE);
                        getOCECommandDataRequest().start();
                        // If command does not complete in time, assume failure and move on
                        if (!getOCECommandDataRequest().waitForCommandCompletion(WAIT_FOR_ASYNC_RESPONSE)) {
                            // On a failed wait, status 1011 triggers a full stop and Receiver
                            // reset; any other failure marks a repeat and goes back round.
                            m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request command failed");
                            if (getOCECommandDataRequest().getCommandStatus() == 1011) {
                                // Shut down the Data Packets Manager and reset the ZW-RCVR
                                m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request retries all failed, shutting down the Data Packets Manager");
                                // Shutdown runs before the reset: it flushes pending observations
                                // and updates, takes this command off the list and clears the
                                // server's reference to this manager, so the method can return
                                // once the reset is done.
                                shutDownDataPacketsManager();
                                // The reset flag stays set from here until after the reset
                                // command's 3000 ms wait, covering both the read termination and
                                // the reset.
                                getOCEReceiver().setResetInProcess(true); //stops the warning errors from the Receiver while the reads are terminated and restarted
                                getOCEReceiver().getDriverInterface().terminateRead(getOCEReceiver().getLocationID());
                                // Short pause between ending the read and queuing the reset
                                // command.
                                hoboCEServer.sleep_ex(1);
                                m_logger.error("OCEDataPacketsManager.executeCommand: resetting the ZW-RCVR");
                                // Reset
                                OCECommandReset cmdReset = new OCECommandReset(getOCEReceiver());
                                cmdReset.setThreadToBeSignaled(this);
                                cmdReset.setThreadPriority(this.getThreadPriority());
                                // Queued like the other commands, with a 3000 ms timeout that
                                // matches the wait just after it; the result of that wait is not
                                // checked.
                                getOCEReceiver().addCommandToList((byte) 51, cmdReset, getOCEReceiver().getShortID(), true, 3000);
                                cmdReset.start();
                                cmdReset.waitForCommandCompletion(3000);
                                getOCEReceiver().setResetInProcess(false);
                                m_logger.error("OCEDataPacketsManager.executeCommand: ZW-RCVR reset complete" + " - exiting from Data Packets Manager");
                                return true;
                            } else {
                                m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request command failed, set up to retry that last read");
                                // Marks that the last short read should be repeated; it goes back
                                // to 0 only after a pass gets through processing.
                                setNewRepeat((byte) 1);
                            }
                            // In a do-while, continue jumps straight to the loop condition, so the
                            // retry comes at once, with no HNM notification, database flush or
                            // sleep.
                            continue;
                        } else {
                            btraceLog.tagRunState("create OCENodePackets", null);
                            // Each message is taken to fit in 64 bytes (size << 6); for example 20
                            // messages give a new 1280-byte buffer. The larger buffer is kept for
                            // later passes.
                            if (getOCECommandDataRequest().getMsgList().getMessageListEntries().size() > 18) {
                                completeData = new byte[getOCECommandDataRequest().getMsgList().getMessageListEntries().size() << 6]; // * 64);
                                m_logger.info("OCEDataPacketsManager.executeCommand: Expanded the m_byCompleteData buffer to " + completeData.length + " bytes");
                            }
                        }
                    }

                    // Zeroing matters because the parser below treats a zero byte followed by a
                    // non-zero byte as the start of a packet, so bytes left over from an earlier,
                    // longer read would otherwise be parsed again.
                    for (int i = 0; i < completeData.length; i++)
                        completeData[i] = 0;

                    // Write position in completeData; after copying it is the count of valid
                    // bytes, which the debug dump uses as its length.
                    int iDataPos = 0;
                    /////////////////////////////////
                    // Count received in last call //
                    /////////////////////////////////
                    int iBytesToCopy = 0;
                    // Only one source is used per pass: messages left on the async list by the
                    // Receiver come first, and only when there are none is the new request's
                    // message list read.
                    try {
                        // Process the asynchronously received message list, if there is one
                        if (getOCEReceiver().getAsyncMessageList() != null) {

                            OCEMessageListEntry messageListEntry = null;

                            // Takes at most packetCountRequested messages from the front of the
                            // async list and removes each one once it is copied, so what is left
                            // waits for the next pass.
                            for (int i = 0; i < getPacketCountRequested(); i++) {
                                try {
                                    // firstElement on an empty Vector throws
                                    // NoSuchElementException, so an emptied list lands in the
                                    // catch, which sets the async list to null and so switches
                                    // later passes back to data requests.
                                    messageListEntry = (OCEMessageListEntry) getOCEReceiver().getAsyncMessageList().getMessageListEntries().firstElement();
                                    if (null == messageListEntry) {
                                        getOCEReceiver().setAsyncMessageList(null);
                                        break;
                                    }
                                } catch (Exception ex) {
                                    getOCEReceiver().setAsyncMessageList(null);
                                    break;
                                }
                                m_logger.info("OCEDataPacketsManager.executeCommand: Initial processing, block # " + messageListEntry.getMessage()[2] + " of " + messageListEntry.getMessage()[3]);
                                // On the last requested packet, only process the block if it is the final one
                                if (i == (getPacketCountRequested() - 1)) {
                                    // Bytes 2 and 3 of a message are logged as block number and
                                    // block total. On the last allowed slot, a block that is not
                                    // the final one is left on the list, so a multi-block message
                                    // is not split across passes.
                                    if (messageListEntry.getMessage()[2] != messageListEntry.getMessage()[3]) {
                                        m_logger.info("OCEDataPacketsManager.executeCommand: Block # doesn't equal total number (x != y), so not processing this block in this pass");
                                        break;
                                    }
                                }
                                /////////////////////////////////////////////
                                // Process each message list entry message //
                                /////////////////////////////////////////////
                                iBytesToCopy = messageListEntry.getMessage().length - 4;
                                // Skips the 4 header bytes of each message; for example a 64-byte
                                // message adds 60 bytes at iDataPos. A copy past the end of the
                                // buffer throws and is caught below with both positions logged.
                                System.arraycopy(messageListEntry.getMessage(), 4, completeData, iDataPos, iBytesToCopy);
                                iDataPos += iBytesToCopy;
                                //Remove from queue
                                getOCEReceiver().getAsyncMessageList().getMessageListEntries().remove(messageListEntry);
                            }
                        }
                        ///////////////////////////////////////////////////////////
                        // Process the message list of the command just executed //
                        ///////////////////////////////////////////////////////////
                        else {
                            // for each entry in the message list, for the command just queued
                            for (OCEMessageListEntry messageListEntry : (Vector<OCEMessageListEntry>) getOCECommandDataRequest().getMsgList().getMessageListEntries()) {
                                // Every message the request returned is copied in order, with no
                                // per-pass limit; the buffer was already grown above when there
                                // were more than 18.
                                m_logger.info("OCEDataPacketsManager.executeCommand: Initial processing, block # " + messageListEntry.getMessage()[2] + " of " + messageListEntry.getMessage()[3]);

                                // Copy received portion (minus status/size bytes) to complete array
                                iBytesToCopy = messageListEntry.getMessage().length - 4;
                                System.arraycopy(messageListEntry.getMessage(), 4, completeData, iDataPos, iBytesToCopy);
                                iDataPos += iBytesToCopy;
                            }
                        }
                    } catch (Exception ex) {
                        // After a copy error, processing goes on with whatever bytes were copied
                        // before the failure, because the branch below only looks at the buffer
                        // contents.
                        m_logger.error("OCEDataPacketsManager.executeCommand: Exception caught while transposing USB Reports into buffer, iDataPos=" + iDataPos + ", iBytesToCopy=" + iBytesToCopy +
                                ", buffer size=" + completeData.length);
                        OCEUtilities.printStackTrace(ex, m_logger);
                    }

                    // Dumps only the first iDataPos bytes, the part filled this pass, not the
                    // whole buffer.
                    if (m_logger.isDebugEnabled())
                        m_logger.debug("OCEDataPacketsManager.executeCommand: Concatenated data : " + OCEUtilities.formatHexBytes(completeData, iDataPos) + "\n");

                    // Read position in completeData; each packet's load returns where the next
                    // packet begins. Real data is recognised by a zero first byte followed by a
                    // non-zero second byte.
                    int iSourcePos = 0;

                    // Instance data received, process it
                    if ((completeData[0] == (byte) 0) && (completeData[1] != (byte) 0)) {
                        m_logger.info("OCEDataPacketsManager.executeCommand: Apparent real data received, processing...");

                        int index = 0;

                        // Load the data from the USB Reports into the OCENodePackets
                        try {
                            // Goes on while each packet start shows the zero-then-non-zero
                            // pattern, so the zero fill left past the copied data ends the loop.
                            // Vector.get throws once index goes past the pool size, which also
                            // ends loading through the catch, and the packets loaded so far still
                            // go on to measurement building.
                            while (iSourcePos < completeData.length && (completeData[iSourcePos] == (byte) 0) && (completeData[iSourcePos + 1] != (byte) 0)) {

                                // Rebuilds the pool only if it has been removed or emptied; the
                                // same pool is normally reused across passes.
                                if (getOCENodePackets() == null || getOCENodePackets().size() == 0) {
                                    createNodePackets();
                                }
                                // load returns the position after the packet, or -1 to stop; a
                                // loaded packet is marked so that measurement building below can
                                // skip the rest.
                                int iLastEntry = ((NodePacket) getOCENodePackets().get(index++)).load(completeData, iSourcePos);
                                if (iLastEntry == -1) {
                                    m_logger.info("OCEDataPacketsManager.executeCommand: Creation of OCENodePacket(s) stopped at location " + iSourcePos);
                                    break;
                                }
                                iSourcePos = iLastEntry;
                            }
                        } catch (Exception ex) {
                            // The whole stack trace is written into a string so that it goes into
                            // the log as one entry before the position details.
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            ex.printStackTrace(pw);
                            String sStackTrace = sw.toString(); // stack trace as a string
                            m_logger.error(sStackTrace);
                            m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", creating OCENodePackets from byte array");
                            m_logger.error("OCEDataPacketsManager.executeCommand: iSourcePos = " + iSourcePos + ", data length = " + completeData.length);
                        }

                        // Go through the Node Packet objects and build the OCENodeMeasurements
                        btraceLog.tagRunState("read OCENodeMeasurements", null);
                        // Declared outside the try so that the catch and the save-to-database tag
                        // can report how far processing got.
                        int nodePacketCount = 0; // number of packets processed in this iteration of the loop
                        int mLoop = 0;
                        int iMeasurementPos = 0;
                        int iMeasurementIndex = 0;
                        try {
                            // Go through each packet in the list and create 1 or more measurements per packet
                            for (NodePacket nodePacket : (Vector<NodePacket>) getOCENodePackets()) {
                                // Is this packet used?
                                NodePacket raw = nodePacket;
                                // Packets not loaded this pass keep isLoaded false from the reset
                                // at the top of the loop and are skipped, not treated as the end
                                // of the list.
                                if (!raw.isLoaded()) {
                                    m_logger.info("OCEDataPacketsManager.executeCommand: Encountered an " +
                                            "unused packet in the collection, processed " + nodePacketCount);
                                    continue;
                                } else {
                                    nodePacketCount++;
                                }

                                // Bytes 10 to 13 of the packet hold the measurement timestamp,
                                // compared with the deployment timestamp worked out in the
                                // constructor.
                                long measurementTimestamp = OCEUtilities.convertToLong(raw.getData(), 10, 4);
                                String sTimestampMsg = "OCEDataPacketsManager.executeCommand: Measurement timestamp = " +
                                        measurementTimestamp + ", Deployment timestamp = " + getDeploymentTimestamp();

                                // Data from before the current deployment is stale, discard the packet
                                if (measurementTimestamp < getDeploymentTimestamp()) {
                                    // Stale packets are dropped before any cache lookup, so they
                                    // neither refresh a node's expected-connection time nor add
                                    // measurements.
                                    m_logger.info(sTimestampMsg + ", skipping measurement");
                                    continue;
                                }
                                m_logger.info(sTimestampMsg + ", accepting measurement");

                                // Packet layout used here: bytes 4 to 7 hold the serial number and
                                // bytes 8 and 9 the short ID, which together find and check the
                                // cache entry.
                                long iNodeID = 0;
                                short sShortID = 0;
                                // Get the serial number from the raw data
                                iNodeID = OCEUtilities.convertToLong(raw.getData(), 4, 4);
                                // Get the Short Node ID from the raw data
                                sShortID = OCEUtilities.convertToShort(raw.getData(), 8, 2);

                                m_logger.info("OCEDataPacketsManager.executeCommand: Doing per-Packet processing for node with serial number " + iNodeID + " and short ID = " + OCEUtilities.shortToHexString(sShortID));
                                // The primitive serial number is boxed to a Long for the cache
                                // lookup, the same key type used for the battery lookup later.
                                OCEDeviceCacheEntry oceDeviceCacheEntry = (OCEDeviceCacheEntry) getCEServer().getDeviceCache().get(iNodeID);
                                // A node missing from the cache skips every state check below, but
                                // its measurements are still loaded.
                                if (oceDeviceCacheEntry != null) {
                                    // The short ID in the packet has to match the one in the cache
                                    if (oceDeviceCacheEntry.getShortID() != sShortID) {
                                        // A packet whose short ID differs from the cached one is
                                        // dropped completely, measurements included.
                                        m_logger.info("OCEDataPacketsManager.executeCommand: Throwing data away from this Node with SN=" +
                                                iNodeID + " and non-matching ShortID=" + OCEUtilities.shortToHexString(sShortID));
                                        continue;
                                    }

                                    // The non-zero short ID test keeps a leave-network command
                                    // from being sent to short ID 0.
                                    if ((oceDeviceCacheEntry.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED) &&
                                            (oceDeviceCacheEntry.getShortID() != 0)) {
                                        // Check to see if a leave network has already been issued for this Node, so we don't keep looping on this packet again and again
                                        if (oceDeviceCacheEntry.getTimeLeaveNetwork() == null) {
                                            m_logger.info("OCEDataPacketsManager.executeCommand: Node " + iNodeID + " " +
                                                    "Status is REMOVED but data is appearing - issuing Leave Network command to device");

                                            // Fire and forget: the command is queued with a 60000
                                            // ms timeout and started without waiting for it, so
                                            // the data loop is not held up.
                                            OCECommandLeaveNetwork commandLeaveNetwork = new OCECommandLeaveNetwork(getCEServer().getOCEReceiver(), oceDeviceCacheEntry.getShortID());
                                            getCEServer().getOCEReceiver().addCommandToList((byte) 32, commandLeaveNetwork, oceDeviceCacheEntry.getShortID(), false, 60000);
                                            commandLeaveNetwork.start();
                                            // Since we're fire and forget, we set the time of leave right away, so that we don't go through
                                            // this block again thru another iteration or two.
                                            oceDeviceCacheEntry.setTimeLeaveNetwork(Calendar.getInstance());
                                        }
                                        // Data from a removed node is dropped on every pass,
                                        // whether or not a leave-network command was sent on this
                                        // one.
                                        m_logger.info("OCEDataPacketsManager.executeCommand: Throwing data away from REMOVED Node " + iNodeID);
                                        continue;
                                    }

                                    // Update the next-connection-expected time for the Node
                                    Calendar timeConnExpected = Calendar.getInstance();

                                    // Connection interval saved in milliseconds
                                    timeConnExpected.add(Calendar.MILLISECOND, oceDeviceCacheEntry.getConnectionInterval());
                                    // The connection interval is kept in milliseconds; for example
                                    // 300000 puts the next expected connection five minutes from
                                    // now.
                                    oceDeviceCacheEntry.setTimeConnExpected(timeConnExpected);

                                    m_logger.info("OCEDataPacketsManager.executeCommand: Updated the next-connection-expected " +
                                            "time in the cache entry to " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(oceDeviceCacheEntry.getTimeConnExpected().getTime()));
                                    // Grab the preference for the amount of time we wait to check node up status
                                    long lngWaitInterval = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
                                    m_logger.info("OCEDataPacketsManager.executeCommand: Obtained the MISSING interval from the prefs (ms) : " + lngWaitInterval);

                                    // A MISSING node that reports in time is ACTIVE again
                                    if (oceDeviceCacheEntry.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING &&
                                            (oceDeviceCacheEntry.getTimeConnExpected().getTimeInMillis() + lngWaitInterval >= System.currentTimeMillis())) {
                                        // Because timeConnExpected was just set to now plus the
                                        // connection interval, this test passes whenever that
                                        // interval plus the wait interval is not negative.
                                        m_logger.info("OCEDataPacketsManager.executeCommand: Found a MISSING device! " + iNodeID + " " +
                                                "setting it ACTIVE in the cache");
                                        oceDeviceCacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);
                                        // Process the status update on its own thread so that we don't hold up processing of the data
                                        Thread t1 = new Thread(new SetActiveNodeTask(this, oceDeviceCacheEntry));
                                        m_logger.debug("OCEDataPacketsManager.executeCommand: Kicking off " +
                                                "thread to process MISSING to ACTIVE");
                                        t1.start();
                                    }
                                }

                                // Up to three measurements per packet; each entry starts with its length
                                for (mLoop = 0, iMeasurementPos = 2; mLoop < 3; mLoop++, iMeasurementPos += (raw.getData()[iMeasurementPos]) + 1) {
                                    // If we hit the end of the data, break out of this inner loop
                                    if (iMeasurementPos >= raw.getData().length) {
                                        // The length check comes before the index so that a packet
                                        // ending early cannot read past its data array.
                                        break;
                                    }
                                    // A zero length byte marks no more measurements in this
                                    // packet, so fewer than three may be taken.
                                    if (raw.getData()[iMeasurementPos] == 0)
                                        break;
                                    // iMeasurementIndex runs across all packets of the pass, so
                                    // measurements fill the pool from index 0 with no gaps; the
                                    // battery loop later counts on this when it stops at the first
                                    // entry not okay to process.
                                    OCENodeMeasurement measurementObject = (OCENodeMeasurement) getOCENodeMeasurements().get(iMeasurementIndex++);
                                    // For example a length byte of 10 at position 2 loads that
                                    // entry from position 2, and the loop header then moves to
                                    // position 13 for the next one.
                                    measurementObject.load(raw.getData(), iMeasurementPos, getCEServer().getCEDataStorage());
                                }

                                // Okay, now we have represented the data in the packet in one or more measurements...
                                raw.setData(null);
                                packetCount += getOCENodePackets().size();
                            }
                        } catch (Exception ex) {
                            // On an exception the measurements loaded so far stay in the pool and
                            // are still passed to createNewObservations below.
                            m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing OCENOdePackets");
                            m_logger.error("OCEDataPacketsManager.executeCommand: mLoop=" + mLoop + ", iMeasurementPos=" + iMeasurementPos);
                        }

                        // Persist the observations
                        btraceLog.tagRunState("Save to database", "packets: " + nodePacketCount + ";  " +
                                "measurements: " + iMeasurementIndex);
                        try {
                            java.util.List mObservations = null;
                            // The whole pool is passed, including entries not filled this pass;
                            // their used and okay-to-process flags were cleared at the top of the
                            // loop.
                            mObservations = getCEServer().getCEDataStorage().createNewObservations(getOCENodeMeasurements());
                            if (mObservations == null) {
                                m_logger.error("OCEDataPacketsManager.executeCommand: adding the observations into the database failed");
                                // A null result skips the rest of the pass through continue, going
                                // straight to the loop condition; the request cleanup, battery
                                // updates, newRepeat reset, HNM notification and sleep are all
                                // skipped.
                                continue;
                            } else {
                                if (PerfLogging.isActive()) {
                                    observationsCountLogger.info(Integer.toString(mObservations.size()));
                                }

                                btraceLog.tagRunState("Check alarms", "observations: " + mObservations.size());

                                // Add the observations to the container for the HNM notification
                                if (getObservationsList() == null) {
                                    // The first batch list itself becomes the pending list, and
                                    // later batches are added to it with addAll until notifyHNM
                                    // sets it back to null.
                                    setObservationsList(mObservations);
                                } else {
                                    getObservationsList().addAll(mObservations);
                                }

                                // send the observations off for alarm processing
                                getCEServer().getSensorAlarmsProcessor().alarmCheck(mObservations);
                            }
                        } catch (Exception ex) {
                            m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing OCENodeMeasurements into database");
                            OCEUtilities.printStackTrace(ex, m_logger);
                        }

                        // cleanup the command object
                        if (null != getOCECommandDataRequest()) {
                            // Partial cleanup of the last data request after its data has been
                            // turned into observations; in an async pass this may be a request
                            // left from an earlier pass.
                            getOCECommandDataRequest().cleanupObjectPartial();
                        }

                        // Record battery level and signal level, and check for battery alarms
                        btraceLog.tagRunState("Check battery and rssi", null);
                        // Battery and signal tracking is skipped during catchup, so neither
                        // battery alarms nor cache updates happen until the Receiver has drained
                        // once.
                        if (!playingCatchup) {
                            try {
                                // Measurements were filled from index 0, so the first one not okay
                                // to process ends the loop through the break in the else branch.
                                for (OCENodeMeasurement nodeMeasurement : (Vector<OCENodeMeasurement>) getOCENodeMeasurements()) {
                                    // Is the measurement okay to process?
                                    OCENodeMeasurement currentNodeMeasurement = nodeMeasurement;
                                    if (currentNodeMeasurement.isOkayToProcess()) {
                                        // Boxed so it can be used as the key for both the device
                                        // cache and updatesList.
                                        Long serialNumber = new Long(currentNodeMeasurement.getSerialNumber());
                                        // Update the battery percentage entry for the node in the HashMap of OCEDeviceCacheEntry objects
                                        m_logger.info("OCEDataPacketsManager.executeCommand: Looking for serial number " + serialNumber + " in cache");

                                        OCEDeviceCacheEntry dataLoggerDeviceCacheEntry = (OCEDeviceCacheEntry) getCEServer().getDeviceCache().get(serialNumber);
                                        if (null != dataLoggerDeviceCacheEntry) {
                                            // 5% band around the cached battery percentage
                                            double cacheBatteryIsHigh = dataLoggerDeviceCacheEntry.getBatteryPercentage() + (dataLoggerDeviceCacheEntry.getBatteryPercentage() * .05f);
                                            // For example a cached 80% gives a band from 76 to 84;
                                            // a cached 98% gives 102.9, clamped to 100.
                                            if (cacheBatteryIsHigh > MAX_BATTERY_PERCENT)
                                                cacheBatteryIsHigh = MAX_BATTERY_PERCENT;
                                            double cacheBatteryIsLow = dataLoggerDeviceCacheEntry.getBatteryPercentage() - (dataLoggerDeviceCacheEntry.getBatteryPercentage() * .05f);
                                            if (cacheBatteryIsLow < MIN_BATTERY_PERCENT)
                                                cacheBatteryIsLow = MIN_BATTERY_PERCENT;
                                            // Any difference in signal level, however small,
                                            // causes an update, unlike battery, which needs to
                                            // leave the 5% band.
                                            int cacheSignalDiff = Math.abs(currentNodeMeasurement.getRSSI() - dataLoggerDeviceCacheEntry.getSignalLevel());

                                            // did it move?
                                            boolean toUpdateV = false;
                                            // A reading exactly on the band edge counts as
                                            // unchanged; for example 84 against a cached 80 is not
                                            // an update, but 84.5 is.
                                            toUpdateV = currentNodeMeasurement.getBatteryPercentage() > cacheBatteryIsHigh ||
                                                    currentNodeMeasurement.getBatteryPercentage() < cacheBatteryIsLow;

                                            try {
                                                // Every measurement okay to process is queued for
                                                // battery alarm checks, whether or not it changed; a
                                                // failure here is logged and does not stop the cache
                                                // and update-list work below.
                                                m_logger.debug("OCEDataPacketsManager.executeCommand: Adding observation to battery alarm queue for " + dataLoggerDeviceCacheEntry.getSerialNumber());
                                                getCEServer().getBatteryAlarmsProcessor().addObservation(getCEServer().getBatteryAlarmsProcessor().createBatteryObservation
                                                        (String.valueOf(dataLoggerDeviceCacheEntry.getSerialNumber()), currentNodeMeasurement.getBatteryPercentage(),
                                                                dataLoggerDeviceCacheEntry.getNodeType()));
                                            } catch (Exception e) {
                                                m_logger.error("OCEDataPacketsManager.executeCommand: Exception while adding battery observation for alarm check - "
                                                        + e.getMessage());
                                                OCEUtilities.printStackTrace(e, m_logger);
                                            }
                                            if (toUpdateV || cacheSignalDiff > 0) {
                                                m_logger.info("OCEDataPacketsManager.executeCommand: Battery percentage changed from " +
                                                        dataLoggerDeviceCacheEntry.getBatteryPercentage() + " to " + currentNodeMeasurement.getBatteryPercentage() +
                                                        ", RSSI changed from " + dataLoggerDeviceCacheEntry.getSignalLevel() + " to " + currentNodeMeasurement.getRSSI() + ", updating UpdateEntry list");
                                                // The cache is updated before the record is built,
                                                // so the setLength and setStatus calls below read
                                                // the new signal level and battery value, not the
                                                // old ones.
                                                dataLoggerDeviceCacheEntry.setBatteryPercentage(currentNodeMeasurement.getBatteryPercentage());
                                                dataLoggerDeviceCacheEntry.setSignalLevel(currentNodeMeasurement.getRSSI());
                                                // Make an UpdateEntry in the list, or replace any existing one
                                                if (getUpdatesList().containsKey(serialNumber)) {
                                                    // An existing record is changed in place, so several
                                                    // changes within one flush interval give a single
                                                    // database write with the latest values.
                                                    m_logger.info("OCEDataPacketsManager.executeCommand: Modifying entry for " + serialNumber + " in the UpdateEntry list");
                                                    NodeStatusRecord nodeUpdate = (NodeStatusRecord) getUpdatesList().get(serialNumber);
                                                    nodeUpdate.setChannel(currentNodeMeasurement.getRSSI());
                                                    nodeUpdate.setTypeCode(currentNodeMeasurement.getBatteryPercentage());
                                                    nodeUpdate.setLength(dataLoggerDeviceCacheEntry.getSignalLevel());
                                                    nodeUpdate.setStatus((byte) dataLoggerDeviceCacheEntry.getBatteryPercentage());
                                                } else {
                                                    m_logger.info("OCEDataPacketsManager.executeCommand: Adding entry for " + serialNumber + " to the UpdateEntry list");
                                                    // The serial number goes into the record so that
                                                    // updateDatabase can look the device up by it; the
                                                    // record is keyed by that same Long.
                                                    NodeStatusRecord nodeUpdate = new NodeStatusRecord(this, serialNumber, currentNodeMeasurement.getBatteryPercentage(), currentNodeMeasurement.getRSSI(), (byte) 0);
                                                    nodeUpdate.setLength(dataLoggerDeviceCacheEntry.getSignalLevel());
                                                    nodeUpdate.setStatus((byte) dataLoggerDeviceCacheEntry.getBatteryPercentage());
                                                    getUpdatesList().put(serialNumber, nodeUpdate);
                                                }
                                            }
                                            String sLogBuffer = "OCEDataPacketsManager.executeCommand: Serial # " + serialNumber;
                                            // The status byte only picks a log message here; it
                                            // changes nothing that is stored.
                                            switch (currentNodeMeasurement.getStatus()) {
                                                case (byte) -128: { //SLEEPY_PLUGGED_IN
                                                    m_logger.info(sLogBuffer + " is a Sleepy Sensor on AC power");
                                                    break;
                                                }
                                                case (byte) 0: {  //SLEEPY_ON_BATTERY
                                                    m_logger.info(sLogBuffer + " is a " + "Sleepy Sensor on batteries");
                                                    break;
                                                }
                                                case (byte) 1: {  //ROUTER_ON_BATTERY
                                                    m_logger.info(sLogBuffer + " is a Router on batteries");
                                                    break;
                                                }
                                                case (byte) -127: { //ROUTER_PLUGGED_IN
                                                    m_logger.info(sLogBuffer + " is a Router on AC power");
                                                    break;
                                                }
                                                default:
                                                    m_logger.info(sLogBuffer + " is an unknown node type and power source");
                                                    break;
                                            }
                                        } else {
                                            // A measurement with no cache entry is logged and
                                            // skipped; no battery alarm or update record is made
                                            // for it.
                                            m_logger.info("OCEDataPacketsManager.executeCommand: Could not find entry in cache for serial number " + serialNumber);
                                        }
                                    } else {
                                        m_logger.debug("OCEDataPacketsManager.executeCommand: The remaining " +
                                                "OCENodeMeasurement objects are unused, not available to process");
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                // One exception ends battery processing for every measurement left
                                // in this pass.
                                m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing battery and signal levels in OCENodeMeasurements");
                                OCEUtilities.printStackTrace(ex, m_logger);
                            }
                        }
                    } else { // Empty instance of reading data from Receiver

                        // No real data means the Receiver has been drained: catchup ends for good,
                        // since nothing sets it back to true, and the hold time drops to 0 so
                        // later notifications go out on every pass.
                        setRcvrIsEmpty(true);
                        // Flip our pause timing flag if we've caught up to Receiver
                        if (playingCatchup)
                            playingCatchup = false;
                        // Clear out the hold time
                        loopHoldTime = 0;
                        // Called on every empty read, not just on the first change out of catchup.
                        getCEServer().getServiceInterface().getCEObservable().catchupModeStopped();
                        m_logger.info("OCEDataPacketsManager.executeCommand: No real data received, nothing to process ");

                        // Check 3 is only reached on an empty read, so a shutdown request during a
                        // busy run waits for the checks at the top of the next pass.
                        if (isShuttingDown()) {
                            m_logger.info("OCEDataPacketsManager.executeCommand: Check # 3 - detected this thread shutting down, exiting from function early");
                            shutDownDataPacketsManager();
                            return true;
                        }
                    }
                    // Reached only when the pass got through processing, so a failed read's repeat
                    // flag lasts until a pass succeeds.
                    setNewRepeat((byte) 0);
                } catch (Exception ex1) {
                    // The exception is logged and the loop goes on, so one bad pass does not stop
                    // the manager.
                    m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, ex1 = " + ex1.getMessage());
                    OCEUtilities.printStackTrace(ex1, m_logger);
                    m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, but keeping the loop going");
                }

                btraceLog.tagRunState("notify HNM", null);
                // A non-null list is handed to notifyHNM, which still holds it back during the
                // catchup hold window.
                if (getObservationsList() != null)
                    notifyHNM();

                // Check 4 stops before the sleep, so shutdown does not wait through a full sleep.
                if (getCEServer().isCEShuttingDown()) {
                    m_logger.info("OCEDataPacketsManager.executeCommand: Check # 4 - detected shutting down, exiting from function early");
                    shutDownDataPacketsManager();
                    return true;
                }

                // With the defaults, an empty Receiver gives a 10-second pause and a busy one a
                // 1-second pause.
                setPacketReadDelay(isRcvrEmpty() ? emptyRcvrSleep : fullRcvrSleep);
                m_logger.info("OCEDataPacketsManager.executeCommand: Going to sleep for " +
                        getPacketReadDelay() + " seconds between requests for data");

                // Log how long it takes the Data Packets Manager to empty out the Receiver
                if (getPacketReadDelay() == emptyRcvrSleep || loopCount == 1000) {
                    // The first empty pass, or loop 1000 if the Receiver never drains, records the
                    // time to empty, measured from construction, along with the read and packet
                    // counts.
                    if (null == emptyTime) {
                        emptyTime = Calendar.getInstance();
                        m_logger.info("OCEDataPacketsManager.executeCommand: Time to empty the Receiver was " +
                                ((emptyTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000) + " seconds");
                        m_logger.info("OCEDataPacketsManager.executeCommand: Read count was " +
                                readCount + ", packet count was " + packetCount);
                    }
                }

                // Periodically check the distance between the Receiver's data and transmit pointers
                if ((!isRcvrEmpty()) && (Integer.parseInt(System.getProperty("ce.datapm.ptrtime", "0")) > 0) &&
                        loopCount % Integer.parseInt(System.getProperty("ce.datapm.ptrtime", "0")) == 0) {
                    // The check only runs while data is flowing and ce.datapm.ptrtime is positive;
                    // for example 5 gives a check on loops 5, 10, 15 and so on, and the default 0
                    // turns it off.
                    int newDelta = examinePointerDelta();
                    m_logger.info("OCEDataPacketsManager.executeCommand: Delta between data and transmit pointers is " + newDelta);
                    // Equal deltas take the else branch and are logged as a decrease of 0.
                    if (newDelta > oldDelta) {
                        m_logger.info("OCEDataPacketsManager.executeCommand: Delta has increased since the last check, by " + (newDelta - oldDelta));
                    } else {
                        m_logger.info("OCEDataPacketsManager.executeCommand: Delta has decreased since the last check, by " + (oldDelta - newDelta));
                    }
                    oldDelta = newDelta;
                }

                // Clears the run state before closing the perf timing; the database flush after
                // this runs outside the tagged stages.
                btraceLog.tagRunState(null, null);
                if (PerfLogging.isActive()) {
                    PerfLogging.getInstance().finishTimeLog(perfLogger);
                }

                // Update battery and other data values
                updateDatabase(getPacketReadDelay(), false);

                // updateDatabase, called just before this, pushes the next write back by the sleep
                // length; the sleep itself is skipped while async messages are waiting, so they
                // are handled on the next pass with no delay.
                try {
                    if (getOCEReceiver().getAsyncMessageList() != null) {
                        m_logger.info("OCEDataPacketsManager.executeCommand: CE is not pausing in this loop, processing async data received while DPM was down.");
                    } else {
                        // An interrupt only cuts the sleep short; the empty catch lets the loop go
                        // on to its condition.
                        hoboCEServer.sleep(getPacketReadDelay());
                    }
                } catch (InterruptedException e) {
                }
            } while (!getCEServer().isCEShuttingDown());

            // Reached only if the server shut down during the sleep, because the checks inside the
            // pass return early otherwise.
            m_logger.info("OCEDataPacketsManager.executeCommand: CE is shutting down, exiting from this loop.");
            shutDownDataPacketsManager();
            return true;
        } catch (Exception ex2) {
            // Any exception outside the inner try, such as one while setting up the pools or
            // checking the pointers, ends the manager after shutdown with a false result.
            m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, ex2 = " + ex2.getMessage());
            OCEUtilities.printStackTrace(ex2, m_logger);

            shutDownDataPacketsManager();

            return false;
        }
    }

    /**
     * Create new NodePackets if required and reset loaded flag
     */
    private void createNodePackets() {
        // Each call adds packetCountRequested new packets to whatever is already in the vector, so
        // the pool grows if this is called on a non-empty list.
        if (getOCENodePackets() == null) {
            setOCENodePackets(new Vector());
        }
        for (int count = 0; count < getPacketCountRequested(); count++) {
            // New packets start with the byte argument 0 and are marked not loaded by the loop
            // below.
            getOCENodePackets().add(new NodePacket(this, (byte) 0));
        }

        // Set all the existing objects to being in a non-loaded state
        for (int count = 0; count < getOCENodePackets().size(); count++) {
            ((NodePacket) getOCENodePackets().get(count)).setLoaded(false);
        }
    }

    /**
     * notify HNM that new data available, but hold off on this if we are playing catchup
     */
    private void notifyHNM() {
        // Outside catchup, every call pushes straight away; in catchup the push waits until the
        // hold window has passed.
        boolean timeToNotify = true;

        // When playing catchup, we don't notify HNM until the hold time has passed
        if (playingCatchup) {
            // For example with a 15000 ms hold begun at time T, calls up to T + 15000 only log,
            // and the first later call pushes the whole collected list.
            if ((getBeginningOfPeriodMillis() + getLoopHoldTime()) >= System.currentTimeMillis()) {
                timeToNotify = false;
            }
        }

        if (timeToNotify) {
            String sLogMsg = "OCEDataPacketsManager.notifyHNM: Data notification getting pushed to HNM for handling - " + getObservationsList().size() + " Observations in the List";
            m_logger.info(sLogMsg);
            hnmLogger.info(sLogMsg);
            // An empty list is not pushed but is still cleared and restarts the window below.
            if (getObservationsList().size() > 0) {
                getCEServer().getServiceInterface().getCEObservable().newDataAdded(getCEServer().getCEDataStorage().getCurrentDeployment(), getObservationsList());
                m_logger.info("OCEDataPacketsManager.notifyHNM: newDataAdded Observable invoked");
            }
            // Either way, clean up so we don't send the same list over and over again.
            setBeginningOfPeriodMillis(System.currentTimeMillis());
            // The next batch of stored observations starts a new list instead of being added to
            // the one just sent.
            setObservationsList(null);
            m_logger.info("OCEDataPacketsManager.notifyHNM: Cleared the Observation List, reset the timer for another " + getLoopHoldTime() + " milliseconds");
        } else {
            m_logger.info("OCEDataPacketsManager.notifyHNM: HNM notification timer not expired yet, no notification to HNM");
        }
    }


    /**
     * Always returns true with no setup, so nothing is sent to the Receiver when this command
     * itself is set up.
     */
    @Override
    public boolean setUpCommand() {
        // This command does not transmit anything
        return true;
    }

    /**
     * process an asynchronous message
     */
    @Override
    protected boolean processAsyncResponse() {
        // Always reports success; async messages are read directly from the Receiver's async list
        // in executeCommand.
        return true;
    }

    /**
     * Order matters: any data request is killed first so it cannot add data while pending lists
     * are flushed. Pending observations then go through notifyHNM, which still keeps to the
     * catchup hold, so observations inside the hold window stay on the list. Pending updates are
     * forced to the database, this command leaves the Receiver's list, and the server's reference
     * to this manager is cleared.
     */
    public void shutDownDataPacketsManager() {
        m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: shutting down any outstanding OCECommandDataRequest instance");

        OCECommandListEntry cmdEntry;

        // If we have a command in process, we shut it down
        if ((cmdEntry = getOCEReceiver().checkForExistingCommand(
                (byte) -81, getOCEReceiver().getShortID())) != null) {
            // The kill reason is set before interrupt so the request can tell a shutdown apart
            // from other interrupts.
            m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: Interrupting Data Packet Request command before shutdown");
            cmdEntry.getObjCommand().setInterruptReason(OCECommandBase.INTERRUPT_REASON.INTERRUPT_KILLED);
            cmdEntry.getObjCommand().interrupt();
        }

        if (getObservationsList() != null) {
            m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: Notifying HNM of residual " +
                    "Observations entries on list before shutdown");
            notifyHNM();
        }

        if (getUpdatesList().size() > 0) {
            // Forced, so the flush interval is ignored and any pending battery and signal changes
            // are written before the manager goes away.
            updateDatabase(0, true);
        }

        // remove stuff from queue
        setCommandFinished(getCommandByte(), getNodeShortID());
        // Removed under this command's own byte and node short ID, after being marked finished on
        // the line before.
        getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);

        // tell the server that we are not running anymore
        getCEServer().setDataPacketsManager(null);
    }

    /**
     * Update records in the database
     *
     * @param iIncreaseInSeconds the number of seconds to increase the time of the
     *                           last update before doing our comparison
     * @param blnForce           update regardless of the time of the last update
     */
    public boolean updateDatabase(int iIncreaseInSeconds, boolean blnForce) {
        // Checks whether a write is due, copies each pending record's battery and signal values
        // onto its stored device, and saves them in one updateDevice call, retrying on DB-044.
        // Returns false when it is too early, when nothing is pending or on an exception; those
        // paths keep updatesList and the update time unchanged, so the same records are tried
        // again on a later call.
        boolean blnSuccess = true;
        // Serial numbers, as strings, of the devices changed in this write; the same set is sent
        // to HNM through devicesUpdated.
        HashSet modifiedSerialNumbers = new HashSet();
        try {
            if (!blnForce) {
                // Update the comparision time with any passed increase in # seconds we want to skip doing the update
                long timeUpdateHasToRun = getDBUpdateTime().getTimeInMillis() +
                        getMillisBetweenUpdates() + (iIncreaseInSeconds * 1000);
                // Decide if it is time to write the data we have in memory to the database
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // For example a last write at time T with a 60000 ms interval and a 10-second
                // increase gives T + 70000; calls before then return false.
                m_logger.info("OCEDataPacketsManager.updateDatabase: Update time millis = " + timeUpdateHasToRun + ", current time millis = " + currentTime);
                if (timeUpdateHasToRun > currentTime) {
                    m_logger.info("OCEDataPacketsManager.updateDatabase: Not yet time to update the database");
                    return false;
                }
            }
        } catch (Exception ex) {
            m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception checking for update time, ex = " + ex.getMessage());
            return false;
        }

        // With nothing pending, the update time is not reset, so the next call with data can write
        // as soon as its due time has passed.
        if (getUpdatesList().size() <= 0) {
            m_logger.info("OCEDataPacketsManager.updateDatabase: No data to persist to the database");
            return false;
        } else {
            m_logger.info("OCEDataPacketsManager.updateDatabase: Time to update the database");
            boolean blnPersistSuccess = false;
            // Loops until one write succeeds or fails with anything but DB-044, which retries at
            // once with no delay; each retry copies the values again.
            while (!blnPersistSuccess) {
                try {
                    // Cleared on each attempt so that a retry does not keep serial numbers from
                    // the attempt before.
                    modifiedSerialNumbers.clear();
                    for (NodeStatusRecord nextEntry : (Collection<NodeStatusRecord>) getUpdatesList().values()) {
                        if (null != nextEntry) {
                            // Devices are looked up by the string form of the record's sequence
                            // number; a device not found is logged and left out of the write.
                            Element updateObject = getCEServer().getCEDataStorage().lookUpDevice(Long.toString(nextEntry.getSequenceNumber().longValue()));
                            if (null != updateObject) {
                                // The record's type code and channel are the values written as
                                // battery percentage and signal strength, matching the setTypeCode
                                // and setChannel calls in executeCommand.
                                updateObject.setBatteryPercentage((float) nextEntry.getTypeCode());
                                updateObject.setSignalStrength(new Integer(nextEntry.getChannel()));
                                modifiedSerialNumbers.add(Long.toString(nextEntry.getSequenceNumber().longValue()));
                                m_logger.info("OCEDataPacketsManager.updateDatabase: Battery percentage values: old = " + nextEntry.getStatus() +
                                        " new = " + nextEntry.getTypeCode());
                                m_logger.info("OCEDataPacketsManager.updateDatabase: Signal level values: old = " + nextEntry.getChannel() +
                                        " new = " + nextEntry.getLength());
                            } else {
                                m_logger.info("OCEDataPacketsManager.updateDatabase: The object for serial numner " +
                                        nextEntry.getSequenceNumber() + " not found in the database");
                            }
                        }
                    }
                } catch (Exception ex) {
                    m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception processing the deployment updates, ex = " + ex.getMessage());
                    return false;
                }

                try {
                    // One call saves every device changed above; on failure the last response code
                    // from the data storage decides whether to retry.
                    if (!getCEServer().getCEDataStorage().updateDevice(modifiedSerialNumbers)) {
                        String saveOriginalErrorCode = getCEServer().getCEDataStorage().getLastResponseCode();
                        // Retry on a deadlock response from the database
                        if (saveOriginalErrorCode.equals("DB-044")) {
                            m_logger.error("OCEDataPacketsManager.updateDatabase: Going to retry persisting the set of objects to the database");
                        } else {
                            m_logger.error("OCEDataPacketsManager.updateDatabase: Could not persist the set of objects to the database");
                            blnSuccess = false;
                            // Setting the flag and breaking both leave the retry loop; the pending
                            // list is still cleared below, so these updates are dropped, and false
                            // is returned.
                            blnPersistSuccess = true; //bomb out
                            break;
                        }
                    } else {
                        m_logger.info("OCEDataPacketsManager.updateDatabase: Persisted the set of objects to the database");
                        m_logger.info("OCEDataPacketsManager.updateDatabase: Notifying HNM of changes to " + modifiedSerialNumbers.size() + " entries");
                        // HNM is told only after a successful write, and only with the serial
                        // numbers of devices that were found.
                        getCEServer().getServiceInterface().getCEObservable().devicesUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), modifiedSerialNumbers);
                        hnmLogger.info("OCEDataPacketsManager.updateDatabase: deviceUpdated Observable(s) invoked");
                        blnPersistSuccess = true;
                    }
                } catch (Exception ex) {
                    m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception processing the database updates, ex = " + ex.getMessage());
                    return false;
                }
            }
        }

        // After updates are done, we drop them via clear and set the updater to do the next write after x number of milliseconds
        getUpdatesList().clear();
        // Restarts the flush interval from now, after a success or a non-retryable failure.
        setDBUpdateTime(Calendar.getInstance());

        return blnSuccess;
    }

    /**
     * Reads the Receiver's data and transmit pointers with two commands, one after the other, each
     * queued and waited on for up to 3000 ms, and returns how many bytes lie between them. A
     * pointer left at -1 because it could not be read gives 0, which callers treat as no backlog.
     */
    public int examinePointerDelta() {
        m_logger.info("OCEDataPacketsmanager.examinePointerDelta: Getting the pointers from the Receiver");
        OCECommandDataPtrGet commandDataPtrGet = new OCECommandDataPtrGet(getOCEReceiver(), getOCEReceiver().getShortID());
        commandDataPtrGet.setThreadToBeSignaled(this);
        getOCEReceiver().addCommandToList((byte) 33, commandDataPtrGet, getOCEReceiver().getShortID(),
                true, 3000);
        commandDataPtrGet.start();

        // Go ahead and enforce the timeout here
        commandDataPtrGet.waitForCommandCompletion(3000);

        OCECommandTransPtrGet commandTransPtrGet = new OCECommandTransPtrGet(getOCEReceiver(), getOCEReceiver().getShortID());
        commandTransPtrGet.setThreadToBeSignaled(this);
        getOCEReceiver().addCommandToList((byte) 35, commandTransPtrGet,
                getOCEReceiver().getShortID(), true, 3000);
        commandTransPtrGet.start();

        // Wait for the second command to complete
        commandTransPtrGet.waitForCommandCompletion(3000);

        m_logger.info("OCEDataPacketsmanager.examinePointerDelta: Finished getting the pointers from the Receiver" +
                " - DataPtr=" + commandDataPtrGet.getDataFilePointer() + ", TransPtr=" + commandTransPtrGet.getTransmitPointer());

        int iDelta = 0;
        if (commandDataPtrGet.getDataFilePointer() == -1 || commandTransPtrGet.getTransmitPointer() == -1)
            return iDelta;

        // For example a data pointer of 1000 and a transmit pointer of 900 give 100. With a
        // transmit pointer of 3931000 and a data pointer of 500, the wrap case gives (3931647 -
        // 3931000) + 500 = 1147.
        if (commandTransPtrGet.getTransmitPointer() > commandDataPtrGet.getDataFilePointer()) {
            // The data pointer has wrapped around the end of the Receiver's storage
            iDelta = (3931647 - commandTransPtrGet.getTransmitPointer()) + commandDataPtrGet.getDataFilePointer();
        } else {
            iDelta = (commandDataPtrGet.getDataFilePointer() - commandTransPtrGet.getTransmitPointer());
        }

        return iDelta;
    }

    /**
     * @return Returns the packetCountRequested.
     */
    public byte getPacketCountRequested() {
        // Read on every pass to size the pools and to cap how many async messages one pass takes.
        return packetCountRequested;
    }

    /**
     * @param packetCountRequested The packetCountRequested to set.
     */
    public void setPacketCountRequested(byte packetCountRequested) {
        this.packetCountRequested = packetCountRequested;
    }

    /**
     * @return Returns the CEServer.
     */
    public hoboCEServer getCEServer() {
        return ceServer;
    }

    /**
     * @param mServer The CEServer to set.
     */
    public void setCEServer(hoboCEServer mServer) {
        ceServer = mServer;
    }

    /**
     * @return Returns the OCECommandDataRequest.
     */
    public OCECommandDataRequest getOCECommandDataRequest() {
        return commandDataRequest;
    }

    /**
     * @param commandDataRequest The commandDataRequest to set.
     */
    public void setOCECommandDataRequest(OCECommandDataRequest commandDataRequest) {
        this.commandDataRequest = commandDataRequest;
    }

    /**
     * 1 after a failed data request that is not a 1011 failure, 0 after a pass gets through
     * processing.
     */
    public byte getNewRepeat() {
        return newRepeat;
    }

    public void setNewRepeat(byte newRepeat) {
        this.newRepeat = newRepeat;
    }

    public Vector getOCENodeMeasurements() {
        return nodeMeasurements;
    }

    public void setOCENodeMeasurements(Vector nodeMeasurement) {
        this.nodeMeasurements = nodeMeasurement;
    }

    public Vector getOCENodePackets() {
        return nodePackets;
    }

    public void setOCENodePackets(Vector nodePackets) {
        this.nodePackets = nodePackets;
    }

    /**
     * True only after a pass whose read gave no real data; it picks the sleep length and blocks
     * the pointer check.
     */
    public boolean isRcvrEmpty() {
        return rcvrEmpty;
    }

    public void setRcvrIsEmpty(boolean rcvrEmpty) {
        this.rcvrEmpty = rcvrEmpty;
    }

    public List getObservationsList() {
        return observationsList;
    }

    public void setObservationsList(List mObservationsList) {
        this.observationsList = mObservationsList;
    }

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /**
     * Setting this to true makes executeCommand stop at check 2 on the next pass, or at check 3 if
     * the current read turns out empty.
     */
    public void setShuttingDown(boolean shuttingDown) {
        this.shuttingDown = shuttingDown;
    }

    public long getBeginningOfPeriodMillis() {
        return beginningOfPeriodMillis;
    }

    public void setBeginningOfPeriodMillis(long beginningOfPeriodMillis) {
        this.beginningOfPeriodMillis = beginningOfPeriodMillis;
    }

    public long getLoopHoldTime() {
        return loopHoldTime;
    }

    /**
     * Read by notifyHNM as the hold window in milliseconds; a value of 0 lets every call push at
     * once.
     */
    public void setLoopHoldTime(long mLoopHoldTime) {
        this.loopHoldTime = mLoopHoldTime;
    }

    public Map getUpdatesList() {
        return updatesList;
    }

    public void setUpdatesList(Map updatesList) {
        this.updatesList = updatesList;
    }

    public Calendar getDBUpdateTime() {
        return dbUpdateTime;
    }

    public void setDBUpdateTime(Calendar dbUpdateTime) {
        this.dbUpdateTime = dbUpdateTime;
    }

    public int getMillisBetweenUpdates() {
        return millisBetweenUpdates;
    }

    public void setMillisBetweenUpdates(int millisBetweenUpdates) {
        this.millisBetweenUpdates = millisBetweenUpdates;
    }

    public int getReceiverPtrEvaluationSeconds() {
        return receiverPtrEvaluationSeconds;
    }

    public void setReceiverPtrEvaluationSeconds(int receiverPtrEvaluationSeconds) {
        this.receiverPtrEvaluationSeconds = receiverPtrEvaluationSeconds;
    }

    public int getPacketReadDelay() {
        return packetReadDelay;
    }

    public void setPacketReadDelay(int packetReadDelay) {
        this.packetReadDelay = packetReadDelay;
    }

    public long getDeploymentTimestamp() {
        return deploymentTimestamp;
    }

    public void setDeploymentTimestamp(long deploymentTimestamp) {
        this.deploymentTimestamp = deploymentTimestamp;
    }

    public boolean isPlayingCatchup() {
        return playingCatchup;
    }

    /**
     * Turning catchup back on holds HNM notifications and skips battery and signal tracking again
     * until an empty read clears it.
     */
    public void setPlayingCatchup(boolean playingCatchup) {
        this.playingCatchup = playingCatchup;
    }

    /**
     * Static, so it is set up when the class loads and can be used by notifyHNM and updateDatabase
     * even though it is declared last.
     */
    private static Logger hnmLogger = Logger.getLogger(OCEDataPacketsManager.class);
}
