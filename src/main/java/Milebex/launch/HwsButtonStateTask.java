package Milebex.launch;

import javax.swing.SwingUtilities;

/**
 * After the status window of an HWS logger closes: restores the alarms and refresh buttons on the
 * event thread.
 */
final class HwsButtonStateTask implements Runnable
{
    private LaunchPanelSensors.StatusActionObserver observer;

    HwsButtonStateTask(LaunchPanelSensors.StatusActionObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public final void run()
    {
        final LaunchPanelSensors sensors = observer.sensors;
        // Read on the calling thread before the UI work is queued; only the result crosses to the
        // event thread.
        final boolean alarmsEnabled = sensors.hasSelectedAlarmSensor();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                sensors.setStatusWindowOpen(false);
                sensors.setAlarmsEnabled(alarmsEnabled);
                // A hidden refresh button stays disabled.
                sensors.refreshButton.setEnabled(sensors.refreshButton.isVisible());
            }
        });
    }
}
