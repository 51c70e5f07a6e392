/*
 * Keeps a profile combo box from settling on a disabled entry: it starts at index 0, records each
 * enabled selection, and reselects the recorded one when a disabled entry is chosen.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class DeploymentComboBoxListener implements ActionListener
{
  private JComboBox profileBox_;
  private Object lastValidItem_;

  DeploymentComboBoxListener(LaunchPanelDeployment deployment, JComboBox comboBox)
  {
    this.profileBox_ = comboBox;
    // An empty combo box makes this throw IllegalArgumentException, so the box must be filled
    // before construction.
    this.profileBox_.setSelectedIndex(0);
    this.lastValidItem_ = this.profileBox_.getSelectedItem();
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry)this.profileBox_.getSelectedItem();
    // Disabled entries cannot be selected; revert to the last valid one
    if (!entry.isEnabled()) {
      this.profileBox_.setSelectedItem(this.lastValidItem_);
      return;
    }
    this.lastValidItem_ = entry;
  }
}
