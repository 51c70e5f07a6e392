/*
 * Item listener that passes each event, with its deployment panel, to the static
 * stopTimeComboItemStateChanged on LaunchPanelDeployment; it keeps no other state.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DeploymentStopTimeComboListener
  implements ItemListener
{
  DeploymentStopTimeComboListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    LaunchPanelDeployment.stopTimeComboItemStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
