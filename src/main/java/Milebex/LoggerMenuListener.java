/*
 * Forwards only menu selection, which Swing fires as the menu opens, to jMenuLoggerActionSelected;
 * cancel and deselect events are ignored.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class LoggerMenuListener
  implements MenuListener
{
  private MilebexFrame frame;

  LoggerMenuListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void menuCanceled(MenuEvent event)
  {
  }

  public final void menuDeselected(MenuEvent event)
  {
  }

  public final void menuSelected(MenuEvent event)
  {
    this.frame.jMenuLoggerActionSelected(event);
  }
}
