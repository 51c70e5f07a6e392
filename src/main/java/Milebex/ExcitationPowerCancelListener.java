package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the "Cancel" button.
 */
final class ExcitationPowerCancelListener implements ActionListener
{  
  private HWSConfiguratorDialog.ExcitationPowerDialog dialog; // Enclosing-this reference
  
  ExcitationPowerCancelListener(HWSConfiguratorDialog.ExcitationPowerDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Forwards the Cancel press to the excitation power dialog's handler, which is spelled
   * "Peformed" as it stands.
   */
  public final void actionPerformed(ActionEvent e)
  {
    dialog.jButtonCancelActionPeformed(e);
  } // end of actionPerformed method
} // end of ExcitationPowerCancelListener
