package Graphing;

import Milebex.MilebexFrame;

import RalreVan.OnsetSystem;

import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

/**
	This is an abstract class intended to link/redirect various calls from the shared source code
	base of the graph library to app specific code based on the app binaries currently running.
	In order to be useful a class based on this one that overrides the abstract and/or base class
	methods and variables must be created and 'plugged in to' the app level code.
*/

public abstract class GraphLinker 
{
	/**
	 * This is loaded when the class initializes, so a missing Graphing bundle makes every linker
	 * fail to load.
	 */
	protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing"); 

	/**
	 * These statics hold no per-instance state; whichever linker was constructed last supplies the
	 * values for everyone.
	 */
	public static boolean IS_APPLET = true;

	/* The pane-event adapter of each view, shared by all linkers */
	private static java.util.Map viewAdapters = new java.util.WeakHashMap();

	public static PaneEventAdapter getAdapterForView(LGView view)
	{
		PaneEventAdapter adapter = (PaneEventAdapter) viewAdapters.get(view);
		if (adapter == null)
		{
			adapter = new PaneEventAdapter();
			viewAdapters.put(view, adapter);
		}
		return adapter;
	}
	public static java.util.prefs.Preferences m_UserPrefs;

	public static String GENERAL;
	public static String YEAR_FORMAT;
	public static String TIME_FORMAT;
	public static int iYEAR_FORMAT;
	public static int iTIME_FORMAT;
	public static int SAVE_FORMAT_VERSION;

	/**
	 * These stay at 0 until a subclass constructor runs, so they must not be read before a linker
	 * exists.
	 */
	public static int TWO_DIGIT_YEAR;
	public static int FOUR_DIGIT_YEAR;
	public static int TWELVE_HOUR_TIME;
	public static int TWENTYFOUR_HOUR_TIME;

	//Variables for viewing whether the features for Lite are accessible or not
	public static boolean LITE_VERSION = false;

	//Basic constants for channel types
	public static int CHAN_TYPE_STATE;
	public static int CHAN_TYPE_EVENT;


	/**
		Since the Graph lib is used for multiple apps, all of which have varying logging mechanisms
		all calls to logging must be routed through this method so the correct version is used at the
		correct time.
		@param message String
	*/
    public abstract void writeLoggingMessage(String message);

	/**
		An instance of the milebex 'apps' have different 'helper' machines that have their logic defined
		in the OSwingUtilities class, which is not a part of the shared source code. This method should be
		overridden by an app level instance of this object so the correct helper code can be called at
		runtime. Returns null here.
		@return JDialog
		@param ParentFrame MilebexFrame
		@param bAnimate boolean
		@param LabelString String
		@param TitleString String
	*/
	public JDialog showGenericProgressDialog(MilebexFrame ParentFrame, boolean bAnimate, String LabelString, String TitleString)
	{
		// Subclasses that do not override this return null, so callers must handle a missing
		// dialog.
		return null;
	}

	/**
		This routine returns the boolean flag to show if this is the lite version or not
		@return boolean
	*/
	static public boolean isLiteVersion()
	{
		// Static methods are not overridden; AppletGraphLinker's copies hide these but read the
		// same fields.
		return LITE_VERSION;
	}

	/**
		An instance of the milebex 'apps' have different 'helper' machines that have their logic defined
		in the OSwingUtilities class, which is not a part of the shared source code. This method should be
		overridden by an app level instance of this object so the correct helper code can be called at
		runtime.
		@param pSeriesData double[]
		@param SizeOfArray int
		@return double[]
	*/
	abstract public double[] getStatistics(double[] pSeriesData, int SizeOfArray);

	/**
		An instance of the milebex 'apps' have different 'helper' machines that have their logic defined
		in the OSwingUtilities class, which is not a part of the shared source code. This method should be
		overridden by an app level instance of this object so the correct helper code can be called at
		runtime.
		@param OnData double[]
		@param OffData double[]
		@param InstanceCountOn int
		@param InstanceCountOnFromStart boolean
		@return double[]
	*/
	abstract public double[] getOnOffStatistics(double OnData[], double OffData[], int InstanceCountOn, boolean InstanceCountOnFromStart);

	/**
		Returns the Java.util.Prefs object pertinent for this app.
		@return Preferences
	*/
	static public Preferences getPreferences()
	{
		// This returns null until a subclass constructor has set m_UserPrefs.
		return m_UserPrefs;
	}

	// True when running on a Mac with Java 1.4.2.
	static public boolean isOSXAnd142()
	{
		boolean bResult = false;	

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
}
