package Milebex;

/**
 * Restores the bank status labels, then clears both readout flags so new requests are accepted again.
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
        // Restore the bank status labels
        owner.restoreBankLabels();

        // Ensure flags are reset
        owner.readoutStarted = false;
        owner.readoutActive = false;
    }
}
