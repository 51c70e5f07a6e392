package Milebex;

/**
 * Shuts down the service interface, hides the frame, then ends the JVM, in that order.
 */
final class ServiceInterfaceShutdownThread
extends Thread
{
   /** Reference to frame */
   private MilebexFrame theMilebexFrame;
   /** Constructor */
   ServiceInterfaceShutdownThread(MilebexFrame theFrame)
   {
      super();
      theMilebexFrame = theFrame;
   }


   /** Shut down the service interface, then the application */
   @Override
   public final void run()
   {
      try
      {
         // Each step has a timestamp so the shutdown time shows in the log.
         theMilebexFrame.m_OSystem.writeLoggingMessage(
            "Beginning Service Interface shutdown...");
         OSwingUtilities.printTimeStamp(theMilebexFrame.m_OSystem);

         /** And here we go */
         Milebex.getServiceInterface().shutdown();

         theMilebexFrame.m_OSystem.writeLoggingMessage(
            "Service Interface has completed shut down");
         OSwingUtilities.printTimeStamp(theMilebexFrame.m_OSystem);

         /** Turn off the progress panel */
         ProgressPanel.getInstance().stop();

         /** Make frame disappear */
         theMilebexFrame.hideAndDispose();

         /** Shut down JVM */
         System.exit(0);
      }
      /** Log any failure */
      catch (Exception e)
      {
         // Failure is logged only; the frame may stay visible and the process keeps running.
         OSwingUtilities.printStackTrace(e, theMilebexFrame.m_OSystem);
      }
   }
}
