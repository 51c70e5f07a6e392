package RalreVan;

import java.util.Calendar;

/**
 * Commands for a u30 shuttle; the byte-array reads signal failure with null.
 */
public interface IUShuttle {

	/**
	 * Execute the RESET command
	 * 
	 */
	public void executeRESETCommand();

	/**
	 * Call TheShuttleAPIs CLOCKSET command to set the device clock.
	 * 
	 * @param date
	 *            Value
	 * @return success or false on failure
	 */
	public boolean executeCLOCKSETCommand(Calendar date);

	/**
	 * Get the time from the u30 device.
	 * 
	 * @return Calendar
	 */
	public Calendar executeCLOCKGETCommand();

	/********************************************************************
	 * Call the ShuttleAPIs READ command to get a block of data from the hardware.
	 * 
	 * @return a null if fail or else a proper structured byte array with all data
	 */
	public byte[] executeREADCommand();

	/**
	 * Writes take no arguments, so the data to send must be set up beforehand.
	 */
	public boolean executeWRITECommand();

    public byte[] executeREADPAGECommand();
    public byte[] executeREADPAGEFASTCommand();

	public boolean executeWRITEPAGECommand();

    public byte[] executeREADBUFFERCommand();
	public boolean executeWRITEBUFFERCommand();

    public byte[] executeSTATUSCommand();

    public byte[] executeGETVARIABLESCommand();
	/**
	 * Returns true on success.
	 */
	public boolean executeSETVARIABLESCommand();
}
