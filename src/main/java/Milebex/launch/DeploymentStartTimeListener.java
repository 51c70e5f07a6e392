/*
 * Hands each change event, with its deployment panel, to the static startTimeStateChanged on
 * LaunchPanelDeployment, so all start time handling lives there.
 */
package Milebex.launch;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards start time changes to the deployment panel.
 */
final class DeploymentStartTimeListener
  implements ChangeListener
{
  DeploymentStartTimeListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void stateChanged(ChangeEvent event)
  {
    LaunchPanelDeployment.startTimeStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
