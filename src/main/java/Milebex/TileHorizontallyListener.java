/*
 * Forwards the tile-horizontally window menu action and its event to
 * jMenuWindowTileHorizontallyActionPerformed on the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TileHorizontallyListener
  implements ActionListener
{
  private MilebexFrame frame;

  TileHorizontallyListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuWindowTileHorizontallyActionPerformed(event);
  }
}
