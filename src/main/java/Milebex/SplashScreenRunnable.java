package Milebex;

final class SplashScreenRunnable implements Runnable
{
   private Milebex milebex;

   SplashScreenRunnable(Milebex milebex)
   {
      this.milebex = milebex;
   }

   /**
    * Shows the splash dialog of the given Milebex instance.
    */
   public final void run()
   {
      System.out.println("Calling showSplashScreenThread...");
      this.milebex.showSplashDialog();
   }
}
