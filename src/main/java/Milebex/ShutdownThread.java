package Milebex;

import beltarix.utilities.BeltarixUtilities;

final class ShutdownThread extends Thread
{
	private MilebexFrame frame;
	private boolean exitOnClose;
	private String trayMessage;
	
	ShutdownThread(MilebexFrame frame, boolean exitOnClose, String trayMessage)
	{
		super();
		this.frame = frame;
		this.exitOnClose = exitOnClose;
		this.trayMessage = trayMessage;
	}
	
	/**
	 * Polls every 250 ms until the manager dialog is gone or hidden, then disposes the frame.
	 * Interrupts are swallowed, so the loop only ends when the dialog closes.
	 */
	public final void run()
	{
		frame.m_OSystem.writeLoggingMessage("Starting to spin, waiting for dialog to close");
		
		// wait for the manager dialog to go away
		while(this.frame.beltarixManagerDialog != null && this.frame.beltarixManagerDialog.isVisible())
		{
			try
			{
				Thread.sleep(250);
			}
			catch(Exception yaknowwhat)
			{}
		}
		
		frame.hideAndDispose();

		if(exitOnClose)
		{
			// exit the application
			frame.m_OSystem.writeLoggingMessage("Exiting Application.");
			// Exit status 0 regardless of anything done before.
			System.exit(0); 
		}
		else
		{
			// show a tray message and keep the CE running
			BeltarixUtilities.displayTrayMessage(trayMessage);
		    
			frame.m_OSystem.writeLoggingMessage("The CE will stay running.");
			
		    // Called after the frame is disposed and the tray message is shown.
		    frame.m_OSystem.shutdownOnsetSystem();
		}

	} //end run
} //end ShutdownThread
