/*
 * Highlights a component while the mouse is over it and restores the component's own colors when
 * the mouse leaves.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

final class MenuHighlightMouseListener extends MouseAdapter
{
  /**
   * Saved on enter and restored on exit, so one instance shared by several components depends on
   * enters and exits arriving in pairs.
   */
  private Color background;
  private Color foreground;

  /**
   * The query builder argument is not stored.
   */
  MenuHighlightMouseListener(QueryBuilder adaptee)
  {
  }

  public final void mouseEntered(MouseEvent e)
  {
    this.background = e.getComponent().getBackground();
    this.foreground = e.getComponent().getForeground();
    e.getComponent().setBackground(UIManager.getColor("Menu.selectionBackground"));

    e.getComponent().setForeground(Color.white);
  }

  public final void mouseExited(MouseEvent e) {
    e.getComponent().setBackground(this.background);
    e.getComponent().setForeground(this.foreground);
  }
}
