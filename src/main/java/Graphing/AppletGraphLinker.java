package Graphing;

import RalreVan.OnsetSystem;

import java.util.prefs.Preferences;

/**
	Specializes the GraphLinker class and provides linkage between the shared source code of the
	graph library and the apps specific to the Applets.
*/

public class AppletGraphLinker extends GraphLinker

{
	/**
		Constructor for AppletGraphLinker. Sets the vars in the base class.
	*/
	public AppletGraphLinker()
	{
		// These are static fields of GraphLinker, so constructing this linker overwrites them for
		// every user of the graph library.
		IS_APPLET = true;
		// Applets keep preferences under this package's node rather than sharing the desktop
		// application's node.
		m_UserPrefs = Preferences.userNodeForPackage(AppletGraphLinker.class);

		GENERAL = "General";
		YEAR_FORMAT = "year_format";
		TIME_FORMAT = "time_format";
		
		// Default index 1 selects FOUR_DIGIT_YEAR and TWENTYFOUR_HOUR_TIME as set just below.
		iYEAR_FORMAT = 1;
		iTIME_FORMAT = 1;
		
 		SAVE_FORMAT_VERSION = 5;
		TWO_DIGIT_YEAR = 0;
		FOUR_DIGIT_YEAR = 1;
		TWELVE_HOUR_TIME = 0;
		TWENTYFOUR_HOUR_TIME = 1;
		LITE_VERSION = false;

		// Must match the values DesktopGraphLinker assigns so channel types compare the same in
		// both builds.
		CHAN_TYPE_EVENT = 9;
		CHAN_TYPE_STATE = 10;
	}

	/**
		Since the Graph lib is used for multiple apps, all of which have varying logging mechanisms
		all calls to logging must be routed through this method so the correct version is used at the
		correct time. The Applets write the message to standard output.
		@param message java.lang.String
	*/
	public void writeLoggingMessage(String message)
	{
		System.out.println(message);
	}

	/**
		This routine returns the boolean flag to show if this is the lite version or not
		@return boolean
	*/
	static public boolean isLiteVersion()
	{
		return LITE_VERSION;
	}

	/**
		Returns the Java.util.Prefs object pertinent for this app. In the case of the Applets
		this Object is obtained on a per package basis.
		@return Preferences
	*/
	static public Preferences getPreferences()
	{
		return m_UserPrefs;
	}

	// True when running on a Mac with Java 1.4.2.
	static public boolean isOSXAnd142()
	{
		boolean bResult = false;	

		// Matches any version string containing "1.4.2", such as "1.4.2_05", and only on a
		// Macintosh.
		if (OnsetSystem.isMacintosh() && System.getProperty("java.version").indexOf("1.4.2") != -1)
			bResult = true;		

		return bResult;
	}

	/**
		Returns the name of the vendor from the graphing resource bundle.
		@return String
	*/
	static public String getVendorName()
	{
		return graphingBundle.getString("onset.computer.corporation");
	}

	/**
		Stub method required by the base class. Is actually implemented in DesktopGraphLinker.
	*/
	public double[] getStatistics(double[] pSeriesData, int SizeOfArray)
	{
		// Callers get an empty array here, so they must not index into the result without checking
		// its length.
		return new double[0];
	}

	/**
		Stub method required by the base class. Is actually implemented in DesktopGraphLinker.
	*/
	public double[] getOnOffStatistics(double OnData[], double OffData[], int InstanceCountOn, boolean InstanceCOuntFromStart)
	{
		return new double[0];
	}

}
