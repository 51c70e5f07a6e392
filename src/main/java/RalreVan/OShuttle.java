package RalreVan;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Generic OLogger that also shuttles the data from another OLogger.
 */

public abstract class OShuttle extends OLoggerUSB {

    /**
     * Set and read by the subclasses; this class never touches it.
     */
    protected Calendar m_shuttleClock;			// persistent clock on the shuttle unit
    protected ArrayList<OShuttleBank> m_shuttleBanks;			// information about the files currently in shuttle
    protected boolean m_bLowBatteryForKeepAlive; // store knowledge of keep alive attempt
    protected boolean m_bKeepAliveActive;


	/**
	 * Creates the shuttle with an empty bank list.
	 */
	public OShuttle() {
		super();
		// Banks start empty; subclasses fill the list when they read the headers.
		m_shuttleBanks = new ArrayList();
	}

	/**
	 * Gets the time information from the shuttle
	 *
	 * @return The shuttle clock.
	 */
	abstract public Calendar getShuttleClock();


	/**
	 * Sets the special clock (non-logging setTime) all the way out on the shuttle.
	 *
	 * @param calNow The new shuttle clock object.
	 */
	abstract public void setShuttleClock(Calendar calNow);


	/**
	 * Performs any necessary initialization on the shuttle.
	 */
	abstract public void initializeShuttle();


	/**
	 * Gets the number full shuttle banks (files).
	 *
	 * @return The number of files in the shuttle.
	 */
	abstract public int getNumFilesInShuttle();


	/**
	 * Gets the amount of free memory available for file storage.
	 *
	 * @return The available memory in MB.
	 */
	abstract public double getAvailableMemoryMB();


 
    /**
	 * Reads out a bank of the shuttle.
	 *
	 * @param aBank        the bank to read out
	 * @param aMessenger   the class informer
	 * @return the file with the readout data
	 */


	abstract public File readoutBank(OShuttle.OShuttleBank aBank, OMessenger aMessenger);


	/**
	 * Reads the banks hearders (all of them) from the shuttle header block
	 * following a readout status, etc..
	 *
	 * @return true if successful.
	 */
	abstract public boolean readBankHeaders(OMessenger aMessenger);


/**
	 * Handles the bulk readout of a shuttle.
	 * 
	 */
	abstract public File[] bulkReadout(OMessenger aMessenger);


	/** returns the number of banks in the shuttle */
	public int getNumberOfBanks(){
		return m_shuttleBanks.size();
	}

	abstract public boolean hasBeenReadout();
	abstract public void setBeenReadout();


	/**
	 * Gets the number of empty banks.
	 */
	abstract public int getNumberOfEmptyBanks();


	public ArrayList getShuttleBanks(){
		return m_shuttleBanks;
	}

	/**
	 * Deletes the given bank.
	 *
	 * @return success or failure
	 */
	abstract public boolean deleteBank(OShuttle.OShuttleBank aBankToDelete);

	public int getSizeOfHeader () {return 65536; }
	public int getMaxClockSyncSeconds () {return 3599; }

	/** Removes the empty banks from the bank list */
	public void cleanUpFileCollection(){
		// The loop walks backwards so that removing an entry does not shift the ones still to be
		// checked.
		for (int i=m_shuttleBanks.size()-1; i>=0; i--){
			OShuttle.OShuttleBank currentBank = m_shuttleBanks.get(i);
			if (currentBank.isBankEmpty())
				m_shuttleBanks.remove(i);

		}
	}

	/**
	 * Marks a bank as having been read
	 *
	 * @return success or failure
	 */
	abstract public boolean setBankReadOut(OShuttle.OShuttleBank aBank);


	abstract public boolean wipeShuttleHeader();

	public boolean hasBackupBattery() {
		return false;
	}

	public double getBackupBatteryVoltageLevel(){
		return 0.0d;
	}

	// defines the battery behavior for a logger
	protected final double FULL_BATTERY_VOLTAGE = 2.8;
	protected final double LOW_BATTERY_VOLTAGE = 2.4;
	protected final double DEAD_BATTERY_VOLTAGE = 2.2;

	protected final double FULL_BACKUP_BATTERY_VOLTAGE = 3.0;
	protected final double LOW_BACKUP_BATTERY_VOLTAGE = 2.66;
	protected final double DEAD_BACKUP_BATTERY_VOLTAGE = 2.5;

