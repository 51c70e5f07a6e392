/*
 * On each action event it calls the preferences dialog's updateComponents. The event is ignored,
 * so every source it is registered on triggers the same refresh.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener.
 */
final class PreferencesDeviceSpecificUpdateListener implements ActionListener
{
  private PreferencesDialog dialog; // Enclosing-this reference
  
  PreferencesDeviceSpecificUpdateListener(PreferencesDialog dialog)
  {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e)
  {           
    dialog.updateComponents();
  }
} //  end of PreferencesDeviceSpecificUpdateListener
