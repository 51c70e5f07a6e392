package Milebex;

import ElviVik.ElviVik;

import RalreVan.LicenseKey;
import RalreVan.OnsetSystem;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

/**
 * Program entry point. Holds the build and licence settings and the preference nodes, and keeps a
 * lock file so that only one instance runs.
 */
public class HOBOware
{

	protected static ResourceBundle lkDialogBundle = ResourceBundle.getBundle("Milebex/LicenseKey");

	public static String APP_NAME = "HOBOware";
	public static boolean LITE_VERSION = false;
	public static String APP_MODIFIER;
	public static String APP_VERSION;
	public static String BUILD_DESCRIPTOR_MAC;
	public static String BUILD_DESCRIPTOR_PC;
	public static String BUILD;
	public static boolean RELEASE_CANDIDATE;

	public static LicenseKey LICENSE_KEY;

	// Whether to suppress the handling of a Mac file open event
	private static boolean macFileOpenSuppressed;
	// Whether the app is currently restarting
	private static boolean restarting;
	// The name of the suppressed Mac file
	private static String suppressedMacFileName;


	// Classes that don't exist in HOBOware Lite
	public static ArrayList CLASSES_NOT_IN_LITE;

	static
	{
		// Evaluated once, when the class loads, so a later change to LITE_VERSION does not update
		// APP_MODIFIER.
		APP_MODIFIER = (LITE_VERSION == true) ? "Lite" : "Pro";
		APP_VERSION = "3.4.0";
		BUILD_DESCRIPTOR_MAC = "";
		BUILD_DESCRIPTOR_PC = "";
		BUILD = "_1220";

		RELEASE_CANDIDATE = true;

		LICENSE_KEY = null;

		macFileOpenSuppressed = false;
		restarting = false;
		suppressedMacFileName = "";

		CLASSES_NOT_IN_LITE = new ArrayList();
	}

	// Preferences Nodes
	public static Preferences m_UserPrefs = Preferences.userNodeForPackage(Milebex.class);
	public static Preferences m_LicenseKeyPrefs = Preferences.userNodeForPackage(Milebex.class).node(
		PreferencesDialog.cp);

	public static void main(String args[])
	{
		// Create the LicenseKey object
		LICENSE_KEY = new LicenseKey();

		// In Lite the user node is switched to the ElviVik package. m_LicenseKeyPrefs was
		// already built from the Milebex node and is not switched.
		if(LITE_VERSION)
		{
			m_UserPrefs = Preferences.userNodeForPackage(ElviVik.class);
		}

		// Set up the classes not in lite
		CLASSES_NOT_IN_LITE.add("RalreVan.OLoggerUF512");
		CLASSES_NOT_IN_LITE.add("RalreVan.OLoggerUF516");
		CLASSES_NOT_IN_LITE.add("RalreVan.OLoggerSF21");
		CLASSES_NOT_IN_LITE.add("RalreVan.OLoggerSF22");
		CLASSES_NOT_IN_LITE.add("RalreVan.OLoggerUF769");
		
		// The constructor may call System.exit, so everything above must be done before it runs.
		new HOBOware(args);
	}

	/**
	 * Creates an instance that only replaces the user preferences node.
	 * @param prefs the new user preferences node
	 */
	public HOBOware(String args[], Preferences prefs)
	{
		m_UserPrefs = prefs;
	}

	public HOBOware(String args[])
	{
		// set up the system properties
		setSystemProperties();

		Preferences generalNode = null;
		try
		{
			generalNode = m_UserPrefs.node(PreferencesDialog.GENERAL);
		}
		catch(Exception ex)
		{
			System.out.println("Error retrieving general node...");
			ex.printStackTrace();
		}

		System.out.println("Got GENERAL prefs node.");

		// if we're not alone, pass the file arg to the running copy through the preferences
		if(this.isAppActive())
		{
			System.out.println("App is already active.");
			// Only an argument whose first character is not '-' is treated as a file to pass on;
			// an empty string here would throw.
			if(args.length != 0 && args[0].charAt(0) != '-')
			{
				System.out.println("File arg: " + args[0]);
				String newRequest;
				String existingRequest;
				// A request that is still pending is kept, and the new file is joined to it with
				// the PreferencesDialog.ab separator; flushing makes it visible to the running
				// copy before exit.
				if((existingRequest = m_UserPrefs.get("file_ready", PreferencesDialog.strFILE_READY)) != null
					&& !existingRequest.equals(""))
				{
					newRequest = existingRequest + PreferencesDialog.ab + args[0];
				}
				else
				{
					newRequest = args[0];
				}
				m_UserPrefs.put("file_ready", newRequest);
				try
				{
					m_UserPrefs.flush();
				}
				catch(BackingStoreException bse)
				{

				}
			}


			// exit, after adding the arg to the pref
			System.out.println("exiting app");
			System.exit(0);
		}

		System.out.println("App is NOT already active.");

		// reset the value since arg is for new instance
		m_UserPrefs.put("file_ready", "");
		System.out.println("Stored FILE_READY pref");

		boolean showSplash = true;
		if(generalNode != null)
		{
			showSplash = generalNode.getBoolean("show_splash", true);
		}
		else
		{
			System.out.println("General node is NULL");
		}

		System.out.println("showSplash pref: " + showSplash);

		if(showSplash)
		{
			SplashWindow.splash(null, false);
		}
		
		// The splash stays up until this call returns.
		SplashWindow.invokeMain( "Milebex.Milebex", args );

		if(showSplash)
		{
			SplashWindow.disposeSplash();
		}

	}