	protected final double FOUR_LED_BATTERY_VOLTAGE = 2.68;
	protected final double THREE_LED_BATTERY_VOLTAGE = 2.56;
	protected final double TWO_LED_BATTERY_VOLTAGE = 2.44;
	protected final double ONE_LED_BATTERY_VOLTAGE = 2.32;

	protected final double FOUR_LED_BACKUP_BATTERY_VOLTAGE = 2.9;
	protected final double THREE_LED_BACKUP_BATTERY_VOLTAGE = 2.8;
	protected final double TWO_LED_BACKUP_BATTERY_VOLTAGE = 2.7;
	protected final double ONE_LED_BACKUP_BATTERY_VOLTAGE = 2.6;

	public static int HOBO_TYPE = 0;
	public static int DTF_TYPE = 1;


	/** Update firmware of logger */
	public boolean updateFirmware(OMessenger aMessenger, byte [] rawData){
		return false;
	}

	public double getDeadBatteryVoltage() {
		return DEAD_BATTERY_VOLTAGE;
	}

	public double getLowBatteryVoltage() {
		return LOW_BATTERY_VOLTAGE;
	}

	public double getFullBatteryVoltage() {
		return FULL_BATTERY_VOLTAGE;
	}

	/**
	 * Returns 1 at or above the low level, 2 at or above the dead level, else 4. NaN means read
	 * the voltage now, and a reading of 0.0 or a failed read also gives 4. For example 2.3 V gives
	 * 2.
	 */
	public int getBatteryState(double voltage) {
		try {
			if (Double.isNaN(voltage))
				voltage = getBatteryVoltageLevel();
			if (voltage == 0.0d)
				return 4;
		} catch (Exception ex) {
			return 4;
		}

		// A full charge is not told apart: any voltage from 2.4 V up gives 1.
		if (voltage >= LOW_BATTERY_VOLTAGE)
			return 1;
		else if (voltage >= DEAD_BATTERY_VOLTAGE)
			return 2;
		else
			return 4;
	}

	/**
	 * Maps a voltage to 0 to 4 levels; checks run from the highest threshold down, so 2.5 V meets
	 * the two-level mark first and gives 2.
	 */
	public int getDisplayableBatteryLevel(double voltage){
		if (voltage >= FOUR_LED_BATTERY_VOLTAGE)
			return 4;
		if (voltage >= THREE_LED_BATTERY_VOLTAGE)
			return 3;
		if (voltage >= TWO_LED_BATTERY_VOLTAGE)
			return 2;
		if (voltage >= ONE_LED_BATTERY_VOLTAGE)
			return 1;
		return 0;
	}

	/**
	 * Same scale as getBatteryState, with the backup thresholds; 2.6 V gives 2.
	 */
	public int getBackupBatteryState() {
		double voltage;
		try {
			voltage = getBackupBatteryVoltageLevel();

			if (voltage == 0.0d)
				return 4;
		} catch (Exception ex) {
			return 4;
		}

		if (voltage >= LOW_BACKUP_BATTERY_VOLTAGE)
			return 1;
		else if (voltage >= DEAD_BACKUP_BATTERY_VOLTAGE)
			return 2;
		else
			return 4;
	}

	/**
	 * Same mapping as getDisplayableBatteryLevel, with the backup thresholds; 2.75 V gives 2.
	 */
	public int getDisplayableBackupBatteryLevel(double voltage){
		if (voltage >= FOUR_LED_BACKUP_BATTERY_VOLTAGE)
			return 4;
		if (voltage >= THREE_LED_BACKUP_BATTERY_VOLTAGE)
			return 3;
		if (voltage >= TWO_LED_BACKUP_BATTERY_VOLTAGE)
			return 2;
		if (voltage >= ONE_LED_BACKUP_BATTERY_VOLTAGE)
			return 1;
		return 0;
	}


	/**
	 * Gets the loggerStatus attribute of the OShuttle object
	 *
	 * @return The loggerStatus value
	 */
	static public int getLoggerStatus (ODevice aDevice, OnsetSystem aRootSystem) {

		// Always returns 5 whatever arguments are passed.
		return 5;
	}


	/** Determines if the logger keep alive mode is activated. */
	public boolean isKeepAliveActive() {
		return m_bKeepAliveActive;
	}

	
	public void setKeepAliveActive (boolean b) {
		m_bKeepAliveActive = b;	
	}

