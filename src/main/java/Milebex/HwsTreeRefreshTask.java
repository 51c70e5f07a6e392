/*
 * Rebuilds the HWS launch dialog's tree, then re-enables its panels, rechecks immediate start and
 * alarm sensors, and refreshes the tools panel for the selected node.
 */
package Milebex;

import javax.swing.tree.DefaultMutableTreeNode;

final class HwsTreeRefreshTask implements Runnable
{
  private LaunchDialogHWS hws;
  
  HwsTreeRefreshTask(LaunchDialogHWS hws)
  {
    this.hws = hws;
  }

  public final void run() 
  {
    // Rebuild the tree.
    hws.rebuildTree();
    hws.treePanel.setEnabled(true);
    hws.checkImmediateStart();
    hws.checkAlarmSensorsAvailable();
    hws.startPanel.setEnabled(true);
    hws.optionsPanel.setEnabled(true);
    DefaultMutableTreeNode node;
    // Skipped when nothing is selected, so updateToolsPanel never receives a null node.
    if(null != (node = ((DefaultMutableTreeNode)(hws.tree.getLastSelectedPathComponent()))))
      hws.updateToolsPanel(node.getUserObject());
    // Packs only while the dialog is showing.
    if(hws.isVisible())
    {
      hws.pack();
    }
    hws.statusPanel.setEnabled(true);
  } // end of run method
  
} // end of HwsTreeRefreshTask
