/*
 * Rebuilds the sensor panels from the enumeration task's spareSensors, then restores the UI: the
 * progress bar is hidden, an AFTER_REFRESH sensor change is broadcast, and the parent window is
 * repacked and centred.
 */
package Milebex.launch;

import Milebex.OSwingUtilities;

final class SensorsRefreshTask
  implements Runnable
{
  SensorsRefreshTask(SensorEnumerationTask task)
  {
    this.task_ = task;
  }

  @Override
  public final void run()
  {
    try
    {
      this.task_.sensorPanel.buildSensorPanels(this.task_.sensorPanel.spareSensors);
    }
    catch (Exception e)
    {
      LaunchPanel.log.error("Exception occurred in renderToForm, message: " + e.getMessage());
      OSwingUtilities.printStackTrace(e, LaunchPanel.log);
      // The finally block still runs after this return, so the cleanup also happens when the
      // rebuild fails.
      return;
    }
    finally
    {
      this.task_.sensorPanel.showSensorProgressBar(false, "");

      SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH, null));

      this.task_.sensorPanel.getParentWindow().pack();
      OSwingUtilities.centerWindow(this.task_.sensorPanel.getParentWindow());
    }
  }

  private SensorEnumerationTask task_;
}
