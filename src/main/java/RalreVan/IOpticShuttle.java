package RalreVan;

import java.util.Calendar;

/**
 * Commands for an optic shuttle device, addressed by memory bank.
 */
public interface IOpticShuttle {

	/**
	 * 
	 * Execute the READ{0} detailed implementation, not just call the ShuttleAPI
	 * READ command.
	 * 
	 * @return null on failure
	 */
	public byte[] executeNEWREADCommand() throws OException;

	/********************************************************************
	 * Call TheShuttleAPIs READ command to get a block of data from the device.
	 */
	public boolean executeREADCommand(int size, int startAddress) throws OException;

	public boolean executeREADPAGECommand(byte bank, short index) throws OException;

	/**
	 * Get the clock of the shuttle
	 * @return
	 * the shuttle time
	 */
	public Calendar getShuttleClock();

	/**
	 * The flags come back packed into a long.
	 */
	public long executeREADFLGSCommand(byte bank) throws OException;

	public boolean executeSELCTBANKCommand(byte bank) throws OException;

	public byte executeGETSELCTCommand() throws OException;

	public boolean executeDELSELCTCommand(byte bank) throws OException;

	public boolean executeDELALLBANKSCommand() throws OException;

	public boolean executeSETBANKRDCommand(byte bank) throws OException;

	public boolean executeCLOCKSETCommand(Calendar date) throws OException;

	public Calendar executeCLOCKGETCommand() throws OException;
}
