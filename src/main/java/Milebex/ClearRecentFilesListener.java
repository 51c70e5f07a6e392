/*
 * Clears the frame's recent-file list through clearRecentFiles when the menu item fires; the event
 * is not used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearRecentFilesListener
  implements ActionListener
{
  private MilebexFrame frame;

  ClearRecentFilesListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.clearRecentFiles();
  }
}
