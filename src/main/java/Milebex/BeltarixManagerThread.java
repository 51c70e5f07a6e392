package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog;

/**
 * Opens the BeltaRix manager dialog on its own thread; any exception is logged through the frame's
 * system rather than thrown.
 */
final class BeltarixManagerThread extends Thread
{
  private BeltarixManagerDialog.FUNCTIONS functions;
  private MilebexFrame frame;

  BeltarixManagerThread(MilebexFrame frame, BeltarixManagerDialog.FUNCTIONS functions)
  {
    this.frame = frame;
    this.functions = functions;
  }

  public final void run()
  {
    try
    {
      this.frame.startBeltaRixManagerDialog(this.functions);
    }
    catch (Exception exx) {
      OSwingUtilities.printStackTrace(exx, this.frame.getOnsetSystem());
    }
  }
}
