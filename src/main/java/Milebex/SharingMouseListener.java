/*
 * Routes clicks on the viewer link, and the mouse entering or leaving it, to static SharingPanel
 * handlers; presses and releases use MouseAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SharingMouseListener extends MouseAdapter
{
  SharingMouseListener(SharingPanel adaptee)
  {
    this.panel = adaptee;
  }

  private SharingPanel panel;

  public final void mouseClicked(MouseEvent e)
  {
    SharingPanel.viewerLinkMouseClicked(this.panel, e);
  }

  public final void mouseExited(MouseEvent e) {
    SharingPanel.viewerLinkMouseExited(this.panel, e);
  }

  public final void mouseEntered(MouseEvent e) {
    SharingPanel.viewerLinkMouseEntered(this.panel, e);
  }
}
