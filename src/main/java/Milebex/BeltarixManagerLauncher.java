/*
 * Runnable that calls startBeltaRixManagerDialog on the frame of the stored Milebex object,
 * passing the NONE function.
 */
package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog;

final class BeltarixManagerLauncher implements Runnable 
{
	private Milebex milebex;
	
	BeltarixManagerLauncher(Milebex milebex)
	{
		this.milebex = milebex;
	}
	
	public final void run()
	{
		milebex.frame.startBeltaRixManagerDialog(BeltarixManagerDialog.FUNCTIONS.NONE);
	} //end run
} //end BeltarixManagerLauncher