	public static Preferences getApplicationPreferences()
	{
		return m_UserPrefs;
	}

	public static Preferences getGeneralPrefsNode()
	{
		return m_UserPrefs.node(PreferencesDialog.GENERAL);
	}

	/**
	 * Determines whether a License Key Warning dialog should be shown.
	 * This only requires a call to the LicenseKey class, since the latter
	 * defines the warning status.
	 * @return true if the license key is expired, new, a trial, a retrial or invalid
	 */
	public static boolean showLicenseKeyWarning()
	{
		boolean showWarning = false;

		// LICENSE_KEY must be set first; main creates it.
		if(LICENSE_KEY.isExpired() ||
			LICENSE_KEY.isNewInstallation() ||
			LICENSE_KEY.isTrial() ||
			LICENSE_KEY.isRetrial() ||
			!LICENSE_KEY.isValid())
		{
			showWarning = true;
		}

		return showWarning;
	}

	public static String getApplicationName()
	{
		return APP_NAME;
	}

	public static boolean isLiteVersion()
	{
		return LITE_VERSION;
	}

	// Example: HOBOware Pro
	public static String getFullApplicationName()
	{
		return getApplicationName() + " " + APP_MODIFIER;
	}


	/**
	 * Gets the full application name, with info on the trial/retrial currently installed.
	 * Example: <code>HOBOware Pro - Expires ...</code>.
	 * @return the title bar text
	 */
	public static String getFullApplicationNameForTitleBar()
	{
		// Created here too, because the title bar can be built when main did not run.
		if(LICENSE_KEY == null)
		{
			LICENSE_KEY = new LicenseKey();
		}

		if(!LICENSE_KEY.isTrial() && !LICENSE_KEY.isRetrial())
		{
			return getFullApplicationName();
		}

		// so, this app is a trial or retrial
		SimpleDateFormat smpFmtr = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
		// The expiry timestamp is read as milliseconds by Date, and the date uses the default
		// locale's short format.
		String tbtString =
			getFullApplicationName() +
				" - " +
				lkDialogBundle.getString("expires") +
				" " +
				smpFmtr.format(new Date(LICENSE_KEY.getExpirationTimestamp()));
		return tbtString;
	}

	public static boolean isRestarting()
	{
		return restarting;
	}

	public static void setIsRestarting(boolean newVal)
	{
		restarting = newVal;
	}

	public static boolean isMacFileOpenSuppressed()
	{
		return macFileOpenSuppressed;
	}

	public static void setMacFileOpenSuppressed(boolean newVal)
	{
		macFileOpenSuppressed = newVal;
	}

	public static String getSuppressedMacFileName()
	{
		return suppressedMacFileName;
	}

	public static void setSuppressedMacFileName(String newVal)
	{
		suppressedMacFileName = newVal;
	}

	// Returns whether App is "Pro", "Lite", etc
	public static String getApplicationModifier()
	{
		return APP_MODIFIER;
	}

	public static String getApplicationVersion()
	{
		return APP_VERSION;
	}

	/**
	 * Gets the application version as an integer: the part before any "_",
	 * with the dots removed.
	 * @return the version number
	 */
	public static int getApplicationVersionAsInt()
	{
		// Example: "3.4.0" gives 340; "3.4.0_2" gives 340 as well, since everything from the first
		// "_" on is dropped first.
		String tempStr = APP_VERSION;

		// Remove the pre/beta stuff
		int index = APP_VERSION.indexOf("_");
		if(index >= 0)
		{
			tempStr = APP_VERSION.substring(0, APP_VERSION.indexOf("_"));
		}

		// Remove the dot-seps
		return OnsetSystem.removeTheChars(tempStr, '.');
	}

	public static String getBuildNumber()
	{
		return BUILD;
	}

	public static boolean isRC()
	{
		return RELEASE_CANDIDATE;
	}

	public static String getMacBuildDescriptor()
	{
		return BUILD_DESCRIPTOR_MAC;
	}

