/*
 * Hands each item event, together with the panel it was built with, to the static
 * launchOptionItemStateChanged on LaunchPanelDeployment; it holds no other state.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the start option choice to the deployment panel.
 */
final class DeploymentOptionItemListener
  implements ItemListener
{
  DeploymentOptionItemListener(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    LaunchPanelDeployment.launchOptionItemStateChanged(this.deployment, event);
  }

  private LaunchPanelDeployment deployment;
}
