/*
 * Calls FiltersLaunchDialog.removeFilter with each action event unchanged; the dialog is fixed at
 * construction and no other state is kept.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersDialogRemoveListener implements ActionListener
{
  FiltersDialogRemoveListener(FiltersLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog_.removeFilter(event);
  }

  private FiltersLaunchDialog dialog_;
}
