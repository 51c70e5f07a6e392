/*
 * Hands each item event, together with its deployment panel, to the static wrapItemStateChanged on
 * LaunchPanelDeployment; it keeps no other state.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the wrap choice to the deployment panel.
 */
final class DeploymentWrapListener
  implements ItemListener
{
  DeploymentWrapListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    LaunchPanelDeployment.wrapItemStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
