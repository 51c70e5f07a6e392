/*
 * Runnable that waits two seconds and then calls initializeFrame(0) on the stored Milebex. Any
 * exception, including an interrupt during the sleep, is printed, and the frame is then not
 * initialized.
 */
package Milebex;

//---------------------------------------------------------------------------
//--- Startup delay
//---------------------------------------------------------------------------
final class StartupDelayTask implements Runnable {
   private Milebex a;
    
    StartupDelayTask( Milebex aThread ) {
        a = aThread;
    }    
    
   @Override
   public final void run() {
      try {
         Thread.sleep(2000);  
         a.initializeFrame(0);
      } catch ( Exception ex ) { ex.printStackTrace(); }
   } 
}
