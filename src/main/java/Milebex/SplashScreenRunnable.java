package Milebex;

final class SplashScreenRunnable implements Runnable
{
   private Milebex_2 milebex;

   SplashScreenRunnable(Milebex_2 milebex)
   {
      this.milebex = milebex;
   }

   /**
    * Shows the splash screen through the accessor on the given Milebex_2 instance.
    */
   public final void run()
   {
      System.out.println("Calling showSplashScreenThread...");
      Milebex_2.access$000(this.milebex);
   }
}
