/*
 * Requests a JVM garbage collection when run; the frame argument is ignored.
 */
package Milebex;

final class GarbageCollectRunnable
implements Runnable
{
   GarbageCollectRunnable(MilebexFrame theFram)
   {
   }
   @Override
   public final void run()
   {
      System.gc();
   }
}
