/*
 * Copies the manufacturer-launch checkbox state into the frame's m_bManufLaunch field each time
 * the box is toggled.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManufLaunchListener
  implements ActionListener
{
  private MilebexFrame frame;

  ManufLaunchListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.m_bManufLaunch = this.frame.enableManufacturerLaunchCheck.isSelected();
  }
}
