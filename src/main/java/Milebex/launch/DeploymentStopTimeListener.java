/*
 * Passes each ChangeEvent, with the deployment panel captured at construction, to the static
 * LaunchPanelDeployment.stopTimeStateChanged handler, adding no logic of its own.
 */
package Milebex.launch;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DeploymentStopTimeListener
  implements ChangeListener
{
  DeploymentStopTimeListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void stateChanged(ChangeEvent event)
  {
    LaunchPanelDeployment.stopTimeStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
