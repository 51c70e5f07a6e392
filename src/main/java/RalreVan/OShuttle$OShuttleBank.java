package RalreVan;

import java.util.Calendar;

public class OShuttle$OShuttleBank implements Comparable{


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
    public OShuttle$OShuttleBank(OShuttle aShuttle, OShuttle aContainerShuttle, int idNumber){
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

			OShuttle$OShuttleBank tmpBank = (OShuttle$OShuttleBank)object;
			// Comparing as Long avoids the overflow an int subtraction of millisecond values could
			// cause.
			Long tmpCompareA = new Long (this.getCalReadoutTime().getTimeInMillis());
			Long tmpCompareB = new Long (tmpBank.getCalReadoutTime().getTimeInMillis());
			return tmpCompareA.compareTo(tmpCompareB);
		}
 
    }
