/*
 * Restarts a table flasher from a separate thread: after a 100 ms pause it zeroes the flasher's
 * two counters and then starts its timer.
 */
package beltarix.hobonodemanager;

/**
 * Resets the table flasher and restarts its timer after a short delay.
 */
final class TableFlasherThread
extends Thread
{
    private BeltarixManagerDialog.TableFlasher flasher;
            
    TableFlasherThread(final BeltarixManagerDialog.TableFlasher flasher)
    {
        super();
        this.flasher = flasher;
    }
    
    public final void run()
    {
        try
        {
            Thread.sleep(100);
            // Both fields are set before the timer starts, and any exception from these steps is
            // printed rather than rethrown.
            this.flasher.unusedCounter  = 0;
            this.flasher.fadeStep       = 0;
            this.flasher.timer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
