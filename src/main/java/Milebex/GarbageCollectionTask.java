package Milebex;

/**
 * A task that requests garbage collection each time it runs.
 */
final class GarbageCollectionTask implements Runnable
{

  /**
   * The manager argument is neither stored nor used.
   */
  GarbageCollectionTask( OPlotManager mgr )
  {
  }

  /** Request garbage collection once per execution */
  public final void run()
  {
    // Only requests a collection; the JVM may ignore the request.
    System.gc();
  }

}
