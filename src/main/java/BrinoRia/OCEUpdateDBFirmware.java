package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import java.util.Collection;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Loads available firmware files into the database, then queues updates for active cached devices
 * running older firmware.
 */
public class OCEUpdateDBFirmware extends OCECommandBase 
{
    public static final String COMMAND_NAME = "UpdateDBFirmware";
    /**
     * The byte code that identifies this command.
     */
    public static final byte COMMAND_BYTE = 0x7a;

    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    private static Logger logger = Logger.getLogger(OCEUpdateDBFirmware.class);
    
    private hoboCEServer ceServer;

    public OCEUpdateDBFirmware(hoboCEServer theServer)
    {
        setCEServer(theServer);
        setCommandName(COMMAND_NAME);
    }

    /**
     * Synchronized so two runs do not rebuild the update list at the same time.
     */
    public synchronized boolean executeCommand()
    {
    	logger.info("UpdateDBFirmware.executeCommand: Starting the firmware-update-to-DB process");
    	
    	// update the list of available firmware files
    	OCEFirmwareFiles firmwareFiles = new OCEFirmwareFiles(getCEServer());
        // the following call will load the database with the available firmware files
        int numberOfFiles = firmwareFiles.loadFilesToDB();
    	logger.info("UpdateDBFirmware.executeCommand: Found " + numberOfFiles + " FW update files");
    	
    	// loop through all cached devices, compare their running firmware version to what was found
    	// in the update list.  For those that have newer firmware versions, add them to the update
    	// notification list
    	for(OCEDeviceCacheEntry cacheRecord : (Collection<OCEDeviceCacheEntry>) this.getCEServer().getDeviceCache().values())
    	{
    		// Null when the storage has no firmware for this device.
    		OCEFWUpdateTarget fwUpdate;
    		
    		// see if this element has available firmware
    		if ((fwUpdate = this.getCEServer().getCEDataStorage().findFirmwareUpdate(cacheRecord.getDevice())) != null)
    		{
    			// but wait - first, is the device "active"?
    			if (cacheRecord.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE)
    			{
    				// let's see if the available firmware is "newer" than that which the device has:
    	    		if (Integer.decode(fwUpdate.getFWVersion()) > Integer.decode(cacheRecord.getFirmwareVersion()))
    	    		{
    	    			// and one more check - is this a SS node running firmware version 64?
    	    			if((fwUpdate.getElement().isEndpoint()) && (Long.decode(fwUpdate.getElement().getFirmwareVersion()) == 64))
    	    			{
    	    				// yes, so the updated firmware is NOT available for this node
        	    			logger.info("UpdateDBFirmware.executeCommand: Ignoring the FW update for SS node with firmware version " + fwUpdate.getElement().getFirmwareVersion() + ", SN = " + fwUpdate.getSerialNumber());
    	    			} // end if(endpoint...
    	    			else
    	    			{
    	    				logger.info("UpdateDBFirmware.executeCommand: Adding FW update to collection for active SN = " + fwUpdate.getSerialNumber());
    	    				// Keyed by serial number, so a later match for the same device
    	    				// replaces the earlier one.
    	    				this.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().put(fwUpdate.getSerialNumber(), fwUpdate);
    	    			} // end else ... adding to update list
    	    		} // end if ...update firmware is newer
    			} // end if ...active
    			else
    			{
    				logger.info("UpdateDBFirmware.executeCommand: Cache entry shows state not ACTIVE for SN = " + cacheRecord.getSerialNumber());
    			} // end if ...not active
    		} // end if ...fw available
    	} // end for ... looping through cache
    	
    	// we've now got the updates in the firmware update collection
    	if (this.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size() > 0)
    	{
    		// we need to let the server manager know that there are new updates available
        	this.getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
    	}
    	
        // Always reports success; per-device problems are only logged.
        return true;
    }

    protected boolean processAsyncResponse()
    {
        return true;
    }

	public hoboCEServer getCEServer() {
		return ceServer;
	}

	public void setCEServer(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}
}
