/*
 * Passes the user object of the most recently selected sensor tree node to the dialog's
 * updateToolsPanel, so the tools panel follows the tree selection.
 */
package Milebex;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class SensorTreeSelectionListener
  implements TreeSelectionListener
{
  private SelectSensorDialog selectSensorDialog;

  SensorTreeSelectionListener(SelectSensorDialog selectSensorDialog)
  {
    this.selectSensorDialog = selectSensorDialog;
  }

  public final void valueChanged(TreeSelectionEvent event)
  {
    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)this.selectSensorDialog.sensorTree.getLastSelectedPathComponent();
    // The last selected component is null when the selection is cleared, so the tools panel is not
    // updated in that case.
    if (selectedNode == null)
      return;
    Object userObject = selectedNode.getUserObject();
    this.selectSensorDialog.updateToolsPanel(userObject);
  }
}
