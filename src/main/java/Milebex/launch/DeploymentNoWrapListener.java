/*
 * Relays item-state changes to the static LaunchPanelDeployment.noWrapItemStateChanged, passing
 * the panel given at construction so the handler knows which instance to update.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the no-wrap choice to the deployment panel.
 */
final class DeploymentNoWrapListener
  implements ItemListener
{
  DeploymentNoWrapListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    LaunchPanelDeployment.noWrapItemStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
