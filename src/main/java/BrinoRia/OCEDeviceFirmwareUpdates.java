package BrinoRia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OCEDeviceFirmwareUpdates {

	private hoboCEServer ceServer;

	/**
	 * A ConcurrentHashMap is used so the pending list can be read and changed from several
	 * threads; it rejects null keys and values.
	 */
	public OCEDeviceFirmwareUpdates(hoboCEServer serverObj) {
		
		// Save our server
		setCEServer(serverObj);

		// This is the list of pending firmware updates, keyed by serial number
		setFWUpdateList(new ConcurrentHashMap());

	}

    /*
     * findSerialNumberInList(): This method is the handler for finding a serial
     * number in the pending updates list.
     */
    public OCEFWUpdateTarget findSerialNumberInList(String sn) {

        // The containsKey check and get are two separate steps; an entry removed between them
        // makes this return null.
        if (getFWUpdateList().containsKey(sn)) {
            return (OCEFWUpdateTarget) getFWUpdateList().get(sn);
        } else {
            return null;
        }

	}
	
	/*
	 * firmwareActionReady(): This method will tell the CE observable that we have firmware
	 * update notification pending.
	 */
	public void firmwareActionReady() {
		getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
    }

    public hoboCEServer getCEServer() {
        return ceServer;
    }

    public void setCEServer(hoboCEServer ceServer) {
        this.ceServer = ceServer;
    }

    public Map getFWUpdateList() {
        return fwUpdateList;
    }

    public void setFWUpdateList(Map fwUpdateList) {
        this.fwUpdateList = fwUpdateList;
    }
	
	private Map fwUpdateList = null;

}
