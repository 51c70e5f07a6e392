package Milebex;

import RalreVan.OnsetSystem;

import com.catnapgames.winfolders.WinFoldersJava;

import java.io.File;

/**
 * This class can be used to get certain directories in windows using the Win API
 */
public class OWinFolders
{
	private static boolean loaded = false;
	//CSIDL folder ids
	public final static int CSIDL_PROGRAM_FILES = 0x0026;
	public final static int CSIDL_PROGRAM_FILES_COMMON = 0x002b;
	
	OWinFolders()
	{
		
	}
	
	/**
	 * Load the native libraries
	 */
	private static void loadNativeLibrary()
	{
		// On any platform other than Windows nothing is loaded, and every folder getter returns
		// null.
		if(OnsetSystem.isWindoze())
		{
			// The library is loaded at most once per run.
			if(loaded)
				return;
			
			//check to see if 64-bit Windoze
			String dataModel = System.getProperty("sun.arch.data.model");
			String suffix = "";
			// Throws when the JVM does not report a data model.
			if( dataModel.contains( "64" ) )
				suffix="_x64";//the 64 bit dll has an _x64 suffix
			
			// The DLL is resolved against the current working directory, not the install location.
			// If loading fails, an error is thrown and loaded stays false.
			String libPathname = new File("").getAbsolutePath()+"\\WinFoldersJava"+suffix +"-1.1.dll";
			System.load(libPathname);
			loaded = true;
		}
	}
	
	/**
	 * Get the User/My Documents folder that is standard for most users - 
	 * either not configured or redirected to a network location
	 */
	public static String getUserDocumentsFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(5); // CSIDL_PERSONAL
		else
			return null;
	}
	/**
	 * Get the All Users documents folder (commonly "Public/Documents")
	 */
	public static String getCommonDocumentsFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(46); // CSIDL_COMMON_DOCUMENTS
		else
			return null;
	}
	/**
	 * Get the local user application data folder
	 * @description Gets the local user application data folder, which is the "<User>\AppData\Local" folder on Vista
	 */
	public static String getUserLocalAppDataFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(28); // CSIDL_LOCAL_APPDATA
		else
			return null;
	}
	
	/**
	 * Get the roaming user application data folder.  
	 * @description On Vista this is the "<User>\AppData\Roaming" folder
	 */
	public static String getUserRoamingAppDataFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(26); // CSIDL_APPDATA
		else
			return null;
	}
	
	/**
	 * Gets the ProgramData local (All users) application data folder
	 */
	public static String getCommonAppDataFolder()
	{
		// In dev mode the working directory is returned and the native lookup is skipped.
		if("true".equals(System.getProperty("hoboware.devmode")))
		{
			System.out.println("dev mode");
			return System.getProperty("user.dir");
		}
		
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(35); // CSIDL_COMMON_APPDATA
		else
			return null;
	}
	
	/**
	 * Gets the "Program Files" folder
	 * @return The file path to the (32-bit on 64-bit windoze) Program Files folder
	 */
	public static String getProgramFilesFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(CSIDL_PROGRAM_FILES);
		else
			return null;
		
	}
	
	/**
	 * Gets the "Common Files" folder that store program shared components
	 * @return The file path to the "Common Files" folder that is located in the (32-bit on 64-bit windoze) Program Files folder by default
	 */
	public static String getProgramFilesCommonFolder()
	{
		loadNativeLibrary();
		if(loaded)
			return WinFoldersJava.getSpecialFolderPath(CSIDL_PROGRAM_FILES_COMMON);
		else
			return null;
	}

}
