/*
 * Forwards each action event, with the logging panel bound at construction, to
 * LaunchPanelLogging.access$400; only that panel reference is held.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingActionListener
  implements ActionListener
{
  LoggingActionListener(LaunchPanelLogging logging)
  {
    this.logging = logging;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelLogging.access$400(this.logging, event);
  }

  private LaunchPanelLogging logging;
}
