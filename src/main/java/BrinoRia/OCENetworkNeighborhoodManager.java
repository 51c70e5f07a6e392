package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * RF Network Neighborhood Manager, maps out the individual devices parents and children within the RF Network
 * by requesting the source routing map from the receiver
 */
public class OCENetworkNeighborhoodManager extends OCECommandBase {

    /**
     * 86400000 = 24 * 60 * 60 * 1000 ms.
     */
    public final int WAIT_FOR_ASYNC_RESPONSE = 86400000;		// In mS to get the response, one day
    public final int EMBER_CHILD_ENTRY_LIMIT = 12;				// Max children per device
    public final int EMBER_NEIGHBOR_ENTRY_LIMIT = 16;			// Max neighbors per device (12 children, 4 parents)
    public static final String COMMAND_NAME = "NetworkNeighborhoodManager";
    public static final byte COMMAND_BYTE = (byte) 0x7d;				// this command is the byte code

	/**
	 * Constructor
	 */
	public OCENetworkNeighborhoodManager(hoboCEServer in_Server) {
		super();
		setCEServer(in_Server);
		setCommandName(COMMAND_NAME);
		setCommandByte(COMMAND_BYTE);
		// The server must be set first because the receiver is fetched from it.
		setOCEReceiver(getCEServer().getOCEReceiver());
	}

    /**
     * Method to do any prep work for this command
     * 
     * @return true if prep successful, false is prep failed
     */
    @Override
    public boolean setUpCommand() {
        // nothing to do here...
        return(true);
    }

