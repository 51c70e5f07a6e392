/*
 * Background thread that keeps a logger session alive: it wakes once a second, stops when the
 * shared messenger signals quit, and every 30 seconds sends an idle command through the logger. A
 * communication failure is reported back through the messenger before the thread ends.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

final class U30KeepAliveThread extends Thread
{
    private OLogger logger = null;
    private OMessenger messenger = null;

    /**
     * The dialog argument is not stored, and the logger must be an OLoggerOSER because run casts
     * it.
     */
    protected U30KeepAliveThread(LaunchDialog2 dialog, OMessenger inputMessenger, OLogger inputLogger)
    {
        messenger = inputMessenger;
        logger = inputLogger;
    }

    public final void run()
    {
        LaunchDialog2.logger.info("At the start of the keep-alive thread for the U30 session");
        // Countdown in one-second ticks: after 30 sleeps it reaches 0, the idle command goes out
        // and the count resets to 30.
        int j = 30;
        do
        {

            try
            {
                Thread.sleep(1000L);
                j--;
                // The quit flag is checked after each sleep, so the thread exits about a second
                // after being told to quit.
                if(messenger.getWorkerQuit())
                {
                    LaunchDialog2.logger.info("U30 session keep-alive thread told to quit, exiting");
                    break;
                }
                if(j == 0)
                {
                    LaunchDialog2.logger.debug("Sending a command to the U30 to keep the session alive");
                    j = 30;
                    ((OLoggerOSER)logger).writeIdleCommand();
                }
            }
            catch(Exception exception)
            {
                LaunchDialog2.logger.error("Exception caught in OKeepAlive, " + exception.getMessage());
                // Other exceptions are only logged and the loop continues; this status sets the
                // messenger's error code and its quit and task-complete flags so other users of
                // the messenger see the failure.
                if((exception instanceof OException) && ((OException)exception).getStatus() == OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER)
                {
                    LaunchDialog2.logger.error("Exception caught in OKeepAlive sufficient to kill off the thread - exiting");
                    messenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                    messenger.setWorkerQuit();
                    messenger.setTaskComplete();
                    break;
                }
            }
        } while(true);
        LaunchDialog2.logger.info("At the end of the keep-alive thread for the U30");
    }
}
