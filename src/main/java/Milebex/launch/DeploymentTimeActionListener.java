package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Clock tick of the deployment panel: keeps the shown start time current while the start option
 * is "now" (the current time) or "at interval" (the next interval-aligned time).
 */
final class DeploymentTimeActionListener
  implements ActionListener
{
  DeploymentTimeActionListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry) this.deployment.launchOptionCombo.getSelectedItem();
    // With no start option selected yet, the label keeps its current text.
    if (entry == null)
    {
      return;
    }
    // Entry values are Numbers: 0 means start now and 1 means start at an interval; other options
    // leave the label alone.
    int launchType = ((Number) entry.getValue()).intValue();
    if (launchType == 0)
    {
      // Each tick shows the current time, so the label follows the clock.
      this.deployment.startTimeLabel.setText(this.deployment.dateTimeFormat.format(new Date(System.currentTimeMillis())));
    }
    else if (launchType == 1)
    {
      this.deployment.startTimeLabel.setText(this.deployment.computeNextLaunchTime());
    }
  }

  private LaunchPanelDeployment deployment;
}
