package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the stop button option to the deployment panel.
 */
final class DeploymentActionListener2
  implements ActionListener
{
  DeploymentActionListener2(LaunchPanelDeployment deployment)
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
