/*
 * Stops the shared static spinner on its own thread, removes the shared container from the given
 * panel, then clears the spinner reference and the running flag.
 */
package Milebex;

final class ProgressPanelStopThread
extends Thread
{
   /** Reference to ProgressPanel */
   private ProgressPanel thisProgressPanel;
   /** Ctor */
   ProgressPanelStopThread(ProgressPanel thePP)
   {
      thisProgressPanel = thePP;
   }

   @Override
   public final void run()
   {
      try
      {
         /** Only if a spinner is showing */
         if (ProgressPanel.spinnerPanel != null)
         {
	         ProgressPanel.spinnerPanel.stop();
	         thisProgressPanel.removePanel(ProgressPanel.container);
	         // Nulling the spinner after removal makes any later run skip this block.
	         ProgressPanel.spinnerPanel = null;
	   		ProgressPanel.running = false;
         }
      }
      catch (Exception ex)
      {
		   ex.printStackTrace();
      }
	   finally
      {
	   	ProgressPanel.log.debug("Done with thread, setting running false");
      }
	}
}
