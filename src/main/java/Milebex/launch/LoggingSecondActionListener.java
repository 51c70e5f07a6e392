/*
 * Forwards each action event with the bound logging panel to LaunchPanelLogging.access$500,
 * differing from LoggingActionListener only in that call.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingSecondActionListener
  implements ActionListener
{
  LoggingSecondActionListener(LaunchPanelLogging logging)
  {
    this.logging = logging;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelLogging.access$500(this.logging, event);
  }

  private LaunchPanelLogging logging;
}
