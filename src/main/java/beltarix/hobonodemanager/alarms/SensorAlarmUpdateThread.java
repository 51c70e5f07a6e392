/*
 * Runs AlarmsPanel.notifyCeOfAlarmEdit for the given alarm and sensor on its own thread, so the
 * caller does not wait for that notification to finish.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;

final class SensorAlarmUpdateThread extends Thread {
    private AlarmsPanel panel;
    private Alarms alarm;
    private DeploymentDeviceSensors sensor;

    SensorAlarmUpdateThread(AlarmsPanel alarmsPanel, Alarms alarm, DeploymentDeviceSensors sensor) {
        panel = alarmsPanel;
        this.alarm = alarm;
        this.sensor = sensor;
    }

    @Override
    public final void run() {
        AlarmsPanel.notifyCeOfAlarmEdit(alarm, sensor);
    }
}
