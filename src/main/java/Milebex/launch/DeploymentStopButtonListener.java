/*
 * Relays each action event to the static LaunchPanelDeployment.stopButtonActionPerformed together
 * with the panel supplied at construction; it holds no state beyond that reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the stop button option to the deployment panel.
 */
final class DeploymentStopButtonListener
  implements ActionListener
{
  DeploymentStopButtonListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelDeployment.stopButtonActionPerformed(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
