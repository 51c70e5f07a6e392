package RalreVan;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface OLoggerUSBPhoenix$simpleDLL extends Library
{
	/**
	 * JNA loads the native library "JavaDLL" and maps the methods below to its exported functions
	 * by name.
	 */
	OLoggerUSBPhoenix$simpleDLL INSTANCE = (OLoggerUSBPhoenix$simpleDLL) Native.loadLibrary("JavaDLL", OLoggerUSBPhoenix$simpleDLL.class);  

	/**
	 * The method names must match the native export names exactly.
	 */
	boolean PerformFirmwareUpdate(String updateFile);    

	boolean IssueDeviceReset();    
}
