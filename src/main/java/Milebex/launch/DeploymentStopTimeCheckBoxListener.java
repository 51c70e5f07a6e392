/*
 * Action listener that passes each event, with its deployment panel, to the static
 * stopTimeCheckBoxActionPerformed on LaunchPanelDeployment; it keeps no other state.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeploymentStopTimeCheckBoxListener
  implements ActionListener
{
  DeploymentStopTimeCheckBoxListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelDeployment.stopTimeCheckBoxActionPerformed(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
