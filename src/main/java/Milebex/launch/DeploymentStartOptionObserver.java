package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

/**
 * On a start option change, shows or hides the resume logging option to match.
 */
final class DeploymentStartOptionObserver
  implements Observer
{
  DeploymentStartOptionObserver(LaunchPanelDeployment deployment)
  {
    this.deployment = deployment;
  }

  @Override
  public final void update(Observable o, Object arg)
  {
    // arg must be a StartOptionChangeObject; only CHANGED events refresh the resume logging
    // option, and others are ignored.
    if (((StartOptionChangeObject) arg).getEventType() == StartOptionChangeObject.START_CHANGE_EVENTS.CHANGED)
    {
      this.deployment.updateResumeLoggingState();
    }
  }

  private LaunchPanelDeployment deployment;
}
