package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Forwards action events to the FiltersLaunchDialog.
* @see FiltersLaunchDialog
 */
final class FiltersDialogResultantNameListener implements ActionListener
{
  /**
   * The dialog registers separate instances on the filter type and interval combos.
   */
  private FiltersLaunchDialog filtersLaunchDialog;

  /**
   * The dialog must be non-null, since it is dereferenced on every event.
   */
  FiltersDialogResultantNameListener(FiltersLaunchDialog filtersLaunchDialog) {
    // Null is not checked here; it only fails on the first combo action.
    this.filtersLaunchDialog = filtersLaunchDialog;
  }

  /**
   * Pass the event on to the dialog
   * @param evt ActionEvent
   */
  @Override
  public final void actionPerformed(ActionEvent evt) {
    // Stateless relay; the dialog's filterComboActionPerformed does all the work.
    filtersLaunchDialog.filterComboActionPerformed(evt);
  }
}
