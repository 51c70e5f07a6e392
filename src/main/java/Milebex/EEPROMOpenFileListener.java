/*
 * Routes action events from whatever component it is registered on to the EEPROM dialog's
 * open-file handler, passing each event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link EEPROMDialog#jButtonOpenFileActionPerformed(ActionEvent)}.
 */
final class EEPROMOpenFileListener implements ActionListener {
  private EEPROMDialog dialog;

  EEPROMOpenFileListener(EEPROMDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.jButtonOpenFileActionPerformed(event);
  }
}
