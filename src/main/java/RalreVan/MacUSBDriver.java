package RalreVan;

/**
 * Java wrapper over the native USB library of the desktop application. OnsetSystem holds one
 * instance: it lists the connected USB devices, opens and closes them by handle and sends them
 * commands. The native side calls back into the OnsetSystem stored here when devices come and go.
 */
public class MacUSBDriver
{
	// Use the class loader to load the native library; OnsetSystem's own native run loop lives
	// in the same library. Where it is missing, OnsetSystem is built with the drivers ignored.
	static
	{
		// Catching UnsatisfiedLinkError keeps the class loadable; any native method called without
		// the library throws that error instead.
		try
		{
			System.loadLibrary("ousb");
			// LIBRARY_LOADED is declared below without an initializer; adding one, even "= false",
			// would run after this block and overwrite this value.
			LIBRARY_LOADED = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			LIBRARY_LOADED = false;
		}
	}

	/** Whether the native library is on this machine; without it the program runs with no USB devices */
	public static boolean LIBRARY_LOADED;

	/**
	 * Nothing in this class reads it; it is only stored here for the native callbacks.
	 */
	private OnsetSystem onsetSystem;

	// ---Native prototype for functions in the library
	public native short init(int nLogLevel, byte[] BArrLogPath);
	public native void resetLogLevel(int nLogLevel);
	public native void beginTransaction();
	public native void endTransaction();
	public native int getDeviceCount();
	public native short findDeviceWithLocationID(int nLocID);
	public native String getDescription(short shSelectedUItemIndx);
	public native String getSerialNumber(short shSelectedUItemIndx);
	public native String getVendorNumber(short shSelectedUItemIndx);
	public native String getVendorName(short shSelectedUItemIndx);
	public native String getModelNumber(short shSelectedUItemIndx);
	public native int getVersionNumber(short shSelectedUItemIndx);
	public native int getPID(short shSelectedUItemIndx);
	public native int getLocationID(short shSelectedUItemIndx);
	public native short open(int nHandle);
	public native short close(int nHandle);
	public native short isOpen(int nHandle);
	/**
	 * The command variants: executeCommand for the standard USB loggers, executeCommand5 for the
	 * Phoenix loggers, executeCommand2 and executeCommand3 for longer transfers.
	 */
	public native int executeCommand(int nHandle, byte[] pCommand, byte[] pResult, short bufSize);
	public native int executeCommand2(int nHandle, byte[] pCommand, byte[] pResult, short bufSize);
	/**
	 * The only variant taking an int size, for buffers larger than a short allows (32,767 bytes).
	 */
	public native int executeCommand3(int nHandle, byte[] pCommand, byte[] pResult, int bufSize);
	public native int executeCommand5(int nHandle, byte[] pCommand, byte[] pResult, short bufSize);
	public native int getRawBytes(byte[] pBuffer);

	/**
	 * Stores the system the native side reports device changes to.
	 * @param system the OnsetSystem
	 */
	public void storeOnsetSystem(OnsetSystem system)
	{
		this.onsetSystem = system;
	}
}
