package Graphing;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import javax.swing.JDialog;

/**
	Specializes the GraphLinker class and provides linkage between the shared source code of the
	graph library and the apps specific to the Applications.
*/

public class DesktopGraphLinker extends GraphLinker
{
	/**
		Constructor for DesktopGraphLinker. Sets the vars in the base class.
	*/
	public DesktopGraphLinker()
	{
		// Overwrites the static fields shared by all GraphLinker users with the desktop
		// application's values.
		IS_APPLET = false;
		m_UserPrefs = HOBOware.m_UserPrefs;
	
		GENERAL = PreferencesDialog.GENERAL;
		YEAR_FORMAT = "year_format";
		// Desktop defaults use index 0, whereas applets default to 1.
		iYEAR_FORMAT = 0;
		
		TIME_FORMAT = "time_format";
		iTIME_FORMAT = 0;

		SAVE_FORMAT_VERSION = Milebex.SAVE_FORMAT_VERSION;
		TWO_DIGIT_YEAR = PreferencesDialog.TWO_DIGIT_YEAR;
		FOUR_DIGIT_YEAR = PreferencesDialog.FOUR_DIGIT_YEAR;
		TWELVE_HOUR_TIME = PreferencesDialog.TWELVE_HOUR_TIME;
		TWENTYFOUR_HOUR_TIME = PreferencesDialog.TWENTYFOUR_HOUR_TIME;
		LITE_VERSION = HOBOware.LITE_VERSION;

		// These values must stay equal to AppletGraphLinker's so saved channel types mean the same
		// thing.
		CHAN_TYPE_STATE = 10;
		CHAN_TYPE_EVENT = 9;
	}
	
	/**
		Since the Graph lib is used for multiple apps, all of which have varying logging mechanisms
		all calls to logging must be routed through this method so the correct version is used at the
		correct time. The Applications discard the message.
		@param message java.lang.String
	*/
	public void writeLoggingMessage(String message)
	{

	}

	/**
		Passes the call to OSwingUtilities.
	*/
	public JDialog showGenericProgressDialog(MilebexFrame ParentFrame, boolean bAnimate, String LabelString, String TitleString)
	{
		return OSwingUtilities.showGenericProgressDialog(ParentFrame, bAnimate, LabelString, TitleString);
	}

	/**
		Stub method which simply passes the call to the Milebex bin.
	*/
	public double[] getStatistics(double[] pSeriesData, int SizeOfArray)
	{
		return OSwingUtilities.getStatistics(pSeriesData, SizeOfArray);
	}

	/**
		Stub method which simply passes the call to the Milebex bin
	*/	
	public double[] getOnOffStatistics(double OnData[], double OffData[], int InstanceCountOn, boolean InstanceCOuntFromStart)
	{
		return OSwingUtilities.getOnOffStatistics(OnData, OffData, InstanceCountOn, InstanceCOuntFromStart);
	}
}