    /**
     * The work of the task gets done here.  This updates the cached devices with the
     * serial numbers of their neighbors as recorded in the RF network routing map.
     */
    @Override
    public synchronized boolean executeCommand() {
        // Runs synchronized on this object, so overlapping calls wait their turn. Every exit path
        // goes through commonExitCleanup, which marks the command finished and removes it from the
        // receiver's list.
        m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Starting the Network Neighborhood Manager thread");
        
        // Set the started time
        setLoopStartTime(Calendar.getInstance());
        
        // Make a copy of the string so we can compare it to the neighbor
        // lists when the command is complete and only update the devices that have a changed entry
        ///////////////////////////////////////////////////////
        Iterator itDevices = getCEServer().getDeviceCache().values().iterator();
        
        // Snapshot each device's neighbor string before the routing map is read. commonExitCleanup
        // and updateDatabase compare against this snapshot to decide whether anything must be
        // written.
        while (itDevices.hasNext()) {
            OCEDeviceCacheEntry device = (OCEDeviceCacheEntry) itDevices.next();
            
            // Copy the string
            device.setNeighborSNCopy(new String(device.getNeighborSerialNumbers().getBytes()));
            
            // Start a fresh buffer to collect this info
            if (device.getNeighborSNCopy().contains(",")) {
                // Only lists containing a comma are cleared. A single serial number stays in
                // place, so a device with no routing map entry this run keeps it and compares as
                // unchanged.
                device.setNeighborSerialNumbers(new String("".getBytes()));
            }
        }
        
        /////////////////////////////////////////////////////////////////
        // Receiver firmware 0x26 and up supports the device neighbors information
        byte b = getCEServer().getOCEReceiver().getPICFirmwareVersion();
        // The comparison is on signed byte values. This exit and every later failure pass false,
        // so the database is not written, but the housekeeping timestamp is still set.
        if (b < (byte) 0x26)
        {
            m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Receiver firmware does not support this feature, exiting from function early");
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
        ///////////////////////////////////////////////////
        
        // Check for shutdown
        if (getCEServer().isCEShuttingDown()) {
            m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Check # 0 - detected CE shutting down, exiting from function early");
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
    
        // Thread.interrupted clears the interrupt flag as it reports it.
        if (Thread.interrupted()) {
            m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Check # 0.1" + shutdownMessage);
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
    
        final int RMC_WAIT_FOR_ASYNC_RESPONSE = 6000;		// mS to get the response
        
        // Now run them off
        OCECommandSourceRoutingMap cmd = new OCECommandSourceRoutingMap(getOCEReceiver(), this);
        
        // This manager is signaled when the routing map command completes.
        cmd.setThreadToBeSignaled(this);
        
        // Ask for the routing map, this is a sync command
        getOCEReceiver().addCommandToList((byte) 52, cmd, getOCEReceiver().getShortID(), true, RMC_WAIT_FOR_ASYNC_RESPONSE);
    
        // The command is registered with the receiver before its thread starts. The 6000 ms limit
        // bounds both the command and the wait below.
        cmd.start(); // just to be sure...
        
        // False means the wait timed out or the command failed; the run ends without a database
        // write.
        if (!cmd.waitForCommandCompletion(RMC_WAIT_FOR_ASYNC_RESPONSE)) {
            m_logger.error("OCENetworkNeighborhoodManager.executeCommand: Routing Map Request command failed");
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
        
        // Any exception while parsing, such as a block shorter than its count implies, is caught
        // below and fails the whole run.
        try {
            int lLoopCount;
            
            // See if we got anything back
            if (cmd.getMsgList().getMessageListEntries().size() > 0) {
                int messageCount = cmd.getMsgList().getMessageListEntries().size();
                
                // Now loop through all the received messages processing the data back from the receiver
                for (lLoopCount=0; lLoopCount<messageCount; lLoopCount++) {
                    m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Processing, block # " +
                        Integer.toString(lLoopCount + 1) + " of " + Integer.toString(messageCount));
                    
                    // Number of routing map entries in this block
                    byte entryCount = ((OCEMessageListEntry) cmd.getMsgList().getMessageListEntries().get(lLoopCount)).getMessage()[4];
                    
                    // Each entry takes 3 bytes: a 2-byte node short ID, then a 1-byte index. A
                    // count of 2 occupies offsets 5 to 7 and 8 to 10.
                    int idxPos = 5;     //entry list starts at 5
                    
                    // entryCount is a signed byte, so a count of 0x80 or more is negative and the
                    // block contributes nothing.
                    for (int iLoop=0; iLoop < entryCount; iLoop++) {

                        short nodeID = OCEUtilities.convertToShort(((OCEMessageListEntry) cmd.getMsgList().getMessageListEntries().get(lLoopCount)).getMessage(), idxPos, 2);
                        idxPos += 2;
                        
                        OCERoutingMapEntry entry = new OCERoutingMapEntry(this, nodeID,
                            ((OCEMessageListEntry) cmd.getMsgList().getMessageListEntries().get(lLoopCount)).getMessage()[idxPos]);
                        idxPos++;
                        
                        // Entries from all blocks go into one list in arrival order. The index
                        // byte of an entry refers to a position in this combined list.
                        getEntryList().add(entry);
                        
                        m_logger.info("OCENetworkNeighborhoodManager.executeCommand: Processed Short ID " + 
                            OCEUtilities.shortToHexString(entry.getNodeID()) + " referencing index " + 
                            entry.getIndex());
                    }
                }
            } else {
                m_logger.error("OCENetworkNeighborhoodManager.executeCommand: the command failed, returned no data ???!!!");
                rollbackBeforeExit();
                return(commonExitCleanup(false));
            }
        }
        catch (Exception ex) {
            m_logger.error("OCENetworkNeighborhoodManager.executeCommand: caught exception " +
                "on command response processing, ex = " +
                ex.getLocalizedMessage());
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
        
        //Now actually update the neighbor serial numbers in the cache
        ///////////////////////////////////////////////////////////////
        String sMySerialNumber = Long.toString(getCEServer().getOCEReceiver().getSerialNumber());
        
        try {
            // Index -1 means the node's parent is the receiver; any other value is the list
            // position of the parent's entry. The serial number replaces the whole neighbor
            // string, so when a node appears more than once the last entry wins.
            for (OCERoutingMapEntry routingMapEntry : (ArrayList<OCERoutingMapEntry>) getEntryList()) {
                if (routingMapEntry.getIndex() == -1)
                {
                    //This node's neighbor is the receiver... add my serial number
                    OCEDeviceCacheEntry device = getCEServer().findEntryInCache(routingMapEntry.getNodeID());
                    
                    //OK we have the device here, just add the receiver as a parent...
                    if (device != null)
                    {
                        device.setNeighborSerialNumbers(sMySerialNumber);
                    }
                }
                else
                {
                    // An index past the end of the list throws IndexOutOfBoundsException, and the
                    // catch below turns it into a failed run. A node or parent missing from the
                    // cache is skipped without logging.
                    OCERoutingMapEntry sourceRoutingMapEntry = (OCERoutingMapEntry) getEntryList().get(routingMapEntry.getIndex());
                    if (sourceRoutingMapEntry != null)
                    {
                        OCEDeviceCacheEntry parentDevice = getCEServer().findEntryInCache(sourceRoutingMapEntry.getNodeID());
                        if (parentDevice != null)
                        {
                            OCEDeviceCacheEntry device = getCEServer().findEntryInCache(routingMapEntry.getNodeID());
                            if (device != null) {
                                //We now have it's parent serial number....
                                device.setNeighborSerialNumbers(Long.toString(parentDevice.getSerialNumber()));
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            m_logger.error("OCENetworkNeighborhoodManager.executeCommand: caught exception " +
                "on OCERoutingMapEntry processing, ex = " +
                ex.getLocalizedMessage());
            rollbackBeforeExit();
            return(commonExitCleanup(false));
        }
        /////////////////////////////////////////////////////////////

        return(commonExitCleanup(true));
    }
    
    /**
     * Common error handling and exit code
     * 
     * @param bSuccess flag indicating if command did (true) or didn't (false)
     *            work correctly
     * @return true if successful
     */
    protected boolean commonExitCleanup(boolean bSuccess) {
        try {
            //If we are successful and we found a change in the neighbor list, let's update the device neighbor list in the DB
            if (bSuccess) {
                // One changed device is enough to trigger the write. updateDatabase rescans the
                // whole cache itself, hence the break.
                Iterator itDevices = getCEServer().getDeviceCache().values().iterator();
                while (itDevices.hasNext()) {
                    OCEDeviceCacheEntry device = (OCEDeviceCacheEntry) itDevices.next();
                    if (!device.getNeighborSerialNumbers().equals(device.getNeighborSNCopy())) {
                        updateDatabase();
                        break;
                    }
                }
            }

            setLoopEndTime(Calendar.getInstance());
            
            // Elapsed milliseconds, cast to int and logged in whole seconds.
            int timeDifference = (int) (getLoopEndTime().getTimeInMillis() - getLoopStartTime().getTimeInMillis());
            
            m_logger.info("OCENetworkNeighborhoodManager.commonExitCleanup: Last processing loop took " + timeDifference/1000 + " seconds");
            // Set on both success and failure.
            getCEServer().getHouseKeepingObject().setLastNetworkNeighborhood(getLoopEndTime());
        }
        catch (Exception ex) {
            // Exceptions here are only logged, so the command is still marked finished and removed
            // below.
            m_logger.error("OCENetworkNeighborhoodManager.commonExitCleanup: caught exception = " + ex.getLocalizedMessage());
        }
        
        // Now that we are done... mark the function as done
        setCommandFinished(getCommandByte(), getNodeShortID());

        // Remove this command object from the state machine...
        getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
        
        return(bSuccess);
    }

    /**
     * Method to do roll back any database call before aborting from the 
     * function early
     */
    public void rollbackBeforeExit() {
       // Nothing to do here...
    }

    protected static Logger m_logger = Logger.getLogger(OCENetworkNeighborhoodManager.class);

    @Override
    protected boolean processAsyncResponse() {
        // Nothing to do here
        return(true);
    }

    /**
     * Write the changed neighbor lists of the active cached devices to the database
     * 
     * @return true if successful
     */
    public boolean updateDatabase() {
        // Only active devices whose neighbor string differs from the snapshot are written. Serial
        // numbers of the matching database elements are collected and handed to updateDevice as
        // one batch. With nothing collected, no write happens and true is returned.
        boolean success = true, needRetry = false;
        HashSet setDevicesInDB = new HashSet();

        m_logger.info("OCENetworkNeighborhoodManager.updateDatabase: Updating the device neighbor list in the DB");
    
        do
        {
            m_logger.info("OCENetworkNeighborhoodManager.updateDatabase: Reviewing the cache for nodes that have not been updated");
            
            Iterator itDevices = getCEServer().getDeviceCache().values().iterator();
            
            while (itDevices.hasNext()) {
                OCEDeviceCacheEntry device = (OCEDeviceCacheEntry) itDevices.next();
                
                if (device.getState()==OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE)  {
                
                    String neighbors = device.getNeighborSerialNumbers();
                    
                    if (!neighbors.equals(device.getNeighborSNCopy()))
                    {
                        //OK we found an entry that is different than the original which means there is a neighbor list change...
                        m_logger.info("OCENetworkNeighborhoodManager.updateDatabase: Neighbor list changes for SN = " +
                            Long.toString(device.getSerialNumber()) + " from " + device.getNeighborSNCopy() + " to " + device.getNeighborSerialNumbers());
                        
                        Element dbEntry = getCEServer().getCEDataStorage().lookUpDevice(device.getShortID());
                        // A device with no database element for its short ID is logged and left
                        // out of the batch.
                        if (dbEntry != null)
                        {
                            dbEntry.setParentSerialNumber(device.getNeighborSerialNumbers());
                            setDevicesInDB.add(dbEntry.getSerialNumber());
                        }
                        else
                        {
                            //Won't update this one
                            m_logger.error("OCENetworkNeighborhoodManager.updateDatabase: Lookup of node for updating neighbor list in database by short ID " +
                                OCEUtilities.shortToHexString(device.getShortID()) + " failed!");
                        }
                    }
                    else
                    {
                        m_logger.info("OCENetworkNeighborhoodManager.updateDatabase: No neighbor/child list change for SN = " +
                            Long.toString(device.getSerialNumber()));
                    }
                }
            }
            // Response code DB-044 repeats the whole scan and batch write, with no retry limit
            // while the store keeps returning it. Any other failure ends the loop and returns
            // false.
            if (setDevicesInDB.size() > 0) {
                //Now update the entire array if we have them...
                if (getCEServer().getCEDataStorage().updateDevice(setDevicesInDB)) {
                    needRetry = false;
                } else {
                    // "DB-044" is the stale object error
                    if (getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044")) {
                        //Fall through here from the do, and try again.
                        needRetry = true;
                        m_logger.error("OCENetworkNeighborhoodManager.updateDatabase: Encountered stale DB error condition while updating the device state");
                    } else {
                        m_logger.error("OCENetworkNeighborhoodManager.updateDatabase: Error " + getCEServer().getCEDataStorage().getLastResponseCode() +
                            " encountered updating several objects in the database");

                        success = false;    //This one failed...for some other reason
                        needRetry = false;
                    }
                }
            }
        } while (needRetry);
        
        return success;
    }
    /**
     * RF Network Neighbor part...
     */
    private hoboCEServer ceServer;
    private Calendar loopStartTime;
    private Calendar loopEndTime;
    private String shutdownMessage = " - detected Network Neighborhood Manager has been told to shut down";

    public hoboCEServer getCEServer() {
        return ceServer;
    }

    public void setCEServer(hoboCEServer ceServer) {
        this.ceServer = ceServer;
    }

    public Calendar getLoopStartTime() {
        return loopStartTime;
    }

    public void setLoopStartTime(Calendar loopStartTime) {
        this.loopStartTime = loopStartTime;
    }

    public Calendar getLoopEndTime() {
        return loopEndTime;
    }

    public void setLoopEndTime(Calendar loopEndTime) {
        this.loopEndTime = loopEndTime;
    }

    public ArrayList getEntryList() {
        return entryList;
    }

    public void setEntryList(ArrayList entryList) {
        this.entryList = entryList;
    }

    private ArrayList entryList = new ArrayList();

/**
 * Node short ID plus the parent index byte from the routing map. -1 marks the receiver as parent;
 * other values index the manager's entry list.
 */
public static class OCERoutingMapEntry {
    private short nodeID;
    private byte index;

    public OCERoutingMapEntry(OCENetworkNeighborhoodManager manager) {
    }

    public OCERoutingMapEntry(OCENetworkNeighborhoodManager manager, short nodeID, byte index) {
        setNodeID(nodeID);
        setIndex(index);
    }

    public short getNodeID() {
        return nodeID;
    }

    public void setNodeID(short nodeID) {
        this.nodeID = nodeID;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }
}
}
