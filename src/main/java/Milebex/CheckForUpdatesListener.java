/*
 * Hands the check-for-updates menu action and its event straight to the frame's
 * jMenuHelpCheckforUpdatesActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckForUpdatesListener
  implements ActionListener
{
  private MilebexFrame frame;

  CheckForUpdatesListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuHelpCheckforUpdatesActionPerformed(event);
  }
}