	/**
	 * Returns a one-element array whose only entry is null.
	 */
	public String [] getExternalSensors(){
	    return new String [1];
	}

	public boolean supportsTriggeredStart (){
		return false;
	}

	public boolean hasButton(){
        return false;
    }

	public boolean hasCoupler() {
		return false;
	}

	public boolean partialReadoutLogger (OMessenger aMessenger, OLogger.OPartialReadoutInfo info) {
	return false;
	}

	/**
	 * Marks the task complete with error code 3002 so the caller sees the read was refused.
	 */
	public boolean realtimeRead (OMessenger aMessenger, int durationSeconds) {
		aMessenger.setTaskComplete();
		aMessenger.setPercentComplete(0);
		aMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
		return false;
	}

	public class OShuttleBank implements Comparable{


	    private int fileIdNumber;
	    private String deviceName;
	    private String serialNumber;
	    private String launchDescription;
	    private boolean isEmpty;
	    private boolean hasError;
	    private boolean beenReadout;
	    private Calendar calLastLaunchTime;
	    private Calendar calReadoutTime;
	    private int endOfFile;
	    private int loggerType;

	    /**
	     * Both shuttle arguments are ignored; a new bank counts as empty until marked otherwise.
	     */
	    public OShuttleBank(OShuttle aContainerShuttle, int idNumber)
	    {
	    	this(OShuttle.this, aContainerShuttle, idNumber);
	    }

	    public OShuttleBank(OShuttle aShuttle, OShuttle aContainerShuttle, int idNumber){
	    	fileIdNumber = idNumber;
	        isEmpty = true;
	    }
    
	    public int getFileIDNumber() {
			return fileIdNumber;
		}


	 
		/**
		 * Does the same as markBeenReadout.
		 */
		public void setBeenReadout(boolean beenReadout) {
			this.beenReadout = beenReadout;
		}

		public boolean hasBeenReadout() {
			return beenReadout;
		}

		public void markBeenReadout(boolean beenR){
			beenReadout = beenR;
		}

		/**
		 * Sets whether the bank is empty.
		 * @param iE true if the bank is empty
		 */
		public void setIsEmpty(boolean iE) {
			isEmpty = iE;
		}

		public boolean isBankEmpty() {
			return isEmpty;
		}

		/**
		 * Does the same as setIsEmpty.
		 */
		public void markIsEmpty(boolean iE){
			isEmpty  = iE;
		}

		/**
		 * Global flag for a bad bank or entry that should not be positively interpreted
		 * @return true if the bank has an error
		 */
		public boolean hasBankError() {
			return hasError;
		}


		public void markHasError(boolean hE){
			hasError = hE;
		}




	public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		public String getDeviceName() {
			return deviceName;
		}



		 	public void setSerialNumber(String serialNumber) {
				this.serialNumber = serialNumber;
			}

			public String getSerialNumber() {
				return serialNumber;
			}

			public void setLaunchDescription(String launchDescription) {
				this.launchDescription = launchDescription;
			}

			public String getLaunchDescription() {
				return launchDescription;
			}

			public void setCalLastLaunchTime(Calendar calLastLaunchTime) {
				this.calLastLaunchTime = calLastLaunchTime;
			}

			public Calendar getCalLastLaunchTime() {
				return calLastLaunchTime;
			}



			public void setCalReadoutTime(Calendar calReadoutTime) {
				this.calReadoutTime = calReadoutTime;
			}

			public Calendar getCalReadoutTime() {
				return calReadoutTime;
			}

			public void setEndOfFile(int endOfFile) {
				this.endOfFile = endOfFile;
			}

			public int getEndOfFile() {
				return endOfFile;
			}

			public int getLoggerType() {
				return loggerType;
		}

		public void setLoggerType(int loggerType) {
				this.loggerType = loggerType;
			}
	
		/**
		 * Orders banks by readout time, oldest first. Both banks must have a readout time set, or this
		 * throws NullPointerException.
		 */
		public int compareTo (Object object){

				OShuttle.OShuttleBank tmpBank = (OShuttle.OShuttleBank)object;
				// Comparing as Long avoids the overflow an int subtraction of millisecond values could
				// cause.
				Long tmpCompareA = new Long (this.getCalReadoutTime().getTimeInMillis());
				Long tmpCompareB = new Long (tmpBank.getCalReadoutTime().getTimeInMillis());
				return tmpCompareA.compareTo(tmpCompareB);
			}
 
	    }
}
