package Milebex;

/**
 * Resets the logger, then clears both readout flags so new requests are accepted again.
 */
final class OpShuttleConfigResetTask implements Runnable
{
    private OpShuttleConfigDialog owner;

    OpShuttleConfigResetTask(OpShuttleConfigDialog owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // Reset the logger
        owner.resetLogger();

        // Ensure flags are reset
        owner.readoutStarted = false;
        owner.readoutActive = false;
    }
}
