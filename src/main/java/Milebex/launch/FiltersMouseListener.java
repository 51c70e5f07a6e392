/*
 * Calls addFilter(null) on the dialog when a click's count is two or more and the dialog's
 * doubleClickEnabled flag is true.
 */
package Milebex.launch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FiltersMouseListener extends MouseAdapter
{
  FiltersMouseListener(FiltersLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void mouseClicked(MouseEvent event)
  {
    if ((event.getClickCount() >= 2) && (this.dialog_.doubleClickEnabled)) {
      this.dialog_.addFilter(null);
    }
  }

  private FiltersLaunchDialog dialog_;
}