	public static String getPCBuildDescriptor()
	{
		return BUILD_DESCRIPTOR_PC;
	}

	public static Preferences getUserPreferences()
	{
		return m_UserPrefs;
	}

	public static Preferences getSystemPreferences()
	{
		return m_LicenseKeyPrefs;
	}

	public void setSystemProperties()
	{
		System.setProperty("HOBOware.inDesktop", "true");

		// Off the Mac, a failure to set the look and feel returns early, so the trust store below
		// is not set.
		if(!OnsetSystem.isMacintosh())
		{
			try
			{
				// Set the look and feel to match the system
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());				
			}
			catch(Exception exc)
			{
				return;
			}
		}
		else
		{
			try
			{
				OLocale locale = new OLocale();
				System.out.println("Locale before: " +
					Locale.getDefault().getCountry());
				// The locale keeps the user's language but takes the country from OLocale; any
				// failure leaves the default locale unchanged.
				Locale.setDefault( new Locale( System.getProperty("user.language"), locale.getCountryCode()));

				System.out.println("Locale after: " +
					Locale.getDefault().getCountry());
			}
			catch( Exception e )
			{
				System.out.println( "Problem with JNI Lib");
			}
			

			System.setProperty("com.apple.mrj.application.apple.menu.about.name", getApplicationName());

			System.out.println("Setting system properties");

			// Tell system to use native file dialog
			System.setProperty("apple.awt.com.apple.macos.use-file-dialog-packages", "true");

			System.out.println("Getting application name...");

			// Set application name.  This is the program name
			// that will display in the menu bar.
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", getApplicationName());

			System.out.println("Application name: " + getApplicationName());
			// Prevent the size boxes from squishing against the
			// embedded menu bar.
			System.setProperty("com.apple.mrj.application.growbox.intrudes", "false");
			System.setProperty("apple.awt.showGrowBox", "false");

			// Window positioning settings
			System.setProperty("apple.awt.window.position.forceSafeCreation", "false");
			System.setProperty("apple.awt.window.position.forceSafeUserPositioning", "false");

			// Antialiasing and rendering settings
			System.setProperty("apple.awt.antialiasing", "on");
			System.setProperty("apple.awt.rendering", "speed");
			System.setProperty("apple.awt.graphics.UseQuartz", "false");

			System.out.println("user: " + System.getProperty("user.name"));
			
			
			
			String currentDir = System.getProperty("user.dir");
			System.out.println("currentDir: " + currentDir);

			// Tell system to use menubar
			System.setProperty("apple.laf.useScreenMenuBar", "true");

			// Graphics performance settings
			System.setProperty("apple.awt.grahics.EnableLazyDrawing", "true");
			System.setProperty("apple.awt.graphics.OptimizeShapes", "true");

			System.out.println("Done setting system properties");
		}

		// use the jssecacerts file in the cwd as the truststore
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("user.dir") +
			System.getProperty("file.separator") + "jssecacerts");
	}

	File appLockFile;
	private FileChannel lockChannel;
	private FileLock appLock;

	/**
	 * Returns true when another instance holds the lock. Any failure opening or locking the file
	 * is also treated as "already active", so this instance exits.
	 */
	public boolean isAppActive()
	{
		try
		{
			// the lock has to be created before running the app in case the user starts multiple instances

			appLockFile = new File(System.getProperty("user.home"), HOBOware.getApplicationName() + ".tmp");
			lockChannel = new RandomAccessFile(appLockFile, "rw").getChannel();

			try
			{
				// not a blocking call
				System.out.println("Trying lock");
				// tryLock returns null at once when another process holds the lock; it does not
				// wait.
				this.appLock = lockChannel.tryLock();
				System.out.println("Lock succeeded");
			}
			catch(OverlappingFileLockException ofe)
			{
				// The lock is already held, so release the file lock/cleanup.
				closeLock();
				return true;
			}

			// dealing with a locked file ...
			if(appLock == null)
			{
				// there is an instance already running
				System.out.println("closing lock...");
				closeLock();
				return true;
			}
			else
			{
				// this should handle the close automatically
				Runtime.getRuntime().addShutdownHook(new HoboWareThread(this));
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			closeLock();
			return true;
		}
	}

	/**
	 * Releases the lock before closing the channel; each step catches its own error, so a failed
	 * release still lets the channel close.
	 */
	final void closeLock()
	{
		try
		{
			if(appLock != null)
			{
				appLock.release();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if(lockChannel != null)
			{
				lockChannel.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Deletes the application's lock file, ignoring any error
	static void deleteLockFile(HOBOware hoboware)
	{
		try
		{
			hoboware.appLockFile.delete();
		}
		catch(Exception e)
		{
		}
	}
}
