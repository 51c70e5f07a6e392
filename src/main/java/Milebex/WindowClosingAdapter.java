/*
 * Forwards window-closing events to the held OMergeDialog's thisWindowClosing; all other window
 * events keep WindowAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingAdapter extends WindowAdapter {

  private OMergeDialog dialog;

  WindowClosingAdapter(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(WindowEvent evt) {
    dialog.thisWindowClosing(evt);
  }
}
